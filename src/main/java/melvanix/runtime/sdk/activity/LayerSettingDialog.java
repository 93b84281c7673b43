/*
 * Lets the user view, reorder and edit the layers of a map whose settings arrive as an XML string
 * in the XMLSettings extra. onCreate turns each child node into an IMapLayer held in _Layers.
 * RefreshList then filters that list by ShowType and ShowVisibleOnly into _ShownLayers and the
 * rows of a DraggableListView, whose row positions index _ShownLayers. Clicking a row opens a
 * type-specific settings dialog whose XML result replaces that layer, and dragging a row moves the
 * layer within _Layers. OK writes the whole _Layers list back to XMLSettings.
 */
package melvanix.runtime.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.core.KMLMapLayer;
import melvanix.runtime.sdk.core.SgtMapLayer;
import melvanix.runtime.sdk.core.StcMapLayer;
import melvanix.runtime.sdk.definition.IFeatureLayer;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.SGOGT;
import melvanix.runtime.sdk.ogc.wmts.WMTSLayer;
import melvanix.runtime.sdk.onlinemap.GoogleMapLayer;
import melvanix.runtime.sdk.onlinemap.OpenStreetMapLayer;
import melvanix.runtime.sdk.sgs.SGSMapLayer;
import melvanix.runtime.sdk.tool.ActivityAdapter;
import melvanix.runtime.sdk.tool.XMLAdapter;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.XML;

public class LayerSettingDialog extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Every layer parsed from the XML, in the order it will be written back; filtering never
	 * removes entries from it.
	 */
	ArrayList<IMapLayer> _Layers = new ArrayList<IMapLayer>();
	/**
	 * Layers currently listed, a subset of _Layers in the same relative order, rebuilt by each
	 * RefreshList.
	 */
	ArrayList<IMapLayer> _ShownLayers = new ArrayList<IMapLayer>();
	/**
	 * Position in _ShownLayers of the last clicked row. It is -1 before any click.
	 */
	int _selIndex = -1;
	SimpleAdapter adapter=null;
	DraggableListView listView=null;
	/**
	 * Bit mask of layer kinds to list, where 0 lists every kind; see RefreshList.
	 */
	int _ShowType=0;
	Boolean _ShowVisibleOnly=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.layer_setting);
			
			Bundle bundle = this.getIntent().getExtras();
			// ShowType and ShowVisibleOnly arrive as strings. A missing extras bundle or an
			// unparsable ShowType throws here and is shown in an alert, leaving the list unfilled
			// while the buttons below still get wired.
			_ShowType=Integer.valueOf(bundle.getString("ShowType"));
			_ShowVisibleOnly = Boolean.valueOf(bundle.getString("ShowVisibleOnly"));
			String _XMLSettings = bundle.getString("XMLSettings");
			Node MapNode = XML.getNodeFromString(_XMLSettings);
			// The flag is raised for the whole parse and cleared in finally, so an exception
			// cannot leave it set.
			Design.IsLockOpenLayer = true;
			try {
			for (int i = 0; i < MapNode.getChildNodes().getLength(); i++) {
				// A node that throws is reported and skipped, as is one yielding null, so the
				// remaining layers still load.
				try {
					IMapLayer l = XMLAdapter.getMapLayerFromXMLNode(null,MapNode.getChildNodes().item(i));
					if (l != null) {
						_Layers.add(l);
					}
				} catch (Exception ex) {
					Design.ExportException("LayerSettingDialog",ex.toString());
				}
			}
			} finally {
				Design.IsLockOpenLayer = false;
			}
			listView = (DraggableListView) findViewById(R.id.LayerManagerListView);
			listView.setClickable(true);
			listView.setOnItemClickListener(this);
			RefreshList();//render List Menu
		} catch (Exception ex) {
			Design.ShowAlert(this, "LayerSettingDialog", ex.toString());
		}
		final Button btnOK = (Button) findViewById(R.id.Button_OK);
		btnOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (v == btnOK) {
					try{
						Intent intent = getIntent();
						Bundle bundle = intent.getExtras();
						// Serializes _Layers rather than _ShownLayers, so filtered-out layers are
						// kept and the dragged order is saved; on failure the dialog stays open
						// with no result.
						Element mapnode =XMLAdapter.getNodeFromMapLayers(_Layers);
						bundle.putString("XMLSettings", XML.getStringFromNode(mapnode));
						intent.putExtras(bundle);
						setResult(RESULT_OK, LayerSettingDialog.this.getIntent());
						finish();						
					}catch(Exception ex){
						Design.ExportException("LayerSettingDialog.onClick", ex.toString());
					}
				}
			}
		});
		final Button btnCancel = (Button) findViewById(R.id.Button_Cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (v == btnCancel) {
					setResult(RESULT_CANCELED, getIntent());
					 finish();
				}
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				// Only results from the four settings dialogs opened in onItemClick are handled.
				if(requestCode == ActivityAdapter.FeatureLayerSetting || requestCode == ActivityAdapter.SGTLayerSetting||requestCode == ActivityAdapter.SGSLayerSetting||requestCode == ActivityAdapter.OnlineMapLayerSetting){
				    String _XMLSettings = bundle.getString("XMLSettings");
				    Node fl=XML.getNodeFromString(_XMLSettings);
				    Design.IsLockOpenLayer=true;
				    IMapLayer l;
				    try {
				    	l = XMLAdapter.getMapLayerFromXMLNode(null, fl);
				    } finally {
				    	Design.IsLockOpenLayer=false;
				    }
				    // _selIndex refers to the shown (filtered) list
				    int layerIndex = _Layers.indexOf(_ShownLayers.get(_selIndex));
				    _Layers.set(layerIndex,l) ;  
				    RefreshList();
				}
			}
		} catch (Exception ex) {
			Design.ExportException("LayerManagerDialog.onActivityResult", ex.toString());
		}
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Stored before the dialog opens so onActivityResult knows which layer the returned
		// settings replace; kinds without a branch below open nothing.
		_selIndex = arg2;
		if (_ShownLayers.get(arg2) instanceof IFeatureLayer) {
			ActivityAdapter.openFeatureLayerSettingDialog(this, (IFeatureLayer) _ShownLayers.get(arg2));
		}else if (_ShownLayers.get(arg2) instanceof SgtMapLayer || _ShownLayers.get(arg2) instanceof StcMapLayer) {
			ActivityAdapter.openSGTLayerSettingDialog(this, _ShownLayers.get(arg2));
		}else if (_ShownLayers.get(arg2) instanceof SGSMapLayer) {
			ActivityAdapter.openSGSLayerSettingDialog(this, (SGSMapLayer) _ShownLayers.get(arg2));
		}else if (_ShownLayers.get(arg2) instanceof OpenStreetMapLayer ||_ShownLayers.get(arg2) instanceof GoogleMapLayer) {
			ActivityAdapter.openOnlineMapLayerSettingDialog(this, _ShownLayers.get(arg2));
		}
	}
	void RefreshList() {
		_ShownLayers.clear();
		
		List<Map<String, Object>> contents = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < _Layers.size(); i++) {
			// Each bit adds a kind: 1 visible layers, 2 feature layers, 4 KML, 8 SGS, 16 Sgt, and
			// a layer is listed if any set bit matches it. For ShowType 10, 10%4=2 and 10%16=10
			// pass while the 10%2, 10%8 and 10%32 checks fail, so feature and SGS layers are
			// listed.
			if (_ShowType != 0) {
				Boolean _isshow = false;
				if (_ShowType % 2 >= 1 && _Layers.get(i).getVisible()) {
					_isshow = true;
				} else if (_ShowType % 4 >= 2 && _Layers.get(i) instanceof IFeatureLayer) {
					_isshow = true;
				}
				if (_ShowType % 8 >= 4) {
					if (_Layers.get(i) instanceof KMLMapLayer) {
						_isshow = true;
					}
				}
				if (_ShowType % 16 >= 8) {
					if (_Layers.get(i) instanceof SGSMapLayer) {
						_isshow = true;
					}
				}
				if (_ShowType % 32 >= 16) {
					if (_Layers.get(i) instanceof SgtMapLayer) {
						_isshow = true;
					}
				}
				if (!_isshow) {
					continue;
				}
			}
			if(!_ShowVisibleOnly ||_Layers.get(i).getVisible()){
				Map<String, Object> map = new HashMap<String, Object>();				
				// Feature layers get an icon by geometry type, and none for any other geometry
				// type.
				if (_Layers.get(i) instanceof IFeatureLayer) {
					if (((IFeatureLayer) _Layers.get(i)).getFeatureType()==SGOGT.SGO_GT_Point) {
						map.put("PIC", R.drawable.icon_sgo_point);
					} else if (((IFeatureLayer) _Layers.get(i)).getFeatureType()==SGOGT.SGO_GT_LineString) {
						map.put("PIC", R.drawable.icon_sgo_polyline);
					} else if (((IFeatureLayer) _Layers.get(i)).getFeatureType()==SGOGT.SGO_GT_Polygon) {
						map.put("PIC", R.drawable.icon_sgo_polygon);
					}					
					map.put("PIC2",R.drawable.moreoption);
				}
				else if (_Layers.get(i) instanceof KMLMapLayer) {
					map.put("PIC", R.drawable.icon_sgo_sgt);
					map.put("PIC2",R.drawable.moreoption);
				}
				else if (_Layers.get(i) instanceof SgtMapLayer || _Layers.get(i) instanceof SGSMapLayer||_Layers.get(i) instanceof GoogleMapLayer||_Layers.get(i) instanceof OpenStreetMapLayer||_Layers.get(i) instanceof StcMapLayer) {
					map.put("PIC", R.drawable.icon_sgo_sgt);
					map.put("PIC2",R.drawable.moreoption);
				}else if (_Layers.get(i) instanceof WMTSLayer ) {
					map.put("PIC", R.drawable.icon_sgo_sgt);
				} else {
					map.put("PIC", R.drawable.icon_sgo_unknown);
				}
				map.put("NAME", _Layers.get(i).getTitle());
				contents.add(map);
				// Appended in step with contents, so row position equals _ShownLayers index.
				_ShownLayers.add(_Layers.get(i));
			}
		}
		adapter=new SimpleAdapter(this, contents, R.layout.picture_list_row, new String[] { "PIC", "NAME", "PIC2" }, new int[] {R.id.LayerTypeImageView, R.id.LayerNameTextView, R.id.LayerSettingImageView2});
		listView.setAdapter(adapter);
		listView.setDropListener(new DraggableListView.DropListener() {
			public void drop(int from, int to) {
				if (from == to)// draggable drag to Original position, nothing
								// happen
					return;

				moveTaskToPosition(from, to);// move old position to new position
			}
		});
	}

	private void moveTaskToPosition(int originalPosition, int newPosition) {
		if (newPosition >= adapter.getCount()) {
			return;
		}

		// positions refer to the shown (filtered) list
		IMapLayer movedLayer = _ShownLayers.get(originalPosition);
		// The target index is taken before removal, so a layer dragged down lands after the target
		// row's layer and one dragged up lands before it. With _Layers [A,B,C,D] and B hidden,
		// dragging row 0 to row 2 gives target 3 and [B,C,D,A], while dragging row 2 to row 0
		// gives [D,A,B,C].
		int targetIndex = _Layers.indexOf(_ShownLayers.get(newPosition));
		_Layers.remove(movedLayer);
		_Layers.add(targetIndex,movedLayer);

		// The first visible row and its pixel offset are saved before RefreshList replaces the
		// adapter and restored afterwards, keeping the list where it was.
		int index = listView.getFirstVisiblePosition();
		View v = listView.getChildAt(0);
		int top = (v == null) ? 0 : v.getTop();
		RefreshList();

		listView.setSelectionFromTop(index, top);
	}

}
