/*
 * Process-wide static switches for map choice and debug mode, both false at start.
 */
package melvanix.runtime.sdk.utility;

public class Settings { 	

	//===================================Common=============================================
	//是否為Google MAP
	public static Boolean IsUseGoogleMap = false;
	//是否為Debug模式
	public static Boolean IsDebugMode = false;
}
