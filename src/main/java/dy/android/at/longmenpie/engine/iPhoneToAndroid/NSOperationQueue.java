package dy.android.at.longmenpie.engine.iPhoneToAndroid;

/**
 * addOperation discards its argument, and no operation is ever run.
 */
public class NSOperationQueue extends NSObject
{
	//just a place holder, not implemented yet.
	public void addOperation(NSInvocationOperation operation)
	{}
}
