/*
 * Named coordinate system WKT text with optional child settings; Nodes starts null.
 */
package melvanix.runtime.sdk.sgsfcoms;

import java.util.List;

public class CS_Setting
{
	public String Name;
	public String WktString;
	public List<CS_Setting> Nodes = null;
}
