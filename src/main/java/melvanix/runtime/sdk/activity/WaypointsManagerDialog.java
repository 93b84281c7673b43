/*
 * Runs a screen that lists waypoints, lets the user pick one and edit, remove or position it, set
 * it as the target, or clear them all, then hands the updated set back to the caller. onCreate
 * loads a WaypointList, a visibility flag and a target id from the launching intent into one
 * Waypoints object, and fill() shows the names in the ListView. A row click stores the picked
 * waypoint in _SelectedWaypoint, which the edit, remove, position and set-as-target buttons need.
 * Close, Position and SetAsTarget write the list, visibility and target id back into the launching
 * intent and finish with RESULT_OK; Edit goes through EditWaypointDialog and onActivityResult.
 */
package melvanix.runtime.sdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;

import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.tool.ActivityAdapter;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.Waypoint;
import melvanix.runtime.sdk.utility.WaypointList;
import melvanix.runtime.sdk.utility.Waypoints;

public class WaypointsManagerDialog extends Activity {

	private Waypoints _Waypoints = null;
	/**
	 * Set by row clicks and by the remove logic, cleared by Remove All; it is null until the user
	 * taps a row.
	 */
	private Waypoint _SelectedWaypoint = null;
	private ListView _WayPointsView = null;
	private CheckBox _cbxVisible = null;
	
	private static Button btnClose = null;
	private static Button btnEdit = null;
	private static Button btnRemove = null;
	private static Button btnRemoveAll = null;
	private static Button btnPosition = null;
	private static Button btnSetAsTarget = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			
			setContentView(R.layout.waypoints_manager);
			
			if (_Waypoints == null)
				_Waypoints = new Waypoints();
			
			//*===Get Parameters==========================================*/
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				// WaypointVisible and TargetID are read only when a WaypointList was passed, so
				// the other two keys are ignored without it.
				if (bundle.containsKey("WaypointList")){
					
					WaypointList _WaypointList =
							(WaypointList) bundle.getSerializable("WaypointList");
					_Waypoints.setWaypointList(_WaypointList);
					
					
					if (bundle.containsKey("WaypointVisible")) {
						_Waypoints.setWaypointVisible(bundle.getBoolean("WaypointVisible"));
					}
					
					if (bundle.containsKey("TargetID")) {
						_Waypoints.setTarget(bundle.getInt("TargetID"));
					}
				}
			}
			
			_cbxVisible = (CheckBox) findViewById(R.id.CheckBox_DisplayWaypoints);
			// The listener is attached before setChecked below, so if the stored flag differs from
			// the checkbox's starting state, the handler fires and writes the same value back into
			// _Waypoints.
			_cbxVisible.setOnCheckedChangeListener(CheckedChangeHandler);
			
			//*===設定Waypoints是否顯示===================================*/
			if (_Waypoints != null) {
				_cbxVisible.setChecked(_Waypoints.getWaypointVisible());
			}
			
			//*===設定按鈕事件===============================================*/
			btnClose = (Button) findViewById(R.id.Button_Close);
			btnClose.setOnClickListener(ButtonClickedHandler);
			
			btnEdit = (Button) findViewById(R.id.Button_Edit);
			btnEdit.setOnClickListener(ButtonClickedHandler);
			
			btnRemove = (Button) findViewById(R.id.Button_Remove);
			btnRemove.setOnClickListener(ButtonClickedHandler);
			
			btnRemoveAll = (Button) findViewById(R.id.Button_RemoveAll);
			btnRemoveAll.setOnClickListener(ButtonClickedHandler);
			
			btnPosition = (Button) findViewById(R.id.Button_Position);
			btnPosition.setOnClickListener(ButtonClickedHandler);
			
			btnSetAsTarget = (Button) findViewById(R.id.Button_SetAsTarget);
			btnSetAsTarget.setOnClickListener(ButtonClickedHandler);
			
			if (_WayPointsView == null) {
				_WayPointsView = (ListView) findViewById(R.id.WaypointsView);
				_WayPointsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Row positions match list indexes because fill() builds the name array in
						// _Waypoints order, so position 2 is _Waypoints.get(2).
						int _SelectedIndex = position;
						if(_SelectedIndex >= 0) {
							_WayPointsView.setSelection(_SelectedIndex);
							_SelectedWaypoint = _Waypoints.get(_SelectedIndex);
						} else {
							_SelectedWaypoint = null;
						}
					}
				});
			}
			
			fill();
			
		} catch (Exception ex) {
			Design.ExportException("melvanix.engine.mobile.activity." +
					"WaypointsManager.onCreate", ex.toString());
		}
	}
	
	/**
	 * Field initializers run when the activity is constructed, before onCreate, so both handlers
	 * already exist when onCreate attaches them.
	 */
	private final CompoundButton.OnCheckedChangeListener CheckedChangeHandler =
			new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					
					//=== CheckBox: Display ===================================//
					if (buttonView == _cbxVisible) {
						
						//*===設定Waypoints是否顯示===================================*/
						if (_Waypoints != null) {
							_Waypoints.setWaypointVisible(isChecked);
						}
					}
				}
			};
	
	private final View.OnClickListener ButtonClickedHandler = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			//*===Get Parameters==========================================*/
			Intent intent = WaypointsManagerDialog.this.getIntent();
			// getExtras hands back a copy of the extras, so every branch that changes the bundle
			// must put it back on the intent with putExtras before setResult.
			Bundle bundle = intent.getExtras();
			
			// The Close and Remove All buttons work with no waypoint selected, but every other
			// button does nothing until a row has been picked.
			if (v == btnClose) {
				
				if (bundle != null) {
					
					/*---回傳旗標---*/
					bundle.putString("Button", "Close");
					
					/*---Waypoints---*/
					bundle.putSerializable("WaypointList", _Waypoints.getWaypointList());
					
					/*---Waypoints是否顯示---*/
					bundle.putBoolean("WaypointVisible", _Waypoints.getWaypointVisible());
					
					/*---Target---*/
					bundle.putInt("TargetID", _Waypoints.getTargetID());
					
					intent.putExtras(bundle);
					
				}
				
				/*---回傳此Activity執行成功---*/
				WaypointsManagerDialog.this.setResult(RESULT_OK, intent);
				
				/*---關閉目前的Activity---*/
				WaypointsManagerDialog.this.finish();
				
			}else if (v == btnRemoveAll) {
				
				new AlertDialog.Builder(v.getContext())
				.setTitle(R.string.title_waypoint)
				.setMessage(R.string.message_confirm_removeall_waypoints)
				.setPositiveButton(R.string.button_OK,
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								
								_Waypoints.clear();
								_SelectedWaypoint = null;
								fill();
							}
						}).setNegativeButton(R.string.button_Cancel,
								new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										
									}
								}).show();
				
			}else if (_SelectedWaypoint != null) {
				if (v == btnEdit) {
					
					OpenEditWaypointActivity();
					
				}else if (v == btnRemove) {
					
					new AlertDialog.Builder(v.getContext())
					.setTitle(R.string.title_waypoint)
					.setMessage(getString(R.string.message_confirm_remove_waypoint)
							+ " " + _SelectedWaypoint.getName())
							.setPositiveButton(R.string.button_OK,
									new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface arg0, int arg1) {
											
											try {
												// The index is taken before removal so a neighbour
												// can be reselected afterwards.
												int oldSelected = _Waypoints.indexOf(_SelectedWaypoint);
												
												if (oldSelected < 0 ||
														oldSelected >= _Waypoints.size())
													return;
												
												_Waypoints.remove(_SelectedWaypoint);
												_SelectedWaypoint = null;
												
												// Worked cases with three waypoints: removing index
												// 1 leaves size 2 and selects the new item at index
												// 1 (the former third); removing index 2 gives
												// oldSelected == size == 2 and selects index 1, the
												// new last item; removing index 0 matches neither
												// branch and leaves nothing selected.
												if (oldSelected != 0 &&
														oldSelected < _Waypoints.size()) {
													_SelectedWaypoint = _Waypoints.get(oldSelected);
													
												}else if (oldSelected == _Waypoints.size() &&
														_Waypoints.size() > 0) {
													_SelectedWaypoint = _Waypoints.get(_Waypoints.size() - 1);
												}
												
												fill();
												
											} catch (Exception e) {
												Design.ShowToast(e.toString(), Toast.LENGTH_LONG);
											}
										}
									}).setNegativeButton(R.string.button_Cancel,
											new DialogInterface.OnClickListener() {
												
												@Override
												public void onClick(DialogInterface arg0, int arg1) {
													
												}
											}).show();
					
				}else if (v == btnPosition) {
					
					if (bundle != null) {
						
						/*---回傳旗標---*/
						bundle.putString("Button", "Position");
						
						/*---Waypoints---*/
						bundle.putSerializable("WaypointList", _Waypoints.getWaypointList());
						
						/*---Waypoints是否顯示---*/
						bundle.putBoolean("WaypointVisible", _Waypoints.getWaypointVisible());
						
						/*---Target---*/
						bundle.putInt("TargetID", _Waypoints.getTargetID());
						
						/*---位置目標點索引---*/
						int nPosition = _Waypoints.indexOf(_SelectedWaypoint);
						bundle.putInt("PositionIndex", nPosition);
						
					}
					
					intent.putExtras(bundle);
					
					/*---回傳此Activity執行成功---*/
					WaypointsManagerDialog.this.setResult(RESULT_OK, intent);
					
					/*---關閉目前的Activity---*/
					WaypointsManagerDialog.this.finish();
					
				}else if (v == btnSetAsTarget) {
					
					if (_Waypoints != null) {
						// Updates the target on the waypoint set first, so the TargetID written
						// below is the new one.
						_Waypoints.setTarget(_SelectedWaypoint);
					}
					
					if (bundle != null) {
						
						/*---回傳旗標---*/
						bundle.putString("Button", "SetAsTarget");
						
						/*---Waypoints---*/
						bundle.putSerializable("WaypointList", _Waypoints.getWaypointList());
						
						/*---Waypoints是否顯示---*/
						bundle.putBoolean("WaypointVisible", _Waypoints.getWaypointVisible());
						
						/*---Target---*/
						bundle.putInt("TargetID", _Waypoints.getTargetID());
						
						intent.putExtras(bundle);
						
					}
					
					/*---回傳此Activity執行成功---*/
					WaypointsManagerDialog.this.setResult(RESULT_OK, intent);
					
					/*---關閉目前的Activity---*/
					WaypointsManagerDialog.this.finish();
				}
			}
		}
	};
	
	/**
	 * ListView 中加入所有點的資料
	 */
	private void fill()
	{
		if(_Waypoints != null) {
			
			int size = _Waypoints.size();
			if (size > 0) {
				String[] listName = new String[_Waypoints.size()];
				for (int i = 0; i < _Waypoints.size(); i++) {
					Waypoint pt = _Waypoints.get(i);
					String name = pt.getName();
					listName[i] = name;
				}
				_WayPointsView.setAdapter(new ArrayAdapter(this,R.layout.list_full_row, listName));
				
			}else {
				_WayPointsView.setAdapter(new ArrayAdapter(this,R.layout.list_full_row, new String[] {}));
			}
			
		}else {
			_WayPointsView.setAdapter(new ArrayAdapter(this,R.layout.list_full_row, new String[] {}));
		}
	}
	
	/**
	 * Sends the selected waypoint's name and X, Y, Z to EditWaypointDialog and waits for the
	 * result under the EditWaypoint request code; it assumes a waypoint is selected, which the
	 * button handler guarantees.
	 */
	private void OpenEditWaypointActivity(){
		
		Bundle bundle = new Bundle();
		
		bundle.putString("Waypoint", "Edit");
		bundle.putString("Name", _SelectedWaypoint.getName());
		bundle.putDouble("X", _SelectedWaypoint.getX());
		bundle.putDouble("Y", _SelectedWaypoint.getY());
		bundle.putDouble("Z", _SelectedWaypoint.getZ());
		
		Intent myIntent = new Intent (this, EditWaypointDialog.class);
		myIntent.putExtras(bundle);
		startActivityForResult(myIntent, ActivityAdapter.EditWaypoint);
	}
	
	@Override
	protected void onActivityResult(
			int requestCode,
			int resultCode,
			Intent data) {
		 
		super.onActivityResult(requestCode, resultCode, data);
		
		try {
			
			// A cancelled edit leaves the waypoint unchanged; any exception, such as missing
			// extras, is reported in an alert rather than thrown.
			if(resultCode == Activity.RESULT_OK){
			    
				Bundle bundle = data.getExtras();
			    
				//=== Edit Waypoint ===========================================//
				if (requestCode == ActivityAdapter.EditWaypoint) {
			    	String _name = bundle.getString("Name");
			    	double _X = bundle.getDouble("X");
			    	double _Y = bundle.getDouble("Y");
			    	double _Z = bundle.getDouble("Z");
			    	
			    	// The edited values go into the object held in _SelectedWaypoint, and fill()
			    	// then refreshes the shown names.
			    	_SelectedWaypoint.setName(_name);
		    		_SelectedWaypoint.setX(_X);
		    		_SelectedWaypoint.setY(_Y);
		    		_SelectedWaypoint.setZ(_Z);
			    	
			    	fill();
			    }
			 }
			
		} catch (Exception e) {
			Design.ShowAlert("onActivityResult",
					e.toString());
		}
	}
}
