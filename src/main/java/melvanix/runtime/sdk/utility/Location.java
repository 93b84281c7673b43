/*
 * Adds X, Y and Z to an Android fix. The copy constructor copies only the Android fields, so X, Y
 * and Z read 0 until their setters run.
 */
package melvanix.runtime.sdk.utility;

/**
 * A location fix with its X, Y and Z in the location adapter's spatial reference.
 */
public class Location extends android.location.Location {

	private double _X;
	private double _Y;
	private double _Z;

	public Location(android.location.Location location) {
		super(location);
	}

	public double getX() {
		return _X;
	}

	public void setX(double x) {
		_X = x;
	}

	public double getY() {
		return _Y;
	}

	public void setY(double y) {
		_Y = y;
	}

	public double getZ() {
		return _Z;
	}

	public void setZ(double z) {
		_Z = z;
	}
}
