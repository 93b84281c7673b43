/*
 * Holds a single static tile layer and forwards map-scale checks to it, setting the static
 * IsTileMode flag to show whether a visible tile layer is driving the scale.
 */
package melvanix.runtime.sdk.core;

import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.ITileLayer;
import melvanix.runtime.sdk.utility.Design;

public class TileLayerAdapter  {

	static ITileLayer _TileLayer = null;
	
	public static ITileLayer getTileLayer() {
		return _TileLayer;
	} 

	public static void setTileLayer(ITileLayer value) {
		_TileLayer = value;
	}  
	
	public static Boolean IsTileMode = false;
	public static Boolean IsAutoAdjustMapScale = true;
	public void CheckMapScele(IMapView sender) {
		try {   

			// A missing or hidden tile layer turns tile mode off and leaves the map scale as it
			// is.
			if (_TileLayer != null && _TileLayer.getVisible()) { 
				IsTileMode = true;
				_TileLayer.CheckMapScele(sender, IsAutoAdjustMapScale);        
			}else {
				IsTileMode = false; 
			}
		} catch (Exception ex) {
			Design.ExportException("TileLayerAdapter.CheckMapScele", ex.toString());
		}

	}
}
