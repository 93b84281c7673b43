/*
 * Drives the augmented-reality overlay without a device. setUp starts MapServerStandIn,
 * initialises the maps for a Robolectric activity, and wires a sensor adapter and a location
 * adapter into a TGAugmentedReality over a camera view. It then lays the view out at W by H and
 * places the user at 25 N, 121.5 E. Each test adds waypoints, feeds a compass azimuth through
 * azimuth, and must call RefreshOverlay before hit-testing or reading the frame that
 * BitmapSurfaceShadow captures. Taps come back through the CameraOverlay waypoint listener.
 */
package tgos.AR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import standin.MapServerStandIn;

import melvanix.runtime.sdk.impl.CameraOverlay;
import melvanix.runtime.sdk.sgrenderer.SimpleFillSymbol;
import melvanix.runtime.sdk.testing.BitmapSurfaceShadow;
import melvanix.runtime.sdk.utility.Location;
import melvanix.runtime.sdk.utility.Waypoint;
import melvanix.runtime.sdk.utility.WaypointList;

import tgos.TGLocationAdapter;
import tgos.TGMapsInitializer;
import tgos.model.TGLatLng;
import tgos.model.TGMarkerOptions;

/** J17: waypoint tips on the camera view, from a fixed location and compass azimuth. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BitmapSurfaceShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TGAugmentedRealityTest {

	/**
	 * Hit points below are fractions of this size; for example, (W / 2, H / 4) is (240, 200).
	 */
	static final int W = 480, H = 800;
	TGSensorAdapter sensors;
	TGAugmentedReality ar;

	@Before
	public void setUp() throws Exception {
		MapServerStandIn.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TGMapsInitializer.initialize(activity);
		sensors = new TGSensorAdapter(activity);
		TGLocationAdapter location = new TGLocationAdapter(activity);
		ar = new TGAugmentedReality(activity, new TGCameraView(activity, null), sensors, location);
		// The view is laid out before any refresh, so the overlay has a size to place tips in.
		ar.layout(0, 0, W, H);
		Location fix = new Location(new android.location.Location("test"));
		fix.setLatitude(25.0);
		fix.setLongitude(121.5);
		// Set last, once the view exists; every waypoint below is placed relative to this
		// position.
		location.setLocation(fix);
	}

	/**
	 * A fake orientation-sensor event: values[0] is the azimuth in degrees clockwise from north,
	 * and pitch and roll are 0.
	 */
	void azimuth(float degrees) {
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		sensors.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[] { degrees, 0, 0 }).build());
	}

	@Test
	public void azimuthPlacesTheTipAheadAndATapReachesTheListenerOnce() {
		// East is 0.003 degrees of longitude from the user (about 300 m at this latitude), and
		// North is 0.003 degrees of latitude away (about 330 m).
		TGMarkerOptions east = new TGMarkerOptions().position(new TGLatLng(25.0, 121.503)).title("East");
		TGMarkerOptions north = new TGMarkerOptions().position(new TGLatLng(25.003, 121.5)).title("North");
		ar.addMarker(east);
		ar.addMarker(north);
		final List<String> taps = new ArrayList<String>();
		ar.setOnMarkerClickListener(new CameraOverlay.IOnWayPointClickListener() {
			public void onWayPointClick(Waypoint wp) {
				taps.add(wp.getName());
			}
		});

		azimuth(90);
		ar.RefreshOverlay();
		// Facing east, only the east waypoint is in the radar's fan: its tip is centred, a quarter down.
		assertSame(east, ar.TGARHitTest(W / 2, H / 4));
		// The tip's box reaches at least 90 px left of centre and 40 px below its row, but not 60
		// px below: (150, 240) hits and (240, 260) misses.
		assertSame(east, ar.TGARHitTest(W / 2 - 90, H / 4 + 40));
		assertNull(ar.TGARHitTest(W / 2, H / 4 + 60));
		Bitmap frame = BitmapSurfaceShadow.frame(ar);
		// Paint shows at (150, 200) inside the tip, while the middle of the view stays fully
		// transparent.
		assertTrue(Color.alpha(frame.getPixel(W / 2 - 90, H / 4)) > 0);
		assertEquals(0, Color.alpha(frame.getPixel(W / 2, H / 2)));

		// A down and an up at the same spot make one tap, so the listener must record East exactly
		// once.
		ar.onTouch(ar, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, W / 2, H / 4, 0));
		ar.onTouch(ar, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, W / 2, H / 4, 0));
		assertEquals("[East]", taps.toString());

		// Turning to face north brings the other waypoint into the same centre slot.
		azimuth(0);
		ar.RefreshOverlay();
		assertSame(north, ar.TGARHitTest(W / 2, H / 4));
	}

	/** A bearing under 45 degrees, with the left edge of the view not wrapped past north. */
	@Test
	public void tipAtASmallBearingIsPlacedAhead() {
		// This waypoint is 0.002 degrees east and 0.003 degrees north of the user, a bearing of
		// about atan(0.002 · cos 25° / 0.003) ≈ 31 degrees. Facing 34 therefore leaves it about 3
		// degrees off the view direction, still under the centre point.
		TGMarkerOptions northEast = new TGMarkerOptions().position(new TGLatLng(25.003, 121.502)).title("NorthEast");
		ar.addMarker(northEast);
		azimuth(34);
		ar.RefreshOverlay();
		assertSame(northEast, ar.TGARHitTest(W / 2, H / 4));
	}

	@Test
	public void tipBackgroundTakesTheWaypointsBackgroundSymbol() {
		// Built as a Waypoint directly and handed over by setWaypointList, rather than through
		// addMarker.
		Waypoint wp = new Waypoint();
		wp.setX(121.5);
		wp.setY(25.003);
		wp.setName("North");
		SimpleFillSymbol outline = new SimpleFillSymbol();
		outline.setPanStyle(Paint.Style.STROKE);
		outline.setColor(Color.RED);
		SimpleFillSymbol background = new SimpleFillSymbol();
		background.setColor(Color.BLUE);
		wp.setBackgroundOutlineSymbol(outline);
		wp.setBackoundSymbol(background);
		WaypointList list = new WaypointList();
		list.add(wp);
		ar.setWaypointList(list);
		azimuth(0);
		ar.RefreshOverlay();
		// (160, 205) lies inside the tip but away from its red stroked outline, so it must show
		// the opaque blue background fill.
		int inside = BitmapSurfaceShadow.frame(ar).getPixel(W / 2 - 80, H / 4 + 5);
		assertTrue(Integer.toHexString(inside), Color.blue(inside) > 200 && Color.red(inside) < 50 && Color.alpha(inside) > 200);
	}
}
