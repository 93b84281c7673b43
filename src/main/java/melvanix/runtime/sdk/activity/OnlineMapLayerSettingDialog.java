/*
 * Lets the user pick the source and style of an online map layer and returns the result as XML.
 * onCreate parses the XMLSettings extra into a layer, maps its map type to an index into a list of
 * labels, and shows that label on a button. The button opens a single-choice chooser. Confirming a
 * choice replaces the kept layer with a new layer of the chosen kind. The screen's OK button
 * serialises that layer back into the same extra and finishes with RESULT_OK, while Cancel
 * finishes with RESULT_CANCELED.
 */
package melvanix.runtime.sdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.onlinemap.GoogleMapLayer;
import melvanix.runtime.sdk.onlinemap.OpenStreetMapLayer;
import melvanix.runtime.sdk.tool.XMLAdapter;
import melvanix.runtime.sdk.utility.XML;

public class OnlineMapLayerSettingDialog extends Activity{
	
	private Button		_OnlineMapType 		= null;	
	
	/**
	 * Index into _OnlineMapTypeItems of the current choice: 0 to 3 pick an OpenStreetMap style and
	 * 4 to 7 a Google style. It stays 0 when the parsed type matches none of the names checked in
	 * onCreate.
	 */
	private int _OnlineMapToolItem     		= 0;       	
    /**
     * Copy of the index taken when the chooser opens, so the chooser's Cancel button can undo the
     * taps made while it was showing.
     */
    private int _OnlineMapToolItemTemp 		= 0;           
    private boolean _bUseOnlineMapToolProject = false;       
    
    /**
     * At most one of _GoogleMapLayer and _OpenStreetMapLayer is non-null after onCreate and after
     * each confirmed choice. The screen's OK button serialises whichever one is set.
     */
    private GoogleMapLayer _GoogleMapLayer = null;
    private List<String> _OnlineMapTypeItems = new ArrayList<String>();
    private OpenStreetMapLayer _OpenStreetMapLayer = null;
    private Context  _Context   = null;
    /**
     * Decides whether Google styles are offered. It is read from the incoming layer of either kind
     * and copied into any newly chosen OpenStreetMap layer.
     */
    private boolean  _bOpenGoogleMap = false;  
    
    private TextView _MapLayerName = null;
    
	protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.online_map_tool_setting);	
	        
	        _Context = this;	       
	        
	        Bundle bundle = getIntent().getExtras();    		
    		// The caller must supply the layer as an XML string under the key XMLSettings, and the
    		// edited layer goes back under the same key.
    		String _XMLSettings = bundle.getString("XMLSettings");
    		Node layerNode = XML.getNodeFromString(_XMLSettings);    		
    		// The concrete class of the returned layer decides which branch below sets the
    		// starting index.
    		IMapLayer mapLayer = XMLAdapter.getMapLayerFromXMLNode(null,layerNode);   
    		
    		String mapType = "";
    		
    		if(mapLayer instanceof GoogleMapLayer){
    			GoogleMapLayer tempGooeleMapLayer = (GoogleMapLayer)mapLayer;    			
    			_bOpenGoogleMap = tempGooeleMapLayer.getOpenGoogleMap();
    		}
    		else if (mapLayer instanceof OpenStreetMapLayer){
    			OpenStreetMapLayer tempStreetMapLayer = (OpenStreetMapLayer)mapLayer;
    			_bOpenGoogleMap = tempStreetMapLayer.getOpenGoogleMap();
    		}
    		
    		// Items 0-3 are OpenStreetMap types, items 4-7 (optional) are Google types
    		_OnlineMapTypeItems.add("OpenStreetMap Standard");
    		_OnlineMapTypeItems.add("OpenStreetMap Cycle Map");
    		_OnlineMapTypeItems.add("OpenStreetMap Transport map");
    		_OnlineMapTypeItems.add("OpenStreetMap MapQuest");
    		
    		// Google entries are appended only when the flag is set, so the list then has eight
    		// entries and otherwise four.
    		if(_bOpenGoogleMap){
    			_OnlineMapTypeItems.add("Google Roadmap");
        		_OnlineMapTypeItems.add("Google Satellite");
        		_OnlineMapTypeItems.add("Google Terrain");
        		_OnlineMapTypeItems.add("Google Hybrid");
    		}    		
    		
    		if(mapLayer instanceof OpenStreetMapLayer){
    			_OpenStreetMapLayer = (OpenStreetMapLayer)mapLayer;
    			// Map types are compared by their string form, ignoring case. For example, a layer
    			// whose type prints as CYCLE_MAP starts at index 1.
    			if(_OpenStreetMapLayer.getMaptype().toString().equalsIgnoreCase("STANDARD")){
    				_OnlineMapToolItem = 0;
    			}
    			else if(_OpenStreetMapLayer.getMaptype().toString().equalsIgnoreCase("CYCLE_MAP")){
    				_OnlineMapToolItem = 1;
    			}
    			else if(_OpenStreetMapLayer.getMaptype().toString().equalsIgnoreCase("TRANSPORT_MAP")){
    				_OnlineMapToolItem = 2;
    			}
    			else if(_OpenStreetMapLayer.getMaptype().toString().equalsIgnoreCase("MAP_QUEST")){
    				_OnlineMapToolItem = 3;
    			}
    		}  
    		else if(mapLayer instanceof GoogleMapLayer){
    			_GoogleMapLayer = (GoogleMapLayer)mapLayer;
    			// Google types use indices 4 to 7, which exist in the list only when the Google
    			// flag read above is true.
    			if(_GoogleMapLayer.getMaptype().toString().equalsIgnoreCase("ROADMAP")){
    				_OnlineMapToolItem = 4;
    			}
    			else if(_GoogleMapLayer.getMaptype().toString().equalsIgnoreCase("SATELLITE")){
    				_OnlineMapToolItem = 5;
    			}
    			else if(_GoogleMapLayer.getMaptype().toString().equalsIgnoreCase("TERRAIN")){
    				_OnlineMapToolItem = 6;
    			}
    			else if(_GoogleMapLayer.getMaptype().toString().equalsIgnoreCase("HYBRID")){
    				_OnlineMapToolItem = 7;
    			}
    		}    		
    		
    		// The starting index picks the label shown on the button. For example, index 2 shows
    		// the transport map label.
    		mapType = _OnlineMapTypeItems.get(_OnlineMapToolItem);    		
    		
    		
    		if (_MapLayerName == null) {
    			_MapLayerName = (TextView) findViewById(R.id.online_map_tool_file_name);
    			_MapLayerName.setText("Online Map Layer");
			}
    		
    		if(_OnlineMapType == null){
    			_OnlineMapType = (Button)findViewById(R.id.OnlineMapType);
    		}		
			
    		if(_OnlineMapType != null){
    			_OnlineMapType.setText(mapType);		
    			_OnlineMapType.setOnClickListener( new View.OnClickListener(){	
	    			   public void onClick(View v){
	    				   // Save the index before the chooser can change it, so Cancel can
	    				   // restore it.
	    				   _OnlineMapToolItemTemp = _OnlineMapToolItem;
	    				   
	    				   // The chooser takes an array, so the list is copied into one of the
	    				   // same length.
	    				   String[] items = new String[_OnlineMapTypeItems.size()]; 
	    				   _OnlineMapTypeItems.toArray(items);	
	    				   
	    				   AlertDialog.Builder builderMap = new AlertDialog.Builder(_Context);
	    		           builderMap.setTitle(getString(R.string.title_online_map_type));
	    		           // Pre-select the current index. Each tap writes the new index straight
	    		           // into the field, before OK or Cancel is pressed.
	    		           builderMap.setSingleChoiceItems(items, _OnlineMapToolItem,new DialogInterface.OnClickListener() {		        	   
	    		        	    public void onClick(DialogInterface dialog, int item) {	    		        	      
	    		        	    	_OnlineMapToolItem = item;		        	      
	    		        	    }
	    		           });
	    		           
	    		           builderMap.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {		        	 
	    		        	    public void onClick(DialogInterface dialog, int which) {		        	    	
	    		        	    	// The confirmed index decides the layer kind. For example, 5
	    		        	    	// builds a new Google layer set to SATELLITE and clears the
	    		        	    	// OpenStreetMap field.
	    		        	    	if(_OnlineMapToolItem >= 4 && _OnlineMapToolItem <= 7){ 
	    		        	    		   // A newly constructed layer is used, so only the map
	    		        	    		   // type is set on it here, plus the Google flag in the
	    		        	    		   // OpenStreetMap case.
	    		        	    		   _GoogleMapLayer    = new GoogleMapLayer();
	    		        	    		   _OpenStreetMapLayer = null;
	    		        	    		   if(_OnlineMapToolItem == 4) _GoogleMapLayer.setMaptype(GoogleMapLayer.MapType.ROADMAP);
	    		        	    		   else if(_OnlineMapToolItem == 5) _GoogleMapLayer.setMaptype(GoogleMapLayer.MapType.SATELLITE);
	    		        	    		   else if(_OnlineMapToolItem == 6) _GoogleMapLayer.setMaptype(GoogleMapLayer.MapType.TERRAIN);
	    		        	    		   else if(_OnlineMapToolItem == 7) _GoogleMapLayer.setMaptype(GoogleMapLayer.MapType.HYBRID);
			        	    		}
	    		        	    	if(_OnlineMapToolItem >= 0 && _OnlineMapToolItem <= 3){ 
	    		        	    		   _GoogleMapLayer    = null;
	    		        	    		   _OpenStreetMapLayer = new OpenStreetMapLayer();
	    		        	    		   if(_OnlineMapToolItem == 0) _OpenStreetMapLayer.setMaptype(OpenStreetMapLayer.MapType.STANDARD);
	    		        	    		   else if(_OnlineMapToolItem == 1) _OpenStreetMapLayer.setMaptype(OpenStreetMapLayer.MapType.CYCLE_MAP);
	    		        	    		   else if(_OnlineMapToolItem == 2) _OpenStreetMapLayer.setMaptype(OpenStreetMapLayer.MapType.TRANSPORT_MAP);
	    		        	    		   else if(_OnlineMapToolItem == 3) _OpenStreetMapLayer.setMaptype(OpenStreetMapLayer.MapType.MAP_QUEST);		        	    		   
	    		        	    		   // Carry the Google flag into the new layer, since
	    		        	    		   // onCreate reads that flag from the layer it is given.
	    		        	    		   _OpenStreetMapLayer.setOpenGoogleMap(_bOpenGoogleMap);
			        	    		}
	    		        	    	// Show the confirmed label on the button. The returned XML is
	    		        	    	// built only when the screen's own OK button is pressed.
	    		        	    	_OnlineMapType.setText(_OnlineMapTypeItems.get(_OnlineMapToolItem));	
	    		        	    }       
	    		        	
	    		           });
	    		           
	    		           builderMap.setNegativeButton(R.string.button_Cancel, new DialogInterface.OnClickListener() {		        	 
	    		        	    public void onClick(DialogInterface dialog, int which) {		        		        	
	    		        	    	// Undo any taps made in the chooser by restoring the index
	    		        	    	// saved when it opened.
	    		        	    	_OnlineMapToolItem = _OnlineMapToolItemTemp;
	    		        	    }
	    		           });
	    		           
	    		           AlertDialog alert = builderMap.create();
	    		           alert.show();	    		   
	    			   }
    		    });
    		}
    		
            final Button btnOK = (Button)findViewById(R.id.Button_OK);
            btnOK.setOnClickListener(new View.OnClickListener() {
            	public void onClick(View v) {
					if(v == btnOK){
						Intent intent = getIntent();
						Bundle bundle = intent.getExtras();				
						
						Element layerElement = null;
						// Whichever layer field is set is turned back into an XML element, with
						// Google checked first.
						if(_GoogleMapLayer != null){
							layerElement = XMLAdapter.getNodeFromMapLayer(_GoogleMapLayer);	
						}
						else if(_OpenStreetMapLayer != null){
							layerElement = XMLAdapter.getNodeFromMapLayer(_OpenStreetMapLayer);	
						}
				
						// The edited layer overwrites the incoming XMLSettings value in the
						// extras.
						bundle.putString("XMLSettings", XML.getStringFromNode(layerElement));
						intent.putExtras(bundle);    
						
						// getIntent returns the intent just updated, so the caller receives the
						// new XML under the same key.
						setResult(RESULT_OK, getIntent());	
                        
                        finish();
					}
				}
            });
            
            final Button btnCancel =(Button)findViewById(R.id.Button_Cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(v == btnCancel){
						// No extras are changed on cancel, so the caller gets back the intent it
						// sent.
						setResult(RESULT_CANCELED, getIntent());	
						
						finish();
					}
				}            	
            });
	}		
}
