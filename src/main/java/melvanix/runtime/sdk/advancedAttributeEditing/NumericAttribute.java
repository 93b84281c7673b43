/*
 * Edits a numeric attribute as text in an EditText, and saves its name, comment, field and two
 * numeric limits to XML and loads them back. show turns the incoming value into plain decimal text
 * before putting it in the field, getValue returns that text as a String, and setValue overwrites
 * it. show must run before getValue or setValue, since both cast the view it stores.
 */
package melvanix.runtime.sdk.advancedAttributeEditing;

import android.content.Context;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import java.text.NumberFormat;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.core.Field;
import melvanix.runtime.sdk.definition.IField;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.NumberFormatAdapter;
import melvanix.runtime.sdk.utility.XML;

public class NumericAttribute extends AdvancedAttribute implements IPersistXML
{	
	NumberFormat _numberForamt = NumberFormatAdapter.NumberFormatAdapter();
	/**
	 * 最大限制值
	 * */
	public double MaxValue = java.lang.Double.MAX_VALUE;
	/**
	 * 最小限制值
	 * */
	public double MinValue = java.lang.Double.MIN_VALUE;
	
	public NumericAttribute()
	{
		
	}
	public NumericAttribute(IField field,String name)
	{
		this.Field = field;
		this.AttributeName = name;		
	}	
	public NumericAttribute(IField field,String name,double minValue,double maxValue)
	{
		this.Field = field;
		this.AttributeName = name;
		this.MinValue = minValue;
		this.MaxValue = maxValue;
	}	
	@Override
	public void show(Context context, LinearLayout ll,Object vValue,int indx)
	{
		// Example of the conversion below: 2500 becomes "2500.0", then 2.5E+3 after trailing zeros
		// are stripped, and toPlainString gives "2500".
		String strValue = "0";
		try
		{
			// The value passes through text, so a Number or a numeric string both work. Null or
			// non-numeric text shows "0" and is logged. It is shown plain ("1234.5", "100"), so
			// the text getValue returns parses back as a number.
			strValue = new java.math.BigDecimal(String.valueOf(Double.valueOf(String.valueOf(vValue)))).stripTrailingZeros().toPlainString();
		}
		catch(Exception e)
		{
			strValue = "0";
			Design.ExportException("NumericAttribute.setValue: ", e.toString());
		}
		EditText _EditText = new EditText(context); 
		_EditText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		_EditText.setText(strValue);
		_EditText.setTextColor(Color.BLACK);
		ll.addView(_EditText);
		this.EditView = _EditText;
	}
	@Override
	public Object getValue() 
	{
		// Returns the raw field text, so callers get a String such as "2500", not a number.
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
		
		// Both limits must be present as numeric text; Double.parseDouble throws on anything else,
		// and the exception leaves this method.
		this.MaxValue = Double.parseDouble(XML.getAttributeTextFromNode(node,"MaxValue"));
		this.MinValue = Double.parseDouble(XML.getAttributeTextFromNode(node,"MinValue"));		
	}
	@Override
	public void SaveXML(Document doc, Node node) {
		Element xml_node = (Element)node;
				
		xml_node.setAttribute("ClassName", "MelvaNix.Engine.Mobile.AdvancedAttributeEditing.NumericAttribute");
		xml_node.setAttribute("AttributeName", this.AttributeName);
		xml_node.setAttribute("Comment", this.Comment);	
		xml_node.setAttribute("FieldName", this.Field.getName());
		// String.valueOf writes the default limit as "1.7976931348623157E308", and
		// Double.parseDouble in LoadXML reads that exponent form back to the same double.
		xml_node.setAttribute("MaxValue", String.valueOf(this.MaxValue));
		xml_node.setAttribute("MinValue", String.valueOf(this.MinValue));		
	}	
}
