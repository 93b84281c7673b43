package melvanix.runtime.sdk.dataaccess;

import melvanix.runtime.sdk.core.FeatureLayer;
import melvanix.runtime.sdk.definition.ISymbol;
import melvanix.runtime.sdk.sgrenderer.SimpleRenderer;

/**
 * Test helper of the editing tests (issue 10): a FeatureLayer over a shapefile, opened the way
 * ShapeFileFeatureClass.OpenFromFile opens it once its licence check has passed. The tests begin
 * behind that check; nothing here passes it.
 */
public final class EditLayerAccess {
	private EditLayerAccess() {
	}

	public static FeatureLayer open(String shp, ISymbol symbol) throws Exception {
		ShapeFileFeatureClass featureClass = new ShapeFileFeatureClass();
		featureClass._ShapeFile = new ShapeFile(shp);
		FeatureLayer layer = new FeatureLayer();
		layer.setFeatureClass(featureClass);
		SimpleRenderer renderer = new SimpleRenderer();
		renderer.setSymbol(symbol);
		layer.setFeatureRenderer(renderer);
		return layer;
	}
}
