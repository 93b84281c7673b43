/*
 * Plain mutable holder for one layer's search flag, fields and name.
 */
package melvanix.runtime.sdk.tool;

public class LayerSearchSetting {
	public boolean searchable=false;
	public String searchFields="";
	public String layerName="";
}
