/*
 * Exercises TGOnlineMap under Robolectric, with frames captured through BitmapSurfaceShadow. setUp
 * starts MapServerStandIn, which points the JVM's HTTP and HTTPS proxies at a local server, and
 * the service check is refused there. So a map built with placeholder meta-data ends up with no
 * layers. mapBehindCheck instead supplies by hand a TWD97 base layer, a 400-pixel view at scale 5
 * and the centre C. The tests then place markers, shapes and overlays at pixel offsets worked out
 * by at, and compare frame pixels, projection results and listener calls.
 */
package tgos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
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

import standin.MapServerStandIn;

import melvanix.runtime.sdk.core.MapLayer;
import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.sgsfcoms.CoordinateSystemWktReader;
import melvanix.runtime.sdk.testing.BitmapSurfaceShadow;

import tgos.exception.TGRuntimeRemoteException;
import tgos.model.*;

/** J11: the TGOS map API. The service check refuses (no service here); the rest runs behind it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BitmapSurfaceShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TGOnlineMapTest {

	/**
	 * TWD97 TM2: Transverse Mercator on GRS 1980, with central meridian 121, scale 0.9999 and
	 * false easting 250000.
	 */
	static final String TWD97 = "PROJCS[\"TWD_1997_TM_Taiwan\",GEOGCS[\"GCS_TWD_1997\",DATUM[\"D_TWD_1997\",SPHEROID[\"GRS_1980\",6378137,298.257222101]],PRIMEM[\"Greenwich\",0],UNIT[\"Degree\",0.0174532925199433]],PROJECTION[\"Transverse_Mercator\"],PARAMETER[\"Latitude_Of_Origin\",0],PARAMETER[\"Central_Meridian\",121],PARAMETER[\"Scale_Factor\",0.9999],PARAMETER[\"False_Easting\",250000],PARAMETER[\"False_Northing\",0],UNIT[\"Meter\",1]]";
	/**
	 * The constructor takes latitude first, so C is latitude 25.04, longitude 121.52.
	 */
	static final TGLatLng C = new TGLatLng(25.04, 121.52);
	static final int SIZE = 400;

	Activity activity;
	/**
	 * JUnit makes a new instance for each test, so this list starts empty every time.
	 */
	final List<String> events = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		// The stand-in refuses the service's HTTPS host, as no service can be reached here.
		MapServerStandIn.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Placeholder meta-data, as an app's manifest carries them; no key is made. */
	void placeholderMetaData() {
		// The package info Robolectric hands out is changed in place, so this Bundle becomes the
		// application's meta-data as seen through the package manager.
		PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
		Bundle bundle = new Bundle();
		bundle.putString("com.tgos.sdk.AppID", "placeholder-app");
		bundle.putString("com.tgos.sdk.APIKey", "placeholder-key");
		info.applicationInfo.metaData = bundle;
	}

	static void joinVerification() throws InterruptedException {
		// Only threads whose class is nested in TGOnlineMap are waited for, each for at most 30 s,
		// so the work they started is over before the map is inspected. A plain Thread running a
		// Runnable would not match.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getName().startsWith("tgos.TGOnlineMap$"))
				t.join(30000);
	}

	@Test
	public void serviceCheckRefusesAndNoBaseMapLoads() throws Exception {
		// Without the meta-data the constructor must throw TGRuntimeRemoteException.
		try {
			new TGOnlineMap(activity);
			fail("no meta-data must throw");
		} catch (TGRuntimeRemoteException expected) {
		}
		placeholderMetaData();
		TGOnlineMap map = new TGOnlineMap(activity);
		joinVerification();
		map.setMapType(TGOnlineMap.MapType.ROADMAP);
		// With the check refused, no base layer is added, the map has no spatial reference and the
		// maximum zoom level reads -1.
		assertEquals(0, map.getMap().getLayers().size());
		assertEquals(null, map.getMap().getSpatialReference());
		assertEquals(-1f, map.getMaxZoomLevel(), 0);
		assertEquals("the four quick-explorer buttons decode", 4, map.getQuickExplorer().size());
	}

	/** Behind the check: the TWD97 base the licensed path sets, as a layer that draws nothing. */
	TGOnlineMap mapBehindCheck() throws Exception {
		placeholderMetaData();
		TGOnlineMap map = new TGOnlineMap(activity);
		ISpatialReference twd97 = (ISpatialReference) CoordinateSystemWktReader.Parse(TWD97);
		MapLayer base = new MapLayer() {
			@Override
			public void Renderer(IDisplay display) {
			}
		};
		// Renderer does nothing, so this layer adds no pixels; it only carries the TWD97
		// reference.
		base.setSpatialReference(twd97);
		map.getMap().getLayers().add(base);
		map.getMap().setSpatialReference(twd97);
		// The view is laid out and sized to 400 × 400 pixels before the scale is set and the
		// centre moved. This places C at pixel (200, 200).
		map.layout(0, 0, SIZE, SIZE);
		map.getDisplay().getDisplayTransformation().setViewWidth(SIZE);
		map.getDisplay().getDisplayTransformation().setViewHeight(SIZE);
		map.getDisplay().getDisplayTransformation().setMapScale(5);
		map.moveViewer(TGViewerUpdateFactory.newLatLng(C));
		return map;
	}

	/** The WGS84 point dx, dy pixels from the centre C (y down). */
	static TGLatLng at(double dx, double dy) {
		// Treats each pixel as 5 m, the scale set on the map, with about 110900 m per degree of
		// latitude and 100900 m per degree of longitude near 25° N. y grows downwards, so at(100,
		// 0) is about 0.00496° east of C and at(0, 100) about 0.00451° south.
		return new TGLatLng(C.getLat() - dy * 5 / 110900.0, C.getLon() + dx * 5 / 100900.0);
	}

	static void assertColour(Bitmap frame, Point p, int dy, int colour) {
		int c = frame.getPixel(p.x, p.y + dy);
		String msg = "pixel " + p + "+" + dy + " is " + Integer.toHexString(c);
		// Red, green and blue may each differ from the wanted colour by at most 39, so near shades
		// pass too. The message gives the pixel and its actual ARGB in hex.
		assertTrue(msg, Math.abs(Color.red(c) - Color.red(colour)) < 40 && Math.abs(Color.green(c) - Color.green(colour)) < 40
				&& Math.abs(Color.blue(c) - Color.blue(colour)) < 40);
	}

	@Test
	public void drawsMarkersShapesAndGroundOverlayAtTheirPixels() throws Exception {
		TGOnlineMap map = mapBehindCheck();
		TGProjection projection = map.getProjection();
		assertEquals(new Point(SIZE / 2, SIZE / 2), projection.toScreenLocation(C));

		map.addMarker(new TGMarkerOptions().position(C).icon(TGBitmapDescriptorFactory.defaultMarker(TGBitmapDescriptorFactory.HUE_RED)));
		map.addMarker(new TGMarkerOptions().position(at(100, 0)).icon(TGBitmapDescriptorFactory.defaultMarker(TGBitmapDescriptorFactory.HUE_BLUE)));
		map.addPolyline(new TGPolylineOptions().add(at(-150, 100), at(-50, 100)).width(6).color(Color.GREEN));
		map.addPolygon(new TGPolygonOptions().add(at(80, 80), at(120, 80), at(120, 120), at(80, 120)).fillColor(Color.YELLOW).strokeColor(Color.YELLOW));
		map.addCircle(new TGCircleOptions().center(at(-100, -100)).radius(100).fillColor(Color.CYAN).strokeColor(Color.CYAN));
		Bitmap magenta = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		magenta.eraseColor(Color.MAGENTA);
		map.addGroundOverlay(new TGGroundOverlayOptions().image(TGBitmapDescriptorFactory.fromBitmap(magenta)).position(at(100, -100), 200));
		map.invalidate(true);

		Bitmap frame = BitmapSurfaceShadow.frame(map);
		// Markers are checked 15 pixels above their positions, the offset at which the test
		// expects the default icon's colour.
		assertColour(frame, new Point(SIZE / 2, SIZE / 2), -15, Color.RED);
		assertColour(frame, projection.toScreenLocation(at(100, 0)), -15, Color.BLUE);
		// at(-100, 100) is the midpoint of the green line from at(-150, 100) to at(-50, 100).
		// at(100, 100) is the centre of the 40-pixel yellow square, and at(-100, -100) the centre
		// of the cyan circle of 100 m, 20 pixels at 5 m per pixel. at(100, -100) is the centre of
		// the 200 m, 40-pixel magenta overlay.
		assertColour(frame, projection.toScreenLocation(at(-100, 100)), 0, Color.GREEN);
		assertColour(frame, projection.toScreenLocation(at(100, 100)), 0, Color.YELLOW);
		assertColour(frame, projection.toScreenLocation(at(-100, -100)), 0, Color.CYAN);
		assertColour(frame, projection.toScreenLocation(at(100, -100)), 0, Color.MAGENTA);
	}

	@Test
	public void cameraUpdateMovesTheViewAndReportsIt() throws Exception {
		TGOnlineMap map = mapBehindCheck();
		final List<TGViewerPosition> positions = new ArrayList<TGViewerPosition>();
		map.setOnViewerChangeListener(new TGOnlineMap.OnViewerChangeListener() {
			public void onViewerChnage(TGViewerPosition position) {
				positions.add(position);
			}
		});
		TGLatLng target = at(60, -40);
		map.moveViewer(TGViewerUpdateFactory.newLatLng(target));
		assertEquals(new Point(SIZE / 2, SIZE / 2), map.getProjection().toScreenLocation(target));
		// The listener may be called more than once during a move, so only the last reported
		// position is compared.
		TGViewerPosition reported = positions.get(positions.size() - 1);
		assertEquals(target.getLat(), reported._Target.getLat(), 1e-6);
		assertEquals(target.getLon(), reported._Target.getLon(), 1e-6);

		// Each position keeps its own target, and newViewerPosition moves to the one it is given.
		TGViewerPosition first = new TGViewerPosition(C, 3);
		// This second position is built only to show that doing so leaves first._Target at C.
		new TGViewerPosition(target, 7);
		assertEquals(C, first._Target);
		// newViewerPosition must centre the view on first's target, C, not on the target of the
		// position built last.
		map.moveViewer(TGViewerUpdateFactory.newViewerPosition(first));
		assertEquals(new Point(SIZE / 2, SIZE / 2), map.getProjection().toScreenLocation(C));
	}

	@Test
	public void projectionRoundTripsScreenAndWgs84() throws Exception {
		TGOnlineMap map = mapBehindCheck();
		TGProjection projection = map.getProjection();
		// (300, 120) is 100 pixels east and 80 north of the centre (200, 200). So the expected
		// point is C plus 80 × 5 / 110900 ≈ 0.0036° of latitude and 100 × 5 / 100900 ≈ 0.0050° of
		// longitude. The 1e-4° tolerance, about 11 m, absorbs the rough metres-per-degree figures.
		TGLatLng p = projection.fromScreenLocation(new Point(300, 120));
		assertEquals(C.getLat() + 80 * 5 / 110900.0, p.getLat(), 1e-4);
		assertEquals(C.getLon() + 100 * 5 / 100900.0, p.getLon(), 1e-4);
		Point back = projection.toScreenLocation(p);
		assertEquals(300, back.x, 1);
		assertEquals(120, back.y, 1);

		TGVisibleRegion region = projection.getVisibleRegion();
		// Screen y runs down, so (0, SIZE) is the bottom-left corner, which the visible region
		// names _NearLeft.
		TGLatLng bottomLeft = projection.fromScreenLocation(new Point(0, SIZE));
		assertEquals(bottomLeft.getLat(), region._NearLeft.getLat(), 1e-9);
		assertEquals(bottomLeft.getLon(), region._NearLeft.getLon(), 1e-9);
		assertTrue(region._FarRight.getLat() > C.getLat() && region._FarRight.getLon() > C.getLon());
	}

	@Test
	public void projectionKeepsItsOwnMapsView() throws Exception {
		// This projection is taken before the second map moves. Centring the other map 100 pixels
		// west of C puts C at x = 300 there, while this projection must still put C at the centre.
		TGProjection first = mapBehindCheck().getProjection();
		TGOnlineMap other = mapBehindCheck();
		other.moveViewer(TGViewerUpdateFactory.newLatLng(at(-100, 0)));
		assertEquals(SIZE / 2 + 100, other.getProjection().toScreenLocation(C).x, 1);
		assertEquals(new Point(SIZE / 2, SIZE / 2), first.toScreenLocation(C));
	}

	/** About 20 km across, the thinned copy of a two-point line is drawn. */
	@Test
	public void twoPointPolylineDrawsZoomedOut() throws Exception {
		TGOnlineMap map = mapBehindCheck();
		// At scale 50 the 400-pixel view is about 20 km across. The 0.02° line along 25.02° N is
		// about 2 km long and covers only about 40 pixels, yet its midpoint at 121.49 must still
		// be green.
		map.getDisplay().getDisplayTransformation().setMapScale(50);
		// Moving to C again after the scale change keeps C at the view centre.
		map.moveViewer(TGViewerUpdateFactory.newLatLng(C));
		map.addPolyline(new TGPolylineOptions().add(new TGLatLng(25.02, 121.48), new TGLatLng(25.02, 121.50)).width(6).color(Color.GREEN));
		map.invalidate(true);
		assertTrue(map.getDisplay().getDisplayTransformation().getEnvelope().getWidth() > 13.39 * 1000);
		assertColour(BitmapSurfaceShadow.frame(map), map.getProjection().toScreenLocation(new TGLatLng(25.02, 121.49)), 0, Color.GREEN);
	}

	/** clear() drops the shapes but keeps the built-in overlays listed, so a later marker is drawn. */
	@Test
	public void markerAddedAfterClearIsDrawn() throws Exception {
		TGOnlineMap map = mapBehindCheck();
		map.addMarker(new TGMarkerOptions().position(C));
		map.clear();
		TGMarker blue = map.addMarker(new TGMarkerOptions().position(at(100, 0)).icon(TGBitmapDescriptorFactory.defaultMarker(TGBitmapDescriptorFactory.HUE_BLUE)));
		map.invalidate(true);
		assertColour(BitmapSurfaceShadow.frame(map), map.getProjection().toScreenLocation(at(100, 0)), -15, Color.BLUE);
		assertEquals(1, map._MarkerOverlay.getMarkerSize());
		assertEquals(blue, map._MarkerOverlay.getMarker(0));
	}

	MotionEvent touch(int action, float x, float y) {
		return MotionEvent.obtain(0, 0, action, x, y, 0);
	}

	@Test
	public void markerTapAndDragReachTheListeners() throws Exception {
		TGOnlineMap map = mapBehindCheck();
		TGMarker marker = map.addMarker(new TGMarkerOptions().position(C).draggable(true));
		map.invalidate(true);
		map.setOnMapClickListener(new TGOnlineMap.OnMapClickListener() {
			public void onMapClick(TGLatLng point) {
				events.add("click " + Math.round(point.getLat()));
			}
		});
		map.setOnMarkerClickListener(new TGOnlineMap.OnMarkerClickListener() {
			public void onMarkerClick(TGMarker m) {
				events.add("marker");
			}
		});
		map.setOnMarkerDragListener(new TGOnlineMap.OnMarkerDragListener() {
			public void onMarkerDrag(TGMarker m) {
				events.add("drag");
			}

			public void onMarkerDragEnd(TGMarker m) {
				events.add("end");
			}

			public void onMarkerDragStart(TGMarker m) {
				events.add("start");
			}
		});
		// The press is at (200, 185), 15 pixels above the marker at the centre, and the move of 50
		// right and 35 down drags it. 35 pixels at 5 m each is about 175 m, or 0.0016° of
		// latitude, so the dropped marker stays within 0.01° of 25.04.
		map.onTouch(map, touch(MotionEvent.ACTION_DOWN, 200, 185));
		map.onTouch(map, touch(MotionEvent.ACTION_MOVE, 250, 235));
		map.onTouch(map, touch(MotionEvent.ACTION_UP, 250, 235));
		// A later gesture that does not start on the marker fires no drag events.
		map.onTouch(map, touch(MotionEvent.ACTION_DOWN, 20, 20));
		map.onTouch(map, touch(MotionEvent.ACTION_MOVE, 30, 30));
		map.onTouch(map, touch(MotionEvent.ACTION_UP, 30, 30));
		// Each gesture produces a map click, whose latitude rounds to 25. Only the first, which
		// starts on the marker, also adds the marker click and the drag start, move and end, in
		// that order.
		assertEquals("[click 25, marker, start, drag, end, click 25]", events.toString());
		assertNotEquals(C, marker.getPosition());
		assertEquals(25.04, marker.getPosition().getLat(), 0.01);
	}

	@Test
	public void groundOverlayBoundsTurnWithTheBearingInDegrees() throws Exception {
		TGOnlineMap map = mapBehindCheck();
		Bitmap image = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		// The 20 × 10 image is placed at C, 200 m wide and 100 m high, and turned by a bearing of
		// 90.
		TGGroundOverlay ground = map.addGroundOverlay(new TGGroundOverlayOptions().image(TGBitmapDescriptorFactory.fromBitmap(image))
				.position(C, 200, 100).bearing(90));
		map.invalidate(true);
		TGLatLngBounds bounds = ground.getBounds();
		// Turned a quarter: 100 m east-west, 200 m north-south, centred on the position.
		assertEquals(100 / 100900.0, bounds.getNortheast().getLon() - bounds.getSouthwest().getLon(), 2e-5);
		assertEquals(200 / 110900.0, bounds.getNortheast().getLat() - bounds.getSouthwest().getLat(), 2e-5);
		assertEquals(C.getLat(), (bounds.getNortheast().getLat() + bounds.getSouthwest().getLat()) / 2, 2e-5);
		assertEquals(C.getLon(), (bounds.getNortheast().getLon() + bounds.getSouthwest().getLon()) / 2, 2e-5);
	}
}
