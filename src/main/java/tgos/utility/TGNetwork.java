/*
 * Static helpers that call a remote service over HTTP: verifyService checks an app ID and key, and
 * the countService overloads send a usage-count request. setAppIDKey and setDataID store values in
 * static fields. The shorter overloads fill those fields into their URLs, so the setters must be
 * called before those overloads are used.
 */
package tgos.utility;

import android.util.Log;

import melvanix.runtime.sdk.utility.Net;

public class TGNetwork {
	
    private	static String _Server_doman = "https://api.tgos.nat.gov.tw";
    private static String _Appkey = "";
    private static String _AppID = "";
    private static String _DataID = "";

    public static void setAppIDKey(String appID, String AppKey)
    {
    	_Appkey = AppKey;
    	_AppID = appID;
    }
    
    public static void setDataID(String id)
    {
    	_DataID = id;
    }
    
    public static boolean verifyService(String appID, String  AppKey)
    {
    	Log.e("TGOnlineMap", "verifyService Start");
    	
        int timeout = 5000;
        String Param = "apikey=" + AppKey + "&appid=" + appID + "&device=mobile";
        String url = _Server_doman+"/Rec/Verify.aspx?" + Param;
        String result = "false";
        // The same URL is fetched twice, once as text and once with the timeout; either response
        // containing "true", in any case, counts as success.
        String result_first  = Net.getTextFromUrl(url, "UTF-8");
        try 
        {
        	result = Net.HttpRequestMessage(url, timeout);
		} catch (Exception e1) 
        {
			e1.printStackTrace();
		}
        Log.e("TGOnlineMap", "verifyService Finished");
    	// If the second request throws, result stays "false", so the outcome rests on the first
    	// response alone.
    	if ( !result_first.toLowerCase().contains("true") && !result.toLowerCase().contains("true"))
    		return false;
    	return true;
    }
    
    public static boolean countService(String appID,  String apiID,String  dataID)
    {
        // The response is ignored, and true is returned whatever the request does.
        Net.getTextFromUrl( _Server_doman + "/Rec/count.aspx?"+ "&appid=" + appID + "&apiID=" + apiID + "&DataID=" + dataID + "&device=mobile", "UTF-8");      
    	return true;
    }
    
    public static boolean countService(String apiID,String  dataID)
    {
        Net.getTextFromUrl( _Server_doman + "/Rec/count.aspx?"+ "&appid=" + _AppID + "&apiID=" + apiID + "&DataID=" + dataID + "&device=mobile", "UTF-8");      
    	return true;
    }
    
    public static boolean countService(String apiID)
    {
        Net.getTextFromUrl( _Server_doman + "/Rec/count.aspx?"+ "&appid=" + _AppID + "&apiID=" + apiID + "&DataID=" + _DataID + "&device=mobile", "UTF-8");      
    	return true;
    }
    
}
