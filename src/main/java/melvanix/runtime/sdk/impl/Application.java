/*
 * Holds the map view, location adapter and sensor adapter that are set from outside, returns them
 * through the application interface, and hands waypoint list reads and writes to a Waypoints
 * holder.
 */
package melvanix.runtime.sdk.impl;

import android.app.Activity;

import melvanix.runtime.sdk.definition.IApplication;
import melvanix.runtime.sdk.definition.ILocationAdapter;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.ISensorAdapter;
import melvanix.runtime.sdk.utility.WaypointList;
import melvanix.runtime.sdk.utility.Waypoints;

public class Application implements IApplication {
	
	/**
	 * Holds the waypoint list that getWaypointList and setWaypointList read and write.
	 */
	public Waypoints _Waypoints = new Waypoints();
	/**
	 * These are public fields with no setters, so callers assign them directly, and each getter
	 * returns null until that happens.
	 */
	public IMapView _MapView;
	public ILocationAdapter _LocationAdapter;
	public ISensorAdapter _SensorAdapter;

	@Override
	public IMapView getMapView() {
		return _MapView;
	}

	@Override
	public Activity getActivity() {
		// Returns null in every case.
		return null;
	}

	@Override
	public ILocationAdapter getLocationAdapter() {
		return _LocationAdapter;
	}

	@Override
	public ISensorAdapter getSensorAdapter() {
		return _SensorAdapter;
	}
	
	@Override
	public WaypointList getWaypointList(){
		return _Waypoints.getWaypointList();
	}
	
	@Override
	public void setWaypointList(WaypointList wp){
		_Waypoints.setWaypointList(wp);
	}

}
