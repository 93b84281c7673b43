/*
 * Integer codes for the geometry a KMLFile may hold, numbered by a shared counter: None 0,
 * PointOnly 1, LineStringOnly 2, PolygonOnly 3, Mixed 4.
 */
package melvanix.runtime.sdk.kml;

public class KMLFileTypeAllow {
	private static int _None = 0; 
	public static int None           =           _None; 			
	public static int PointOnly      = (++_None);			
	public static int LineStringOnly = (++_None);		
	public static int PolygonOnly    = (++_None); 

	public static int Mixed          = (++_None);
}
