/*
 * Keeps the coin balance in preferences, shows a shop dialog, and runs coin purchases and a timed
 * trial lock through one static Handler. initContext must run before any money or billing call,
 * because every preference read uses mContext and each payment casts it to Activity. Message 0
 * opens the shop, 1 and 2 buy 3000 or 8000 coins, and 3 asks for the unlock payment. timeBilling
 * schedules message 3, stopTimeHandler cancels it, and the registered PrettyStage receives coin
 * changes and the quit call.
 */
package df.util.enjoysrc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import df.util.android.PreferenceUtil;

import dy.android.at.longmenpie.engine.dcgt.storage.dcprofile.DCProfile;
import dy.android.at.longmenpie.engine.dcgt.storage.dcprofile.DCProfileManager;
import dy.android.at.longmenpie.engine.prettytemplate.PrettyStage;
import dy.android.at.longmenpie.engine.sound.SoundEngine;
import dy.android.at.longmenpie.qxkz.dydxmod.R;

import org.cocos2d.nodes.CCDirector;

public class EnjoyLongmenpieUtil {
	private static final String TAG = EnjoyLongmenpieUtil.class.getName();
	public static final String GAME_MONEY = "game_money";
	public static final String IS_UNLOCK_TIME_LIMIT = "is_unlock_time_limit";
	private static final int FREE_PLAYING_TIME = 1000 * 60 * 5;
	public static final String IS_NEED_TIME_BILLING = "is_need_time_billing";
	private static final int INIT_GAME_MONEY = 300;
	private static final String FEEKEY_BUY_MONEY_3000 = "feekey_buy_money_3000";
	private static final String FEEKEY_BUY_MONEY_8000 = "feekey_buy_money_8000";
	private static final String FEEKEY_TIME = "feekey_time";

	private static Context mContext;
	private static PrettyStage mPrettyStage;
	private static Dialog dialog;

	private static Activity currentActivity;

	/**
	 * isBilling is set when any payment starts and isTimeBilling when the unlock payment starts;
	 * message 3 reads both so the unlock is not opened over a coin purchase.
	 */
	public static boolean isBilling = false;
	public static boolean isTimeBilling = false;
	public static boolean isNeedTimeBilling = false;

	public static void initContext(Context context) {
		mContext = context;
	}

	public static void setPrettyStage(PrettyStage prettyStage) {
		mPrettyStage = prettyStage;
	}

	/**
	 * Wires the button to play the click sound and open the shop over the activity held by the
	 * cocos2d director.
	 */
	public static void getMoreMoney(Button button) {
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundEngine.sharedManager().playSoundEffect("click.wav");
				EnjoyLongmenpieUtil.showShopView(CCDirector.sharedDirector()
						.getActivity());
			}
		});
	}

	/**
	 * The stage reference is cleared only when its quitGame returns normally; on an exception the
	 * trace is printed and the reference kept. A showing shop dialog is closed either way.
	 */
	public static void quitGame() {
		if (mPrettyStage != null) {
			try {
				mPrettyStage.quitGame();
				mPrettyStage = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public static int getInitGameMoney() {
		return 0;
	}

	public static int getGameMoney() {
		int money = PreferenceUtil.readRecord(mContext, GAME_MONEY,
				INIT_GAME_MONEY);
		Log.d(TAG, "getGameMoney money = " + money);
		return money;
	}

	public static void saveMoney(int money) {
		PreferenceUtil.saveRecord(mContext, GAME_MONEY, money);
	}

	/**
	 * Read-modify-write on the stored balance, starting from INIT_GAME_MONEY when there is no
	 * record: adding 3000 then stores 300 + 3000 = 3300. Negative amounts subtract.
	 */
	public static void addMoney(int addMoney) {
		int money = PreferenceUtil.readRecord(mContext, GAME_MONEY,
				INIT_GAME_MONEY);
		money += addMoney;
		Log.d(TAG, "addMoney money = " + money);
		PreferenceUtil.saveRecord(mContext, GAME_MONEY, money);
	}

	/**
	 * Persists the change first, then mirrors it into the running stage if one is registered, so
	 * the saved balance changes even with no stage.
	 */
	public static void updateMoney(int addMoney) {
		addMoney(addMoney);
		if (mPrettyStage != null) {
			mPrettyStage.addMoney(addMoney);
		}
	}

	/**
	 * Runs only when no profile is current: creates one named PLAYER, saves all profiles, makes it
	 * current, and sends the change notification when the current index matches the new profile.
	 */
	public static void setDefaultProfile() {
		if (DCProfileManager.sharedManager().getCurrentProfile() == null) {
			DCProfile profile = DCProfileManager.sharedManager()
					.createProfile();

			profile.name = "PLAYER";
			profile.setLastUpdatedDateNow();

			DCProfileManager.sharedManager().saveAllProfiles();
			DCProfileManager.sharedManager().setCurrentProfileIndex(
					profile.index);

			if (profile != null
					&& profile.index == DCProfileManager.sharedManager()
							.getCurrentProfileIndex()) {
				DCProfileManager.sharedManager()
						.sendCurrentProfileDidChangeNotification();
			}
		}
	}

	/**
	 * The view must hold a Button under buttonId, or the cast fails.
	 */
	public static void loadButton(int buttonId, View view,
			View.OnClickListener clickListener) {
		Button button = (Button) view.findViewById(buttonId);
		button.setOnClickListener(clickListener);
	}

	/**
	 * context must be an Activity; it is kept for createShopView, which runs later, when the
	 * Handler takes message 0.
	 */
	public static void showShopView(Context context) {
		currentActivity = (Activity) context;
		Message message = mHandler.obtainMessage();
		message.what = 0;
		mHandler.sendMessage(message);
	}

	/**
	 * Built with the no-argument constructor, so it is bound to the Looper of the thread that
	 * loads this class, and every case below runs on that thread.
	 */
	private static Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 0:
				EnjoyLongmenpieUtil.createShopView();
				break;
			case 1:
				EnjoyLongmenpieUtil.isBilling = true;
				EnjoyLongmenpiePay
						.buyMoney(
								3000,
								FEEKEY_BUY_MONEY_3000
										+ System.currentTimeMillis(),
								((Activity) mContext),
								"PAYCODE_BUY_MONEY_3000_PLACEHOLDER",
								"您确定需要花费 1 元购买铜钱 3000 文吗？",
								"您已经成功购买了铜钱 3000 文，请退出商城界面后查收您的铜钱，祝您游戏愉快！");
				break;
			case 2:
				EnjoyLongmenpieUtil.isBilling = true;
				EnjoyLongmenpiePay
						.buyMoney(
								8000,
								FEEKEY_BUY_MONEY_8000
										+ System.currentTimeMillis(),
								((Activity) mContext),
								"PAYCODE_BUY_MONEY_8000_PLACEHOLDER",
								"您确定需要花费 2 元购买铜钱 8000 文吗？",
								"您已经成功购买了铜钱 8000 文，请退出商城界面后查收您的铜钱，祝您游戏愉快！");
				break;
			// The trial is first marked as expired in preferences, so later timeBilling calls and
			// the start button ask for payment at once. While isBilling is set without
			// isTimeBilling, the request is re-posted every 2 seconds.
			case 3:
				if (!isNeedTimeBilling()) {
					PreferenceUtil.saveRecord(mContext, IS_NEED_TIME_BILLING,
							true);
				}
				if (isBilling && !isTimeBilling) {
					Log.d(TAG, "time billing delay ... ");
					Message message = mHandler.obtainMessage();
					message.what = 3;
					mHandler.sendMessageDelayed(message, 2 * 1000);
				} else {
					EnjoyLongmenpieUtil.isBilling = true;
					EnjoyLongmenpieUtil.isTimeBilling = true;
					EnjoyLongmenpiePay
							.unlockTimeLimit(
									FEEKEY_TIME,
									((Activity) mContext),
									"PAYCODE_UNLOCK_TIME_PLACEHOLDER",
									"试玩结束，您仅需要支付 5 元便可以永久解锁游戏，祝您游戏愉快！",
									"游戏解锁成功，请重新恢复游戏，祝您游戏愉快！");
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Each call builds a new dialog over currentActivity and replaces the dialog field that
	 * quitGame dismisses.
	 */
	private static void createShopView() {
		dialog = new Dialog(currentActivity, R.style.Theme_Enjoyit_Dialog2);
		dialog.setContentView(R.layout.enjoy_shop);
		setShopButtonsListener(dialog);
		dialog.show();
	}

	/**
	 * The close button dismisses this dialog; the two coin buttons post messages 1 and 2, so
	 * payment starts from the Handler.
	 */
	private static void setShopButtonsListener(final Dialog dialog) {

		ImageButton closeImageButton = (ImageButton) dialog
				.findViewById(R.id.enjoyit_shop_close_button);
		closeImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		ImageButton moneyButton_1 = (ImageButton) dialog
				.findViewById(R.id.enjoy_shop_button_3000);
		moneyButton_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Message message = mHandler.obtainMessage();
				message.what = 1;
				mHandler.sendMessage(message);
			}
		});

		ImageButton moneyButton_2 = (ImageButton) dialog
				.findViewById(R.id.enjoy_shop_button_8000);
		moneyButton_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Message message = mHandler.obtainMessage();
				message.what = 2;
				mHandler.sendMessage(message);
			}
		});

	}

	/**
	 * Reads the stored flag, false when unset, and caches it in the isNeedTimeBilling field.
	 */
	public static boolean isNeedTimeBilling() {
		return (isNeedTimeBilling = PreferenceUtil.readRecord(mContext,
				IS_NEED_TIME_BILLING, false));
	}

	/**
	 * Cancels a pending message 3 only while IS_UNLOCK_TIME_LIMIT reads true, which is also its
	 * value when unset.
	 */
	public static void stopTimeHandler() {
		Log.d(TAG, "stopTimeHandler ... ");
		boolean isUnlockTimeLimit = PreferenceUtil.readRecord(mContext,
				IS_UNLOCK_TIME_LIMIT, true);
		if (isUnlockTimeLimit) {
			mHandler.removeMessages(3);
		}
	}

	/**
	 * While the time limit applies and the trial has not expired, message 3 is posted after 300000
	 * + 25000 = 325000 ms; once expired it is sent at once. With the limit off and no expiry,
	 * nothing is posted.
	 */
	public static void timeBilling() {
		Log.d(TAG, "time billing ...");
		boolean isUnlockTimeLimit = PreferenceUtil.readRecord(mContext,
				IS_UNLOCK_TIME_LIMIT, true);
		Message message = mHandler.obtainMessage();
		message.what = 3;
		if (isUnlockTimeLimit && !isNeedTimeBilling()) {
			Log.d(TAG, "time billing delay ...");
			mHandler.sendMessageDelayed(message, FREE_PLAYING_TIME + 25 * 1000);
		} else if (isNeedTimeBilling()) {
			Log.d(TAG, "time billing for main menu ...");
			mHandler.sendMessage(message);
		}
	}

}
