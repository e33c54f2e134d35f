/*
 * A main-menu view that inflates its own layout, routes every button click through one onClick,
 * and holds back a new game while the trial lock is in force. The shop, quit, help, option and
 * about actions all run on rootViewController, which must be an Activity because the shop casts it
 * and quit finishes it.
 */
package df.util.enjoysrc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import df.util.enjoyad.xudx.EnjoyitXudxMenu;

import dy.android.at.longmenpie.engine.dcgt.menu.MenuViewController;
import dy.android.at.longmenpie.qxkz.dydxmod.R;

public class EnjoyMenuViewController extends MenuViewController implements
		View.OnClickListener {

	public EnjoyMenuViewController(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public EnjoyMenuViewController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EnjoyMenuViewController(Context context) {
		super(context);
	}

	/**
	 * The parent inflates first; the start button field is then pointed at the one in
	 * enjoy_main_menu so its clicks reach this class.
	 */
	protected void inflateView() {
		super.inflateView();

		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.enjoy_main_menu, this);

		mStartGameButton = (Button) findViewById(R.id.enjoyit_button_start);
		mStartGameButton.setOnClickListener(this);

		loadButtons();
	}

	// 装载按钮
	private void loadButtons() {
		// Each id must name a Button in enjoy_main_menu, and all of them share this class as
		// listener.
		EnjoyLongmenpieUtil.loadButton(R.id.enjoyit_button_shop, this, this);
		EnjoyLongmenpieUtil.loadButton(R.id.enjoyit_button_help, this, this);
		EnjoyLongmenpieUtil.loadButton(R.id.enjoyit_button_option, this, this);
		EnjoyLongmenpieUtil.loadButton(R.id.enjoyit_button_more, this, this);
		EnjoyLongmenpieUtil.loadButton(R.id.enjoyit_button_about, this, this);
		EnjoyLongmenpieUtil.loadButton(R.id.enjoyit_button_quit, this, this);
	}

	@Override
	protected void newGameOnClick() {
		super.newGameOnClick();
	};

	@Override
	protected void resumeOnClick() {
		super.resumeOnClick();
	};

	@Override
	protected void achievementsOnClick() {
		super.achievementsOnClick();
	};

	@Override
	public void updateCurrentProfileLabel() {
		super.updateCurrentProfileLabel();
	};

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.enjoyit_button_start:
			// Once the trial has expired, timeBilling posts the unlock request immediately instead
			// of a game starting.
			if (EnjoyLongmenpieUtil.isNeedTimeBilling()) {
				EnjoyLongmenpieUtil.timeBilling();
			} else {
				newGameOnClick();
			}
			break;
		case R.id.enjoyit_button_shop:
			EnjoyLongmenpieUtil.showShopView(rootViewController);
			break;
		case R.id.enjoyit_button_help:
			startNewActivity(EnjoyLongmenpieHelp.class.getName());
			break;
		case R.id.enjoyit_button_option:
			startNewActivity(EnjoyLongmenpieSetting.class.getName());
			break;
		case R.id.enjoyit_button_more:
			EnjoyitXudxMenu.clickMenuMore(rootViewController);
			break;
		case R.id.enjoyit_button_about:
			startNewActivity(EnjoyLongmenpieAbout.class.getName());
			break;
		case R.id.enjoyit_button_quit:
			// Quitting asks for confirmation; only the positive button finishes the activity, and
			// the negative one just closes the dialog.
			new AlertDialog.Builder(rootViewController).setMessage("您确定要退出吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							rootViewController.finish();
						}
					}).setNegativeButton("取消", null).create().show();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds an explicit intent for a class name in rootViewController's package, so the named
	 * activity must be declared in that package.
	 */
	private void startNewActivity(String className) {
		Intent intent = new Intent();
		intent.setClassName(rootViewController, className);
		rootViewController.startActivity(intent);
	}
}
