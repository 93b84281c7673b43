/*
 * Platform callbacks enter through onLocationChanged, which wraps each fix in the SDK Location and
 * passes it to setLocation; setLocation can also be called directly to inject a fix. setLocation
 * projects the fix, stores it in the instance field and in the static field, then notifies the
 * listeners. The transform's source is fixed to WGS84 in the constructor, and its target follows
 * setSpatialReference, so the reference must be set before fixes arrive if they are to carry
 * projected X/Y. Start registers this object with the LocationManager and Stop removes it.
 */
package melvanix.runtime.sdk.utility;

import android.app.Activity;
import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.definition.ILocationAdapter;
import melvanix.runtime.sdk.definition.ILocationAdapter2;
import melvanix.runtime.sdk.definition.ILocationAdapterListener;
import melvanix.runtime.sdk.definition.ILocationAdapterListener2;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.sgsfcoms.CoordinateSystemWktReader;
import melvanix.runtime.sdk.sgsfcoms.SpatialTransform;

/**
 * Location adapter over Android's LocationManager. Each fix (WGS84 longitude/latitude) gets X/Y/Z
 * in the adapter's spatial reference (longitude/latitude/altitude when none is set), becomes the
 * last fix read statically through _location, and is handed to the BeforeLocation listeners, then
 * to the LocationChanged listeners.
 */
public class LocationAdapter implements ILocationAdapter, ILocationAdapter2, LocationListener {

	/**
	 * The last fix of any adapter; null until the first one arrives.
	 */
	public static Location _location = null;

	Activity _Activity = null;
	LocationManager _LocationManager = null;
	/**
	 * Last fix of this adapter only; the static _location is shared by every adapter and keeps
	 * whichever fix was set last.
	 */
	Location _Location = null;
	ISpatialReference _SpatialReference = null;
	/**
	 * Source reference is set in the constructor and the target by setSpatialReference; project
	 * calls it only once a target exists.
	 */
	SpatialTransform _SpatialTransform = new SpatialTransform();
	List<ILocationAdapterListener> _Listeners = new ArrayList<ILocationAdapterListener>();
	List<ILocationAdapterListener2> _Listeners2 = new ArrayList<ILocationAdapterListener2>();

	public LocationAdapter(Activity activity) {
		_Activity = activity;
		_LocationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// GPS fixes are WGS84 longitude/latitude.
		_SpatialTransform.setSourceSpatialReference((ISpatialReference) CoordinateSystemWktReader.Parse(
				"GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137,298.257223563]],"
						+ "PRIMEM[\"Greenwich\",0],UNIT[\"Degree\",0.0174532925199433],AUTHORITY[\"EPSG\",\"4326\"]]"));
	}

	/**
	 * Asks the enabled providers (GPS and network) for every update. Returns false when neither is
	 * enabled, null when the request fails.
	 */
	@Override
	public Boolean Start() {
		try {
			boolean started = false;
			if (isGpsOn()) {
				// Zero minimum time and distance ask for every update. Both providers report to
				// this same listener, so GPS and network fixes interleave through setLocation. A
				// calling thread without a looper, or a missing location permission, throws into
				// the catch and yields null.
				_LocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
				started = true;
			}
			if (isNetworkOn()) {
				_LocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
				started = true;
			}
			return started;
		} catch (Exception ex) {
			Design.ExportException("LocationAdapter.Start", ex.toString());
			return null;
		}
	}

	@Override
	public void Stop() {
		// One call removes this listener from both providers.
		_LocationManager.removeUpdates(this);
	}

	@Override
	public Location getLocation() {
		return _Location;
	}

	/**
	 * Takes the location as a new fix: projects it, keeps it and notifies the listeners.
	 */
	@Override
	public void setLocation(Location value) {
		if (value == null)
			return;
		// Projection happens before the fix is stored and sent, so listeners always see X/Y/Z
		// already filled in.
		project(value);
		_Location = value;
		_location = value;
		CallLocationChanged();
	}

	@Override
	public LocationManager getLocationManager() {
		return _LocationManager;
	}

	/**
	 * The newer of the GPS and network providers' last known fixes, projected like a fix; null when
	 * neither has one.
	 */
	@Override
	public Location getLastKnownLocation() {
		android.location.Location last = null;
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			android.location.Location l = _LocationManager.getLastKnownLocation(provider);
			// The comparison is strict, so when both fixes carry the same time the GPS one is
			// kept. Example: GPS at 5000 and network at 5000 returns the GPS fix, while network at
			// 5001 would win.
			if (l != null && (last == null || l.getTime() > last.getTime()))
				last = l;
		}
		if (last == null)
			return null;
		// The newest fix is projected into a new wrapper but is neither stored nor sent to
		// listeners.
		return project(new Location(last));
	}

	/**
	 * X/Y from longitude/latitude through the transform (as they are without a reference), Z the
	 * altitude.
	 */
	Location project(Location location) {
		PointD pt = new PointD(location.getLongitude(), location.getLatitude());
		// Forward changes pt in place, which is why pt is read afterwards without reassignment.
		// With no reference, a fix at longitude 121.5, latitude 25.0 gets X 121.5 and Y 25.0.
		if (_SpatialReference != null)
			_SpatialTransform.Forward(pt);
		location.setX(pt.X);
		location.setY(pt.Y);
		location.setZ(location.getAltitude());
		return location;
	}

	@Override
	public void setSpatialReference(ISpatialReference value) {
		_SpatialReference = value;
		// Setting null turns projection off again; fixes already delivered keep the X/Y they were
		// given.
		_SpatialTransform.setTargetSpatialReference(value);
	}

	/**
	 * Sets the reference with a custom seven-parameter datum shift from WGS84. The parameters go to
	 * the transform first, because it builds its datum shift only when a reference is set.
	 */
	public void setSpatialReference(ISpatialReference value, double[] sevenParams, boolean enable) {
		_SpatialTransform.setCustomes7Parameter(sevenParams, enable);
		setSpatialReference(value);
	}

	@Override
	public ISpatialReference getSpatialReference() {
		return _SpatialReference;
	}

	@Override
	public Boolean isNetworkOn() {
		return _LocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	@Override
	public Boolean isGpsOn() {
		return _LocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	@Override
	public void AddLocationAdapterListener(ILocationAdapterListener listener) {
		_Listeners.add(listener);
	}

	@Override
	public void RemoveLocationAdapterListener(ILocationAdapterListener listener) {
		_Listeners.remove(listener);
	}

	@Override
	public void ClearLocationAdapterListener() {
		_Listeners.clear();
	}

	/**
	 * Hands the current fix to the BeforeLocation listeners, then to the LocationChanged listeners.
	 * Nothing happens before the first fix.
	 */
	@Override
	public void CallLocationChanged() {
		if (_Location == null)
			return;
		// Every BeforeLocation listener runs before any LocationChanged listener for the same fix.
		for (int i = 0; i < _Listeners2.size(); i++)
			_Listeners2.get(i).BeforeLocation(this, _Location);
		for (int i = 0; i < _Listeners.size(); i++)
			_Listeners.get(i).LocationChanged(this, _Location);
	}

	@Override
	public void AddLocationAdapterListener2(ILocationAdapterListener2 listener) {
		_Listeners2.add(listener);
	}

	@Override
	public void RemoveLocationAdapterListener2(ILocationAdapterListener2 listener) {
		_Listeners2.remove(listener);
	}

	@Override
	public void ClearLocationAdapterListener2() {
		_Listeners2.clear();
	}

	@Override
	public void onLocationChanged(android.location.Location location) {
		setLocation(new Location(location));
	}

	/**
	 * Provider changes are ignored, and Start registers only the providers enabled at that moment,
	 * so a provider enabled later is not used until Start runs again.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
