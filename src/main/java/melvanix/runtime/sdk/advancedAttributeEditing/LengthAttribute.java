/*
 * Shows a numeric value, formatted by a NumberFormat, in a disabled text box, so the user can only
 * read it. The attribute name, comment and field are stored as XML. show builds the box, sets
 * EditView and writes the value inside one try block. setValue and getValue use the same box and
 * the same format.
 */
package melvanix.runtime.sdk.advancedAttributeEditing;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup.LayoutParams;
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

/**
 * LengthAttribute 
 *
 */
public class LengthAttribute extends AdvancedAttribute implements IPersistXML {

	/**
	 * Shared by show, setValue and getValue, so formatted text parses back to the same number.
	 */
	NumberFormat _numberForamt = NumberFormatAdapter.NumberFormatAdapter();
	public LengthAttribute() {
	}

	
	public LengthAttribute(IField field, String name) {
		Field = field;
		AttributeName = name;
	}

	@Override
	public void show(Context context, LinearLayout target, Object value, int fieldIndex) {
		
		// A null or non-numeric value is logged and leaves the added box empty.
		try{
			EditText _EditText = new EditText(context);
			_EditText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			// Disabled, so only show and setValue change the text.
			_EditText.setEnabled(false);
			_EditText.setTextColor(Color.BLACK);
			target.addView(_EditText);
			// EditView is set before the value is formatted, so the box stays usable even when the
			// value fails.
			EditView = _EditText;
			String strValue = _numberForamt.format(Double.valueOf(String.valueOf(value)));
			_EditText.setText(strValue);
		}catch(Exception ex){
			Design.ExportException("GPSAttribute.setValue: ", ex.toString());
		}
			
	}

	@Override
	public Object getValue() {
		String value = "";

		try {
			// Text that does not begin with a number gives "0".
			value = _numberForamt.parse(((EditText) EditView).getText().toString()).toString();
		} catch (ParseException e) {
			value = "0";
		}

		return value;
	}

	@Override
	public void setValue(Object value) {
		// No try block here: a null or non-numeric value throws NumberFormatException to the
		// caller.
		String strValue = _numberForamt.format(Double.valueOf(String.valueOf(value)));
		((EditText) EditView).setText(strValue);
	}

	@Override
	public void LoadXML(Document document, Node node) {
		// Only these three attributes are read; this type has no other settings.
		AttributeName = XML.getAttributeTextFromNode(node, "AttributeName");
		Comment = XML.getAttributeTextFromNode(node, "Comment");
		Field = new Field(XML.getAttributeTextFromNode(node, "FieldName"));
	}

	@Override
	public void SaveXML(Document document, Node node) {
		Element element = (Element) node;
		element.setAttribute("ClassName", "MelvaNix.Engine.Mobile.AdvancedAttributeEditing.LengthAttribute");
		element.setAttribute("AttributeName", AttributeName);
		element.setAttribute("Comment", Comment);
		element.setAttribute("FieldName", Field.getName());
	}
}
