/*
 * Lists the cache policies that NSURLRequest.requestWithURL accepts as its cachePolicy argument.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

public enum NSURLRequestCachePolicy 
{
    NSURLRequestUseProtocolCachePolicy,
    NSURLRequestReloadIgnoringLocalCacheData,
    NSURLRequestReturnCacheDataElseLoad,
    NSURLRequestReturnCacheDataDontLoad,
    NSURLRequestReloadIgnoringLocalAndRemoteCacheData,
    NSURLRequestReloadRevalidatingCacheData
}
