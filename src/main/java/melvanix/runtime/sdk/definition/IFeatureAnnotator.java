package melvanix.runtime.sdk.definition;

/**
 * Represents feature annotation engine.
 */
public interface IFeatureAnnotator {

	/**
	 * Gets whether duplicate annotations are allowed. It pairs with getAllowOverlap.
	 */
	boolean getAllowDuplicate();
	
	void setAllowDuplicate(boolean value);
	/**
	 * Gets whether annotations are allowed to overlap.
	 * @return
	 */
	boolean getAllowOverlap();
	
	void setAllowOverlap(boolean value);
	/**
	 * Gets a numerical value corresponding to the field id to be annotated.
	 * @return
	 */
	int getFieldID();
	/**
	 * Sets a numerical value corresponding to the field id to be annotated.
	 * @param value
	 */
	void setFieldID(int value);
	/**
	 *  Gets a value that indicates the text symbol used for annotations. 
	 * @return
	 */
	ITextSymbol getTextSymbol();
	/**
	 * Sets a value that indicates the text symbol used for annotations. 
	 * @param value The text symbol used for annotations.
	 */
	void setTextSymbol(ITextSymbol value);
	/**
	 * This function is called to annotate every feature as they are drawn to the screen during the StartDrawing.
	 * @param feature Feature being annotated.
	 * @param Display Reference to an engine display of type IDisplay.
	 */
	void Annotate(IFeature feature, IDisplay Display);

}
