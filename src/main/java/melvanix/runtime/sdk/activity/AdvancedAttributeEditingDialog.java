/*
 * Shows an editable form of a feature's attributes and returns the edited values to the caller.
 * onCreate reads the extras and builds the attribute list from the CMF file. When that file does
 * not exist, it builds one text attribute per field name instead. onResume adds one row per
 * attribute, once, and each attribute creates its own editor. onActivityResult puts a picked or
 * captured photo or video path into the matching attribute's editor. OK returns every attribute's
 * value as the Values string array.
 */
package melvanix.runtime.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.advancedAttributeEditing.AdvancedAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.AdvancedAttributeAdapter;
import melvanix.runtime.sdk.advancedAttributeEditing.PhotoAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.TextAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.VideoAttribute;
import melvanix.runtime.sdk.core.Field;
import melvanix.runtime.sdk.definition.IField;
import melvanix.runtime.sdk.tool.ActivityAdapter;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.ExifAdapter;
import melvanix.runtime.sdk.utility.IO;
import melvanix.runtime.sdk.utility.LocationAdapter;

public class AdvancedAttributeEditingDialog extends Activity
{
	/**
	 * Attributes in display order. Index i here pairs with values[i] in onResume and with
	 * Values[i] in the OK result.
	 */
	List<AdvancedAttribute>	_AdvancedAttributes	= null;
	/**
	 * Guards onResume so rows are added only on the first resume. Without it, returning from the
	 * camera or a file picker would append a second copy of every row.
	 */
	Boolean _isEverShow = false;
	String[] names;
	String[] values;
	/**
	 * Fallback position for photo geotags, used when LocationAdapter has no current location.
	 */
	double _Longitude = 0d;
	double _Latitude = 0d;
	/**
	 * Static, so one setting covers every instance. True gives each label the full row width,
	 * false a fixed width of 200.
	 */
	public static Boolean IsTwoLine = false;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Boolean bSynchronize=false;
        try
        {
            setContentView(R.layout.advancedattributeediting);

          //取得ModifiedField的data
        	Bundle bundle = getIntent().getExtras();
        	String _cmfFilePath=bundle.getString("CmfFilePath");
        	// Stored in static fields of the attribute classes, so these defaults are shared by
        	// every photo or video attribute.
        	PhotoAttribute.defaultFilePath=bundle.getString("defaultPhotoFilePath");
        	VideoAttribute.defaultFilePath=bundle.getString("defaultVideoFilePath");
        	names = bundle.getStringArray("FieldNames");
        	values = bundle.getStringArray("FieldValues");
            // Both strings must parse as numbers. Otherwise the outer catch is reached before the
            // attribute list and button handlers are set up.
            _Longitude=Double.parseDouble(bundle.getString("Longitude"));
            _Latitude=Double.parseDouble(bundle.getString("Latitude"));
        	// Only the key's presence matters: any non-null value switches OK to its Synchronize
        	// label.
        	if(bundle.getString("Synchronize")!=null)bSynchronize=true;
         
        	// Without a CMF file each field name becomes a plain text attribute of the same name,
        	// so names and attributes line up one to one.
        	if(new File(_cmfFilePath).exists()==false)
			{
				_AdvancedAttributes = new ArrayList<AdvancedAttribute>();
				for (int i = 0; i < names.length; i++)
				{
					IField _field=new Field(names[i]);
					_AdvancedAttributes.add(new TextAttribute(_field,names[i]));
				}
			}
			else
			{
				_AdvancedAttributes = AdvancedAttributeAdapter.LoadAdvancedAttributes(_cmfFilePath);
			}
           
            // layout建立之後再加上事件
            final Button btnOK = (Button) findViewById(R.id.Button_OK);
            if(bSynchronize)btnOK.setText(R.string.button_OK_Synchronize);
            btnOK.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    if (v == btnOK)
                    {
                    	try
                    	{
                    		Intent intent = getIntent();
                    		Bundle bundle = intent.getExtras();
	                    	// The array is sized by the attribute list, so a CMF-defined list
	                    	// decides how many values return. A null value becomes the text "null"
	                    	// through String.valueOf.
	                    	String[] _Values=new String[_AdvancedAttributes.size()];
	                         for(int i = 0; i < _AdvancedAttributes.size(); i++) { 
	                          _Values[i]=String.valueOf(_AdvancedAttributes.get(i).getValue()); 
	                         } 
	                         bundle.putStringArray("Values", _Values);
	                    	intent.putExtras(bundle);
	                    	// getIntent returns the same Intent that received putExtras above, so
	                    	// the Values array travels with the result.
	                    	setResult(RESULT_OK, getIntent());
	                    	finish();
                    	}
                    	catch(Exception ex)
	    				{
	    					Design.ExportException("AdvancedAttributeEditingDialog.onClick", ex.toString());
	    				}
                    }
                }
            });
            final Button btnCancel = (Button) findViewById(R.id.Button_Cancel);
            btnCancel.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    if(v==btnCancel)
                    {
                        // Cancel returns the Intent as it came in, without a Values array.
                        setResult(RESULT_CANCELED, getIntent());
                        finish();
                    }
                }
            });
        }
        catch (Exception ex)
        {
            Design.ExportException("AdvancedAttributeEditingLayout", ex.toString());
        }
    }
    
    @Override
    protected void onResume(){
        int i;
		super.onResume();
		//已show過就不再show
		if(_isEverShow){
			return;
		}
		_isEverShow = true;
		
    	try
        {
            LinearLayout mainLayout = (LinearLayout) findViewById(R.id.AdvancedAttributeEditingLinearLayout);
            // values[i] is read for every attribute, so FieldValues needs at least as many entries
            // as the list. A shorter array throws at that row, and the rows already added stay.
            for (i = 0; i < _AdvancedAttributes.size(); i++)
            {
                LinearLayout _Layout = new LinearLayout(this);
                _Layout.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                _Layout.setPadding(10, 2 , 2 ,2);
               TextView _TextView = new TextView(this);
               _TextView.setText(_AdvancedAttributes.get(i).AttributeName+":");
                _TextView.setTextSize(20);
                if(IsTwoLine){
                	_TextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                }else{
                	_TextView.setLayoutParams(new LinearLayout.LayoutParams(200,ViewGroup.LayoutParams.WRAP_CONTENT));
                }
               _TextView.setTextColor(Color.BLACK);
                _Layout.addView(_TextView);
                //動態生成advancedAttributeEdting Edit View
               _AdvancedAttributes.get(i).show(this, _Layout,values[i],i);
                // 將layout加入主LinearLayout裡
                mainLayout.addView(_Layout);
                // 每一列之後加入一道分隔線
                ImageView _ImageView = new ImageView(this);
                // A gray view one pixel high acts as the divider after each row.
                _ImageView.setBackgroundColor(Color.GRAY);
                _ImageView.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, 1));
                mainLayout.addView(_ImageView);
               
            }
        }
        catch (Exception ex)
        {
            Design.ExportException("AdvancedAttributeEditingLayout.onResume: ", ex.toString());
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
    	// Any other result, such as a cancelled picker or camera, leaves every editor unchanged.
    	if(resultCode==RESULT_OK)
		{
    		if(requestCode == ActivityAdapter.ChooseImageFile){ // Choose image file
        		Uri uri = data.getData();
        		
        		if (null != uri) 
        		{
        			String imagePath = IO.getFilePathFromUri(this, uri);
        			// Only the photo attribute whose _rid equals PhotoAttribute._CurrentOperation
        			// gets the chosen path; other photo attributes keep their text.
        			for(int i = 0; i < _AdvancedAttributes.size(); i++){
        				if(_AdvancedAttributes.get(i) instanceof PhotoAttribute){
        					if(((PhotoAttribute)_AdvancedAttributes.get(i))._rid==PhotoAttribute._CurrentOperation){
        						((EditText)_AdvancedAttributes.get(i).EditView).setText(imagePath);
        					}
        				}
        			}
        		}
        	}else if(requestCode == ActivityAdapter.ChooseVideoFile){ // Choose Video file
        		Uri uri = data.getData();
        		
        		if (null != uri) 
        		{
        			String videoPath = IO.getFilePathFromUri(this, uri);
        			// Video picks use the same rule, matching _rid against
        			// VideoAttribute._CurrentOperation.
        			for(int i = 0; i < _AdvancedAttributes.size(); i++){
        				if(_AdvancedAttributes.get(i) instanceof VideoAttribute){
        					if(((VideoAttribute)_AdvancedAttributes.get(i))._rid==VideoAttribute._CurrentOperation){
        						((EditText)_AdvancedAttributes.get(i).EditView).setText(videoPath);
        					}
        				}
        			}
        		}
        	}
    		else if (requestCode == ActivityAdapter.CaptureImage){ // Capture image from camera
				// The captured file's path comes from ActivityAdapter, not from the returned data.
				String imagePath = ActivityAdapter.getCaptureImageFilePath(this);
				// Photo attributes are counted first because the count decides whether the capture
				// is renamed. With more than one, each attribute's picture gets its own file name.
				int _photocount=0;
				for(int i = 0; i < _AdvancedAttributes.size(); i++){
					if(_AdvancedAttributes.get(i) instanceof PhotoAttribute){
						_photocount++;
					}
				}
				for(int i = 0; i < _AdvancedAttributes.size(); i++){
    				if(_AdvancedAttributes.get(i) instanceof PhotoAttribute){
    					if(((PhotoAttribute)_AdvancedAttributes.get(i))._rid==PhotoAttribute._CurrentOperation){
    						if(_photocount>1){
    							File _file=new File(imagePath);
    							// Inserts "-" and the _rid before the last extension. For example,
    							// /x/cap.jpg with _rid 2 becomes /x/cap-2.jpg.
    							String _newimagePath=imagePath.subSequence(0, imagePath.lastIndexOf("."))+"-"+String.valueOf(((PhotoAttribute)_AdvancedAttributes.get(i))._rid)+imagePath.substring(imagePath.lastIndexOf("."));
    						
    							_file.renameTo(new File(_newimagePath));
    							// After the rename imagePath holds the new name, so both the
    							// editor text and the geotag below use it.
    							imagePath=_newimagePath;
    						}
    						((EditText)_AdvancedAttributes.get(i).EditView).setText(imagePath);
    						
    						try
        					{
    							// The geotag prefers the live fix in LocationAdapter._location and
    							// falls back to the longitude and latitude from the extras. A
    							// failure reading or tagging the file is only reported.
    							ExifInterface exif= new ExifInterface(imagePath);
    						
	        					if(LocationAdapter._location != null){
									ExifAdapter.UpdateGeoTag(exif, LocationAdapter._location.getLongitude(), LocationAdapter._location.getLatitude());
	        					}else{
	        						ExifAdapter.UpdateGeoTag(exif, _Longitude,_Latitude);
	        					}
        					}
        					catch(Exception ex)
        					{
        						Design.ExportException("AdvancedAttributeEditingDialog", ex.toString());
        					}
    					}
    				}
				}
			}
    		else if (requestCode == ActivityAdapter.RecordVideo){ // Record video from camera					
				// Get video asset descriptor
				AssetFileDescriptor videoAsset = null;
				try {
					// If the descriptor cannot be opened, videoAsset stays null and the path
					// lookup below receives null.
					videoAsset = getContentResolver().openAssetFileDescriptor(data.getData(), "r");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// Get capture video file path
				String videoPath = ActivityAdapter.getRecordVideoFilePath(videoAsset);
				if(videoPath == ""){
					// Second lookup, based on this activity instead of the descriptor.
					videoPath = ActivityAdapter.getRecordVideoFilePath(this);
				}
				// Videos follow the photo renaming rule: with more than one video attribute the
				// file gets "-" and its _rid before the extension. Videos get no geotag.
				int videoCount=0;
				for(int i = 0; i < _AdvancedAttributes.size(); i++){
					if(_AdvancedAttributes.get(i) instanceof VideoAttribute){
						videoCount++;
					}
				}
				for(int i = 0; i < _AdvancedAttributes.size(); i++){
    				if(_AdvancedAttributes.get(i) instanceof VideoAttribute){
    					if(((VideoAttribute)_AdvancedAttributes.get(i))._rid==VideoAttribute._CurrentOperation){
    						if(videoCount>1){
    							File _file=new File(videoPath);
    							String _newimagePath=videoPath.subSequence(0, videoPath.lastIndexOf("."))+"-"+String.valueOf(((VideoAttribute)_AdvancedAttributes.get(i))._rid)+videoPath.substring(videoPath.lastIndexOf("."));
    						
    							_file.renameTo(new File(_newimagePath));
    							videoPath=_newimagePath;
    						}
    						((EditText)_AdvancedAttributes.get(i).EditView).setText(videoPath);
    					}
    				}
				}
			}
		}
	}
    
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // Only passes the change to the superclass. Nothing is rebuilt, so the rows added in
        // onResume stay as they are.
        super.onConfigurationChanged(newConfig);
    }
}
