package melvanix.runtime.sdk.definition;

/**
 * Provides access to members that define the editing behavior of a layer object.
 */
public interface IEditableLayer {
	/**
	 * Gets a value indicating whether the layer supports editing.
	 * @return Boolean indicate whether the layer supports editing
	 */
	Boolean getEditable();
	
	/**
	 * Sets a value indicating whether the layer supports editing. 
	 * @param value
	 */
	void setEditable(Boolean value);
}
