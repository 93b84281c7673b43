/*
 * One test walks the AR screen from launch to pause. ActivityAdapter starts it for result, the
 * intent it sent rebuilds MainActivity, and a simulated GPS fix reaches ARData. Pixels of the
 * overlay frame then show which marker is in view as sensor readings turn the view. Sensors and
 * the location manager are Robolectric shadows fed by hand, and the main looper is idled so queued
 * callbacks run before each check.
 */
package melvanix.runtime.sdk.AR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.FrameLayout;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.controls.CameraView;
import melvanix.runtime.sdk.testing.BitmapSurfaceShadow;
import melvanix.runtime.sdk.tool.ActivityAdapter;

/** J17: openAugmentedActivity starts the AR screen, which draws ARData's markers from the fixes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BitmapSurfaceShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	@Test
	public void openAugmentedActivityStartsTheArScreenWhichDrawsTheMarkers() {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityAdapter.setMainAppPackageName(caller.getPackageName());
		assertTrue(ActivityAdapter.openAugmentedActivity(caller));
		// The intent actually sent is reused below to build MainActivity, as the system would when
		// launching it.
		Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());

		ShadowSensorManager sensors = shadowOf((SensorManager) caller.getSystemService(Context.SENSOR_SERVICE));
		// The shadow sensor manager knows only the sensors added to it, so they are added before
		// MainActivity is set up.
		for (int type : new int[] { Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ORIENTATION })
			sensors.addSensor(ShadowSensor.newInstance(type));
		// Markers 1.1 km north, south, east and west; the rotation is ARData's identity: facing north.
		ARData.addMarkers(Arrays.asList(new Marker("N", 25.01, 121.5, 0, Color.RED), new Marker("S", 24.99, 121.5, 0, Color.BLUE),
				new Marker("E", 25.0, 121.511, 0, Color.GREEN), new Marker("W", 25.0, 121.489, 0, Color.YELLOW)));

		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, started).setup();
		MainActivity activity = controller.get();
		FrameLayout layout = (FrameLayout) activity.findViewById(R.id.CameraLayout);
		assertTrue(layout.getChildAt(0) instanceof CameraView);
		FeatureArgumentedReality overlay = (FeatureArgumentedReality) layout.getChildAt(1);
		// get(0) would throw if MainActivity had registered no sensor listener during setup.
		assertTrue(sensors.hasListener(sensors.getListeners().get(0)));
		// Fixed 400 by 600 bounds give the frame a known centre column and middle row.
		overlay.layout(0, 0, 400, 600);

		// The fix sits at the markers' centre, 25.0, 121.5. From there 0.01° of latitude is about
		// 1.11 km, and 0.011° of longitude is about 0.011 × 111.3 × cos 25° ≈ 1.11 km, so all four
		// markers are equally far away.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(25.0);
		fix.setLongitude(121.5);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Idling the main looper runs whatever the simulated fix queued before ARData is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(25.0, ARData.getCurrentLocation().getLatitude(), 1e-9);

		Bitmap frame = BitmapSurfaceShadow.frame(overlay);
		int x = frame.getWidth() / 2;
		// Facing north, the red marker ahead lands on the centre pixel. The blue marker to the
		// south must not appear anywhere in the centre column, which is checked every fifth row.
		assertEquals(Color.RED, frame.getPixel(x, frame.getHeight() / 2));
		for (int y = 0; y < frame.getHeight(); y += 5)
			assertFalse("the marker behind is not drawn", frame.getPixel(x, y) == Color.BLUE);

		// The sensors turn the view: upright in landscape facing (magnetic) north, then east.
		sense(sensors, Sensor.TYPE_ACCELEROMETER, 9.81f, 0, 0);
		sense(sensors, Sensor.TYPE_MAGNETIC_FIELD, 0, 0, -40);
		sense(sensors, Sensor.TYPE_ORIENTATION, 1, 0, 0);
		// Exactly one marker colour must show in the middle row; for red alone the set prints as
		// "[-65536]".
		assertEquals("[" + Color.RED + "]", inMiddleRow(BitmapSurfaceShadow.frame(overlay)).toString());
		sense(sensors, Sensor.TYPE_MAGNETIC_FIELD, 0, 40, 0);
		sense(sensors, Sensor.TYPE_ORIENTATION, 91, 0, 0);
		assertEquals("[" + Color.GREEN + "]", inMiddleRow(BitmapSurfaceShadow.frame(overlay)).toString());

		// Pausing must unregister every sensor listener.
		controller.pause();
		assertTrue(sensors.getListeners().isEmpty());
	}

	/**
	 * A fresh shadow sensor of the given type is enough to build the event, which every registered
	 * listener receives.
	 */
	static void sense(ShadowSensorManager sensors, int type, float... values) {
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(type)).setValues(values).build());
	}

	/** The marker colours met along the middle row. */
	static Set<Integer> inMiddleRow(Bitmap frame) {
		// A TreeSet keeps the colours sorted, so the printed set is stable; pixels of any other
		// colour are ignored.
		Set<Integer> colours = new TreeSet<Integer>();
		for (int x = 0; x < frame.getWidth(); x++) {
			int c = frame.getPixel(x, frame.getHeight() / 2);
			if (c == Color.RED || c == Color.BLUE || c == Color.GREEN || c == Color.YELLOW)
				colours.add(c);
		}
		return colours;
	}
}
