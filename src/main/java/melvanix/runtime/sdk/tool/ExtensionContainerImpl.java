/*
 * Holds a replaceable extension collection, starting with a new ExtensionCollection for each
 * instance; the getter returns whatever was last set, including null.
 */
package melvanix.runtime.sdk.tool;

import melvanix.runtime.sdk.definition.IExtensionCollection;
import melvanix.runtime.sdk.definition.IExtensionContainer;

public class ExtensionContainerImpl implements IExtensionContainer{
	IExtensionCollection _IExtensionCollection=new ExtensionCollection();
	
	public IExtensionCollection getExtensionCollection() {
		return _IExtensionCollection;
	}

	public void setExtensionCollection(IExtensionCollection extensionCollection) {
		_IExtensionCollection=extensionCollection;	
	}
}
