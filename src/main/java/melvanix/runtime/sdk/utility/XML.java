/*
 * Every call builds a fresh DocumentBuilder from the default factory, and serialisation goes
 * through toText with an identity Transformer. The readers swallow failures and return null, an
 * empty string or an empty list. createDocument and saveDocumentToFile instead rethrow failures as
 * RuntimeException. The node helpers compare names literally and tolerate a null node.
 */
package melvanix.runtime.sdk.utility;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Static DOM helpers. Parsing keeps whitespace text nodes.
 */
public class XML {

	/**
	 * A default factory is not namespace aware, so node names keep their prefixes and lookups must
	 * match them, as in "a:b".
	 */
	static DocumentBuilder newBuilder() throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder();
	}

	/**
	 * Parses XML text.
	 */
	public static Document getDocumentFromString(String xml) throws Exception {
		return newBuilder().parse(new InputSource(new StringReader(xml)));
	}

	/**
	 * Reads an XML file in the given charset ("utf8", "UTF-8", "unicode", ...).
	 * @return the document, or null when the file is missing or cannot be parsed
	 */
	public static Document getDocumentFromFile(String path, String charset) {
		try {
			File file = new File(path);
			if (!file.isFile())
				return null;
			byte[] data = new byte[(int) file.length()];
			InputStream in = new FileInputStream(file);
			try {
				int read = 0;
				// read can return fewer bytes than requested, so the loop continues until the
				// buffer is full or the stream ends.
				while (read < data.length) {
					int n = in.read(data, read, data.length - read);
					if (n < 0)
						break;
					read += n;
				}
			} finally {
				in.close();
			}
			String text = new String(data, Charset.forName(charset));
			// A UTF-8 byte-order mark survives decoding as U+FEFF, and the parser, now reading
			// characters, would reject it ahead of the prolog.
			if (text.startsWith("\uFEFF"))
				text = text.substring(1);
			// The text is already decoded, so an encoding named in the XML declaration does not
			// change how the bytes were read.
			return getDocumentFromString(text);
		} catch (Exception e) {
			// An unknown charset name, an unreadable file and a parse error all end here as null.
			return null;
		}
	}

	/**
	 * Creates an empty document.
	 */
	public static Document createDocument() {
		try {
			return newBuilder().newDocument();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Writes the document as UTF-8 to the file.
	 */
	public static void saveDocumentToFile(Document document, String path) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			try {
				// The declaration is kept here and names UTF-8, matching the bytes written.
				out.write(toText(document, false).getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Parses XML text and returns its document element, or null when it cannot be parsed.
	 */
	public static Node getNodeFromString(String xml) {
		try {
			// A null string fails inside the StringReader and also comes back as null.
			return getDocumentFromString(xml).getDocumentElement();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Serialises a node (attached or not) without the XML declaration.
	 */
	public static String getStringFromNode(Node node) {
		try {
			return toText(node, true);
		} catch (Exception e) {
			return "";
		}
	}

	static String toText(Node node, boolean omitDeclaration) throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		// Output goes to a StringWriter, so this property only names UTF-8 in the declaration; no
		// bytes are encoded here.
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		if (omitDeclaration)
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter writer = new StringWriter();
		transformer.transform(new DOMSource(node), new StreamResult(writer));
		return writer.toString();
	}

	/**
	 * First node of the list with exactly that name (prefix included), or null.
	 */
	public static Node getNodeFromNodeList(NodeList list, String name) {
		if (list == null)
			return null;
		for (int i = 0; i < list.getLength(); i++) {
			// Nodes of every type are compared, so whitespace text nodes, named #text, never match
			// an element name.
			if (list.item(i).getNodeName().equals(name))
				return list.item(i);
		}
		return null;
	}

	/**
	 * Value of the node's attribute, or "" when absent.
	 */
	public static String getAttributeTextFromNode(Node node, String name) {
		if (node == null || node.getAttributes() == null)
			return "";
		Node attribute = node.getAttributes().getNamedItem(name);
		// An attribute that is present but empty also gives "", so callers cannot tell it from a
		// missing one.
		return attribute == null ? "" : attribute.getNodeValue();
	}

	/**
	 * Texts of the node's children with that name.
	 */
	public static List<String> ParseNodeList(Node node, String name) {
		List<String> result = new ArrayList<String>();
		if (node == null)
			return result;
		NodeList list = node.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			// getTextContent joins all descendant text: <b>x<c>y</c></b> gives "xy".
			if (list.item(i).getNodeName().equals(name))
				result.add(list.item(i).getTextContent());
		}
		return result;
	}

	/**
	 * Values of that attribute on the node's element children that carry it.
	 */
	public static List<String> ParseAttributeValue(Node node, String name) {
		List<String> result = new ArrayList<String>();
		if (node == null)
			return result;
		NodeList list = node.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			// The element check comes first because text and comment nodes return null from
			// getAttributes.
			if (list.item(i).getNodeType() == Node.ELEMENT_NODE && list.item(i).getAttributes().getNamedItem(name) != null)
				result.add(getAttributeTextFromNode(list.item(i), name));
		}
		return result;
	}
}
