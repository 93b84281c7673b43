/*
 * Edits a time-of-day attribute as an hour and minute pair. show parses the incoming text into
 * _Hour and _Minute, falling back to the current time, and puts the formatted text into a
 * read-only EditText with a clock icon beside it. Tapping the icon opens a TimePickerDialog seeded
 * with those fields; its result returns through onTimeSet, which stores it and rewrites the text
 * via getValue. Format24Hour picks between "H:MM" and "AM/PM H:MM", and LoadXML and SaveXML
 * persist it with the alias, comment and field name as XML attributes. show must run first,
 * because it sets the context and EditView that the other methods use.
 */
package melvanix.runtime.sdk.advancedAttributeEditing;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TimePicker;

import java.util.Calendar;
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
 * 时分编辑方式
 */

public class TimeAttribute extends AdvancedAttribute implements IPersistXML, TimePickerDialog.OnTimeSetListener, View.OnClickListener {
	
	/***
	 * 构造函数
	 */
	public TimeAttribute(){}
	/***
	 * 构造函数
	 * @param field 字段
	 * @param attributeName 字段别名
	 */
	public TimeAttribute(IField field,String attributeName)
	{
		// Only stores the field and alias; the time fields stay 0 until show parses a value or
		// onTimeSet supplies one.
		Field = field;
		AttributeName = attributeName;
	}	
	
	/**
	 * 显示控件
	 * @param context
	 * @param linearLayout
	 * @param obj
	 * @param index
	 */
	@Override
	public void show(Context context,LinearLayout linearLayout,Object obj,int index)
	{
		// Kept for onClick, which casts it to Activity, so show must be given an Activity context
		// before the icon can be tapped.
		_context = context;
		// A null obj becomes the text "null", which has no colon and so falls back to the current
		// time below.
		String _value = String.valueOf(obj);
		// Empty text starts the editor at the current hour and minute, and the box shows that time
		// as formatted by getValue.
		if(_value.length()==0){
			Date tDate = new Date();
			_Hour = tDate.getHours();
			_Minute = tDate.getMinutes();
			_value = String.valueOf(getValue());
		}
		else
		{
			try
			{
				// The text getValue writes is read back: "H:MM", or "AM H:MM" / "PM H:MM" with the
				// hour counted from 0; for example, "PM 3:15" gives hour 15, minute 15.
				String _time = _value.startsWith("AM ") || _value.startsWith("PM ") ? _value.substring(3) : _value;
				if(_time.indexOf(':') > 0)
				{
					_Hour = Integer.parseInt(_time.substring(0,_time.indexOf(':')).trim());
					_Minute = Integer.parseInt(_time.substring(_time.indexOf(':')+1).trim());
					// The PM check looks at the full text and adds 12 after parsing, so "PM 0:30"
					// becomes 12:30.
					if(_value.startsWith("PM "))
					{
						_Hour += 12;
					}
				}
				else
				{
					// Text without a colon, or a parse failure below, falls back to the current time.
					Date tDate = new Date();
					_Hour = tDate.getHours();
					_Minute = tDate.getMinutes();
					_value = String.valueOf(getValue());
				}
			}
			catch(Exception ex)
			{
				Date tDate = new Date();
				_Hour = tDate.getHours();
				_Minute = tDate.getMinutes();
				_value = String.valueOf(getValue());
			}
		}
		LinearLayout _LinearLayout = linearLayout;
		EditText _EditText = new EditText(context);
		_EditText.setText(_value);
		_EditText.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT,1));
		_EditText.setTextColor(Color.DKGRAY);
		// Not focusable, so the text cannot be typed; it changes only through the picker via
		// onTimeSet, or through setValue.
		_EditText.setFocusable(false);
		_LinearLayout.addView(_EditText);
		_EditText.setTextSize(24);
		_EditText.setGravity(Gravity.CENTER_HORIZONTAL);
		_EditText.setBackgroundDrawable(null);
		ImageView imv = new ImageView(context);
		imv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		((LayoutParams)imv.getLayoutParams()).topMargin = BitmapFactory.decodeResource(context.getResources(),R.drawable.calendar).getHeight()/3;
		imv.setBackgroundResource(R.drawable.time);
		imv.setOnClickListener(this);
		_LinearLayout.addView(imv);
		// EditView is assigned only here, so setValue and onTimeSet rely on show having run first.
		EditView = _EditText;
	}	
	
	/**
	 * Hour is 0-23 and minute 0-59; both are shared by show, getValue, onTimeSet and the picker's
	 * starting position.
	 */
	int _Hour;
	int _Minute;
	Calendar calendar = Calendar.getInstance();
	Context _context = null;

	/***
	 * 24小时时间格式
	 */
	public Boolean Format24Hour = true;
	
	/**
	 * Pads only the minute: hour 9, minute 5 gives "9:05". With Format24Hour false, hour 13 gives
	 * "PM 1:05" and hour 12 gives "PM 0:05", the form show parses back.
	 */
	@Override
	public Object getValue()
	{
		String text = "";
		if(Format24Hour){
			text = String.valueOf(_Hour) + ":" + (_Minute<10 ? ("0" + String.valueOf(_Minute)) : String.valueOf(_Minute));	
		}
		else
		{
			if(_Hour<12){
				text = "AM " + String.valueOf(_Hour) + ":" + (_Minute<10 ? ("0" + String.valueOf(_Minute)) : String.valueOf(_Minute));	
			}
			else{
				text = "PM " + String.valueOf(_Hour-12) + ":" + (_Minute<10 ? ("0" + String.valueOf(_Minute)) : String.valueOf(_Minute));	
			}
		}
		return text;
	}
	
	@Override
	public void setValue(Object value)
	{
		((EditText)EditView).setText(String.valueOf(value));
	}
	
	@Override
	public void LoadXML(Document document, Node node){
		AttributeName = XML.getAttributeTextFromNode(node,"AttributeName");
		Comment = XML.getAttributeTextFromNode(node,"Comment");
		Field = new Field(XML.getAttributeTextFromNode(node,"FieldName"));
		// parseBoolean ignores case, so the "True" written by SaveXML reads back as true; any
		// other text gives false.
		Format24Hour = Boolean.parseBoolean(XML.getAttributeTextFromNode(node,"Format24Hour"));	
	}
	
	@Override
	public void SaveXML(Document document, Node node){
		Element elm = (Element)node;
		// Writes the four attributes LoadXML reads back, plus ClassName, which LoadXML does not
		// read.
		elm.setAttribute("ClassName", "MelvaNix.Engine.Mobile.AdvancedAttributeEditing.TimeAttribute");
		elm.setAttribute("AttributeName",AttributeName);
		elm.setAttribute("Comment",Comment);
		elm.setAttribute("FieldName",Field.getName());
		elm.setAttribute("Format24Hour",Format24Hour ? "True":"False");
	}

	@Override
	public void onTimeSet(TimePicker arg0, int hour, int minute) {
		// The picker reports the hour as 0-23 whatever its display mode, so the value is stored as
		// is and re-rendered through getValue.
		_Hour = hour; 
		_Minute = minute;
		setValue(getValue());
	}

	@Override
	public void onClick(View v) {
		///取消虚拟键盘的显示
		Design.HideIME((Activity)_context,EditView);
		// The dialog opens on the current _Hour and _Minute and uses Format24Hour for its own
		// clock display.
		TimePickerDialog _TimePickerDialog = new TimePickerDialog((Activity)_context, this, _Hour, _Minute, Format24Hour);
		_TimePickerDialog.show();
	}
}
