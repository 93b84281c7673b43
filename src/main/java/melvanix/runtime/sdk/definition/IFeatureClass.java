package melvanix.runtime.sdk.definition;

/** 
 * A feature class is a collection of spatial features with the same geometry type (e.g. points, as in a Gazette, lines, as in Highways, or polygons, as in Parcels) and the same attribute fields,
 * 
 */
public interface IFeatureClass {
    /**
     * Get the file as a physical storage of the feature class
     * @return
     */
	IFeatureFile getFeatureFile();
	/**Get the collection of fields representing the schema of the feature class
	 * 
	 * @return
	 */
	IFields getFields();
	/**
	 * create feature draw engine for this feature class
	 * @return
	 */
	IFeatureDraw CreateFeatureDraw();
	/**Search returns a cursor that is set to the features in the feature class after applying a filter to the feature file
	 * 
	 * @param filter
	 * @return
	 */
	IFeatureCursor Search(IFeatureFilter filter);
}
