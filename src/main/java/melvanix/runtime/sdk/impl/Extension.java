/*
 * Keeps a name plus string name/value properties in insertion order and copies them to and from
 * the attributes of an XML element. The Name attribute is held apart from the property list. The
 * clsid attribute is written on save but skipped on load, so it never enters the property list.
 */
package melvanix.runtime.sdk.impl;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.definition.IExtension;

/**
 * Android默认实现的拓展属性对象
 * 
 * @see IExtension
 */ 
public class Extension implements IExtension {

	/**
	 * One name/value pair; setProperty updates an existing pair in place instead of adding a
	 * second one with the same name.
	 */
	class ExProperty{
		String Name;
		String Value;
	}
	
	List<ExProperty> _Propertys = new ArrayList<ExProperty>();

	String _Name = "";
	/**
	 * 获取扩展属性名称
	 */
	@Override
	public String getName() {
		return _Name;
	}

	/**
	 * 设置扩展属性名称
	 * 
	 * @param value将要设置的扩展属性名称
	 */
	@Override
	public void setName(String value) {
		_Name = value;
	}
	
	/**
	 * 获取属性值
	 * 
	 * @param Name扩展属性的名称
	 */
	@Override
	public String getPropertyValue(String Name) {
		// Searches by exact, case-sensitive name; the first match wins, and null means no such
		// property.
		for (int i = 0; i < _Propertys.size(); i++) {
			if (_Propertys.get(i).Name.equals(Name))
				return _Propertys.get(i).Value;
		}
		return null;
	}

	/**
	 * 根据属性名称设置属性值
	 * 
	 * @param Name属性名
	 * @param Value属性值
	 */
	@Override
	public void setProperty(String Name, String Value) {
		// The key Name sets the extension name instead of a list entry, so
		// getPropertyValue("Name") does not find it.
		if(Name.equals("Name")){
			_Name = Value;
			return;
		}
		
		for (int i = 0; i < _Propertys.size(); i++) {
			if (_Propertys.get(i).Name.equals(Name)){
				_Propertys.get(i).Value = Value;
				return;
			}
		}
		
		ExProperty _ExProperty = new ExProperty();
		_ExProperty.Name = Name;
		_ExProperty.Value = Value;
		_Propertys.add(_ExProperty);
	}
	
	/**
	 * 移除属性
	 * 
	 * @param Name属性名称
	 */
	@Override
	public void removeProperty(String Name){
		for (int i = 0; i < _Propertys.size(); i++) {
			if (_Propertys.get(i).Name.equals(Name))
			{
				_Propertys.remove(i);
			}
		}
	}
	
	/**
	 * 清空所有自定义属性
	 */
	@Override
	public void clear() {
		_Propertys.clear();
	}
	
	/**
	 * 获取自定义属性的数量
	 *  
	 * @return 自定义属性的数量
	 */
	@Override
	public int size(){
		return _Propertys.size();
	}
	
	/**
	 * 从XML元数据文档中加载当前配置信息
	 * 
	 * @param doc XML元数据文档对象
	 * @param ParentNode 上一级节点对象
	 */
	@Override
	public void LoadExtensionXML(Document doc,Node ParentNode) {
		// Entries are appended, not merged, so call clear first when reloading an object that
		// already holds properties.
		for (int i = 0; i < ParentNode.getAttributes().getLength(); i++) {
			if(ParentNode.getAttributes().item(i).getNodeName().equals("Name")){
				_Name = ParentNode.getAttributes().item(i).getTextContent();
			}else if(!ParentNode.getAttributes().item(i).getNodeName().equals("clsid")){
				ExProperty _ExProperty = new ExProperty();
				_ExProperty.Name = ParentNode.getAttributes().item(i).getNodeName();
				_ExProperty.Value = ParentNode.getAttributes().item(i).getTextContent();
				_Propertys.add(_ExProperty);
			}
		}
	}
		
	/**
	 * 保存当前配置信息至xml元数据文档中指定的父节点下
	 * 
	 * @param doc xml元数据文档对象
	 * @param ParentNode 父节点对象
	 */
	@Override
	public void SaveExtensionXML(Document doc,Node ParentNode) {
		((Element) ParentNode).setAttribute("clsid","melvanix.engine.mobile.tool.ExtensionImpl");
		((Element) ParentNode).setAttribute("Name",_Name);
		// Properties are written after clsid and Name, and setAttribute replaces an attribute of
		// the same name, so the later write of a repeated name wins.
		for (int i = 0; i < _Propertys.size(); i++) {
			((Element) ParentNode).setAttribute(_Propertys.get(i).Name,_Propertys.get(i).Value);
		}
	}

	/**
	 * 按Index顺序获取属性名称
	 * 
	 * @param Index属性索引
	 */
	@Override
	public String getPropertyName(int Index) {
		// An out-of-range index yields an empty string, unlike the lookup by name, which yields
		// null.
		if (Index < 0 || Index >= _Propertys.size())
			return "";
		return _Propertys.get(Index).Name;
	}

	/**
	 * 按Index顺序获取属性值
	 * 
	 * @param Index属性索引
	 */
	@Override
	public String getPropertyValue(int Index) {
		if (Index < 0 || Index >= _Propertys.size())
			return "";
		return _Propertys.get(Index).Value;
	}

}
