/*
 * Lets the user build or edit the attribute fields of a map layer and then writes a new layer file
 * from them. onCreate reads the intent extras and seeds two index-aligned lists, fields and their
 * advanced attributes. It uses defaults for "New" and the opened layer's schema for "Modify". The
 * list view then supports adding a field through a type picker and a child dialog, tapping a row
 * to edit it, and long-pressing a row to delete or reorder it. Each child dialog's result is
 * merged back in onActivityResult. onOK turns the fields into a shapefile, geo file or KML
 * skeleton, chosen by the path's extension, and can also save the attributes to a sibling .cmf
 * file.
 */
package melvanix.runtime.sdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.advancedAttributeEditing.AdvancedAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.AdvancedAttributeAdapter;
import melvanix.runtime.sdk.advancedAttributeEditing.AreaAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.DateAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.GPSAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.IAdvancedAttributeEditing;
import melvanix.runtime.sdk.advancedAttributeEditing.LengthAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.MenuAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.NumericAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.PhotoAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.TextAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.TimeAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.VideoAttribute;
import melvanix.runtime.sdk.core.Field;
import melvanix.runtime.sdk.core.KMLFileFeatureClass;
import melvanix.runtime.sdk.core.KMLMapLayer;
import melvanix.runtime.sdk.definition.GeoType;
import melvanix.runtime.sdk.definition.IFeatureLayer;
import melvanix.runtime.sdk.definition.IField;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.SGOFT;
import melvanix.runtime.sdk.definition.SGOGT;
import melvanix.runtime.sdk.definition.ShapeType;
import melvanix.runtime.sdk.tool.ActivityAdapter;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.tool.XMLAdapter;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.XML;

/**
 * The activity is its own listener: list taps open field settings, long presses open the row menu,
 * and view clicks (only the header add icon is registered) open the add-field picker.
 */
public class NewLayerDialog extends Activity implements AdapterView.OnItemLongClickListener , AdapterView.OnItemClickListener, View.OnClickListener
{
	//声明属性
	ListView _NewLayer_ListView = null;
	/**
	 * Parallel to _AdvancedAttributes: entry i of each list describes the same column, so every
	 * add, remove and move must touch both lists at the same index, and RefreshListView reads both
	 * by position.
	 */
	List<IField> _Fields = new ArrayList<IField>();
	/**
	 * Holds one editor description per field, in the same order as _Fields; onOK saves this list
	 * to the .cmf file.
	 */
	List<AdvancedAttribute> _AdvancedAttributes = new ArrayList<AdvancedAttribute>();
	
	Activity _activity = null;
	/**
	 * Row maps for the SimpleAdapter, rebuilt from scratch on every refresh.
	 */
	List<Map<String, Object>> listviewcontents = null;
	
	//外部传过来的属性
	//参数说明：Action-----New/Modify
	String _Action = "New";
	/**
	 * Target layer path; its extension picks the output format in onOK and its last three
	 * characters are swapped for "cmf" when the attribute file is saved.
	 */
	String _FilePath = "";
	String _LayerName = "";
	String _LayerType = "";
	/**
	 * When false, onCreate calls onOK straight away, so the file is written from the seeded fields
	 * without the user seeing the editor.
	 */
	Boolean _isShowDialog = true;
	/**
	 * Gates the PHOTO default, the LENGTH/AREA defaults and the writing of the .cmf file.
	 */
	Boolean _isCreateCmf = true;
	
	//构造方法
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
	    {
			//加载UI设计配置
	        setContentView(R.layout.new_layer);
	        //初始化属性
	        Bundle bundle = this.getIntent().getExtras();
	        // A missing isShowDialog or isCreateCmf extra makes equals throw inside this try,
	        // which ends up in the Design.ShowAlert handler.
	        this._Action = bundle.getString("Action");
	        this._FilePath = bundle.getString("FilePath");
	        this._LayerName = bundle.getString("LayerName");	        
	        this._isShowDialog = bundle.getString("isShowDialog").equals("1");
	        this._isCreateCmf = bundle.getString("isCreateCmf").equals("1");
	        //如果Action为新建，加载默认字段属性
	        if (this._Action.equals("New"))
	        {
	        	// LayerType is only taken from the extras for a new layer; for "Modify" it is
	        	// derived from the opened layer's geometry.
	        	this._LayerType = bundle.getString("LayerType");
	        	LoadDefaultFieldAttri();
	        }
	        //如果Action为修改，加载图层字段属性
	        else if (this._Action.equals("Modify"))
	        {
	        	// The flag is raised only while the layer is opened, and the finally block lowers
	        	// it even if createMapLayer throws.
	        	Design.IsLockOpenLayer = true;
	        	try {
	        	IMapLayer layer = Utility.createMapLayer(_FilePath);
	        	if (layer instanceof IFeatureLayer)
	        	{
	        		IFeatureLayer _FL = (IFeatureLayer) layer;
	        		// Any geometry value outside these four leaves _LayerType at its initial empty
	        		// string.
	        		if (_FL.getFeatureType() == SGOGT.SGO_GT_Point) this._LayerType = "Point";
	        		else if (_FL.getFeatureType() == SGOGT.SGO_GT_LineString) this._LayerType = "Line";
	        		else if (_FL.getFeatureType() == SGOGT.SGO_GT_Polygon) this._LayerType = "Polygon";
	        		else if (_FL.getFeatureType() == SGOGT.SGO_GT_Unknown) this._LayerType = "Unknown";
	        		this._Fields = _FL.getFeatureClass().getFeatureFile().getFields();
	        		// Stored attribute descriptions are used only when the feature class
	        		// implements IAdvancedAttributeEditing.
	        		if (_FL.getFeatureClass() instanceof IAdvancedAttributeEditing) this._AdvancedAttributes = ((IAdvancedAttributeEditing)_FL.getFeatureClass()).getAttributes();
	        		// Without stored descriptions, one TextAttribute per field is built, labelled
	        		// with the field name, so the two lists still align one-to-one.
	        		if (this._AdvancedAttributes == null || this._AdvancedAttributes.size() == 0)
	        		{
	        			if (this._AdvancedAttributes == null) this._AdvancedAttributes = new ArrayList<AdvancedAttribute>();
	        			for (int i=0;i<_Fields.size();i++)
	        			{
	        				this._AdvancedAttributes.add(new TextAttribute(_Fields.get(i),_Fields.get(i).getName()));
	        			}
	        		}
	        	}
	        	else if (layer instanceof KMLMapLayer)
	        	{
	        		KMLMapLayer _KMLMapLayer = (KMLMapLayer)layer;	        		
	        		KMLFileFeatureClass _KMLFileFeatureClass = (KMLFileFeatureClass)_KMLMapLayer.getFeatureClass();
	        		this._Fields = _KMLFileFeatureClass.getFields();
	        		this._AdvancedAttributes = _KMLFileFeatureClass.getAttributes();
	        		if (this._AdvancedAttributes == null || this._AdvancedAttributes.size() == 0)
	        		{
	        			if (this._AdvancedAttributes == null) this._AdvancedAttributes = new ArrayList<AdvancedAttribute>();
	        			for (int i=0;i<_Fields.size();i++)
	        			{
	        				this._AdvancedAttributes.add(new TextAttribute(_Fields.get(i),_Fields.get(i).getName()));
						}
					}
	        	}
	        	else finish();
	        	} finally {
	        		Design.IsLockOpenLayer = false;
	        	}
	        }
	        
	        //绑定事件
	        ImageView _NewLayer_Header_Add = (ImageView)this.findViewById(R.id.NewLayer_Header_Add); 
	        _NewLayer_Header_Add.setBackgroundResource(R.drawable.add_field);
	        _NewLayer_Header_Add.setOnClickListener(this);
	        
	        //初始化_ListView
	        this._NewLayer_ListView = (ListView)this.findViewById(R.id.NewLayer_ListView);	                	        
	        //为ListView设置事件	        
	        this._NewLayer_ListView.setLongClickable(true);
	        this._NewLayer_ListView.setOnItemLongClickListener(this);
	        this._NewLayer_ListView.setOnItemClickListener(this);
		    
		    //刷新列表
		    this.RefreshListView();
	    }
	    catch (Exception ex)
	    {    	
	    	// Any setup failure is shown as an alert; the OK and Cancel buttons below are still
	    	// wired up afterwards.
	    	Design.ShowAlert(this, "NewLayerDialog",ex.toString());
	    }
		
		//此处为页面点击事件
		Button btnOK = (Button)findViewById(R.id.Button_OK);
		btnOK.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (v == btnOK) onOK();
			}
		});
		
		//此处为页面点击事件
		Button btnCancel = (Button)findViewById(R.id.Button_Cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (v == btnCancel) confirmCancel();
			}
		});
		
		this._activity = this;
		// _activity is assigned before this point, so confirmCancel and addField's callback can
		// use it even on this automatic path.
		if (!this._isShowDialog) this.onOK();
	}
	
	/**
	 * Back goes through the same confirmation as the Cancel button instead of closing at once.
	 */
	@Override  
    public void onBackPressed()
	{  
        // 处理按键事件  
		confirmCancel();
    }

	/**
	 * 警告
	 */
	void confirmCancel()
	{
		//添加提示对话框   
        AlertDialog.Builder _AlertDialog = new AlertDialog.Builder(this._activity);   
        // Confirming returns RESULT_CANCELED with the original intent and finishes; the negative
        // button only dismisses the dialog.
        _AlertDialog.setTitle(R.string.title_cancelnewlayer);   
        _AlertDialog.setMessage(R.string.msg_cancelnewlayer);   
        _AlertDialog.setPositiveButton(R.string.button_OK,new DialogInterface.OnClickListener()
        {   
            @Override   
            public void onClick(DialogInterface dialog, int which)
            {
            	NewLayerDialog.this.setResult(RESULT_CANCELED, NewLayerDialog.this.getIntent());
            	finish();
            }   
        }).setNegativeButton(R.string.button_Cancel,new DialogInterface.OnClickListener()
        {   
            @Override   
            public void onClick(DialogInterface dialog, int which)
            {     
            }
        }); 
		_AlertDialog.show();
	}
	
	/**
	 * 加载默认字段属性
	 */
	void LoadDefaultFieldAttri()
	{
		// Each block appends a Field and then wraps _Fields.get(size()-1), the field just added,
		// in its attribute, which keeps both lists aligned. Example: a Point layer with
		// isCreateCmf gives 9 columns (ID, NAME, MEMO, PHOTO, DATE, TIME, X, Y, Z); a Line layer
		// without it gives 5 (ID, NAME, MEMO, DATE, TIME).
		TextAttribute _TextAttribute;
		NumericAttribute _NumericAttribute;
		PhotoAttribute _PhotoAttribute;
		GPSAttribute _GPSAttribute;
		LengthAttribute _LengthAttribute;
		AreaAttribute _AreaAttribute;
		
		//ID
		this._Fields.add(new Field("ID", SGOFT.SGO_FT_Integer, 8, 0));
		_NumericAttribute = new NumericAttribute(_Fields.get(_Fields.size()-1),"ID",Double.MIN_VALUE,Double.MAX_VALUE);
		this._AdvancedAttributes.add(_NumericAttribute);
		
		//Name
		this._Fields.add(new Field("NAME", SGOFT.SGO_FT_BSTR, 20, 0));
		_TextAttribute = new TextAttribute(_Fields.get(_Fields.size()-1),this.getString(R.string.advattri_Name),20);
		this._AdvancedAttributes.add(_TextAttribute);
		
		//Memo
		this._Fields.add(new Field("MEMO", SGOFT.SGO_FT_BSTR, 50, 0));
		_TextAttribute = new TextAttribute(_Fields.get(_Fields.size()-1),this.getString(R.string.advattri_Memo),50);
		this._AdvancedAttributes.add(_TextAttribute);
		
		//Photo
		if (this._isCreateCmf)
		{
			this._Fields.add(new Field("PHOTO", SGOFT.SGO_FT_BSTR, 254, 0));
			_PhotoAttribute = new PhotoAttribute(_Fields.get(_Fields.size()-1),this.getString(R.string.advattri_Photo));
			this._AdvancedAttributes.add(_PhotoAttribute);
		}
				
		//Date
		this._Fields.add(new Field("DATE", SGOFT.SGO_FT_BSTR, 10, 0));
		DateAttribute _DateAttribute = new DateAttribute(_Fields.get(_Fields.size()-1),this.getString(R.string.advattri_Date));
		this._AdvancedAttributes.add(_DateAttribute);
		
		//Time
		this._Fields.add(new Field("TIME", SGOFT.SGO_FT_BSTR, 10, 0));
		TimeAttribute _TimeAttribute = new TimeAttribute(_Fields.get(_Fields.size()-1),this.getString(R.string.advattri_Time));
		this._AdvancedAttributes.add(_TimeAttribute);
		
		//Point Location Settings
		if (this._LayerType.equals("Point"))
		{
			//X
			this._Fields.add(new Field("X", SGOFT.SGO_FT_Double, 19, 11));
			// Exactly one of the three flags is true, and it selects which coordinate fills this
			// column; RefreshListView reads the same flags to label the row.
			_GPSAttribute = new GPSAttribute(_Fields.get(_Fields.size()-1),"X",true,false,false);
			this._AdvancedAttributes.add(_GPSAttribute);
			//Y
			this._Fields.add(new Field("Y", SGOFT.SGO_FT_Double, 19, 11));
			_GPSAttribute = new GPSAttribute(_Fields.get(_Fields.size()-1),"Y",false,true,false);
			this._AdvancedAttributes.add(_GPSAttribute);
			//Z
			this._Fields.add(new Field("Z", SGOFT.SGO_FT_Double, 19, 11));
			_GPSAttribute = new GPSAttribute(_Fields.get(_Fields.size()-1),"Z",false,false,true);
			this._AdvancedAttributes.add(_GPSAttribute);
	        }
		else if (this._LayerType.equals("Line") && this._isCreateCmf)
		{
			//Length
			this._Fields.add(new Field("LENGTH", SGOFT.SGO_FT_Double, 19, 11));
			_LengthAttribute = new LengthAttribute(_Fields.get(_Fields.size()-1),this.getString(R.string.advattri_Length));
			this._AdvancedAttributes.add(_LengthAttribute);
		}
		else if (this._LayerType.equals("Polygon") && this._isCreateCmf)
		{
			//Area
			this._Fields.add(new Field("AREA", SGOFT.SGO_FT_Double, 19, 11));
			_AreaAttribute = new AreaAttribute(_Fields.get(_Fields.size()-1),this.getString(R.string.advattri_Area));
			this._AdvancedAttributes.add(_AreaAttribute);
		}
	}
	
	/**
	 * 确定修改
	 */
	void onOK()
	{
		try
        {
			// The field list is copied into an array in the same order, so the on-disk column
			// order matches the list view.
			IField[] _FieldArray = new IField[this._Fields.size()];
			for (int i=0;i<this._Fields.size();i++)
			{
				_FieldArray[i] = this._Fields.get(i);
			}
			
			// Formats are tested in the order .shp, .geo, .kml, matching the extension anywhere
			// after the first character, e.g. "a.shp" gives index 1. Any layer type other than
			// Line or Polygon, including "Unknown", becomes a point file.
			if (this._FilePath.toLowerCase().indexOf(".shp") > 0)
			{
				ShapeType type = ShapeType.Shape_Point;
				if (_LayerType.equals("Line")) type = ShapeType.Shape_Polyline;
				else if (_LayerType.equals("Polygon")) type = ShapeType.Shape_Polygon;
				Utility.CreateShapeFile(_FilePath, type, _FieldArray, "utf8");
			}
			else if (this._FilePath.toLowerCase().indexOf(".geo") > 0)
			{
				GeoType type = GeoType.Geo_Point;
				if (_LayerType.equals("Line")) type = GeoType.Geo_Polyline;
				else if (_LayerType.equals("Polygon")) type = GeoType.Geo_Polygon;
				Utility.CreateGeoFile(_FilePath, type, _FieldArray, "utf8");
			}else if (this._FilePath.toLowerCase().indexOf(".kml") > 0)
			{
				// The KML branch writes only an empty kml/Document/Folder skeleton, deleting any
				// existing file first; the field list is not written into it.
				Node _nodekml;Node _nodeDocument;Node _nodeFolder;
				Document doc = XML.getDocumentFromString("<?xml version=\"1.0\"?><kml xmlns=\"http://earth.google.com/kml/2.1\"></kml>");			
				_nodekml = XML.getNodeFromNodeList(doc.getChildNodes(), "kml") ;				
				_nodeDocument = doc.createElement("Document");
				_nodeFolder = doc.createElement("Folder");
				_nodeDocument.appendChild(_nodeFolder);
				_nodekml.appendChild(_nodeDocument);
				File _File = new File(this._FilePath);
				if(_File.exists())
				{
					_File.delete();
				}
				XML.saveDocumentToFile(doc, this._FilePath);
			}
			if (this._isCreateCmf) {
				// The attribute file path drops the last three characters and adds "cmf", e.g.
				// "/maps/roads.shp" becomes "/maps/roads.cmf".
				AdvancedAttributeAdapter.SaveAdvancedAttributes(this._AdvancedAttributes, this._FilePath.substring(0, this._FilePath.length()-3)+"cmf");
			}
			
			// Success returns the original intent to the caller with RESULT_OK.
			this.setResult(RESULT_OK, this.getIntent());
	        finish();
		} catch (Exception ex) {
			// On failure the exception is only exported and the activity stays open with its lists
			// unchanged.
			Design.ExportException("LayerSettingDialog.onClick",ex.toString());
		}
	}
	
	/**
	 * 新增字段
	 */
	void addField()
	{
		// types[] holds the key passed to the field dialog, and items[] holds the matching label
		// at the same index. Slot 4 depends on the layer type: GPS, Length or Area; for any other
		// type it stays empty and is left out of the list.
		final String[] items = new String[8];
		final String[] types = new String[8];
	    items[0] = this.getString(R.string.advattri_type_text); types[0] = "Text";
	    items[1] = this.getString(R.string.advattri_type_date); types[1] = "Date";
	    items[2] = this.getString(R.string.advattri_type_time); types[2] = "Time";
	    items[3] = this.getString(R.string.advattri_type_photo); types[3] = "Photo";
	    if (this._LayerType.equals("Point"))
	    {
	    	items[4] = this.getString(R.string.advattri_type_location);types[4] = "GPS";
	    }
	    else if (this._LayerType.equals("Line"))
	    {
	    	items[4] = this.getString(R.string.advattri_type_length);types[4] = "Length";
	    }
	    else if (this._LayerType.equals("Polygon"))
	    {
	    	items[4] = this.getString(R.string.advattri_type_area);types[4] = "Area";
	    }
	    items[5] = this.getString(R.string.advattri_type_numeric); types[5] = "Numeric";
	    items[6] = this.getString(R.string.advattri_type_menu); types[6] = "Menu";
	    items[7] = this.getString(R.string.advattri_type_video);types[7] = "Video";
	    
	    final List<String> labels = new ArrayList<String>();
	    final List<String> keys = new ArrayList<String>();
	    // Empty slots are dropped, so positions can shift: for a layer type with no slot-4 entry,
	    // Numeric shows at position 4. That is why the callback looks up keys and not types.
	    for (int i=0;i<items.length;i++) if (items[i] != null) { labels.add(items[i]); keys.add(types[i]); }
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle(R.string.menutitle_addfield);
	    builder.setItems(labels.toArray(new String[labels.size()]),
			new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int item)
				{
			        // item is the index of the tapped label, so keys.get(item) is its key.
			        ActivityAdapter.openNewFieldDialog(NewLayerDialog.this._activity, keys.get(item));
			    }
			});

		builder.setNegativeButton(R.string.button_Cancel, new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface arg0, int arg1) {
		    }});
		builder.show();
	}
	
	/**
     * 窗口关闭事件
     */
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Canceled child dialogs are ignored, leaving both lists as they were.
		if (resultCode == RESULT_OK)
        {
			try
			{
				//事件ActivityAdapter.NewField：新建字段
				if (requestCode == ActivityAdapter.NewField)
				{
					// A new field always gets a BSTR column of width 254 with precision 0, named
					// after the field held by the returned attribute, whatever the attribute's
					// kind.
					Bundle bundle = data.getExtras();
					String _XMLSettings = bundle.getString("XMLSettings");
					Node sttriNode = XML.getNodeFromString(_XMLSettings);
					AdvancedAttribute _AdvancedAttribute = XMLAdapter.getAdvancedAttributeFromXMLNode(null, sttriNode);					
					_Fields.add(new Field(_AdvancedAttribute.Field.getName(), SGOFT.SGO_FT_BSTR, 254, 0));
					_AdvancedAttributes.add(_AdvancedAttribute);
					RefreshListView();
				}
				//事件ActivityAdapter.FieldSetting：属性设置
				else if (requestCode == ActivityAdapter.FieldSetting)
				{
					// Relies on selIndex still pointing at the row that was tapped when the
					// settings dialog was opened.
					Bundle bundle = data.getExtras();
					String _XMLSettings = bundle.getString("XMLSettings");					
					Node sttriNode = XML.getNodeFromString(_XMLSettings);
					// Replaces the edited entry in place: removing and reinserting at selIndex
					// keeps its position in both lists. The replacement field keeps the old type,
					// width and precision.
					IField _OldField = _Fields.remove(this.selIndex);
					_AdvancedAttributes.remove(this.selIndex);
					AdvancedAttribute _AdvancedAttribute = XMLAdapter.getAdvancedAttributeFromXMLNode(null, sttriNode);					
					_Fields.add(this.selIndex,new Field(_AdvancedAttribute.Field.getName(), _OldField.getType(), _OldField.getLength(), _OldField.getPrecision()));
					_AdvancedAttributes.add(this.selIndex,_AdvancedAttribute);
					RefreshListView();
				}
			}
			catch (Exception ex)
			{
				Design.ExportException("NewLayerDialog.onActivityResult", ex.toString());
			}
        }
    }
	
	/**
	 * Row chosen by the last tap or long press; read later by the long-press menu callbacks and by
	 * the FieldSetting result.
	 */
	int selIndex;
	
	/**
	 * 刷新列表
	 */
	void RefreshListView()
	{
		// Builds one row per field, pairing _Fields.get(i) with _AdvancedAttributes.get(i), so the
		// two lists must be the same length.
		this.listviewcontents = new ArrayList<Map<String,Object>>();
	    String[] items = new String[this._Fields.size()];
	    for (int i=0;i<this._Fields.size();i++)
	    {
	    	Map<String, Object> map = new HashMap<String, Object>();
	    	//Field名称
	    	map.put("Name", this._Fields.get(i).getName());
	    	//Field描述
	    	map.put("Note", this._AdvancedAttributes.get(i).AttributeName);
	    	//Field类型
	    	AdvancedAttribute _AdvancedAttribute = this._AdvancedAttributes.get(i);
	    	// The first matching instanceof branch sets the Type text; an attribute that matches
	    	// none gets no Type entry.
	    	if (_AdvancedAttribute instanceof DateAttribute)
	    	{
	    		DateAttribute _DateAttribute = (DateAttribute)_AdvancedAttribute;	    		
	    		map.put("Type", _DateAttribute.Format);
	    	}
	    	else if (_AdvancedAttribute instanceof GPSAttribute)
	    	{	    		
	    		GPSAttribute _GPSAttribute = (GPSAttribute)_AdvancedAttribute;	    		
	    		// The label names X if ShowX is set, otherwise Y if ShowY is set, otherwise Z.
	    		map.put("Type", this.getString(R.string.txt_Location)	+ (_GPSAttribute.ShowX ? "X" : (_GPSAttribute.ShowY ? "Y" : "Z")) + this.getString(R.string.txt_Value));
	    	}
	    	else if (_AdvancedAttribute instanceof MenuAttribute)
	    	{
	    		MenuAttribute _MenuAttribute = (MenuAttribute)_AdvancedAttribute;
	    		// A menu shows its first item's value, or an empty string when it has no items.
	    		map.put("Type", (_MenuAttribute.Items.size() == 0 ? "" : _MenuAttribute.Items.get(0).Value));
	    	}
	    	else if (_AdvancedAttribute instanceof NumericAttribute)
	    	{
	    		map.put("Type", this.getString(R.string.txt_Double));
	    	}
	    	else if (_AdvancedAttribute instanceof TextAttribute)
	    	{
	    		TextAttribute _TextAttribute = (TextAttribute)_AdvancedAttribute;
	    		map.put("Type", this.getString(R.string.txt_String)+" / " + this.getString(R.string.txt_StringLength) + ": " + String.valueOf(_TextAttribute.Length));
	    	}
	    	else if (_AdvancedAttribute instanceof TimeAttribute)
	    	{
	    		TimeAttribute _TimeAttribute = (TimeAttribute)_AdvancedAttribute;
	    		map.put("Type", _TimeAttribute.Format24Hour ? "24 HR":"12 HR");
	    	}
	    	else if (_AdvancedAttribute instanceof AreaAttribute)
	    	{
	    		map.put("Type", this.getString(R.string.advattri_Area));
	    	}
	    	else if (_AdvancedAttribute instanceof LengthAttribute)
	    	{
	    		map.put("Type", this.getString(R.string.advattri_Length));
	    	}
	    	else if (_AdvancedAttribute instanceof PhotoAttribute)
	    	{
	    		map.put("Type", this.getString(R.string.advattri_Photo));
	    	}
	    	else if (_AdvancedAttribute instanceof VideoAttribute)
	    	{
	    		map.put("Type", this.getString(R.string.advattri_Video));
	    	}
	    	//Field操作菜单图片
	    	map.put("Image", R.drawable.moreoption);
	    	
	    	listviewcontents.add(map);
	    	
	    	items[i] = this._Fields.get(i).getName();
	    }
	    
	    SimpleAdapter adapter = new SimpleAdapter(this, listviewcontents,R.layout.new_layer_list_row,
	    		new String[]{"Name", "Note", "Type","Image"},
	    		new int[] { R.id.NewLayer_FieldName, R.id.NewLayer_FieldNote, R.id.NewLayer_FieldType, R.id.NewLayer_MoreOption });	    		
	    this._NewLayer_ListView.setAdapter(adapter);
	    Design.getListViewTotalHeight(this._NewLayer_ListView, adapter);
	}
	
	/**
	 * 长按事件
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id)
	{
		// Returning true consumes the long press, so the tap handler does not also open the
		// settings dialog.
		this.selIndex = position;
		final String[] items = new String[3];		
	    items[0] = this.getString(R.string.txt_Delete);
	    items[1] = this.getString(R.string.txt_MoveUp);
	    items[2] = this.getString(R.string.txt_MoveDown);
		
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle(R.string.title_newlayer_menu);
	    builder.setItems(items,
			new DialogInterface.OnClickListener()
			{				
				public void onClick(DialogInterface dialog, int item)
				{
					if (item == 0)
					{
						// Delete removes the same index from both lists to keep them aligned.
						NewLayerDialog.this._Fields.remove(NewLayerDialog.this.selIndex);
						NewLayerDialog.this._AdvancedAttributes.remove(NewLayerDialog.this.selIndex);
						RefreshListView();
					}
					else if (item == 1)
					{
						// Move up does nothing on the first row; otherwise the entry is removed
						// and reinserted one place earlier in both lists, e.g. row 2 becomes row
						// 1. selIndex itself is not updated.
						if (NewLayerDialog.this.selIndex != 0)
						{
							IField _field = NewLayerDialog.this._Fields.get(NewLayerDialog.this.selIndex);
							NewLayerDialog.this._Fields.remove(NewLayerDialog.this.selIndex);
							NewLayerDialog.this._Fields.add(NewLayerDialog.this.selIndex - 1, _field);
							AdvancedAttribute _sttri = NewLayerDialog.this._AdvancedAttributes.get(NewLayerDialog.this.selIndex);
							NewLayerDialog.this._AdvancedAttributes.remove(NewLayerDialog.this.selIndex);
							NewLayerDialog.this._AdvancedAttributes.add(NewLayerDialog.this.selIndex - 1, _sttri);
							RefreshListView();
						}
					}
					else if (item == 2)
					{
						// Move down does nothing on the last row; otherwise the entry is
						// reinserted one place later in both lists.
						if (NewLayerDialog.this.selIndex != (NewLayerDialog.this._Fields.size()-1))
						{
							IField _field = NewLayerDialog.this._Fields.get(NewLayerDialog.this.selIndex);
							NewLayerDialog.this._Fields.remove(NewLayerDialog.this.selIndex);
							NewLayerDialog.this._Fields.add(NewLayerDialog.this.selIndex + 1, _field);
							AdvancedAttribute _sttri = NewLayerDialog.this._AdvancedAttributes.get(NewLayerDialog.this.selIndex);
							NewLayerDialog.this._AdvancedAttributes.remove(NewLayerDialog.this.selIndex);
							NewLayerDialog.this._AdvancedAttributes.add(NewLayerDialog.this.selIndex + 1, _sttri);
							RefreshListView();
						}
					}
			    }
			});
	    builder.show();
		return true;
	}

	/**
	 * 单击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// The chosen attribute goes to the settings dialog, whose result comes back to
		// onActivityResult as FieldSetting and replaces this same row.
		this.selIndex = position;
		//选择了字段
		ActivityAdapter.openFieldSettingDialog(
			this._activity,
			this._AdvancedAttributes.get(this.selIndex));
	}

	@Override
	public void onClick(View v)
	{
		// Only the header add icon registers this listener, so any click here opens the field-type
		// picker.
		addField();
	}
	
}
