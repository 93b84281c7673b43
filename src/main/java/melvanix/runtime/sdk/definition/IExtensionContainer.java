package melvanix.runtime.sdk.definition;

/**
 * Object that contains an ExtensionCollection.
 */
public interface IExtensionContainer {
	   /**
     * Gets the ExtensionCollection contained by this object.
     * @return A ExtensionCollection.
     */
    IExtensionCollection getExtensionCollection();
    
    /**
     * Sets the ExtensionCollection contained by this object.
     * @param extensionCollection A ExtensionCollection.
     */
    void setExtensionCollection(IExtensionCollection extensionCollection);

}
