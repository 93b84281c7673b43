/*
 * Converts the offset between two points into a direction in degrees with Math.atan2.
 */
package melvanix.runtime.sdk.AR;

/**
 * Angle helper of the AR package.
 */
public class Utilities {

	private Utilities() {
	}

	/**
	 * Angle in degrees, in (-180, 180], of the direction from the centre (cx, cy) to the point
	 * (px, py), counted from the +x axis toward +y.
	 */
	public static float getAngle(float cx, float cy, float px, float py) {
		// Example: centre (0, 0) and point (0, 10) give 90; on a screen, where y grows downward,
		// that direction points down.
		return (float) Math.toDegrees(Math.atan2(py - cy, px - cx));
	}
}
