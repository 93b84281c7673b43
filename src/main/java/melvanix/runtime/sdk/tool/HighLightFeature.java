/*
 * Highlights a feature by passing its geometry to a new HighLightGeometry, which runs the flashing
 * on its own handler.
 */
package melvanix.runtime.sdk.tool;

import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.IMapView;

public class HighLightFeature {

	public void HighLight(IMapView mapview, IMapLayer layer, IFeature feature) {
		HighLightGeometry _HighLightGeometry=new HighLightGeometry();
		_HighLightGeometry.HighLight(mapview, layer, feature.getGeometry());
	}

}
