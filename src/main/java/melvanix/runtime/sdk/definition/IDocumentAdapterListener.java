package melvanix.runtime.sdk.definition;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Represents an event handler that is subscribed to corresponding to something has or going to be processed.
 */
public interface IDocumentAdapterListener {
    /**
     * Invoked if an document loaded an XML node.
     * @param sender
     * @param ptr The parsed XML data.
     */
    void OnLoadXMLNode(Document sender, Node ptr);
	/**
	 * Invoked if a document has saved.
	 * @param sender
	 * @param ptr The parsed XML data.
	 */
    void AfterSaveDoc(Document sender, Node ptr);
	/**
	 * Invoked if a document has opened.
	 * @param sender
	 * @param ptr The parsed XML data.
	 */
    void AfterOpenDoc(Document sender, Node ptr);
	/**
	 * Invoked before a document is saved.
	 * @param sender
	 * @param ptr The parsed XML data.
	 */
    void BeforeSaveDoc(Document sender, Node ptr);
	/**
	 * Invoked before a document is opened.
	 * @param sender
	 * @param ptr The parsed XML data.
	 */
    void BeforeOpenDoc(Document sender, Node ptr);
}
