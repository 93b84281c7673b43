/*
 * Builds a FeatureLayer over a shapefile by setting the feature class's _ShapeFile directly. When
 * a .cmf file sits next to the shapefile, it also sets _AdvancedAttributes, all without calling
 * OpenFromFile.
 */
package melvanix.runtime.sdk.dataaccess;

import java.io.File;

import melvanix.runtime.sdk.advancedAttributeEditing.AdvancedAttributeAdapter;
import melvanix.runtime.sdk.core.FeatureLayer;

/**
 * Test helper of the dialog tests: a shapefile feature layer whose feature class is handed its
 * ShapeFile (and .cmf settings) the way OpenFromFile does once the licence check has passed.
 * The check itself stays in force; tests begin behind it.
 */
public final class DialogShapeLayers {
	private DialogShapeLayers() {
	}

	public static FeatureLayer open(String shpPath) throws Exception {
		ShapeFileFeatureClass featureClass = new ShapeFileFeatureClass();
		featureClass._ShapeFile = new ShapeFile(shpPath);
		// Replaces the last three characters of the path with cmf, so a path ending in shp such as
		// a/b.shp gives a/b.cmf.
		String cmf = shpPath.substring(0, shpPath.length() - 3) + "cmf";
		if (new File(cmf).exists()) {
			featureClass._AdvancedAttributes = AdvancedAttributeAdapter.LoadAdvancedAttributes(cmf);
		}
		FeatureLayer layer = new FeatureLayer();
		layer.setFeatureClass(featureClass);
		return layer;
	}
}
