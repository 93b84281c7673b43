/*
 * Edits a free-text attribute in a single EditText, and saves its name, comment, field, maximum
 * length and default text to XML and loads them back. show fills the field with the incoming
 * value's text, getValue returns what is in the field, and setValue replaces it. getValue and
 * setValue both cast the view that show stores, so show must run first.
 */
package melvanix.runtime.sdk.advancedAttributeEditing;

import android.content.Context;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.core.Field;
import melvanix.runtime.sdk.definition.IField;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.utility.XML;

/***
 * 文本属性编辑
 * */
public class TextAttribute  extends AdvancedAttribute implements IPersistXML
{
	/**
	 * 字符最大长度
	 * */
	public int Length = 30;
	/**
	 * Empty unless LoadXML sets it; SaveXML writes it back as the Default attribute.
	 */
	public String Default = "";
	
	public TextAttribute()
	{
		
	}
	/**
	 * 初始化
	 * @param field 数据表字段
	 * @param aName 属性名称
	 * */
	public TextAttribute(IField field,String aName)
	{
		this.Field = field;
		this.AttributeName = aName;		
	}	
	/**
	 * 初始化
	 * @param field 数据表字段
	 * @param aName 属性名称
	 * @param aLength 最大长度
	 * */
	public TextAttribute(IField field,String aName,int aLength)
	{
		this.Field = field;
		this.AttributeName = aName;		
		this.Length = aLength;
	}	
	
	@Override
	public void show(Context context, LinearLayout ll,Object vValue,int indx) 
	{
		EditText _EditText = new EditText(context);
		_EditText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		// The incoming value is shown through String.valueOf, so a number such as 42 appears as
		// "42".
		_EditText.setText(String.valueOf(vValue));
		_EditText.setTextColor(Color.BLACK);
		ll.addView(_EditText);		
		this.EditView = _EditText;
	}
	@Override
	public Object getValue() 
	{
		return ((EditText)this.EditView).getText().toString();
	}
	@Override
	public void setValue(Object valObj) 
	{
		((EditText)this.EditView).setText(String.valueOf(valObj));
	}
	@Override
	public void LoadXML(Document doc, Node node) 
	{
		this.AttributeName = XML.getAttributeTextFromNode(node, "AttributeName");
		this.Comment = XML.getAttributeTextFromNode(node,"Comment");
		this.Field = new Field(XML.getAttributeTextFromNode(node,"FieldName"));
		
		// Length must be integer text or Integer.parseInt throws; SaveXML writes it with
		// String.valueOf, so a saved "30" reads back as 30.
		this.Length = Integer.parseInt(XML.getAttributeTextFromNode(node,"Length"));		
		this.Default = XML.getAttributeTextFromNode(node,"Default");		
	}
	@Override
	public void SaveXML(Document doc, Node node) 
	{
		Element xml_node = (Element)node;
				
		xml_node.setAttribute("ClassName", "MelvaNix.Engine.Mobile.AdvancedAttributeEditing.TextAttribute");
		xml_node.setAttribute("AttributeName", this.AttributeName);
		xml_node.setAttribute("Comment", this.Comment);	
		xml_node.setAttribute("FieldName", this.Field.getName());
		xml_node.setAttribute("Length", String.valueOf(this.Length));
		xml_node.setAttribute("Default", this.Default);			
	}
}
