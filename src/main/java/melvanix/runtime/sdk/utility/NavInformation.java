/*
 * Holds the values handed to setTargetName and setPosition until clear resets them. The
 * constructor starts from the cleared state, while isGotGPSLocation reads LocationAdapter's static
 * last fix instead of any field here.
 */
package melvanix.runtime.sdk.utility;

import melvanix.runtime.sdk.definition.PointD;

/**
 * Navigation to the target waypoint: its name, and the GPS and target positions (longitude,
 * latitude) of the last calculation. Whether a GPS fix exists is known from the location adapter's
 * last fix, so clearing the navigation does not forget it.
 */
public class NavInformation {
	private String _TargetName = null;
	private PointD _GPSLonLat = null;
	private PointD _TargetLonLat = null;

	public NavInformation() {
		clear();
	}

	/**
	 * Forgets the target and positions of the last calculation.
	 */
	public void clear() {
		_TargetName = null;
		_GPSLonLat = null;
		_TargetLonLat = null;
	}

	public boolean isGotGPSLocation() {
		// True once any LocationAdapter has accepted a fix, and it stays true because nothing here
		// resets the static field.
		return LocationAdapter._location != null;
	}

	public void setTargetName(String name) {
		_TargetName = name;
	}

	public void setPosition(PointD gpsLonLat, PointD targetLonLat) {
		_GPSLonLat = gpsLonLat;
		_TargetLonLat = targetLonLat;
	}

	public String getTargetName() {
		return _TargetName;
	}

	public PointD getGPSLonLat() {
		return _GPSLonLat;
	}

	public PointD getTargetLonLat() {
		return _TargetLonLat;
	}
}
