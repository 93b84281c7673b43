/*
 * Drives the location utilities with a GPS fix simulated on Robolectric's shadow LocationManager.
 * setUp clears the static LocationAdapter._location, builds an Activity and enables the GPS
 * provider. fix then posts a location and idles the main looper, so listener callbacks have run
 * before the next assertion. The tests check that TGLocationAdapter projects the fix to TWD97 and
 * informs both listener kinds, that Waypoints draws a line from the fix to its target, and that
 * ExifAdapter writes a GPS tag that reads back.
 */
package melvanix.runtime.sdk.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.LocationManager;
import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import melvanix.runtime.sdk.core.Display;
import melvanix.runtime.sdk.definition.ILocationAdapter;
import melvanix.runtime.sdk.definition.ILocationAdapterListener;
import melvanix.runtime.sdk.definition.ILocationAdapterListener2;
import melvanix.runtime.sdk.definition.PointD;
import tgos.TGLocationAdapter;

/**
 * J16/J20: a simulated GPS fix through the location adapter, waypoint navigation and EXIF geotags.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocationGpsTest {
	Activity activity;

	@Before
	public void setUp() {
		// _location is static, so without this a fix from an earlier test would still be present.
		LocationAdapter._location = null;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	void fix(double lon, double lat) {
		android.location.Location l = new android.location.Location(LocationManager.GPS_PROVIDER);
		l.setLongitude(lon);
		l.setLatitude(lat);
		l.setAltitude(12);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		// Simulated fixes reach listeners through the main looper; idling it delivers them before
		// fix returns.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void fixIsProjectedToTwd97AndReachesBothListenerKinds() {
		TGLocationAdapter adapter = new TGLocationAdapter(activity);
		final List<String> calls = new ArrayList<String>();
		adapter.AddLocationAdapterListener2(new ILocationAdapterListener2() {
			public void BeforeLocation(ILocationAdapter sender, Location location) {
				// Rounding gives the expected strings: 300470.412 becomes 300470 and 2765870.634
				// becomes 2765871.
				calls.add("before " + Math.round(location.getX()));
			}
		});
		adapter.AddLocationAdapterListener(new ILocationAdapterListener() {
			public void LocationChanged(ILocationAdapter sender, Location location) {
				calls.add("changed " + Math.round(location.getY()));
			}
		});
		assertTrue(adapter.Start());
		fix(121.5, 25);

		Location l = adapter.getLocation();
		assertEquals(300470.412, l.getX(), 0.01);
		assertEquals(2765870.634, l.getY(), 0.01);
		assertEquals(12, l.getZ(), 0);
		assertSame(l, LocationAdapter._location);
		// For the same fix, the BeforeLocation listener is called ahead of LocationChanged.
		assertEquals("[before 300470, changed 2765871]", calls.toString());

		adapter.Stop();
		// After Stop a new fix must reach neither listener. The list stays at two entries and the
		// stored location keeps the first fix's easting.
		fix(121, 24);
		assertEquals(2, calls.size());
		assertEquals(300470.412, LocationAdapter._location.getX(), 0.01);
	}

	@Test
	public void waypointsDrawNavigationLineFromFixToTarget() throws Exception {
		LocationAdapter adapter = new LocationAdapter(activity);
		adapter.Start();
		Waypoints waypoints = new Waypoints();
		Bitmap symbol = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		waypoints.setWaypointSymbol(symbol);
		waypoints.setSelectedWaypointSymbol(symbol);
		waypoints.setLocationAdapter(adapter);
		waypoints.add(new Waypoint("A", 121.55, 25.0));
		waypoints.setTarget(0);

		Display display = new Display();
		display.setBitmap(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
		display.getDisplayTransformation().setCenterX(121.5);
		display.getDisplayTransformation().setCenterY(25.0);
		display.getDisplayTransformation().setMapScale(0.001);
		Bitmap frame = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);

		waypoints.Draw(display, new Canvas(frame));
		// With no fix yet there is nothing to navigate from, so no orange pixel is expected.
		assertEquals(0, orangeOnRow(frame, 100));

		// The fix at 121.45 and the target at 121.55 share latitude 25 with the display centre. So
		// the navigation line crosses the middle row, 100, of the 200-pixel image, which is the
		// row orangeOnRow scans.
		fix(121.45, 25.0);
		waypoints.Draw(display, new Canvas(frame));
		assertTrue(orangeOnRow(frame, 100) > 10);
		assertTrue(waypoints.calcNavInfo());
		assertEquals("A", waypoints.getNavInformation().getTargetName());

		// a serialized copy keeps its list and target, and draws once given symbols and a fix again
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(waypoints);
		Waypoints copy = (Waypoints) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		copy.setWaypointSymbol(symbol);
		copy.setSelectedWaypointSymbol(symbol);
		copy.setLocationAdapter(adapter);
		// Clearing the frame ensures the orange pixels counted next come from the copy's drawing
		// alone.
		frame.eraseColor(0);
		copy.Draw(display, new Canvas(frame));
		assertTrue(orangeOnRow(frame, 100) > 10);
	}

	int orangeOnRow(Bitmap b, int y) {
		int n = 0;
		// Counts exact matches of the line colour in columns 55 to 139 on rows y-1 to y+1, so at
		// most 255 pixels; any other shade is not counted.
		for (int x = 55; x < 140; x++)
			for (int dy = -1; dy <= 1; dy++)
				if (b.getPixel(x, y + dy) == Color.rgb(255, 138, 0))
					n++;
		return n;
	}

	@Test
	public void geotagWrittenThroughExifAdapterReadsBack() throws Exception {
		File jpeg = new File(activity.getCacheDir(), "geotag.jpg");
		FileOutputStream out = new FileOutputStream(jpeg);
		// Compressing a small bitmap gives a valid JPEG file for ExifInterface to open and
		// rewrite.
		Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();

		ExifAdapter.UpdateGeoTag(new ExifInterface(jpeg.getPath()), 121.51234, -25.04567);

		ExifInterface exif = new ExifInterface(jpeg.getPath());
		// EXIF stores latitude as a magnitude with a hemisphere letter. So the negative latitude
		// is written as "S", and getGPSExif must restore the sign.
		assertEquals("S", exif.getAttribute("GPSLatitudeRef"));
		PointD p = ExifAdapter.getGPSExif(exif);
		assertNotNull(p);
		assertEquals(121.51234, p.X, 1e-5);
		assertEquals(-25.04567, p.Y, 1e-5);
	}
}
