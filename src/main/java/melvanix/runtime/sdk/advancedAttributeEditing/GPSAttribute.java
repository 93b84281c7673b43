/*
 * Shows a numeric value in an editable text box, formatting and parsing it with a NumberFormat
 * from NumberFormatAdapter, and stores three Show flags as XML. show adds the box, sets EditView
 * and then calls setValue, so setValue and getValue need show to have run first. The ShowX, ShowY
 * and ShowZ flags are only saved and loaded; show does not consult them.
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
 * GPSAttribute
 *
 */
public class GPSAttribute extends AdvancedAttribute implements IPersistXML {
	/**
	 * The flags default to true, are saved as "True"/"False" and are read back with parseBoolean,
	 * so any text other than "true" in any case loads as false.
	 */
	public Boolean ShowX = true;
	public Boolean ShowY = true;
	public Boolean ShowZ = true;
	/**
	 * setValue and getValue share this format, so text written by one parses back in the other.
	 */
	NumberFormat _numberForamt = NumberFormatAdapter.NumberFormatAdapter();

	public GPSAttribute() {
	}

	/**
	 * Constructor
	 * 
	 * @param field
	 * @param name
	 */
	public GPSAttribute(IField field, String name) {
		Field = field;
		AttributeName = name;
	}

	/**
	 * Constructor
	 * 
	 * @param field
	 * @param name
	 * @param showX
	 * @param showY
	 * @param showZ
	 */
	public GPSAttribute(IField field, String name, Boolean showX, Boolean showY, Boolean showZ) {
		Field = field;
		AttributeName = name;
		ShowX = showX;
		ShowY = showY;
		ShowZ = showZ;
	}

	@Override
	public void show(Context context, LinearLayout target, Object value, int fieldIndex) {
		EditText _EditText = new EditText(context);
		_EditText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		_EditText.setTextColor(Color.BLACK);
		target.addView(_EditText);
		EditView = _EditText;
		// Called after EditView is set, because setValue casts it.
		setValue(value);
	}

	@Override
	public Object getValue() {
		String value = "";

		try {
			// parse reads from the start of the text and may stop early; text that does not begin
			// with a number gives "0".
			value = _numberForamt.parse(((EditText) EditView).getText().toString()).toString();
		} catch (ParseException e) {
			value = "0";
		}

		return value;
	}

	@Override
	public void setValue(Object value) {
		try{
			// The value goes through String.valueOf and Double.valueOf, so a Number or a numeric
			// string works. A null value becomes "null" and throws; the error is logged and the
			// text stays unchanged.
			String strValue = _numberForamt.format(Double.valueOf(String.valueOf(value)));
			((EditText) EditView).setText(strValue);
		}catch(Exception ex){
			Design.ExportException("GPSAttribute.setValue: ", ex.toString());
		}	
	}

	@Override
	public void LoadXML(Document document, Node node) {
		AttributeName = XML.getAttributeTextFromNode(node, "AttributeName");
		Comment = XML.getAttributeTextFromNode(node, "Comment");
		Field = new Field(XML.getAttributeTextFromNode(node, "FieldName"));
		ShowX = Boolean.parseBoolean(XML.getAttributeTextFromNode(node, "ShowX"));
		ShowY = Boolean.parseBoolean(XML.getAttributeTextFromNode(node, "ShowY"));
		ShowZ = Boolean.parseBoolean(XML.getAttributeTextFromNode(node, "ShowZ"));
	}

	@Override
	public void SaveXML(Document document, Node node) {
		Element element = (Element) node;
		element.setAttribute("ClassName", "MelvaNix.Engine.Mobile.AdvancedAttributeEditing.GPSAttribute");
		element.setAttribute("AttributeName", AttributeName);
		element.setAttribute("Comment", Comment);
		element.setAttribute("FieldName", Field.getName());
		element.setAttribute("ShowX", (ShowX ? "True" : "False"));
		element.setAttribute("ShowY", (ShowY ? "True" : "False"));
		element.setAttribute("ShowZ", (ShowZ ? "True" : "False"));
	}
}
