/*
 * Shows an area value as a locked, formatted number inside an attribute form and reads it back as
 * a plain numeric string. The NumberFormat from NumberFormatAdapter both formats the value in show
 * and setValue and parses it in getValue, so any grouping it adds is removed again on read.
 * LoadXML and SaveXML round-trip the AttributeName, Comment and FieldName attributes.
 */
package melvanix.runtime.sdk.advancedAttributeEditing;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.text.NumberFormat;
import java.text.ParseException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.core.Field;
import melvanix.runtime.sdk.definition.IField;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.NumberFormatAdapter;
import melvanix.runtime.sdk.utility.XML;

public class AreaAttribute extends AdvancedAttribute implements IPersistXML {
	
	NumberFormat _numberForamt = NumberFormatAdapter.NumberFormatAdapter();
	
	public AreaAttribute() {
		
	}

	public AreaAttribute(IField field,String name) {
		Field = field;
		AttributeName = name;
	}
	
	@Override
	public void show(Context context, LinearLayout target, Object value, int type) {
		try
		{
			EditText _EditText = new EditText(context);
			_EditText.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			_EditText.setTextColor(Color.BLACK);
			// The box is read-only; only setValue changes what it shows.
			_EditText.setEnabled(false); //---鎖定不可輸入
			
			target.addView(_EditText);
			EditView = _EditText;
			
			// The value goes through its string form, so a Double or a numeric string both work.
			// Anything else throws, is logged, and leaves the box empty.
			String strValue = _numberForamt.format(Double.valueOf(String.valueOf(value)));
			
			_EditText.setText(strValue);
		
		} catch (Exception ex) {
			Design.ExportException("GPSAttribute.setValue: ", ex.toString());
		}
		
	}

	@Override
	public Object getValue() {
		
		String value = "";
		
		try {
			// Parsing with the same formatter turns the shown text back into a Number whose
			// toString is returned. Empty or unparseable text throws ParseException and yields
			// "0".
			value = _numberForamt.parse(((EditText)EditView).getText().toString()).toString();
			
		} catch (ParseException e) {
			value = "0";
			
		}
		
		return value;
	}

	@Override
	public void setValue(Object value) {
		try
		{
			// Like show, this needs EditView set by an earlier show call. A value that is not
			// numeric is logged and leaves the text unchanged.
			String strValue = _numberForamt.format(Double.valueOf(String.valueOf(value)));
			((EditText)EditView).setText(strValue);
			
		} catch (Exception ex) {
			Design.ExportException("GPSAttribute.setValue: ", ex.toString());
		}
	}

	@Override
	public void LoadXML(Document document, Node node) {
		
		AttributeName = XML.getAttributeTextFromNode(node, "AttributeName");
		Comment = XML.getAttributeTextFromNode(node, "Comment");
		Field = new Field(XML.getAttributeTextFromNode(node, "FieldName"));
	}

	@Override
	public void SaveXML(Document document, Node node) {

		Element element = (Element) node;
		
		// The ClassName contains "AreaAttribute", the substring LoadAdvancedAttributes matches to
		// rebuild this class. Field must be non-null here because its name is written.
		element.setAttribute("ClassName", "MelvaNix.Engine.Mobile.AdvancedAttributeEditing.AreaAttribute");
		element.setAttribute("AttributeName",AttributeName);
		element.setAttribute("Comment",Comment);
		element.setAttribute("FieldName", Field.getName());
	}
}
