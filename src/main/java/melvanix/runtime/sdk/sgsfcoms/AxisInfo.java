/*
 * Holds one coordinate axis and formats it as WKT, e.g. AXIS["Lat", NORTH].
 */
package melvanix.runtime.sdk.sgsfcoms;

public class AxisInfo
{
	public String Name;
	public AxisOrientationEnum Orientation;
	
	public AxisInfo(String name, AxisOrientationEnum orientation)
	{
		Name=name;
		Orientation=orientation;
	}
	
	public String getWKT()
	{
		return "AXIS[\""+Name+"\", "+Orientation.toString().toUpperCase()+"]";
	}
}
