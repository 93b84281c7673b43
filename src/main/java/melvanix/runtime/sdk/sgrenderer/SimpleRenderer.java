/*
 * Renderer that hands the same single symbol to every feature and forwards transparency to that
 * symbol when it is an ISimpleSymbol. It saves itself as an XML element with an empty Label child
 * and a Symbol child; loading reads only the Symbol child back.
 */
package melvanix.runtime.sdk.sgrenderer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.ISimpleRenderer;
import melvanix.runtime.sdk.definition.ISimpleSymbol;
import melvanix.runtime.sdk.definition.ISymbol;
import melvanix.runtime.sdk.tool.XMLAdapter;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.XML;

public class SimpleRenderer implements ISimpleRenderer, IPersistXML {
	String _Description, _Label;
	ISymbol _Symbol;
	int _Transparency = 0;

	public String getDescription() {
		return _Description;
	}

	public void setDescription(String des) {
		_Description = des;
	}

	/**
	 * The feature is ignored, so every feature gets the same symbol, which may be null.
	 */
	public ISymbol SymbolByFeature(IFeature Feature) {
		return _Symbol;
	}

	public int getTransparency() {
		if (_Symbol instanceof ISimpleSymbol)
			return ((ISimpleSymbol) _Symbol).getTransparency();
		// Symbols that are not ISimpleSymbol, and a null symbol, report 0; the setter below does
		// nothing for them.
		return 0;
	}

	public void setTransparency(int value) {
		if (_Symbol instanceof ISimpleSymbol)
			((ISimpleSymbol) _Symbol).setTransparency(value);
	}

	public String getLabel() {
		return _Label;
	}

	public void setLabel(String label) {
		_Label = label;
	}

	public ISymbol getSymbol() {
		return _Symbol;
	}

	public void setSymbol(ISymbol symbol) {
		_Symbol = symbol;
	}



	public void LoadXML(Document document, Node node) {
		try {
			Node _SymbolNode = XML.getNodeFromNodeList(node.getChildNodes(), "Symbol");
			// With no Symbol child, the current symbol is kept; description and label are not
			// restored.
			if (_SymbolNode != null)
				setSymbol(XMLAdapter.getSymbolFromXMLNode(document, _SymbolNode));
		} catch (Exception ex) {
			Design.ShowAlert("SimpleRenderer.LoadXML", ex.toString());
		}
	}

	public void SaveXML(Document document, Node node) {
		try {
			Element element = (Element) node;
			element.setAttribute("clsid",
					"SGRender.SimpleRenderer.1");
			element.setAttribute("version", "2.0.0.0");

			Element LabelElement = document.createElement("Label");
			element.appendChild(LabelElement);

			Element SymbolElement = document.createElement("Symbol");
			// The Symbol element is appended even when nothing was written into it, so it stays
			// empty for a null or non-persistable symbol.
			if (_Symbol != null && (_Symbol instanceof IPersistXML))
				((IPersistXML) _Symbol).SaveXML(document, SymbolElement);
			element.appendChild(SymbolElement);
		} catch (Exception ex) {
			Design.ExportException("SimpleRenderer.SaveXML", ex.toString());
		}
	}
}
