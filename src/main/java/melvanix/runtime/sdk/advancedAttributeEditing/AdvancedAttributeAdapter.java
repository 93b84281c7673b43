/*
 * Loads custom attribute editors from an XML file and saves them back. The file nests root, then
 * doc, then CustomizeAttributes, then one CustomizeAttribute element per editor. Loading picks
 * each editor's class from that element's ClassName attribute and lets the editor read its own
 * settings through IPersistXML. Saving builds the same tree and has each editor write its settings
 * into a new element.
 */
package melvanix.runtime.sdk.advancedAttributeEditing;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.XML;

public class AdvancedAttributeAdapter {
	/**
	 * 由CMF檔載入進階屬性欄位
	 */
	public static List<AdvancedAttribute> LoadAdvancedAttributes(String cmfFilePath){
		
		// The result keeps document order. It stays empty if the file is missing or cannot be
		// parsed.
		List<AdvancedAttribute> _AdvancedAttributes = new ArrayList<>();
		File _file = new File(cmfFilePath);
		
		if(_file.exists()) {
			
			Document doc = XML.getDocumentFromFile(cmfFilePath,"utf8");
			if (doc == null)
				return _AdvancedAttributes;
			
			NodeList _NL_root = XML.getNodeFromNodeList(doc.getChildNodes(), "root").getChildNodes();
			if (_NL_root != null) {
				NodeList _NL_doc = XML.getNodeFromNodeList(_NL_root, "doc").getChildNodes();
				if (_NL_doc == null)
					return _AdvancedAttributes;
				
				NodeList _NL_CustomizeAttributes =  XML.getNodeFromNodeList(_NL_doc, "CustomizeAttributes").getChildNodes();
				
				for (int i = 0; i < _NL_CustomizeAttributes.getLength(); i++) {
					
					// Child nodes such as whitespace text have other names and are skipped.
					if (_NL_CustomizeAttributes.item(i).getNodeName().equals("CustomizeAttribute")) {
						
						Node _nodeAttri = _NL_CustomizeAttributes.item(i);
						String s = XML.getAttributeTextFromNode(_nodeAttri, "ClassName");
						
						AdvancedAttribute _AdvancedAttribute = null;
						
						//--- TextAttribute
						if (s.contains("TextAttribute") && !s.contains("AutoCompleteTextAttribute")) {
							_AdvancedAttribute = new TextAttribute();
						//--- MenuAttribute
						} else if (s.contains("MenuAttribute")) {
							_AdvancedAttribute = new MenuAttribute();
						//--- GPSAttribute
						} else if (s.contains("GPSAttribute")) {
							_AdvancedAttribute = new GPSAttribute();
						//--- NumericAttribute
						} else if (s.contains("NumericAttribute")) {
							_AdvancedAttribute = new NumericAttribute();
						//--- DateAttribute
						} else if (s.contains("DateAttribute")) {
							_AdvancedAttribute = new DateAttribute();
						//--- TimeAttribute
						} else if (s.contains("TimeAttribute")) {
							_AdvancedAttribute = new TimeAttribute();
						//--- AreaAttribute
						} else if (s.contains("AreaAttribute")) {
							_AdvancedAttribute = new AreaAttribute();
						//--- LengthAttribute
						} else if (s.contains("LengthAttribute")) {
							_AdvancedAttribute = new LengthAttribute();
						//--- PhotoAttribute
						} else if (s.contains("PhotoAttribute")) {
							_AdvancedAttribute = new PhotoAttribute();
						//--- VideoAttribute
						} else if (s.contains("VideoAttribute")) {
							_AdvancedAttribute = new VideoAttribute();
						//--- AutoCompleteTextAttribute
						} else if (s.contains("AutoCompleteTextAttribute")) {
							_AdvancedAttribute = new AutoCompleteTextAttribute();
							
						//--- Error class name
						} else {
							// The unknown entry is logged and left out of the result instead of
							// stopping the load.
							Design.ExportException("AdvancedAttributeAdapter.LoadAdvancedAttributes", "Unknown type: " + s);
						}
						
						// Only editors that implement IPersistXML are configured and added, so a
						// class that matches but cannot read XML is left out.
						if(_AdvancedAttribute!=null && 
								_AdvancedAttribute instanceof IPersistXML) {

							//--- 載入XML的設定資訊
							((IPersistXML)_AdvancedAttribute).LoadXML(doc,_nodeAttri);
							_AdvancedAttributes.add(_AdvancedAttribute);

						}
					}
				}
			}
		}
		
		return _AdvancedAttributes;
	}
	
	/**
	 * 將編輯好的進階屬性欄位儲存為CMF檔
	 */
	public static void SaveAdvancedAttributes(List<AdvancedAttribute> advancedAttributes,String cmfFilePath){
		try {
			
			Document document = XML.createDocument();
			
			//---  Root
			Element rootElement = document.createElement("root");
			document.appendChild(rootElement);
			
			//--- doc
			Element docElement = document.createElement("doc");
			// The version attribute is written here but never checked by LoadAdvancedAttributes.
			docElement.setAttribute("version", "1.0");
			rootElement.appendChild(docElement);
			
			//---  CustomizeAttribute Nodes
			Element cusAttrsElement = document.createElement("CustomizeAttributes");
			
			for(int i=0;i<advancedAttributes.size();i++){
				
				Element cusAttrElement = document.createElement("CustomizeAttribute");
				((IPersistXML)advancedAttributes.get(i)).SaveXML(document, cusAttrElement);
				cusAttrsElement.appendChild(cusAttrElement);
				
			}
			
			docElement.appendChild(cusAttrsElement);
			
			XML.saveDocumentToFile(document, cmfFilePath);
			
		} catch (Exception ex) {
			Design.ShowAlert("AdvancedAttributeAdapter.SaveAdvancedAttributes", ex.toString());
		}
	}
}
