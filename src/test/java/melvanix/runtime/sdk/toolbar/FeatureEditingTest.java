/*
 * Drives feature editing end to end on a 200x200 FrameLayout, with an SGMapView under a
 * MultiTouchView of vertices. The map and the vertex view share one IDisplay and one CollectorBar.
 * EditingMapHarness sends touches to the FrameLayout, so the vertex view, added last and lying on
 * top, sees them first. The tests play the caller's part by hand: they load picked features into
 * the bar, add vertices from taps or GPS fixes, and store the finished geometry into shapefiles in
 * a temporary folder. Those shapefiles are then read back with ShapeFile. EditFeatureAdapter
 * listeners and SnapAdapter settings are static, so tearDown resets them after every test.
 */
package melvanix.runtime.sdk.toolbar;

import static melvanix.runtime.sdk.testing.EditingMapHarness.drag;
import static melvanix.runtime.sdk.testing.EditingMapHarness.drawnNear;
import static melvanix.runtime.sdk.testing.EditingMapHarness.show;
import static melvanix.runtime.sdk.testing.EditingMapHarness.pause;
import static melvanix.runtime.sdk.testing.EditingMapHarness.tap;
import static melvanix.runtime.sdk.testing.EditingMapHarness.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.content.Context;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.core.FeatureLayer;
import melvanix.runtime.sdk.core.SGMapView;
import melvanix.runtime.sdk.dataaccess.ShapeFile;
import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.ILineString;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.IPolygon;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.definition.ShapeType;
import melvanix.runtime.sdk.impl.MapViewTool;
import melvanix.runtime.sdk.sgrenderer.SimpleFillSymbol;
import melvanix.runtime.sdk.sgrenderer.SimpleLineSymbol;
import melvanix.runtime.sdk.sgsfcoms.SGLineString;
import melvanix.runtime.sdk.sgsfcoms.SGMultiLineString;
import melvanix.runtime.sdk.testing.BitmapSurfaceShadow;
import melvanix.runtime.sdk.testing.EditingMapHarness;
import melvanix.runtime.sdk.tool.EditFeatureAdapter;
import melvanix.runtime.sdk.tool.SelectEditFeatureTool;
import melvanix.runtime.sdk.tool.SnapAdapter;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.utility.LocationAdapter;
import melvanix.runtime.sdk.view.MultiTouchView;

/** J12: a user edits features with the map view, the collector bar and the vertex view on top. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BitmapSurfaceShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeatureEditingTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private FrameLayout screen;
	private SGMapView map;
	private MultiTouchView vertices;
	private CollectorBar bar;
	/**
	 * The map's display is handed to both the bar and the vertex view, so both convert between
	 * screen and map points with the same transformation.
	 */
	private IDisplay display;

	@Before
	public void setUp() {
		Activity activity = EditingMapHarness.activity();
		screen = new FrameLayout(activity);
		map = new SGMapView(activity);
		vertices = new MultiTouchView(activity);
		screen.addView(map, new FrameLayout.LayoutParams(200, 200));
		screen.addView(vertices, new FrameLayout.LayoutParams(200, 200));
		display = map.getDisplay();
		bar = new CollectorBar(screen, activity.getResources(), display);
		vertices.setCollectorBar(bar);
		vertices.setDisplay(display);
		show(screen, map);
	}

	@After
	public void tearDown() {
		EditFeatureAdapter.ClearEditFeatureAdapterListener();
		SnapAdapter.Enable = false;
		SnapAdapter.clear();
	}

	private String shapefile(String name, ShapeType type) {
		return EditingMapHarness.shapefile(folder.getRoot(), name, type);
	}

	/**
	 * Takes x,y pairs in order: line(20, 100, 100, 100, 180, 100) gives three points along y 100.
	 * An odd count throws ArrayIndexOutOfBoundsException on the last pair.
	 */
	private static SGLineString line(double... xy) {
		SGLineString line = new SGLineString();
		for (int i = 0; i < xy.length; i += 2)
			line.Points().add(new PointD(xy[i], xy[i + 1]));
		return line;
	}

	/** The caller's part: each touch ending on the map adds a vertex to the collector bar. */
	private void collectByHand() {
		map.setCurrentTool(new MapViewTool() {
			@Override
			public boolean onTouch(IMapView sender, View view, MotionEvent event) {
				// Only ACTION_UP adds a vertex, so a tap's down and up give one vertex, not two.
				// Its map point comes from the display transformation of the same screen position.
				if (event.getAction() == MotionEvent.ACTION_UP)
					bar.addPoint(new PointF(event.getX(), event.getY()),
							display.getDisplayTransformation().ToMapPoint(event.getX(), event.getY()));
				// Returning true consumes every touch, so the map does not also pan on these taps.
				return true;
			}
		});
	}

	private PointF screenPoint(int index) {
		return bar.getScreenPoint().get(index);
	}

	@Test
	public void selectsAFeatureMovesAVertexUndoesRedoesAndStoresIt() throws Exception {
		String path = shapefile("roads", ShapeType.Shape_Polyline);
		SimpleLineSymbol symbol = new SimpleLineSymbol();
		symbol.setColor(Color.BLUE);
		final FeatureLayer layer = EditingMapHarness.shapeLayer(path, symbol);
		IFeature road = Utility.createEmptyFeature(layer);
		// The road runs horizontally at map y 100 through three vertices, the middle one at x 100.
		road.setGeometry(line(20, 100, 100, 100, 180, 100));
		road.getValues()[0] = "road";
		assertTrue(Utility.addFeature(layer, road));
		map.getMap().getLayers().add(layer);
		map.invalidate(true);

		// The caller loads the picked feature into the collector bar.
		final List<IFeature> picked = new ArrayList<IFeature>();
		EditFeatureAdapter.setMapView(map);
		EditFeatureAdapter.AddEditFeatureAdapterListener((editLayer, feature) -> {
			picked.add(feature);
			assertSame(layer, editLayer);
			bar.changeToCollectPolyline();
			for (PointD p : ((ILineString) feature.getGeometry()).Points())
				bar.addPoint(new PointF((float) p.X, 200 - (float) p.Y), p);
		});
		map.setCurrentTool(new SelectEditFeatureTool());
		// The tap is 4 pixels below the road's line, so the pick must allow some tolerance.
		tap(screen, 60, 104);
		assertEquals(1, picked.size());
		// The text value is trimmed because the stored attribute can come back padded.
		assertEquals("road", picked.get(0).getValues()[0].toString().trim());
		// EditFeaturePainter draws the picked road half transparent pink over the blue line.
		assertTrue(drawnNear(map, 60, 100, 0xFF882DBA));

		// The drag presses on the middle vertex at (100,100) and moves it through (100,80) to
		// (100,60).
		drag(screen, 100, 100, 100, 80, 100, 60);
		assertEquals(new PointF(100, 60), screenPoint(1));
		// Undo puts vertex 1 back at its loaded position, and redo then repeats the move exactly.
		assertTrue(bar.undo());
		assertEquals(new PointF(100, 100), screenPoint(1));
		assertTrue(bar.redo());
		assertEquals(new PointF(100, 60), screenPoint(1));

		assertTrue(bar.finishCollectPolyline());
		IFeature edited = picked.get(0);
		edited.setGeometry(bar.getPolyline());
		assertTrue(Utility.updateFeature(layer, edited));
		ILineString stored = (ILineString) new ShapeFile(path).getGeometry(0);
		assertEquals(3, stored.getNumPoints());
		assertEquals(100, stored.Point(1).X, 1e-9);
		// A screen y of 60 maps back to map y 140 under the same 200-minus-y relation used when
		// loading.
		assertEquals(140, stored.Point(1).Y, 1e-9);
	}

	@Test
	public void collectsAPolygonByHandAndGpsWithAVertexSnappedToADrawnFeature() throws Exception {
		SimpleLineSymbol symbol = new SimpleLineSymbol();
		symbol.setColor(Color.BLUE);
		FeatureLayer roads = EditingMapHarness.shapeLayer(shapefile("roads", ShapeType.Shape_Polyline), symbol);
		IFeature road = Utility.createEmptyFeature(roads);
		// The road ends at map (150,150), which is screen (150,50), the point the snapped vertex
		// should reach.
		road.setGeometry(line(150, 150, 190, 190));
		Utility.addFeature(roads, road);
		map.getMap().getLayers().add(roads);
		// SnapAdapter.Enable is a static switch and is set apart from the bar's own snap flags;
		// tearDown turns it off again.
		SnapAdapter.Enable = true;
		map.invalidate(true);

		bar.changeToCollectPolygon();
		bar.setSnap(true);
		bar.setSnapTolerance(10);
		collectByHand();
		tap(screen, 20, 180);
		// These two taps give the ring's first two vertices, at map (20,20) and (80,20).
		tap(screen, 80, 180);
		// The caller's part for a vertex by GPS: the fix (in the adapter's coordinates) is added.
		LocationAdapter gps = new LocationAdapter((Activity) screen.getContext());
		gps.AddLocationAdapterListener((sender, fix) -> {
			Point at = display.getDisplayTransformation().FromMapPoint(fix.getX(), fix.getY());
			bar.addPoint(new PointF(at.x, at.y), new PointD(fix.getX(), fix.getY()));
		});
		LocationManager manager = (LocationManager) screen.getContext().getSystemService(Context.LOCATION_SERVICE);
		Shadows.shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		assertTrue(gps.Start());
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(80);
		fix.setLatitude(80);
		fix.setTime(System.currentTimeMillis());
		Shadows.shadowOf(manager).simulateLocation(fix);
		// The pause lets the simulated fix reach the adapter listener before the GPS is stopped.
		pause(10);
		gps.Stop();
		assertEquals(3, bar.getPointsCount());
		// The GPS vertex lies at screen (80,120), since map y 80 is screen y 120. The drag ends at
		// (146,54), about 5.7 pixels from the road's end at (150,50). That is within the tolerance
		// of 10, so the vertex snaps there.
		drag(screen, 80, 120, 120, 80, 146, 54);
		assertEquals(new PointF(150, 50), screenPoint(2));

		assertTrue(bar.finishCollectPolygon());
		String path = shapefile("parcels", ShapeType.Shape_Polygon);
		FeatureLayer parcels = EditingMapHarness.shapeLayer(path, new SimpleFillSymbol());
		IFeature parcel = Utility.createEmptyFeature(parcels);
		parcel.setGeometry(bar.getPolygon());
		assertTrue(Utility.addFeature(parcels, parcel));
		List<PointD> ring = ((IPolygon) new ShapeFile(path).getGeometry(0)).getRings().get(0).Points();
		// The ring holds the three vertices plus a closing copy of the first, which makes four
		// points.
		assertEquals(4, ring.size());
		assertEquals(150, ring.get(2).X, 1e-9);
		assertEquals(150, ring.get(2).Y, 1e-9);
	}

	@Test
	public void aLongPressInsertsAVertexAndAnotherOneOffersItsRemoval() {
		((Activity) screen.getContext()).setContentView(screen);
		show(screen, map);
		// The caller's part: a long press on the vertex view marks it as such.
		vertices.setOnLongClickListener(v -> {
			vertices.setLongClicked(true);
			return true;
		});
		bar.changeToCollectPolyline();
		bar.addPoint(new PointF(20, 100), new PointD(20, 100));
		bar.addPoint(new PointF(100, 100), new PointD(100, 100));

		// The press lands on the middle of the segment between the two vertices and is held for
		// 600 ms, past Android's default long-press timeout. The vertex view then inserts a vertex
		// there, and the move before release drags it to (60,70) as index 1.
		touch(screen, MotionEvent.ACTION_DOWN, 60, 100);
		pause(600);
		touch(screen, MotionEvent.ACTION_MOVE, 60, 70);
		touch(screen, MotionEvent.ACTION_UP, 60, 70);
		assertEquals(3, bar.getPointsCount());
		assertEquals(new PointF(60, 70), screenPoint(1));

		// A second long press, this time on the inserted vertex without moving, brings up the
		// removal button instead of inserting again.
		touch(screen, MotionEvent.ACTION_DOWN, 60, 70);
		pause(600);
		touch(screen, MotionEvent.ACTION_UP, 60, 70);
		// The removal button is tapped one drawable height above the vertex, using the height of
		// its drawable image.
		int menu = BitmapFactory.decodeResource(screen.getResources(), R.drawable.survey_rm_vertex).getHeight();
		tap(screen, 60, 70 - menu);
		assertEquals(2, bar.getPointsCount());
		// Undo brings back the removed vertex at its place and index.
		assertTrue(bar.undo());
		assertEquals(new PointF(60, 70), screenPoint(1));
	}

	@Test
	public void undoAndRedoRestoreTheVertexOfEachStep() {
		bar.changeToCollectPolyline();
		// Each vertex pairs a screen point with the map point whose y is 200 minus the screen y.
		bar.addPoint(new PointF(20, 20), new PointD(20, 180));
		bar.addPoint(new PointF(60, 20), new PointD(60, 180));
		// move, undo, redo, move, undo, undo, redo: the first move is back
		bar.updateScreenCoordinate(display, 1, new PointD(60, 150));
		bar.undo();
		bar.redo();
		bar.updateScreenCoordinate(display, 1, new PointD(60, 120));
		bar.undo();
		bar.undo();
		bar.redo();
		// Traced: move to 50, undo to 20, redo to 50. Then move to 80, undo to 50, undo to 20, and
		// redo back to 50, the first move.
		assertEquals(new PointF(60, 50), screenPoint(1));
		// add, move, undo, undo, redo: the vertex comes back where it was added
		bar.addPoint(new PointF(100, 20), new PointD(100, 180));
		bar.updateScreenCoordinate(display, 2, new PointD(100, 100));
		bar.undo();
		bar.undo();
		bar.redo();
		// Traced: added at screen y 20, moved to y 100. The first undo returns it to 20, the
		// second removes it, and the redo adds it again at 20.
		assertEquals(new PointF(100, 20), screenPoint(2));
	}

	@Test
	public void moveHandleOfAShapeAtNegativeScreenCoordinates() {
		bar.changeToCollectPolyline();
		bar.addPoint(new PointF(-50, -40), new PointD(-50, 240));
		bar.addPoint(new PointF(-10, -20), new PointD(-10, 220));
		// Screen points are recomputed from the map points through the display. Map (-50,240)
		// gives screen (-50,-40), so the negative coordinates are real and not clipped.
		bar.updateScreenCoordinates(display);
		bar.enableMoving(true);
		// The handle sits under the box of the two vertices: x -50..-10, y -10..30.
		assertEquals(-2, bar.hitTest(-30, -5));
	}

	@Test
	public void moveHandleFollowsTheVerticesLeftAfterADeletion() {
		bar.changeToCollectPolyline();
		bar.addPoint(new PointF(20, 40), new PointD(20, 160));
		bar.addPoint(new PointF(60, 40), new PointD(60, 160));
		bar.addPoint(new PointF(180, 40), new PointD(180, 160));
		bar.enableMoving(true);
		// Vertex 2 at screen (180,40) is marked for deletion and then removed; clearing the mark
		// afterwards leaves two vertices.
		bar.setConfirmToDeleteVertex(screenPoint(2), 2);
		bar.removePoint();
		bar.clearConfirmDeleteVertex();
		assertEquals(2, bar.getPointsCount());
		// The handle sits under the box of the two vertices left: x 10..70, so centred at 40.
		assertEquals(-2, bar.hitTest(40, 70));
	}

	@Test
	public void cancelDropsThePreviousResultAndPart() {
		SGMultiLineString twoParts = new SGMultiLineString();
		twoParts.AddPart(Arrays.asList(new PointD(0, 0), new PointD(10, 10)));
		twoParts.AddPart(Arrays.asList(new PointD(50, 50), new PointD(60, 60)));
		bar.changeToCollectPolyline();
		// Loading a two-part line means that finishing returns a multi-part line made from these
		// parts and the newly collected one.
		bar.setFeatureGeo(twoParts);
		bar.addPoint(new PointF(20, 20), new PointD(20, 180));
		bar.addPoint(new PointF(60, 20), new PointD(60, 180));
		assertTrue(bar.finishCollectPolyline());
		assertTrue(bar.getPolyline() instanceof SGMultiLineString);

		// Cancelling clears both the last result and the loaded parts, so the next finish yields a
		// plain SGLineString.
		bar.cancelTask();
		assertNull(bar.getPolyline());
		assertNull(bar.getPoint());
		bar.changeToCollectPolyline();
		bar.addPoint(new PointF(20, 20), new PointD(20, 180));
		bar.addPoint(new PointF(60, 20), new PointD(60, 180));
		assertTrue(bar.finishCollectPolyline());
		assertTrue(bar.getPolyline() instanceof SGLineString);
	}
}
