/*
 * Edits a video attribute as file path text. show adds an EditText inside a new vertical layout,
 * and releasing a touch on it opens a menu to choose an existing video or record a new one through
 * ActivityAdapter. Each instance draws a random id in its constructors and copies it into the
 * shared static _CurrentOperation when touched, so that field holds the id of the last instance
 * touched. getValue and setValue read and write the EditText's text, and LoadXML and SaveXML
 * persist the alias, comment and field name. show must run first because it sets the context and
 * EditView.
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

/**
 * VideoAttribute
 */
public class VideoAttribute extends AdvancedAttribute implements IPersistXML, View.OnTouchListener {
	
	/***
	 * 构造函数
	 */
	public VideoAttribute()
	{
		Random rnd = new Random();
		// nextInt(100) yields 0 to 99; both constructors draw it, so every instance gets an id.
		_rid = rnd.nextInt(100); 
	}
	/***
	 * 构造函数
	 * @param field 字段
	 * @param attributeName 字段别名
	 */
	public VideoAttribute(IField field,String attributeName)
	{
		Field = field;
		AttributeName = attributeName;
		Random rnd = new Random();
		_rid = rnd.nextInt(100);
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
		_context = context;
		// The text box goes into its own full-width vertical layout, which is then added to the
		// caller's layout.
		LinearLayout _LinearLayout = new LinearLayout(context);
		_LinearLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		_LinearLayout.setOrientation(LinearLayout.VERTICAL);
		
		EditText _EditText = new EditText(context);
		_EditText.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		// A null obj shows as the text "null", and the hint appears only while the text is empty.
		_EditText.setText(String.valueOf(obj));
		_EditText.setTextColor(Color.BLACK);
		_LinearLayout.addView(_EditText);
		_EditText.setHint(R.string.txt_ClickToChooseVideo);
		_EditText.setOnTouchListener(this);
		EditView = _EditText;
		linearLayout.addView(_LinearLayout);
	}	
	
	/**
	 * Static, so it is shared by all instances; it stays -1 until onTouch sets it to the touching
	 * instance's _rid.
	 */
	public static int _CurrentOperation = -1;
	public int _rid = -1;
	Context _context = null;
	/**
	 * Static and shared; once set by the host, every instance reuses it as the recording path.
	 */
	public static String defaultFilePath = "";
	
	/**
	 * Returns whatever is in the box, whether typed or set via setValue, so it relies on show
	 * having run.
	 */
	@Override
	public Object getValue()
	{
		return ((EditText)EditView).getText().toString();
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
	}
	
	@Override
	public void SaveXML(Document document, Node node){
		Element elm = (Element)node;
		// Writes the three attributes LoadXML reads back, plus ClassName, which LoadXML does not
		// read.
		elm.setAttribute("ClassName", "MelvaNix.Engine.Mobile.AdvancedAttributeEditing.VideoAttribute");
		elm.setAttribute("AttributeName",AttributeName);
		elm.setAttribute("Comment",Comment);
		elm.setAttribute("FieldName",Field.getName());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the release acts, so one tap opens one menu rather than one per down or move event.
		if(event.getAction()==android.view.MotionEvent.ACTION_UP)
		{
			_CurrentOperation = _rid;
			///取消虚拟键盘的显示
			Design.HideIME((Activity)_context,EditView);
			///显示菜单
			final String menuItems[] = {_context.getString(R.string.item_choose_video),
						_context.getString(R.string.item_video)};
			AlertDialog.Builder OptionsBuilder = new AlertDialog.Builder((Activity)_context);
			OptionsBuilder.setTitle(R.string.menutitle_videoattribute);
			OptionsBuilder.setItems(menuItems, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int item) {
					// Item 0 chooses an existing file; item 1 records to defaultFilePath, or to a new path while it is empty.
					if(item==0){
			        	///选择视频文件
			        	ActivityAdapter.openChooseVideoFileDialog((Activity)_context);
			        }
					else if(item==1){
						//打开视频
						String filePath = defaultFilePath;
						if(filePath.length()==0){
			        		// An empty default builds a new path for each recording: external
			        		// storage, a name from the current date, and ".mp4".
			        		filePath = Environment.getExternalStorageDirectory() + "/" + Design.getStringFromDate(null) + ".mp4";
			        	}
			        	ActivityAdapter.openVideo((Activity)_context,filePath);
					}
				}
			});
			// The empty handler still closes the dialog, since AlertDialog buttons dismiss it
			// after their listener runs.
			OptionsBuilder.setNegativeButton(R.string.button_Cancel, new android.content.DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			         
			    }
			  });
			OptionsBuilder.show();
		}
		// Returning true consumes every touch event, so the EditText's default touch handling,
		// such as placing the cursor from a tap, does not run.
		return true;
	}
}
