/*
 * Plain mutable holder for one layer's identify flag, fields and name.
 */
package melvanix.runtime.sdk.tool;

public class LayerIdentifySetting {
	public boolean identifiable=false;
	public String identifyFields="";
	public String layerName="";
}
