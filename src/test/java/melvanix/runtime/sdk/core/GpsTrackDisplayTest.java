/*
 * Tests the GPS position overlay and the track log against location fixes simulated through
 * Robolectric's LocationManager shadow. setUp enables the GPS provider, starts a LocationAdapter
 * and builds a 200 by 200 pixel map view. MapGPSDisplay and GPSTrackLogAdapter both take their
 * fixes from that adapter. fix pushes one fix and idles the main looper, so listeners have run
 * before the test asserts. Drawing goes to a bitmap through BitmapSurfaceShadow, and pixels are
 * read from that bitmap.
 */
package melvanix.runtime.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import melvanix.runtime.sdk.dataaccess.ShapeFile;
import melvanix.runtime.sdk.dataaccess.ShapeFileFeatureClass;
import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.IField;
import melvanix.runtime.sdk.definition.ILineString;
import melvanix.runtime.sdk.definition.SGOFT;
import melvanix.runtime.sdk.definition.SGOGT;
import melvanix.runtime.sdk.definition.ShapeType;
import melvanix.runtime.sdk.kml.KMLFile;
import melvanix.runtime.sdk.testing.BitmapSurfaceShadow;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.utility.LocationAdapter;
import melvanix.runtime.sdk.utility.SensorAdapter;

/**
 * J16: my position on the map (MapGPSDisplay) and the GPS track log, driven by simulated fixes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BitmapSurfaceShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GpsTrackDisplayTest {
	Activity activity;
	LocationAdapter adapter;
	SGMapView mapView;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		adapter = new LocationAdapter(activity);
		adapter.Start();
		mapView = new SGMapView(activity);
		mapView.layout(0, 0, 200, 200);
		// The surface is given the same size as the layout, so drawing has a 200 by 200 target.
		mapView.surfaceChanged(mapView.getHolder(), 0, 200, 200);
		// At 0.001 degrees per pixel around (121.5, 25), a fix at longitude 121.52 lands 20 pixels
		// right of the centre, at pixel (120, 100).
		mapView.getDisplay().getDisplayTransformation().setMapScale(0.001);
		mapView.getDisplay().getDisplayTransformation().setCenterX(121.5);
		mapView.getDisplay().getDisplayTransformation().setCenterY(25.0);
	}

	void fix(double lon, double lat) {
		android.location.Location l = new android.location.Location(LocationManager.GPS_PROVIDER);
		l.setLongitude(lon);
		l.setLatitude(lat);
		l.setAccuracy(20);
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		// Runs the queued location callbacks before returning.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void gpsDisplayDrawsFixAndNotifiesOncePerMove() {
		Bitmap marker = Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888);
		marker.eraseColor(Color.RED);
		MapGPSDisplay gps = new MapGPSDisplay(mapView, adapter, new SensorAdapter(activity), marker);
		// A one-element array, so the anonymous listener can increment the count.
		final int[] moves = { 0 };
		gps.setOnGPSViewerChangeListener(new MapGPSDisplay.OnGPSViewerChangeListener() {
			public void onGPSViewerChnage(boolean visible) {
				moves[0]++;
			}
		});
		mapView.getMapViewOverlays().add(gps);

		fix(121.52, 25.0);
		mapView.invalidate(true);
		// The red marker covers pixel (120, 100), and the first fix by itself raises no move
		// notification.
		assertEquals(Color.RED, BitmapSurfaceShadow.frame(mapView).getPixel(120, 100));
		assertEquals(0, moves[0]);

		fix(121.521, 25.0); // about 100 m on
		mapView.invalidate(false);
		// Two invalidations after one move still count as one notification.
		mapView.invalidate(false);
		assertEquals(1, moves[0]);
		fix(121.522, 25.0);
		mapView.invalidate(false);
		assertEquals(2, moves[0]);
	}

	@Test
	public void trackSavedAsKmlAndShpOpensBackWithItsLength() throws Exception {
		GPSTrackLogAdapter track = new GPSTrackLogAdapter(mapView, adapter);
		track.setIsTracking(true);
		fix(121.5, 25.0);
		fix(121.51, 25.0);
		fix(121.51, 25.01);
		// R * dLon * cos(lat) + R * dLat on the 6378137 m sphere
		double expected = 6378137 * Math.toRadians(0.01) * (Math.cos(Math.toRadians(25)) + 1);
		assertEquals(expected, track.getTotalLengthMeter(), 1);

		File dir = activity.getCacheDir();
		String points = new File(dir, "points.kml").getPath(), line = new File(dir, "line.kml").getPath();
		// The same three fixes are saved once as points and once as a single line.
		track.Save(points, SGOGT.SGO_GT_Point);
		track.Save(line, SGOGT.SGO_GT_LineString);
		KMLFile kml = new KMLFile(points);
		kml.Load();
		assertEquals(3, kml.getPoints().size());
		KMLFileFeatureClass kmlLine = new KMLFileFeatureClass();
		kmlLine.OpenFromFile(line);
		assertEquals(1, kmlLine.getRecordCount());
		// The line feature class holds one record with all three fixes as its vertices.
		assertEquals(3, ((ILineString) kmlLine.getFeature(0).getGeometry()).getNumPoints());

		// The .shp is written behind the licence check: the track's shapefile handed to its
		// feature class as an allowed OpenFromFile would.
		String shp = new File(dir, "track.shp").getPath();
		IField[] fields = { new Field("DateTime", SGOFT.SGO_FT_BSTR, 50, 0), new Field("LENGTH", SGOFT.SGO_FT_Double, 19, 11) };
		Utility.CreateShapeFile(shp, ShapeType.Shape_Polyline, fields, "utf-8");
		ShapeFileFeatureClass featureClass = new ShapeFileFeatureClass();
		ReflectionHelpers.setField(featureClass, "_ShapeFile", new ShapeFile(shp));
		FeatureLayer layer = new FeatureLayer();
		layer.setFeatureClass(featureClass);
		// Writes the track as one polyline, with its length in the LENGTH field, value index 1.
		track.writeShapeLine(layer, fields);
		IFeature feature = new ShapeFile(shp).getFeature(0);
		assertEquals(3, ((ILineString) feature.getGeometry()).getNumPoints());
		// The stored length is read back through its trimmed string form and must match the same
		// expected distance.
		assertEquals(expected, Double.parseDouble(String.valueOf(feature.getValues()[1]).trim()), 1);
	}
}
