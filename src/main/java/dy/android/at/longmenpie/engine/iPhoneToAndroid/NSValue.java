/*
 * Wraps any object as an NSObject. create never wraps an NSValue twice and returns it unchanged,
 * and stringValue turns null into an empty string.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

import java.io.Serializable;

public class NSValue extends NSObject implements Serializable {
	private static final long serialVersionUID = 7451557493524129945L;
	private Object object = null;
	
	protected NSValue(Object object){
		this.object = object;
	}
	public static NSValue create(Object object){
		if(object == null || !NSValue.class.isInstance(object)){
			return new NSValue(object);
		}else{
			return (NSValue)object;
		}
	}
	
	public String stringValue(){
		if(object == null) return ""; 
		if(String.class.isInstance(object)) return (String)object;
		return object.toString();
	}
	
	public Object objectValue(){
		return object;
	}
	
	/**
	 * This takes an NSValue, so it overloads Object.equals rather than overriding it; it compares
	 * the wrapped objects.
	 */
	public boolean equals(NSValue value){
		return object.equals(value.objectValue());
	}
}
