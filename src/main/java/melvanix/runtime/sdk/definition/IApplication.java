package melvanix.runtime.sdk.definition;

import android.app.Activity;

import melvanix.runtime.sdk.utility.WaypointList;

/**
 * A set of properties and methods to manage mapView, activity and some of system services. 
 * @see android.app.Activity
 */
public interface IApplication {
	

	/**
	 * Gets the map view. 
	 * @return
	 */
	IMapView getMapView();
	/**
	 * Gets the activity to manage all of the running state of the current application. 
	 * @return
	 */
	Activity getActivity();
	
	/**
	 * Gets the adapter of the system's location manager service
	 * 
	 * @return
	 */
	ILocationAdapter getLocationAdapter();
	/**
	 * Gets the adapter of the system's sensor manager service
	 * 
	 * @return
	 */
	ISensorAdapter getSensorAdapter();
	
	/**
	 * Gets the waypoint list manage all the waypoints at mapview. 
	 * @return
	 */
	WaypointList getWaypointList();
	/**
	 * Sets the waypoint list manage all the waypoints at mapview. 
	 * @param waypointList
	 */
	void setWaypointList(WaypointList waypointList);
}
