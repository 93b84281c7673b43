package melvanix.runtime.sdk.definition;

/**Represents a layer of simple feature.
 * 
 */
public interface IFeatureLayer extends IMapLayer, IFeatureClassLayer {
	/**
	 * Gets the feature annotator.
	 * @return Feature annotator.
	 */
	IFeatureAnnotator getAnnotator();
	/**
	 * Sets the feature annotator.
	 * @param Value
	 */
	void setAnnotator(IFeatureAnnotator Value);
	/**
	 * Gets the feature class of this layer. 
	 * @return feature class object
	 */
	IFeatureClass getFeatureClass();
	/**
	 * Sets the feature class of this layer.
	 * @param value
	 */
	void setFeatureClass(IFeatureClass value);
	
	/**
	 * Geometry kind of this layer's features, as an SGOGT value.
	 */
	SGOGT getFeatureType();
	
	/**
	 * Name of the attribute field that holds hyperlinks for this layer's features.
	 */
	String getHyperlinkFieldName();
	
	void setHyperlinkFieldName(String fieldName);
	/**
	 * get the feature render of the feature layer
	 * @return
	 */
	IFeatureRenderer getFeatureRenderer();
	/**
	 * set the feature render of the feature layer
	 * @param feautreRender
	 */
	void setFeatureRenderer(IFeatureRenderer feautreRender);

}
