/*
 * Plain mutable holder for a KML default type, empty by default.
 */
package melvanix.runtime.sdk.tool;

public class LayerKMLSetting {	
	public String defaultType="";
}
