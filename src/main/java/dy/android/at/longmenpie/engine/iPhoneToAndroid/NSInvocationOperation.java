/*
 * Runnable that calls a named public method by reflection. The constructor looks up the Method
 * once from a class, a name and parameter types, and invoke or run then calls it on the target
 * with the stored arguments. The class-based constructor leaves target null, which suits static
 * methods only.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NSInvocationOperation extends NSObject implements Runnable
{
	public Object target = null;
	public Method method = null;
	public Object[] arguments = null;	
	public NSInvocationOperation(Class targetClass, String selector, Class[] parameterClasses, Object[] arguments)
	{
		this.arguments = arguments;
		// A null argument array becomes an empty one, which matches a method with no parameters.
		if (this.arguments == null)
		{
			this.arguments = new Object[0];
		}
		try	{
			// getMethod finds only public methods, inherited ones included. If the lookup fails,
			// the error is printed and method stays null, so invoke then does nothing.
			method = targetClass.getMethod(selector, parameterClasses);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses runtime classes, so an int argument arrives as Integer and matches only a method
	 * declared with an Integer parameter, not int. A null element or a null array throws
	 * NullPointerException.
	 */
	public static Class[] getParameterClasses(Object[] arguments)
	{
		Class[] parameterClasses = new Class[arguments.length];
		for ( int i = 0 ; i < arguments.length ; i++ )
		{
			parameterClasses[i] = arguments[i].getClass();
		}
		return parameterClasses;
	}
	
	public NSInvocationOperation(Object target, String selector, Object[] arguments)
	{
		this(target, selector, getParameterClasses(arguments), arguments);
	}
	
	public NSInvocationOperation(Object target, String selector, Class[] parameterClasses, Object[] arguments)
	{
		this(target.getClass(), selector, parameterClasses, arguments);
		// target is set after the delegated constructor, which only resolves the method from the
		// target's class.
		this.target = target;
	}
	
	// invoke operaton
	public void invoke()
	{
		if (method != null){
			try	{
				method.invoke(target, arguments);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				// An exception thrown inside the called method is rethrown unchecked with its
				// original cause. Argument and access errors are only printed.
				throw new RuntimeException(e.getCause());
			}
		}
	}
	
	public void run()	{
		invoke();
	}
}
