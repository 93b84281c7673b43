/*
 * Edits a date field as text in a read-only box next to a calendar icon that opens a date picker,
 * and stores its Format as XML. Format uses upper-case Y and D, which are lowered into a
 * SimpleDateFormat pattern, so the default "YYYY/MM/DD" becomes "yyyy/MM/dd". show sets _context,
 * sdf and EditView, which setValue, getValue, onClick and onDateSet then rely on. show reads the
 * incoming value by character positions in Format and falls back to today. The held date is what
 * getValue formats; the picker updates it together with the text.
 */
package melvanix.runtime.sdk.advancedAttributeEditing;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.core.Field;
import melvanix.runtime.sdk.definition.IField;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.XML;

/**
 * DateAttribute
 *
 */
public class DateAttribute extends AdvancedAttribute implements IPersistXML, DatePickerDialog.OnDateSetListener,
		View.OnClickListener {

	/**
	 * show expects the letters YYYY, MM and DD somewhere in this pattern in order to find each
	 * part of the value.
	 */
	public String Format = "YYYY/MM/DD";
	/**
	 * Null until show or LoadXML builds it; getValue, setValue and onDateSet need it.
	 */
	SimpleDateFormat sdf = null;
	Date date = new Date();
	Context _context = null;

	public DateAttribute() {
	}

	/**
	 * Constructor
	 * 
	 * @param field
	 * @param name
	 */
	public DateAttribute(IField field, String name) {
		Field = field;
		AttributeName = name;
	}

	@Override
	public void show(Context context, LinearLayout target, Object value, int fieldIndex) {
		String _value = "";
		_context = context;
		_value = String.valueOf(value);
		sdf = new SimpleDateFormat(Format.replace("Y", "y").replace("D", "d"));

		// Only a value exactly as long as Format is parsed; any other length shows today instead.
		if (_value.length() == Format.length()) {
			try {
				// For "YYYY/MM/DD", yearPos is 0, monthPos 5 and dayPos 8, so four, two and two
				// characters are read. A part missing from Format gives -1 and a substring
				// exception, which falls back to today. Out-of-range numbers roll over in the Date
				// constructor rather than fail.
				int yearPos = Format.replace("Y", "y").indexOf("yyyy");
				int monthPos = Format.indexOf("MM");
				int dayPos = Format.replace("D", "d").indexOf("dd");
				// Date counts years from 1900 and months from 0.
				date = new Date(Integer.parseInt(_value.substring(yearPos, yearPos + 4)) - 1900,
						Integer.parseInt(_value.substring(monthPos, monthPos + 2)) - 1,
						Integer.parseInt(_value.substring(dayPos, dayPos + 2)));
			} catch (Exception ex) {
				// The text is replaced too, so the box and the held date agree.
				date = new Date();
				_value = sdf.format(date);
			}
		} else {
			date = new Date();
			_value = sdf.format(date);
		}

		EditText _EditText = new EditText(context);
		_EditText.setText(_value);
		_EditText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,
				1f));
		_EditText.setTextColor(Color.DKGRAY);
		// Not focusable, so the keyboard cannot edit it; changes come through the picker or
		// setValue.
		_EditText.setFocusable(false);
		target.addView(_EditText);
		_EditText.setTextSize(24f);
		_EditText.setGravity(Gravity.CENTER_HORIZONTAL);
		_EditText.setBackgroundDrawable(null);

		ImageView _ImageView = new ImageView(context);
		// The margin set next is a third of the calendar bitmap's height; the bitmap is decoded
		// only to measure it.
		_ImageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		((LinearLayout.LayoutParams) _ImageView.getLayoutParams()).topMargin = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.calendar).getHeight() / 3;
		_ImageView.setBackgroundResource(R.drawable.calendar);
		// Clicking the icon runs onClick, which opens the picker.
		_ImageView.setOnClickListener(this);
		target.addView(_ImageView);

		// EditView is the text box, not the icon; setValue and onDateSet cast it to EditText.
		EditView = _EditText;
	}

	@Override
	public Object getValue() {
		// This returns the held date, which setValue, show and the picker keep in step with the
		// text.
		return sdf.format(date);
	}

	@Override
	public void setValue(Object value) {
		((EditText) EditView).setText(String.valueOf(value));
		try {
			date = sdf.parse(String.valueOf(value));
		} catch (ParseException ex) {
			// Text that is not a date in Format keeps the held date.
		}
	}

	@Override
	public void LoadXML(Document document, Node node) {
		try {
			AttributeName = XML.getAttributeTextFromNode(node, "AttributeName");
			Comment = XML.getAttributeTextFromNode(node, "Comment");
			Field = new Field(XML.getAttributeTextFromNode(node, "FieldName"));
			// The lowered pattern is compiled at once so getValue and setValue work before show.
			Format = XML.getAttributeTextFromNode(node, "Format");
			// show makes sdf again from Format, for attributes built without LoadXML.
			sdf = new SimpleDateFormat(Format.replace("Y", "y").replace("D", "d"));
		} catch (Exception ex) {
			// Fields set before the failure keep their new values.
			Design.ExportException("DateAttribute.LoadXML", ex.toString());
		}
	}

	@Override
	public void SaveXML(Document document, Node node) {
		Element element = (Element) node;
		element.setAttribute("ClassName", "MelvaNix.Engine.Mobile.AdvancedAttributeEditing.DateAttribute");
		element.setAttribute("AttributeName", AttributeName);
		element.setAttribute("Comment", Comment);
		element.setAttribute("FieldName", Field.getName());
		element.setAttribute("Format", Format);
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// The picker's month is 0-based like Date's, so only the year needs the 1900 offset.
		date = new Date(year - 1900, monthOfYear, dayOfMonth);
		((EditText) EditView).setText(sdf.format(date));
	}

	@Override
	public void onClick(View view) {
		// _context is cast to Activity, so show must have been given one.
		Design.HideIME((Activity) _context, EditView);
		try {
			// The picker opens on the held date, turning Date's 1900-based year back into a full
			// year.
			DatePickerDialog _DatePickerDialog = new DatePickerDialog((Activity) _context, this, date.getYear() + 1900,
					date.getMonth(), date.getDate());
			_DatePickerDialog.show();

		} catch (Exception ex) {
			Design.ShowAlert((Activity) _context, "DateAttribute", ex.toString());
		}
	}
}
