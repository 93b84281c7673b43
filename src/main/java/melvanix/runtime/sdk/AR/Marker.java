/*
 * Represents one named, coloured geographic point and turns it into a screen position on each
 * update call, which must run before draw because draw only uses the stored results. update
 * measures distance and bearing from ARData's location, builds an east/up/south offset, rotates it
 * and projects it; draw skips points behind the camera, off screen or beyond ARData.RADIUS.
 */
package melvanix.runtime.sdk.AR;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;

/**
 * A named place shown on the AR view. update places it from its offset to ARData's current
 * location, turned by ARData's rotation matrix into device axes (x right, y up, the camera looking
 * along -z), and projected onto the canvas with a horizontal field of view of 45 degrees.
 */
public class Marker {

	private static final double FIELD_OF_VIEW = Math.toRadians(45);
	private static final float RADIUS_PX = 12f;

	private final String name;
	private final Location location;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Vector vector = new Vector();
	private final float[] xyz = new float[3];
	private float distance;
	private float screenX, screenY;
	private boolean inView;

	public Marker(String name, double latitude, double longitude, double altitude, int color) {
		this.name = name;
		location = new Location("Marker");
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAltitude(altitude);
		paint.setColor(color);
		paint.setTextSize(24f);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * Places the marker on the canvas, shifted by (addX, addY) pixels.
	 */
	public void update(Canvas canvas, float addX, float addY) {
		Location here = ARData.getCurrentLocation();
		float[] result = new float[2];
		Location.distanceBetween(here.getLatitude(), here.getLongitude(), location.getLatitude(), location.getLongitude(), result);
		distance = result[0];
		// distanceBetween puts the distance in metres in result[0] and the initial bearing in
		// degrees east of north in result[1].
		double bearing = Math.toRadians(result[1]);
		float east = (float) (distance * Math.sin(bearing));
		float north = (float) (distance * Math.cos(bearing));
		// Negating north gives the south axis that ARData's matrix expects; the middle component
		// is the altitude difference in metres.
		vector.set(east, (float) (location.getAltitude() - here.getAltitude()), -north);
		vector.prod(ARData.getRotationMatrix());
		vector.get(xyz);

		int width = canvas.getWidth(), height = canvas.getHeight();
		// Example: a canvas 480 wide gives focal = 240 / tan(22.5°) ≈ 579, and a point at (10, 0,
		// -100) lands at x ≈ 240 + 579 * 10 / 100 ≈ 298.
		double focal = width / 2.0 / Math.tan(FIELD_OF_VIEW / 2);
		// Only points more than 1 m in front of the camera are projected, which also keeps the
		// division by -z away from zero.
		inView = xyz[2] < -1f;
		if (inView) {
			screenX = (float) (width / 2.0 + focal * xyz[0] / -xyz[2]) + addX;
			screenY = (float) (height / 2.0 - focal * xyz[1] / -xyz[2]) + addY;
			// The margin of one dot radius lets a dot partly over an edge still count as in view.
			inView = screenX >= -RADIUS_PX && screenX <= width + RADIUS_PX && screenY >= -RADIUS_PX && screenY <= height + RADIUS_PX;
		}
	}

	/** Whether the last update found the marker within ARData.RADIUS of the device. */
	public boolean isOnRadar() {
		// Before the first update distance is 0, so a new marker counts as on the radar.
		return distance <= ARData.RADIUS;
	}

	/** Draws a dot in the marker's colour with its name below, when the last update saw it. */
	public void draw(Canvas canvas) {
		if (!inView || !isOnRadar())
			return;
		canvas.drawCircle(screenX, screenY, RADIUS_PX, paint);
		Paint text = new Paint(paint);
		text.setColor(Color.WHITE);
		canvas.drawText(name, screenX, screenY + RADIUS_PX + text.getTextSize(), text);
	}
}
