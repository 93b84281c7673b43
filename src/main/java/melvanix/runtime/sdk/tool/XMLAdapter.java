/*
 * Converts between DOM nodes and map objects in both directions. The node-reading methods look at
 * the node's clsid or ClassName attribute and create the matching layer, renderer, annotator,
 * symbol or advanced attribute. They then pass the node to that object's LoadXML so it restores
 * its own settings. The getNodeFrom methods work the other way: each builds a fresh Document,
 * creates one element, lets the object's SaveXML fill it, and returns that element. All methods
 * are static and share no state.
 */
package melvanix.runtime.sdk.tool;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.advancedAttributeEditing.AdvancedAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.AreaAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.AutoCompleteTextAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.DateAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.GPSAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.LengthAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.MenuAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.NumericAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.PhotoAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.TextAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.TimeAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.VideoAttribute;
import melvanix.runtime.sdk.core.FeatureLayer;
import melvanix.runtime.sdk.core.KMLMapLayer;
import melvanix.runtime.sdk.core.SgtMapLayer;
import melvanix.runtime.sdk.core.StcMapLayer;
import melvanix.runtime.sdk.definition.IFeatureAnnotator;
import melvanix.runtime.sdk.definition.IFeatureRenderer;
import melvanix.runtime.sdk.definition.IMap;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.ISymbol;
import melvanix.runtime.sdk.ogc.wms.WMSMapLayer;
import melvanix.runtime.sdk.ogc.wmts.WMTSLayer;
import melvanix.runtime.sdk.ogc.wmts.WMTSLayerAdapter;
import melvanix.runtime.sdk.ogc.wmts.WMTSLayerException;
import melvanix.runtime.sdk.onlinemap.GoogleMapLayer;
import melvanix.runtime.sdk.onlinemap.OpenStreetMapLayer;
import melvanix.runtime.sdk.sgrenderer.PicturePointSymbol;
import melvanix.runtime.sdk.sgrenderer.SimpleFeatureAnnotator;
import melvanix.runtime.sdk.sgrenderer.SimpleFillSymbol;
import melvanix.runtime.sdk.sgrenderer.SimpleLineSymbol;
import melvanix.runtime.sdk.sgrenderer.SimplePointSymbol;
import melvanix.runtime.sdk.sgrenderer.SimpleRenderer;
import melvanix.runtime.sdk.sgrenderer.TextSymbol;
import melvanix.runtime.sdk.sgs.SGSMapLayer;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.XML;

/**
 * 解析xml資料建構各種型別物件的類別
 *
 */
public class XMLAdapter {
	/**
	 * 從node中解析資料，讀取物件設定，並回傳圖層物件
	 * @param xmlDoc
	 * @param node
	 * @return 圖層物件
	 */
	public static IMapLayer getMapLayerFromXMLNode(Document xmlDoc, Node node) {
		IMapLayer ml = null;
		// Only nodes named Layer are matched. Every other node leaves ml null and falls to the
		// failure report below. That report and every branch here read the clsid attribute, so the
		// node is expected to carry one.
		if (node.getNodeName().equals("Layer")) {
			// Matching is case-insensitive. The last two identifiers differ only in letter case,
			// so either test alone accepts both spellings.
			if (node.getAttributes().getNamedItem("clsid").getTextContent()
					.equalsIgnoreCase("SWGMapLayer")
					|| node.getAttributes()
							.getNamedItem("clsid")
							.getTextContent()
							.equalsIgnoreCase(
									"MelvaNix.Engine.Mobile.SGTLayer.SGTMapLayer")
					|| node.getAttributes()
							.getNamedItem("clsid")
							.getTextContent()
							.equalsIgnoreCase(
									"MelvaNix.Engine.Mobile.SGTLayer.SgtMapLayer")) {
				ml = new SgtMapLayer();
			} else if (node
					.getAttributes()
					.getNamedItem("clsid")
					.getTextContent()
					.equalsIgnoreCase(
							"MelvaNix.Engine.Mobile.STCLayer.StcMapLayer")) {
				ml = new StcMapLayer();
			} else if (node
					.getAttributes()
					.getNamedItem("clsid")
					.getTextContent()
					.equalsIgnoreCase(
							"MelvaNix.Engine.Mobile.OGC.WMSMapLayer")) {
				ml = new WMSMapLayer();
			} else if (node.getAttributes().getNamedItem("clsid")
					.getTextContent().equalsIgnoreCase("SGMap.FeatureLayer.1")) {
				ml = new FeatureLayer();
			} else if (node.getAttributes().getNamedItem("clsid")
					.getTextContent().equalsIgnoreCase("KMLMapLayer")) {
				ml = new KMLMapLayer();
			} else if (node
					.getAttributes()
					.getNamedItem("clsid")
					.getTextContent()
					.equalsIgnoreCase(
							"MelvaNix.Engine.Mobile.SGSMapLayer")) {
				ml = new SGSMapLayer();
			} else if (node
					.getAttributes()
					.getNamedItem("clsid")
					.getTextContent()
					.equalsIgnoreCase(
							"melvanix.engine.sdk.onlinemap.googlemaplayer")) {
				ml = new GoogleMapLayer();
			} else if (node
					.getAttributes()
					.getNamedItem("clsid")
					.getTextContent()
					.equalsIgnoreCase(
							"melvanix.engine.sdk.onlinemap.openstreetmap")) {
				ml = new OpenStreetMapLayer();
			}else if(node.getAttributes()
					.getNamedItem("clsid")
					.getTextContent()
					.equalsIgnoreCase(
					"melvanix.runtime.sdk.ogc.wmts.WMTSLayer")){
				// Unlike the other layer types, a WMTS layer is not built by a plain constructor.
				// The element's userAccount, userPassword, OriginalURL and CodePage attributes go
				// to WMTSLayerAdapter, which creates the layer named by the Name child.
				try {
					Element element=(Element)node;
					String UserAccount=element.getAttribute("userAccount");
					String UserPassword=element.getAttribute("userPassword");
					String OriginalURL=element.getAttribute("OriginalURL");
					// A missing DPI attribute gives an empty string, which Double.parseDouble
					// rejects with NumberFormatException. That exception is not caught here,
					// because the catch only handles WMTSLayerException.
					double DPI=Double.parseDouble(element.getAttribute("DPI"));
					String CodePage=element.getAttribute("CodePage");
					String LayerName="";
					// If several Name children exist, the last one wins. If there are none,
					// LayerName stays empty.
					for(int i=0;i<node.getChildNodes().getLength();i++){
						if(node.getChildNodes().item(i).getNodeName().equals("Name")){
							LayerName=node.getChildNodes().item(i).getTextContent();
						}
					}
					WMTSLayerAdapter adapter = new WMTSLayerAdapter(OriginalURL,UserAccount,UserPassword,CodePage);
					WMTSLayer mLayer = adapter.CreateWMTSLayer(
							LayerName);
					// When the adapter returns null, ml stays null and the failure is reported
					// below.
					if(mLayer!=null){
						mLayer.setDPI(DPI);
						ml=mLayer;	
					}					
				} catch (WMTSLayerException e) {
					// The exception is printed and swallowed. ml stays null, so the caller gets
					// null after the failure report.
					e.printStackTrace();
				}
				
			}
		}
		// Each layer created above, the WMTS layer included, is loaded from the same node if it
		// implements IPersistXML. A non-null layer that does not implement it is reported and then
		// returned unloaded.
		if (ml != null && ml instanceof IPersistXML) {
			((IPersistXML) ml).LoadXML(xmlDoc, node);
		} else {
			Design.ExportException(
					"getMapLayerFromXMLNode",
					"Can't create layer by "
							+ node.getAttributes().getNamedItem("clsid")
									.getTextContent());
		}
		return ml;
	}

	/**
	 * 從node中解析資料，讀取物件設定，並回傳描繪繪製物件
	 * @param xmlDoc
	 * @param node
	 * @return 描繪繪製物件
	 */
	public static IFeatureRenderer getRendererByNode(Document xmlDoc, Node node) {
		IFeatureRenderer _FeatureRenderer = null;
		// Matching is exact and case-sensitive. Any clsid other than this one returns null without
		// a report, unlike layer loading.
		if (node.getAttributes().getNamedItem("clsid").getTextContent()
				.equals("SGRender.SimpleRenderer.1")) {
			_FeatureRenderer = new SimpleRenderer();
			((IPersistXML) _FeatureRenderer).LoadXML(xmlDoc, node);
			return _FeatureRenderer;
		}
		return null;
	}

	/**
	 * 從node中解析資料，讀取物件設定，並回傳特徵註記物件
	 * @param xmlDoc
	 * @param node
	 * @return 特徵註記物件
	 */
	public static IFeatureAnnotator getFeatureAnnotatorNode(Document xmlDoc,
			Node node) {
		IFeatureAnnotator _FeatureAnnotator = null;
		// As with renderers, only this exact clsid is recognised. Anything else returns null
		// silently.
		if (node.getAttributes().getNamedItem("clsid").getTextContent()
				.equals("SGRender.FeatureAnnotator.1")) {
			_FeatureAnnotator = new SimpleFeatureAnnotator();
			((IPersistXML) _FeatureAnnotator).LoadXML(xmlDoc, node);
			return _FeatureAnnotator;
		}
		return null;
	}

	/**
	 * 從node中解析資料，讀取物件設定，並回傳符號物件
	 * @param xmlDoc
	 * @param node
	 * @return 符號物件
	 */
	public static ISymbol getSymbolFromXMLNode(Document xmlDoc, Node node) {
		ISymbol symbol = null;
		// Each recognised clsid creates its symbol and loads it from the same node. An unknown
		// clsid falls through all branches and returns null.
		if (node.getAttributes().getNamedItem("clsid").getTextContent()
				.equals("SGRender.SimplePointSymbol.1")) {
			symbol = new SimplePointSymbol();
			((IPersistXML) symbol).LoadXML(xmlDoc, node);
		} else if (node.getAttributes().getNamedItem("clsid").getTextContent()
				.equals("SGRender.SimpleLineSymbol.1")) {
			symbol = new SimpleLineSymbol();
			((IPersistXML) symbol).LoadXML(xmlDoc, node);
		} else if (node.getAttributes().getNamedItem("clsid").getTextContent()
				.equals("SGRender.SimpleFillSymbol.1")) {
			symbol = new SimpleFillSymbol();
			((IPersistXML) symbol).LoadXML(xmlDoc, node);
		} else if (node.getAttributes().getNamedItem("clsid").getTextContent()
				.equals("SGRender.PicturePointSymbol.1")) {
			symbol = new PicturePointSymbol();
			((IPersistXML) symbol).LoadXML(xmlDoc, node);
		} else if (node.getAttributes().getNamedItem("clsid").getTextContent()
				.equals("SGRender.TextSymbol.1")) {
			symbol = new TextSymbol();
			((IPersistXML) symbol).LoadXML(xmlDoc, node);
		}
		return symbol;
	}

	/**
	 * 從node中解析資料，讀取物件設定，並回傳進階屬性編輯物件
	 * @param xmlDoc
	 * @param node
	 * @return 進階屬性編輯物件
	 */
	public static AdvancedAttribute getAdvancedAttributeFromXMLNode(
			Document xmlDoc, Node node) {
		AdvancedAttribute _AdvancedAttribute = null;
		try {
			String Name = XML.getAttributeTextFromNode(node, "ClassName");
			// Matching uses contains, so a qualified name such as a.b.MenuAttribute also matches.
			// AutoCompleteTextAttribute contains TextAttribute, so it is excluded here. That name
			// fails this test and is picked up by the last branch instead of becoming a
			// TextAttribute.
			if (Name.contains("TextAttribute")
					&& !Name.contains("AutoCompleteTextAttribute")) {
				_AdvancedAttribute = new TextAttribute();
			} else if (Name.contains("MenuAttribute")) {
				_AdvancedAttribute = new MenuAttribute();
			} else if (Name.contains("GPSAttribute")) {
				_AdvancedAttribute = new GPSAttribute();
			} else if (Name.contains("NumericAttribute")) {
				_AdvancedAttribute = new NumericAttribute();
			} else if (Name.contains("DateAttribute")) {
				_AdvancedAttribute = new DateAttribute();
			} else if (Name.contains("TimeAttribute")) {
				_AdvancedAttribute = new TimeAttribute();
			} else if (Name.contains("AreaAttribute")) {
				_AdvancedAttribute = new AreaAttribute();
			} else if (Name.contains("LengthAttribute")) {
				_AdvancedAttribute = new LengthAttribute();
			} else if (Name.contains("PhotoAttribute")) {
				_AdvancedAttribute = new PhotoAttribute();
			} else if (Name.contains("VideoAttribute")) {
				_AdvancedAttribute = new VideoAttribute();
			}else if (Name.contains("AutoCompleteTextAttribute")) {
				_AdvancedAttribute = new AutoCompleteTextAttribute();
			}

			if (_AdvancedAttribute != null
					&& _AdvancedAttribute instanceof IPersistXML) {
				((IPersistXML) _AdvancedAttribute).LoadXML(xmlDoc, node);
			}
		} catch (Exception ex) {
			// Any exception during the lookup, construction or LoadXML is reported here. The
			// method then returns what exists so far: null if the failure came before
			// construction, or a partly loaded object if LoadXML threw.
			Design.ExportException("getAdvancedAttributeFromXMLNode",
					ex.toString());
		}
		return _AdvancedAttribute;
	}

	/**
	 * 從地圖取得XML格式資料
	 * @param map
	 */
	public static Element getNodeFromMap(IMap map) {
		// The new document gets a root element, but the returned element is never appended to it.
		// The element belongs to this throwaway document, so a caller must use importNode or
		// adoptNode before inserting it into another document.
		Document xmlDoc = XML.createDocument();
		Element rootNode = xmlDoc.createElement("root");
		xmlDoc.appendChild(rootNode);
		// Save Map
		Element MapNode = xmlDoc.createElement("Map");
		if (map instanceof IPersistXML)
			((IPersistXML) map).SaveXML(xmlDoc, MapNode);
		return MapNode;
	}

	/**
	 * 從地圖圖層取得XML格式資料
	 * @param mapLayers
	 */
	public static Element getNodeFromMapLayers(List<IMapLayer> mapLayers) {
		Document xmlDoc = XML.createDocument();
		Element rootNode = xmlDoc.createElement("root");
		xmlDoc.appendChild(rootNode);
		Element MapNode = xmlDoc.createElement("Map");
		// Each IPersistXML layer becomes a Layer child of Map, in list order. Other layers are
		// skipped without notice, and an empty list gives an empty Map element.
		for (int i = 0; i < mapLayers.size(); i++) {
			IMapLayer il = mapLayers.get(i);
			if (il instanceof IPersistXML) {
				Element curElement = xmlDoc.createElement("Layer");
				((IPersistXML) il).SaveXML(xmlDoc, curElement);
				MapNode.appendChild(curElement);
			}
		}
		return MapNode;
	}

	/**
	 * 從地圖圖層取得XML格式資料
	 * @param mapLayer
	 */
	public static Element getNodeFromMapLayer(IMapLayer mapLayer) {
		// Same pattern as getNodeFromMap: a detached Layer element is filled by SaveXML only when
		// the layer implements IPersistXML. Otherwise the element is returned empty.
		Document xmlDoc = XML.createDocument();
		Element rootNode = xmlDoc.createElement("root");
		xmlDoc.appendChild(rootNode);
		Element LayerNode = xmlDoc.createElement("Layer");
		if (mapLayer instanceof IPersistXML)
			((IPersistXML) mapLayer).SaveXML(xmlDoc, LayerNode);
		return LayerNode;
	}

	/**
	 * 從符號取得XML格式資料
	 * @param sym
	 */
	public static Element getNodeFromSymbol(ISymbol sym) {
		// A detached Symbol element is returned. It stays empty when the symbol does not implement
		// IPersistXML.
		Document xmlDoc = XML.createDocument();
		Element rootNode = xmlDoc.createElement("root");
		xmlDoc.appendChild(rootNode);
		// Save Symbol
		Element SymbolNode = xmlDoc.createElement("Symbol");
		if (sym instanceof IPersistXML)
			((IPersistXML) sym).SaveXML(xmlDoc, SymbolNode);
		return SymbolNode;
	}

	/**
	 * 從進階屬性編輯物件取得XML格式資料
	 * @param attri
	 */
	public static Element getNodeFromAdvancedAttribute(AdvancedAttribute attri) {
		// The element is named CustomizeAttribute and stays empty for objects that do not
		// implement IPersistXML.
		Document xmlDoc = XML.createDocument();
		Element rootNode = xmlDoc.createElement("root");
		xmlDoc.appendChild(rootNode);
		// Save AdvancedAttribute
		Element AttriNode = xmlDoc.createElement("CustomizeAttribute");
		if (attri instanceof IPersistXML)
			((IPersistXML) attri).SaveXML(xmlDoc, AttriNode);
		return AttriNode;
	}

}
