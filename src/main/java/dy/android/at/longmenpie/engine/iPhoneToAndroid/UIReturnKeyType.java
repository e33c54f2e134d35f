/*
 * Lists the return-key styles; UITextField stores one but does not apply it.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

public enum UIReturnKeyType {
	UIReturnKeyDefault,
	UIReturnKeyGo,
	UIReturnKeyGoogle,
	UIReturnKeyJoin,
	UIReturnKeyNext,
	UIReturnKeyRoute,
	UIReturnKeySearch,
	UIReturnKeySend,
	UIReturnKeyYahoo,
	UIReturnKeyDone,
	UIReturnKeyEmergencyCall
}
