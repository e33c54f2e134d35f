package dy.android.at.longmenpie.engine.iPhoneToAndroid;

import java.util.Timer;
import java.util.TimerTask;

public class NSTimer extends NSObject
{
	long 	interval;
	boolean isRepeat;

	private Timer 				        timer;
	private NSInvocationOperation 	invocation;
  
  /**
   * interval is in seconds. For example, 0.5 schedules the call after 500 ms.
   */
  public static void scheduledTimerWithTimeInterval(float interval, Object target, String selector, Object[] contents, boolean isRepeat)
  {
  	new NSTimer(interval, target, selector, contents, isRepeat).start();
  	
  }
  public NSTimer(float seconds, Object target, String selector, Object[] contents, boolean isRepeat)
  {
  	// The cast drops fractional milliseconds.
  	this.interval = (int)(seconds * 1000);
  	this.isRepeat = isRepeat;

  	this.timer      = new Timer();
  	this.invocation = new NSInvocationOperation(target, selector, contents);
  }
  public void start()
  {
  	// Runs the invocation once, or every interval when repeating, on the Timer's own background
  	// thread.
  	if (isRepeat) this.timer.schedule(new NSTimerTask(this), this.interval, this.interval);
  	else this.timer.schedule(new NSTimerTask(this), this.interval);
  }
  protected void kick()
  {
  	// A one-shot timer's thread ends once its call has run.
  	if (!isRepeat) timer.cancel();
  	invocation.invoke();
  }
  private class NSTimerTask extends TimerTask
  {
  	public NSTimer timer;
  	public NSTimerTask(NSTimer owner)
  	{
  		this.timer = owner;
  	}
  	public void run()
  	{
  		this.timer.kick();
  	}
  }
}
