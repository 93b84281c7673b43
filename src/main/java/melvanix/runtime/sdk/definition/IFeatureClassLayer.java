package melvanix.runtime.sdk.definition;

/** 
 * Represents a map layer using feature class
 */
public interface IFeatureClassLayer {
	/**
	 * Get the feature class of this layer
	 * @return
	 */
	IFeatureClass getFeatureClass();
	/**
	 * set the feature class of this layer
	 * @param featureClass
	 */
	void setFeatureClass(IFeatureClass featureClass);
}
