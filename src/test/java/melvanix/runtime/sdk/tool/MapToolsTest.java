/*
 * Exercises map tools and elements on a 200 × 200 SGSMapView whose frames land in a bitmap, where
 * map y is 200 minus screen y. Each test sets a tool, feeds touches through EditingMapHarness,
 * then checks pixels with drawnNear, the display transformation's scale, a reported envelope or
 * the picked edit feature. The last few tests cover Utility helpers for colours and XML. setUp
 * gives every test a freshly shown map, and tearDown clears the static EditFeatureAdapter
 * listener.
 */
package melvanix.runtime.sdk.tool;

import static melvanix.runtime.sdk.testing.EditingMapHarness.drag;
import static melvanix.runtime.sdk.testing.EditingMapHarness.drawnNear;
import static melvanix.runtime.sdk.testing.EditingMapHarness.pause;
import static melvanix.runtime.sdk.testing.EditingMapHarness.show;
import static melvanix.runtime.sdk.testing.EditingMapHarness.tap;
import static melvanix.runtime.sdk.testing.EditingMapHarness.touch;
import static melvanix.runtime.sdk.testing.EditingMapHarness.touch2;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.w3c.dom.Document;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import melvanix.runtime.sdk.core.Field;
import melvanix.runtime.sdk.core.FeatureLayer;
import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.definition.ShapeType;
import melvanix.runtime.sdk.mapelement.CalloutElement;
import melvanix.runtime.sdk.mapelement.ScaleTextElement;
import melvanix.runtime.sdk.sgrenderer.SimpleFillSymbol;
import melvanix.runtime.sdk.sgrenderer.SimpleLineSymbol;
import melvanix.runtime.sdk.sgrenderer.SimplePointSymbol;
import melvanix.runtime.sdk.sgs.SGSMapView;
import melvanix.runtime.sdk.sgsfcoms.LinearRing;
import melvanix.runtime.sdk.sgsfcoms.Polygon;
import melvanix.runtime.sdk.sgsfcoms.SGMultiLineString;
import melvanix.runtime.sdk.sgsfcoms.SGMultiPoint;
import melvanix.runtime.sdk.sgsfcoms.SGPoint;
import melvanix.runtime.sdk.testing.BitmapSurfaceShadow;
import melvanix.runtime.sdk.testing.EditingMapHarness;
import melvanix.runtime.sdk.utility.XML;

/** J13 and the map tools: a user draws elements, drags a selection, pinches; the slips on these paths. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BitmapSurfaceShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapToolsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Activity activity;
	private SGSMapView map;

	@Before
	public void setUp() {
		activity = EditingMapHarness.activity();
		map = new SGSMapView(activity);
		// The map view is its own root here, with no parent to lay out.
		show(map, map);
	}

	@After
	public void tearDown() {
		EditFeatureAdapter.ClearEditFeatureAdapterListener();
	}

	@Test
	public void elementToolsAddWhatTheFingerDrawsToTheMap() {
		MarkerElementTool markers = new MarkerElementTool(map);
		SimplePointSymbol red = new SimplePointSymbol();
		red.setColor(Color.RED);
		markers.setMarkerSymbol(red);
		map.setCurrentTool(markers);
		// Screen (40, 40) is map (40, 160); the check later looks for red at the same screen
		// point.
		tap(map, 40, 40);

		PolylineElementTool lines = new PolylineElementTool(map);
		SimpleLineSymbol green = new SimpleLineSymbol();
		green.setColor(Color.GREEN);
		green.setWidth(3);
		lines.setLineSymbol(green);
		map.setCurrentTool(lines);
		tap(map, 20, 100);
		tap(map, 100, 100);
		// onFinish ends the two-tap line, and the green check later looks at its midpoint, (60,
		// 100).
		lines.onFinish();

		PolygonElementTool polygons = new PolygonElementTool(map);
		SimpleFillSymbol blue = new SimpleFillSymbol();
		blue.setColor(Color.BLUE);
		polygons.setFillSymbol(blue);
		map.setCurrentTool(polygons);
		tap(map, 120, 120);
		tap(map, 180, 120);
		// The triangle has corners at (120, 120), (180, 120) and (180, 180), with its long side on
		// y = x. (165, 140) has y < x and lies inside; (135, 170) has y > x and lies outside. The
		// two checks together tell a filled triangle from its bounding box.
		tap(map, 180, 180);
		polygons.onFinish();

		PaintingBrushElementTool brush = new PaintingBrushElementTool(map);
		SimpleLineSymbol yellow = new SimpleLineSymbol();
		yellow.setColor(Color.YELLOW);
		yellow.setWidth(3);
		brush.setPaintingBrushSymbol(yellow);
		map.setCurrentTool(brush);
		// Down at x 20, moves at 40, 60 and 80, and up at 90, all on row 170; yellow is then
		// looked for at x 50.
		drag(map, 20, 170, 40, 170, 60, 170, 80, 170, 90, 170);

		map.invalidate(true);
		assertTrue(drawnNear(map, 40, 40, Color.RED));
		assertTrue(drawnNear(map, 60, 100, Color.GREEN));
		assertTrue(drawnNear(map, 165, 140, Color.BLUE));
		assertFalse(drawnNear(map, 135, 170, Color.BLUE));
		assertTrue(drawnNear(map, 50, 170, Color.YELLOW));
	}

	@Test
	public void calloutDrawsAndATapOnTheScaleTextTypesANewScale() {
		CalloutElement callout = new CalloutElement(activity, new PointD(100, 100));
		callout.SetTitle("Well");
		callout.SetSnippet("depth 12 m");
		map.addMapElement(callout);
		addScaleText();
		// The callout anchored at (100, 100) draws its white part above the anchor, so white shows
		// at row 88 but not at row 120.
		assertTrue(drawnNear(map, 100, 88, Color.WHITE));
		assertFalse(drawnNear(map, 100, 120, Color.WHITE));

		tapScaleText();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		((EditText) Shadows.shadowOf(dialog).getView()).setText("1:50000");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the main looper run pending work before the scale is read.
		pause(10);
		assertEquals(500, map.getDisplay().getDisplayTransformation().getMapScale(), 1e-9);
	}

	/** A scale text element at the bottom left, (20, 190), and the map drawn. */
	void addScaleText() {
		ScaleTextElement scale = new ScaleTextElement(activity);
		SGPoint corner = new SGPoint();
		corner.setX(20);
		corner.setY(190);
		scale.SetGeometry(corner);
		map.addMapElement(scale);
		map.invalidate(false);
	}

	/** A tap on the scale text with the explorer tool, which opens its edit dialog. */
	void tapScaleText() {
		map.setCurrentTool(new MapExplorerTool());
		// (30, 182) falls just up and to the right of the element's corner at (20, 190). The 700
		// ms pause lets the map click arrive, since it follows 600 ms after a tap.
		tap(map, 30, 182);
		pause(700);
	}

	@Test
	public void clearingTheScaleTextBringsTheScaleBack() {
		addScaleText();
		tapScaleText();
		EditText text = (EditText) Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		String shown = text.getText().toString();
		assertTrue(shown.startsWith("1:"));
		text.setText("");
		// After being cleared, the field reads the old scale again instead of staying empty.
		assertEquals(shown, text.getText().toString());
	}

	@Test
	public void selectTrackReportsTheDraggedEnvelopeInMapUnits() {
		SelectTrackTool track = new SelectTrackTool();
		final List<IEnvelope> reported = new ArrayList<IEnvelope>();
		track.OnSelectTrackListener(reported::add);
		map.setCurrentTool(track);
		// Screen (120, 80) to (20, 30) is map x 20..120 and y 200 − 80 = 120 to 200 − 30 = 170.
		// The middle point (60, 50), which is map (60, 150), lies inside, so only the ends set the
		// envelope.
		drag(map, 120, 80, 60, 50, 20, 30);
		assertEquals(1, reported.size());
		IEnvelope envelope = reported.get(0);
		assertEquals(20, envelope.getMinX(), 1e-9);
		assertEquals(120, envelope.getMaxX(), 1e-9);
		assertEquals(120, envelope.getMinY(), 1e-9);
		assertEquals(170, envelope.getMaxY(), 1e-9);
	}

	@Test
	public void aStillTwoFingerTapAfterAPinchKeepsTheScale() {
		map.setCurrentTool(new MapExplorerTool());
		// Pointer index 1, shifted into the action's index bits, marks the second finger as the
		// one going down or up.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		touch(map, MotionEvent.ACTION_DOWN, 80, 100);
		touch2(map, MotionEvent.ACTION_POINTER_DOWN | second, 80, 100, 120, 100);
		// The fingers spread from 40 px apart to 80 px apart about x 100, after which the scale is
		// expected to be 0.5.
		touch2(map, MotionEvent.ACTION_MOVE, 60, 100, 140, 100);
		touch2(map, MotionEvent.ACTION_POINTER_UP | second, 60, 100, 140, 100);
		touch(map, MotionEvent.ACTION_UP, 60, 100);
		assertEquals(0.5, map.getDisplay().getDisplayTransformation().getMapScale(), 1e-9);

		// The same two fingers going down and up with no move in between must leave the 0.5 scale
		// alone.
		touch(map, MotionEvent.ACTION_DOWN, 80, 100);
		touch2(map, MotionEvent.ACTION_POINTER_DOWN | second, 80, 100, 120, 100);
		touch2(map, MotionEvent.ACTION_POINTER_UP | second, 80, 100, 120, 100);
		touch(map, MotionEvent.ACTION_UP, 80, 100);
		assertEquals(0.5, map.getDisplay().getDisplayTransformation().getMapScale(), 1e-9);
	}

	@Test
	public void multiPartFeaturesFlash() {
		SGMultiPoint wells = new SGMultiPoint(Arrays.asList(point(50, 150), point(150, 50)));
		// Map (50, 150) and (150, 50) are screen (50, 50) and (150, 150); the second one is
		// checked below.
		new HighLightGeometry().HighLight(map, null, wells);
		SGMultiLineString roads = new SGMultiLineString();
		roads.AddPart(Arrays.asList(new PointD(20, 20), new PointD(60, 20)));
		// The second road, at map y 20, is screen row 180 from x 120 to 180, and the check at
		// (150, 180) looks at its middle.
		roads.AddPart(Arrays.asList(new PointD(120, 20), new PointD(180, 20)));
		new HighLightGeometry().HighLight(map, null, roads);
		// Lets the flash draw on the main looper before the frame is read.
		pause(250);
		assertTrue(drawnNear(map, 150, 150, Color.YELLOW));
		// the 1 px line falls between two pixel rows: half yellow on the black map
		assertTrue(drawnNear(map, 150, 180, 0xFF808000));
	}

	@Test
	public void aPointInAHoleOfALaterPolygonKeepsTheFeaturePickedBefore() throws Exception {
		String path = EditingMapHarness.shapefile(folder.getRoot(), "parcels", ShapeType.Shape_Polygon);
		FeatureLayer parcels = EditingMapHarness.shapeLayer(path, new SimpleFillSymbol());
		add(parcels, "pond", ring(40, 40, 80, 80));
		// The farm's hole spans 30..160, which holds the whole pond square, 40..80.
		add(parcels, "farm", ring(20, 20, 180, 180), ring(30, 30, 160, 160));
		map.getMap().getLayers().add(parcels);
		map.setCurrentTool(new SelectEditFeatureTool());
		// Screen (60, 140) is map (60, 60). That point is inside the pond and inside the farm's
		// hole, so only the pond contains it.
		tap(map, 60, 140);
		// Field 0 is NAME, and its value is trimmed before comparing.
		assertEquals("pond", EditFeatureAdapter.getEditFeature().getValues()[0].toString().trim());
	}

	@Test
	public void colourTextWithoutAlphaIsOpaque() {
		assertEquals(Color.rgb(10, 20, 30), Utility.ColorStringToInt("10,20,30"));
		// With four parts the first part is alpha; with three, alpha is 255.
		assertEquals(Color.argb(128, 10, 20, 30), Utility.ColorStringToInt("128,10,20,30"));
	}

	@Test
	public void nodeSearchLooksBeyondTheFirstChild() throws Exception {
		// head comes first and has a child of its own, so a search that stopped at the first child
		// would miss result under body.
		Document doc = XML.getDocumentFromString("<root><head><x/></head><body><result><LayerInfo>"
				+ "<Fields><Field Name=\"NAME\"/></Fields></LayerInfo></result></body></root>");
		assertEquals("result", Utility.ParseNodeList(doc.getChildNodes(), "result").getNodeName());
	}

	private static SGPoint point(double x, double y) {
		SGPoint point = new SGPoint();
		point.setX(x);
		point.setY(y);
		return point;
	}

	private static LinearRing ring(double minX, double minY, double maxX, double maxY) {
		LinearRing ring = new LinearRing();
		// The ring is closed, with its first point repeated at the end; it goes round through
		// (minX, maxY), (maxX, maxY) and (maxX, minY).
		ring.Points().addAll(Arrays.asList(new PointD(minX, minY), new PointD(minX, maxY), new PointD(maxX, maxY),
				new PointD(maxX, minY), new PointD(minX, minY)));
		return ring;
	}

	private static void add(FeatureLayer layer, String name, LinearRing... rings) {
		Polygon polygon = new Polygon();
		polygon.getRings().addAll(Arrays.asList(rings));
		IFeature feature = Utility.createEmptyFeature(layer);
		feature.setGeometry(polygon);
		// Index 0 is NAME, the only field the harness shapefile has.
		feature.getValues()[0] = name;
		// A false from addFeature fails the test at once, instead of leaving the layer short of a
		// feature.
		assertTrue(Utility.addFeature(layer, feature));
	}
}
