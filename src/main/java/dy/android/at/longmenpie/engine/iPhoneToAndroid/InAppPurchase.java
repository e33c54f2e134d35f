/*
 * Purchase API in which sharedManager returns null, both status queries return false and every
 * other method does nothing. The null instance must be handled before any instance method is
 * called.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

public class InAppPurchase 
{
	static public InAppPurchase sharedManager(){
		return null;
	}
	
	static public void releaseManager(){
		return;
	}

	static public void setDelegate(Object delegate){
		return;
	}
	
	public void requestProductData(String productID)
	{
	}
	
	public boolean isRequestingProductData()
	{
		return false;
	}
	
	public boolean isPurchasingProduct()
	{
		return false;
	}
	
	public void cancelRequestingProductData()
	{
	}
	
	public void purchaseProduct(String productIdentifier)
	{
	}
}
