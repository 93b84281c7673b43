/*
 * Holds the labelling settings for features: whether duplicate and overlapping labels are allowed,
 * which field index to label, and the text symbol. It loads and saves these settings through XML.
 * LoadXML reads three attributes and an optional LabelTextSymbol child. SaveXML writes the same
 * names plus clsid and version, so a saved node can be loaded again.
 */
package melvanix.runtime.sdk.sgrenderer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.IFeatureAnnotator;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.ITextSymbol;
import melvanix.runtime.sdk.tool.XMLAdapter;
import melvanix.runtime.sdk.utility.XML;

/**
 * 简单的标注类。实现了最基本的标注功能。
 */
public class SimpleFeatureAnnotator implements IFeatureAnnotator, IPersistXML{
	boolean _AllowDuplicate = true;
	boolean _AllowOverlap = false;
	/**
	 * SaveXML writes -1 when no field has been set.
	 */
	int _FieldID = -1;
	/**
	 * Each instance gets its own TextSymbol; setTextSymbol accepts null, and SaveXML allows for
	 * that.
	 */
	ITextSymbol _TextSymbol = new TextSymbol();
	

	/**
	 * 是否允许重复标注。表示同一个要素可以在同一个地图范围内重复标注，比如同一条河流可以出现两个内容相同、位置不同地标注。
	 */
	@Override
	public boolean getAllowDuplicate(){
		return _AllowDuplicate;
	}

	@Override
	public void setAllowDuplicate(boolean value){
		_AllowDuplicate = value;
	}

	/**
	 * 是否允许标注覆盖。表示不同要素之间的标注内容是否允许相互覆盖。
	 */
	@Override
	public boolean getAllowOverlap(){
		return _AllowOverlap;
	}

	@Override
	public void setAllowOverlap(boolean value){
		_AllowOverlap = value;
	}

	/**
	 * 标注的字段的索引。
	 */
	@Override
	public int getFieldID(){
		return _FieldID;
	}

	@Override
	public void setFieldID(int value){
		_FieldID = value;
	}

	/**
	 * 设置或获取标注文字的颜色、字号、字型等方面的信息。
	 */
	@Override
	public ITextSymbol getTextSymbol(){
		return _TextSymbol;
	}

	@Override
	public void setTextSymbol(ITextSymbol value){
		_TextSymbol = value;
	}

	@Override
	public void Annotate(IFeature Feature, IDisplay Display) {
	}

	/**
	 * 用XML文档中的节点装载组件的属性。
	 * @param document 保存组件属性的XML文档。
	 * @param node 要读取属性的XML节点。
	 */
	@Override
	public void LoadXML(Document document, Node node) {
		Node _SymbolNode;

		for(int i=0;i<node.getAttributes().getLength();i++){
			String _NodeName = node.getAttributes().item(i).getNodeName();
			String _TextContent = node.getAttributes().item(i).getTextContent();

			// Boolean.parseBoolean gives true only for "true" in any letter case; any other text,
			// such as "1", gives false.
			if(_NodeName.equals("AllowDuplicate")){
				_AllowDuplicate = Boolean.parseBoolean(_TextContent);
			}else
			if(_NodeName.equals("AllowOverlap")){
				_AllowOverlap = Boolean.parseBoolean(_TextContent);
			}else
			if(_NodeName.equals("FieldID")){
				// A non-numeric FieldID throws NumberFormatException to the caller, since nothing
				// here catches it. Attributes read earlier in the loop stay applied.
				_FieldID = Integer.parseInt(_TextContent);
			}
		}
		_SymbolNode = XML.getNodeFromNodeList(node.getChildNodes(), "LabelTextSymbol");
		if(_SymbolNode != null){
			// The loaded symbol must be an ITextSymbol or the cast throws; a missing child keeps
			// the current text symbol.
			setTextSymbol((ITextSymbol)XMLAdapter.getSymbolFromXMLNode(document, _SymbolNode));
		}
	}

	/**
	 * 将组件属性保存为XML文档中的节点。
	 * @param document 保存组件属性的XML文档。
	 * @param node 要保存属性的XML节点。
	 */
	@Override
	public void SaveXML(Document document, Node node) {

		Element element = (Element)node;
		//写入基本信息
		element.setAttribute("clsid", "SGRender.FeatureAnnotator.1");
		element.setAttribute("version", "2.0.0.0");

		element.setAttribute("AllowDuplicate", String.valueOf(_AllowDuplicate));
		element.setAttribute("AllowOverlap", String.valueOf(_AllowOverlap));
		element.setAttribute("FieldID", String.valueOf(_FieldID));

		//创建标注文字符号节点
		Element LabelTextSymbolElement = document.createElement("LabelTextSymbol");
		// A null or non-persistable text symbol still produces an empty LabelTextSymbol child,
		// which LoadXML later passes to XMLAdapter when the node is loaded again.
		if(_TextSymbol != null && _TextSymbol instanceof IPersistXML)
		{
			((IPersistXML)_TextSymbol).SaveXML(document, LabelTextSymbolElement);
		}
		element.appendChild(LabelTextSymbolElement);
	}

}
