/*
 * An ArrayList of extensions that reads itself from a node's element children and writes each
 * entry back as a child element, so a saved node can be loaded again.
 */
package melvanix.runtime.sdk.tool;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import melvanix.runtime.sdk.definition.IExtension;
import melvanix.runtime.sdk.definition.IExtensionCollection;
import melvanix.runtime.sdk.impl.Extension;

/**
 * The extensions of a layer or map; saved as one "Extension" element per extension.
 */
public class ExtensionCollection extends ArrayList<IExtension> implements IExtensionCollection {

	private static final long serialVersionUID = 1L;

	@Override
	public void LoadXML(Document xmlDoc, Node objectNode) {
		NodeList nodes = objectNode.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			// Text, comment and other non-element children are skipped. Every element child,
			// whatever its tag, becomes an Extension appended after any entries already held.
			if (nodes.item(i).getNodeType() != Node.ELEMENT_NODE)
				continue;
			Extension extension = new Extension();
			extension.LoadExtensionXML(xmlDoc, nodes.item(i));
			add(extension);
		}
	}

	@Override
	public void SaveXML(Document xmlDoc, Node objectNode) {
		for (IExtension extension : this) {
			Element element = xmlDoc.createElement("Extension");
			extension.SaveExtensionXML(xmlDoc, element);
			objectNode.appendChild(element);
		}
	}
}
