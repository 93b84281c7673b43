/*
 * Edits the title and transparency of a file-based map layer of either the Sgt or the Stc kind,
 * passed in as XML, and returns it as XML. onCreate parses the XMLSettings extra and shows the
 * file name from the layer's path in a disabled field. It also fills in the title and a 0 to 100
 * transparency slider. The OK handler writes the title and slider value back to the same layer
 * object, serialises it into the intent's extras and finishes with RESULT_OK, while Cancel
 * finishes with RESULT_CANCELED.
 */
package melvanix.runtime.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;

import java.io.File;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.core.SgtMapLayer;
import melvanix.runtime.sdk.core.StcMapLayer;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.tool.XMLAdapter;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.XML;

public class SGTLayerSettingDialog extends Activity {
	
	EditText _FileName_EditText = null;
	EditText _MapLayerName_EditText = null;
	/**
	 * Held as the interface type because the XML may describe either layer kind. The file path and
	 * transparency are reached by casting to the concrete class.
	 */
	IMapLayer layer = null;
	
	Activity _Activity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try{
			setContentView(R.layout.sgt_layer_setting);
			
			_Activity = this;

			Bundle bundle = getIntent().getExtras();    		
			String _XMLSettings = bundle.getString("XMLSettings");
			Node layerNode = XML.getNodeFromString(_XMLSettings);    		
			
			// The static flag is set only while the layer is rebuilt. The finally block resets it
			// even when parsing throws.
			Design.IsLockOpenLayer = true;
			try {
				layer = XMLAdapter.getMapLayerFromXMLNode(null,layerNode);
			} finally {
				Design.IsLockOpenLayer = false;
			}
			
			_FileName_EditText = (EditText)findViewById(R.id.FileName_EditText);
			// The file cannot be changed on this screen; only its name is shown.
			_FileName_EditText.setEnabled(false);
			
			// Only Sgt and Stc layers supply a file path here, so for other kinds this empty
			// default is used.
			String filePath = "";
			if(layer instanceof SgtMapLayer){
				SgtMapLayer tempMapLayer = (SgtMapLayer)layer;
				filePath = tempMapLayer.getFilePath();
			}
			else if(layer instanceof StcMapLayer){
				StcMapLayer tempMapLayer = (StcMapLayer)layer;
				filePath = tempMapLayer.getFilePath();
			}
			
			// Only the last path segment is shown. For example, a path /maps/city.sgt shows
			// city.sgt.
			_FileName_EditText.setText(new File(filePath).getName());
			
			_MapLayerName_EditText = (EditText)findViewById(R.id.MapLayerName_EditText);
			_MapLayerName_EditText.setText(layer.getTitle());
			
			SeekBar _SeekBar = (SeekBar)findViewById(R.id.seekBar_Transparency);
	        _SeekBar.setMax(100);
	        // Transparency is read by casting to each kind, so a layer of neither kind leaves the
	        // slider at its starting position.
	        if(layer instanceof SgtMapLayer){
	        	SgtMapLayer tempMapLayer = (SgtMapLayer)layer;
	        	_SeekBar.setProgress(tempMapLayer.getTransparency());
	        }
	        else if(layer instanceof StcMapLayer){
	        	StcMapLayer tempMapLayer = (StcMapLayer)layer;
	        	_SeekBar.setProgress(tempMapLayer.getTransparency());
	        }
		}
		catch(Exception ex){
			// Errors while building the screen are shown in an alert, and the buttons below are
			// wired up regardless.
			Design.ShowAlert(this, "SGTLayerSettingDialog", ex.toString());    	
		}
		
		final Button btnOK = (Button)findViewById(R.id.Button_OK);
		btnOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(v == btnOK ){
					
					try{					
						// The title is set through the interface, so it applies to any layer kind.
						// Transparency below is set only for the two file kinds.
						layer.setTitle(_MapLayerName_EditText.getText().toString());	
						
						SeekBar _SeekBar = (SeekBar)findViewById(R.id.seekBar_Transparency);
				        if(layer instanceof SgtMapLayer){
				        	SgtMapLayer tempMapLayer = (SgtMapLayer)layer;
				        	tempMapLayer.setTransparency(_SeekBar.getProgress());
				        }
				        else if(layer instanceof StcMapLayer){
				        	StcMapLayer tempMapLayer = (StcMapLayer)layer;
				        	tempMapLayer.setTransparency(_SeekBar.getProgress());
				        }
				        
				        Intent intent = getIntent();
						Bundle bundle = intent.getExtras();				
						
						// The same object parsed in onCreate is serialised, so its other settings
						// keep their parsed values.
						Element layerElement = XMLAdapter.getNodeFromMapLayer(layer);							
				
						bundle.putString("XMLSettings", XML.getStringFromNode(layerElement));
						intent.putExtras(bundle);    
						
						setResult(RESULT_OK, getIntent());	
                        
                        finish();
						
					}catch(Exception ex){
						// An exception before finish leaves the screen open without setting a
						// result.
						Design.ExportException("SGTLayerSettingDialog.onClick", ex.toString());   
					}				
				}
			}
		});

		final Button btnCancel =(Button)findViewById(R.id.Button_Cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v == btnCancel){
					setResult(RESULT_CANCELED, getIntent());	
					
					finish();
				}
			}            	
		});
	}
}
