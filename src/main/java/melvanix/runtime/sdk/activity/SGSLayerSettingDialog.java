/*
 * Edits the title and transparency of an SGS map layer passed in as XML, and returns the edited
 * layer as XML. onCreate parses the XMLSettings extra into the layer, then shows its connection
 * string, its title and a 0 to 100 transparency slider. The OK handler writes the edited values
 * back to that same layer object, serialises it into the intent's extras and finishes with
 * RESULT_OK. Cancel finishes with RESULT_CANCELED and leaves the extras untouched.
 */
package melvanix.runtime.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.sgs.SGSMapLayer;
import melvanix.runtime.sdk.tool.XMLAdapter;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.XML;

public class SGSLayerSettingDialog extends Activity {
	TextView _ConnectionString_TextView = null;
	EditText _MapLayerName_EditText = null;
	SGSMapLayer layer = null;
	ListView	listView = null;
	
	Activity _Activity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try{
			setContentView(R.layout.sgs_layer_setting);
			
			_Activity = this;

			Bundle bundle = getIntent().getExtras();    		
			String _XMLSettings = bundle.getString("XMLSettings");
			Node layerNode = XML.getNodeFromString(_XMLSettings);    		
			
			// The static flag is raised only while the layer is rebuilt from XML. The finally
			// block clears it even if parsing or the cast throws.
			Design.IsLockOpenLayer = true;
			try {
				// The cast requires the XML to describe an SGS layer. Any other kind throws and
				// lands in the catch below.
				layer = (SGSMapLayer)XMLAdapter.getMapLayerFromXMLNode(null,layerNode);
			} finally {
				Design.IsLockOpenLayer = false;
			}
			
			_ConnectionString_TextView = (TextView)findViewById(R.id.ConnectionString_EditText);	
			_ConnectionString_TextView.setText(layer.getConnectionResurlString());
			
			_MapLayerName_EditText = (EditText)findViewById(R.id.MapLayerName_EditText);
			_MapLayerName_EditText.setText(layer.getTitle());
			
			SeekBar _SeekBar = (SeekBar)findViewById(R.id.seekBar_Transparency);
	        _SeekBar.setMax(100);
	        _SeekBar.setProgress(layer.getTransparency());

			listView = (ListView)findViewById(R.id.SGSLayerListView);
		}
		catch(Exception ex){
			// Any failure while building the screen is shown in an alert, and the buttons below
			// are still wired up.
			Design.ShowAlert(this, "SGTLayerSettingDialog", ex.toString());    	
		}
		
		final Button btnOK = (Button)findViewById(R.id.Button_OK);
		btnOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(v == btnOK ){
					
					try{					
						layer.setTitle(_MapLayerName_EditText.getText().toString());						
						SeekBar _SeekBar = (SeekBar)findViewById(R.id.seekBar_Transparency);
				        // The layer parsed in onCreate is edited in place, so settings not shown
				        // on this screen keep their parsed values.
				        layer.setTransparency(_SeekBar.getProgress());
				        				        
				        Intent intent = getIntent();
						Bundle bundle = intent.getExtras();				
						
						Element layerElement = XMLAdapter.getNodeFromMapLayer(layer);							
				
						bundle.putString("XMLSettings", XML.getStringFromNode(layerElement));
						intent.putExtras(bundle);    
						
						setResult(RESULT_OK, getIntent());	
                        
                        finish();
						
					}catch(Exception ex){
						// An exception before finish leaves the screen open with no result set.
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
