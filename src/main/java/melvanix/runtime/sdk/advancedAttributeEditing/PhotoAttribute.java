/*
 * Edits an attribute holding a photo path: a text field shows the path, and tapping it opens a
 * dialog to pick an image file or take a picture with the camera, both started through
 * ActivityAdapter. Each instance draws a random tag into _rid, and a tap copies it into the static
 * _CurrentOperation. getValue and setValue read and write the field's text. LoadXML and SaveXML
 * persist only the name, comment and field. show must run with an Activity as its context before
 * any tap, since onTouch casts it.
 */
package melvanix.runtime.sdk.advancedAttributeEditing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import java.util.Random;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.core.Field;
import melvanix.runtime.sdk.definition.IField;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.tool.ActivityAdapter;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.XML;

public class PhotoAttribute extends AdvancedAttribute implements IPersistXML,View.OnTouchListener
{	
	//多个图片属性编辑，区分标记
	public int _rid = -1;
	/**
	 * Static, so there is one value for all instances: the _rid of the instance tapped most
	 * recently, or -1 before any tap.
	 */
	public static int _CurrentOperation = -1;
	public PhotoAttribute()
	{
		Random _random = new Random();
		// nextInt(100) gives a tag from 0 to 99.
		_rid = _random.nextInt(100);
	}
	/**
	 * 初始化
	 * @param field 数据表字段
	 * @param aName 属性名称
	 * */
	public PhotoAttribute(IField field,String aName)
	{
		this.Field = field;
		this.AttributeName = aName;		
		Random _random = new Random();
		_rid = _random.nextInt(100);
	}		
	/**
	 * Shared by all instances. Once set by the host, every camera call reuses it; while it is empty,
	 * each call builds a new path.
	 */
	public static String defaultFilePath = "";
	Context _context = null;
	
	@Override
	public void show(Context context, LinearLayout ll,Object vValue,int rid) 
	{
		this._context = context;
		// The text field sits inside its own vertical layout, and this wrapper is what gets added
		// to ll.
		LinearLayout _LinearLayout = new LinearLayout(context);
		_LinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		_LinearLayout.setOrientation(LinearLayout.VERTICAL);
		EditText _EditText = new EditText(context); 
		_EditText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		_EditText.setText(String.valueOf(vValue));
		_EditText.setTextColor(Color.BLACK);
		_LinearLayout.addView(_EditText);
		_EditText.setHint(R.string.txt_ClickToChoosePhoto);
		// Taps, not typing, drive this field: onTouch takes the touch events and opens the
		// chooser.
		_EditText.setOnTouchListener(this);
		this.EditView = _EditText;
		ll.addView(_LinearLayout);		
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
	public void LoadXML(Document doc, Node node) {
		this.AttributeName = XML.getAttributeTextFromNode(node, "AttributeName");
		this.Comment = XML.getAttributeTextFromNode(node,"Comment");
		// Only the three shared attributes are read; no photo path is kept in the XML.
		this.Field = new Field(XML.getAttributeTextFromNode(node,"FieldName"));				
	}
	@Override
	public void SaveXML(Document doc, Node node) 
	{
		Element xml_node = (Element)node;
				
		xml_node.setAttribute("ClassName", "MelvaNix.Engine.Mobile.AdvancedAttributeEditing.PhotoAttribute");
		xml_node.setAttribute("AttributeName", this.AttributeName);
		xml_node.setAttribute("Comment", this.Comment);	
		xml_node.setAttribute("FieldName", this.Field.getName());
	}	
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		// Acts only when the finger lifts, so one tap opens one dialog; returning true for every
		// event keeps the EditText from handling the touch itself.
		if(event.getAction() == MotionEvent.ACTION_UP)
		{
			_CurrentOperation = _rid;
			// Hides the soft keyboard before the dialog appears.
			Design.HideIME((Activity)_context, this.EditView);
			CharSequence[] values = new CharSequence[2];
			values [0] = _context.getString(R.string.item_choose_photo);
			values [1] = _context.getString(R.string.item_camera);
			AlertDialog.Builder builder = new AlertDialog.Builder((Activity)_context);
			builder.setTitle(R.string.menutitle_photoattribute);
			builder.setItems(values, new DialogInterface.OnClickListener() 
			{				
				@Override
				public void onClick(DialogInterface dialog, int item) 
				{
					// Position 0 is the choose-photo entry and 1 the camera entry, matching the
					// order of values above.
					if(item == 0)
					{
						//选择 
						ActivityAdapter.openChooseImageFileDialog((Activity)_context);
					}
					else if(item == 1)
					{
						String filePath = defaultFilePath;
						// With no host path, the file name is built from
						// Design.getStringFromDate(null) plus ".jpg" under the external storage
						// directory.
						if(filePath.length()==0)
							filePath = Environment.getExternalStorageDirectory()+"/"+Design.getStringFromDate(null)+".jpg";
						//相机 
						ActivityAdapter.openCamera((Activity)_context,filePath);
					}
				}
			});
			// The cancel handler is empty; the dialog closes on its own when the button is
			// pressed.
			builder.setNegativeButton(R.string.button_Cancel, new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
				}
			});
			builder.show();			
		}		
		return true;
	}
}
