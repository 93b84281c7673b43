/*
 * Keeps the AR view's shared state in static fields: the marker list, the latest device location
 * and the rotation matrix. Every accessor is synchronized on the class, so location callbacks,
 * sensor code and drawing can use it from different threads. The matrix is updated by copying into
 * one fixed instance, while getMarkers hands out a snapshot list.
 */
package melvanix.runtime.sdk.AR;

import android.location.Location;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Static store of the AR view: the markers, the device location and the rotation matrix that
 * SensorAdapter publishes (world east/up/south to device axes).
 */
public class ARData {

	/** Markers farther than this many metres are off the radar. */
	public static final float RADIUS = 20000f;

	private static final List<Marker> markers = new ArrayList<Marker>();
	/**
	 * One instance for the whole process; because setRotationMatrix copies into it, a reference
	 * returned by getRotationMatrix sees later updates.
	 */
	private static final Matrix rotationMatrix = new Matrix();
	private static Location currentLocation = new Location("ARData");

	private ARData() {
	}

	public static synchronized void addMarkers(Collection<Marker> newMarkers) {
		markers.addAll(newMarkers);
	}

	/** A copy of the markers, safe to iterate while the store changes. */
	public static synchronized List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	/** Copies the matrix, since the caller keeps changing its own. */
	public static synchronized void setRotationMatrix(Matrix matrix) {
		rotationMatrix.set(matrix);
	}

	public static synchronized Matrix getRotationMatrix() {
		return rotationMatrix;
	}

	/** Never null: (0, 0) until the first fix. */
	public static synchronized Location getCurrentLocation() {
		return currentLocation;
	}

	/** A null location is ignored. */
	public static synchronized void setCurrentLocation(Location location) {
		if (location != null)
			currentLocation = location;
	}
}
