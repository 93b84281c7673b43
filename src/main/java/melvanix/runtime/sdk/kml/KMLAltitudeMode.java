/*
 * Integer codes for altitude modes, numbered in declaration order by one shared counter: None 0,
 * Absolute 1, ClampToGround 2, RelativeToGround 3.
 */
package melvanix.runtime.sdk.kml;

public class KMLAltitudeMode {
	private static int _None = 0; 
	public static int None             =           _None; 			
	public static int Absolute         = (++_None);			
	public static int ClampToGround    = (++_None);		
	public static int RelativeToGround = (++_None); 
}
