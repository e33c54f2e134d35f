/*
 * Sets up the slide-show screen. inflateView inflates its layout and looks up the image view and
 * the back, previous, next and play buttons, and attaches no click listeners to them. setPListFile
 * stores a file name, and loadSlideShow resets the current slide index to zero.
 */
package dy.android.at.longmenpie.engine.dcgt.slideshow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;

import dy.android.at.longmenpie.engine.dcgt.GameSetting;
import dy.android.at.longmenpie.engine.dcgt.R;
import dy.android.at.longmenpie.engine.dcgt.standardviewcontroller.StandardViewController;

public class SlideShowViewController extends StandardViewController
{
	protected ImageView mSlideShowImageView;
	protected Button mBackButton;
	protected Button mPrevButton;
	protected Button mNextButton;
	protected Button mPlayButton;

	/**
	 * Zero-based index of the shown slide, reset to 0 by loadSlideShow.
	 */
	int mCurrentSlideIndex;

	/**
	 * An object paired with a method-name string, the same string-selector style the menu
	 * controller uses with NSNotificationCenter.
	 */
	Object mPlayButtonTarget;
	String mPlayButtonSelector;

	String mSlideShowPList;

	public SlideShowViewController(Context context) 
	{
		super(context);
	}

	public SlideShowViewController(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	public SlideShowViewController(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}

	/**
	 * Unlike the menu controller, this override does not call super.inflateView(), so whatever the
	 * base class does there is skipped.
	 */
	@Override
	protected void inflateView() 
	{
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(GameSetting.AutoLayout("slideshowviewcontroller"), this);
		
		mSlideShowImageView = (ImageView)findViewById(R.id.ui_slideshow_imageview);
		mBackButton = (Button)findViewById(R.id.ui_slideshow_back_button);
		mPrevButton = (Button)findViewById(R.id.ui_slideshow_prev_button);
		mNextButton = (Button)findViewById(R.id.ui_slideshow_next_button);
		mPlayButton = (Button)findViewById(R.id.ui_slideshow_play_button);
	}
	
	/**
	 * Only stores the name; the file is not opened here.
	 */
	public void setPListFile(String filename)
	{
		mSlideShowPList = filename;
	}
	
	public void loadSlideShow()
	{
		mCurrentSlideIndex = 0;
	}
	
}
