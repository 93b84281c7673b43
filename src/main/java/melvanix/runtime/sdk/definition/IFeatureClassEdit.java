/*
 * Declares feature class edits: add a feature, delete by id, update, and create an empty feature.
 */
package melvanix.runtime.sdk.definition;

public interface IFeatureClassEdit {
	void addFeature(IFeature feature);
	
	Boolean deleteFeature(int id);
	
	Boolean updateFeature(IFeature feature);
	
	IFeature createEmptyFeature();

}
