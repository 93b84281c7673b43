package melvanix.runtime.sdk.definition;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Represents each added extension to Map Document.
 */
public interface IExtension{
	/**
	 * Gets the extension's name.
	 * @return The extension's name
	 */
	String getName();
	/**
	 * Sets the extension's name.
	 * @param name The extension's name.
	 */
	void setName(String name);
	/**
	 * Gets the name of the property at the specified index of the Map Extension. 
	 * @param index
	 * @return The name of the property at the specified index of the Map Extension.  
	 */
	String getPropertyName(int index);
	/**
	 * Gets the value of the property at the specified name of the Map Extension. 
	 * @param name The name of the property.
	 * @return The value of the property at the specified name of the Map Extension. 
	 */
	String getPropertyValue(String name);
    /**
     * Gets the value of the property at the specified index of the Map Extension. 
     * @param index 
     * @return The value of the property at the specified index of the Map Extension. 
     */
	String getPropertyValue(int index);
	 /**
	  * Sets the value of a property with the given name.
	  * @param name The name of the property.
	  * @param value The value of the property.
	  */
	void setProperty(String name,String value);
	 /**
	  * Removes the property from the Map Extension.
	  * @param name The name of the property.
	  */
	void removeProperty(String name);
	 /**
	  * Clears all properties from the Map Extension.
	  */
	void clear();
    /**
     * Gets the number of properties in the Map Extension. 
     * @return The number of properties in the Map Extension
     */
	int size();
	   /**
     * Loads this Extension from XML
     * @param document Extension XML file.
     * @param node Metadata node.
     */
    void LoadExtensionXML(Document document, Node node);
    /**
     * Saves this Extension to XML
     * @param document Extension XML File
     * @param node Metadata node.
     */
    void SaveExtensionXML(Document document, Node node);
  

}
