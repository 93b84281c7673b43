/*
 * Exercises the layer and symbol settings dialogs. Each test builds a map or a layer, opens a
 * dialog through ActivityAdapter, and drives its views with touch events, clicks and alert
 * choices. The returned XML is then either applied to the map with updateLayerSetting or
 * updateLayersSetting, or parsed back with XMLAdapter. pointLayer supplies shapefile-backed point
 * layers, and touch and find are shared helpers for gestures and for views nested in alerts.
 * Several tests also check that Design.IsLockOpenLayer is false once the dialogs are done.
 */
package melvanix.runtime.sdk.activity;

import static melvanix.runtime.sdk.testing.DialogFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.ToggleButton;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.controls.ColorPickerDialog;
import melvanix.runtime.sdk.controls.SymbolButton;
import melvanix.runtime.sdk.controls.WheelView;
import melvanix.runtime.sdk.core.FeatureLayer;
import melvanix.runtime.sdk.core.Field;
import melvanix.runtime.sdk.core.GeneralMap;
import melvanix.runtime.sdk.core.SgtMapLayer;
import melvanix.runtime.sdk.dataaccess.DialogShapeLayers;
import melvanix.runtime.sdk.definition.IField;
import melvanix.runtime.sdk.definition.IMap;
import melvanix.runtime.sdk.definition.SGOFT;
import melvanix.runtime.sdk.definition.SGOSFS;
import melvanix.runtime.sdk.definition.SGOSLS;
import melvanix.runtime.sdk.definition.SGOSPS;
import melvanix.runtime.sdk.definition.ShapeType;
import melvanix.runtime.sdk.onlinemap.GoogleMapLayer;
import melvanix.runtime.sdk.onlinemap.OpenStreetMapLayer;
import melvanix.runtime.sdk.sgrenderer.SimpleFillSymbol;
import melvanix.runtime.sdk.sgrenderer.SimpleLineSymbol;
import melvanix.runtime.sdk.sgrenderer.SimplePointSymbol;
import melvanix.runtime.sdk.sgrenderer.SimpleRenderer;
import melvanix.runtime.sdk.sgs.SGSMapLayer;
import melvanix.runtime.sdk.tool.ActivityAdapter;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.tool.XMLAdapter;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.XML;
import standin.MapServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class LayerDialogsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Creates a point shapefile with an integer ID field and a 20-character NAME field in the
	 * test's temporary folder. It opens the file as a layer whose name and title are both the
	 * given name. A simple renderer with a size-5 point symbol is attached; the feature layer test
	 * casts it back to SimpleRenderer and SimplePointSymbol.
	 */
	FeatureLayer pointLayer(String name) throws Exception {
		String shp = new File(tmp.getRoot(), name + ".shp").getPath();
		IField[] fields = { new Field("ID", SGOFT.SGO_FT_Integer, 8, 0), new Field("NAME", SGOFT.SGO_FT_BSTR, 20, 0) };
		assertTrue(Utility.CreateShapeFile(shp, ShapeType.Shape_Point, fields, "utf8"));
		FeatureLayer layer = DialogShapeLayers.open(shp);
		layer.setName(name);
		layer.setTitle(name);
		SimpleRenderer renderer = new SimpleRenderer();
		SimplePointSymbol symbol = new SimplePointSymbol();
		symbol.setSize(5);
		renderer.setSymbol(symbol);
		layer.setFeatureRenderer(renderer);
		return layer;
	}

	@Test
	public void layerListIsReorderedByADrop() throws Exception {
		IMap map = new GeneralMap();
		for (String name : new String[] { "A", "B", "C" }) {
			map.getLayers().add(pointLayer(name));
		}
		Activity caller = caller();
		assertTrue(ActivityAdapter.openLayerSettingDialog(caller, map, 0, false));
		LayerSettingDialog dialog = start(caller, LayerSettingDialog.class, ActivityAdapter.LayerSetting);
		assertFalse(Design.IsLockOpenLayer);
		DraggableListView list = (DraggableListView) dialog.findViewById(R.id.LayerManagerListView);
		// Lets layout finish, so the rows have positions and sizes before the touch coordinates
		// are taken from them.
		idle();
		View first = list.getChildAt(0), last = list.getChildAt(2);
		long t = SystemClock.uptimeMillis();
		// Every touch is at the list's horizontal middle. The drag starts at the vertical centre
		// of row 0, ends at the centre of row 2, and passes a halfway point on the way.
		float x = first.getWidth() / 2f, from = first.getTop() + first.getHeight() / 2f, to = last.getTop() + last.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, (from + to) / 2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, to, 0));
		// Dropping A on C's row moves it to the end, so the expected order becomes B, C, A.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, to, 0));
		// a plain tap still opens the row's settings
		idle();
		t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, from, 0));
		// Runs one second of main-looper time, so callbacks posted by the tap have run before the
		// started activity is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// A tap with no movement must still open the row's feature layer settings after a drag has
		// happened.
		assertEquals(ActivityAdapter.FeatureLayerSetting, shadowOf(dialog).getNextStartedActivityForResult().requestCode);
		click(dialog, R.id.Button_OK);

		// The new order only reaches the map when the returned XML is applied.
		ActivityAdapter.updateLayersSetting(ok(dialog).getStringExtra("XMLSettings"), map);
		assertEquals("B", map.getLayers().get(0).getName());
		assertEquals("C", map.getLayers().get(1).getName());
		assertEquals("A", map.getLayers().get(2).getName());
		assertFalse(Design.IsLockOpenLayer);
	}

	@Test
	public void featureLayerSettingsChangeSymbolSizeColourAndLabel() throws Exception {
		IMap map = new GeneralMap();
		FeatureLayer layer = pointLayer("wells");
		map.getLayers().add(layer);
		Activity caller = caller();
		assertTrue(ActivityAdapter.openFeatureLayerSettingDialog(caller, layer));
		FeatureLayerSettingDialog dialog = start(caller, FeatureLayerSettingDialog.class, ActivityAdapter.FeatureLayerSetting);
		((EditText) dialog.findViewById(R.id.MapLayerName_EditText)).setText("Wells");
		// a preset, then the style (cross), size and colour buttons below it
		((LinearLayout) dialog.findViewById(R.id.DefSym_LinearLayout1)).getChildAt(1).performClick();
		ViewGroup advanced = (ViewGroup) dialog.findViewById(R.id.Advanced_AbsoluteLayout);
		advanced.getChildAt(0).performClick();
		// The style list is indexed by each style's type value, so clicking that index selects the
		// cross.
		shadowOf(alert()).clickOnItem(SGOSPS.SGO_SPS_Cross.type);
		// The current-symbol button, which later opens the symbol properties dialog.
		SymbolButton current = (SymbolButton) ((RelativeLayout) dialog.findViewById(R.id.CurSym_LinearLayout)).getChildAt(1);
		advanced.getChildAt(1).performClick();
		AlertDialog sizes = alert();
		WheelView wheel = find(sizes.getWindow().getDecorView(), WheelView.class);
		// the 1..100 wheel shows the preset's size at index size - 1
		assertEquals(((SimplePointSymbol) current.getSymbol()).getSize() - 1, wheel.getCurrentItem());
		// On the 1..100 wheel, index 7 is size 8, which the test asserts after the layer is
		// updated.
		wheel.setCurrentItem(7);
		positive(sizes);
		advanced.getChildAt(2).performClick();
		idle();
		// The colour picker is a plain dialog, not an activity, so it is reached as the latest
		// shown dialog.
		ColorPickerDialog colours = (ColorPickerDialog) ShadowDialog.getLatestDialog();
		View spectrum = colours.findViewById(R.id.ColorPicker);
		// The spectrum must be laid out, or the touch coordinates taken from its size would all be
		// zero.
		assertTrue(spectrum.getHeight() > 0);
		touch(spectrum, 0, (spectrum.getHeight() * 4 / 5 - 1) / 2f); // hue 0 at full colour: red
		colours.findViewById(R.id.Button_OK).performClick();
		// labels from the second field
		((ToggleButton) dialog.findViewById(R.id.show_label)).setChecked(true);
		AlertDialog labels = alert();
		// Selection 1 picks the second field from pointLayer, NAME, which comes back as annotator
		// field ID 1.
		find(labels.getWindow().getDecorView(), Spinner.class).setSelection(1);
		// Lets the spinner selection be delivered before the alert's positive button is pressed.
		idle();
		positive(labels);
		// the current symbol opens the symbol properties
		current.performClick();
		SymbolPropertyDialog properties = start(dialog, SymbolPropertyDialog.class, ActivityAdapter.SymbolProperty);
		// The properties dialog opens with the size chosen on the wheel above, index 7.
		assertEquals(7, ((WheelView) properties.findViewById(R.id.Size_Wheel)).getCurrentItem());
		click(properties, R.id.Button_OK);
		returnTo(dialog, properties);
		// a style picked after the symbol properties changes the symbol they returned
		advanced.getChildAt(0).performClick();
		// A diamond chosen after the properties returned must replace the style on the symbol they
		// returned. The size 8 and the red set earlier must stay.
		shadowOf(alert()).clickOnItem(SGOSPS.SGO_SPS_Diamond.type);
		click(dialog, R.id.Button_OK);

		// Applies the returned XML to the layer in place, so the asserts below read the same layer
		// object.
		ActivityAdapter.updateLayerSetting(ok(dialog).getStringExtra("XMLSettings"), map);
		assertEquals("Wells", layer.getTitle());
		SimplePointSymbol symbol = (SimplePointSymbol) ((SimpleRenderer) layer.getFeatureRenderer()).getSymbol();
		assertEquals(SGOSPS.SGO_SPS_Diamond, symbol.getSimplePointStyle());
		assertEquals(8, symbol.getSize());
		assertEquals(Color.RED, symbol.getColor());
		assertEquals(1, layer.getAnnotator().getFieldID());
		assertFalse(Design.IsLockOpenLayer);
	}

	@Test
	public void tileServerAndOnlineLayerSettingsComeBack() throws Exception {
		IMap map = new GeneralMap();
		// The .sgt file is read from the project's test data, by a path relative to the working
		// directory.
		SgtMapLayer sgt = (SgtMapLayer) Utility.createMapLayer("src/test/data/sample.sgt");
		map.getLayers().add(sgt);
		Activity caller = caller();
		assertTrue(ActivityAdapter.openSGTLayerSettingDialog(caller, sgt));
		SGTLayerSettingDialog tiles = start(caller, SGTLayerSettingDialog.class, ActivityAdapter.SGTLayerSetting);
		assertEquals("sample.sgt", ((EditText) tiles.findViewById(R.id.FileName_EditText)).getText().toString());
		((EditText) tiles.findViewById(R.id.MapLayerName_EditText)).setText("Basemap");
		((SeekBar) tiles.findViewById(R.id.seekBar_Transparency)).setProgress(40);
		click(tiles, R.id.Button_OK);
		// Transparency and title come back through the same XML path as for a feature layer.
		ActivityAdapter.updateLayerSetting(ok(tiles).getStringExtra("XMLSettings"), map);
		assertEquals(40, sgt.getTransparency());
		assertEquals("Basemap", sgt.getTitle());

		SGSMapLayer sgs = new SGSMapLayer();
		assertFalse(sgs.connect("http://127.0.0.1:" + MapServerStandIn.start(), MapServerStandIn.USER,
				MapServerStandIn.PASSWORD, Collections.singletonList(MapServerStandIn.RESOURCE)));
		map.getLayers().add(sgs);
		assertTrue(ActivityAdapter.openSGSLayerSettingDialog(caller, sgs));
		SGSLayerSettingDialog server = start(caller, SGSLayerSettingDialog.class, ActivityAdapter.SGSLayerSetting);
		((EditText) server.findViewById(R.id.MapLayerName_EditText)).setText("Roads");
		((SeekBar) server.findViewById(R.id.seekBar_Transparency)).setProgress(60);
		click(server, R.id.Button_OK);
		ActivityAdapter.updateLayerSetting(ok(server).getStringExtra("XMLSettings"), map);
		assertEquals(60, sgs.getTransparency());
		assertEquals("Roads", sgs.getTitle());

		OpenStreetMapLayer osm = new OpenStreetMapLayer();
		// With this flag set, the returned XML parses as a GoogleMapLayer, as the cast below
		// requires.
		osm.setOpenGoogleMap(true);
		assertTrue(ActivityAdapter.openOnlineMapLayerSettingDialog(caller, osm));
		OnlineMapLayerSettingDialog online = start(caller, OnlineMapLayerSettingDialog.class, ActivityAdapter.OnlineMapLayerSetting);
		click(online, R.id.OnlineMapType);
		AlertDialog types = alert();
		// Item 6 of the map type list is the terrain type asserted below.
		shadowOf(types).clickOnItem(6);
		positive(types);
		click(online, R.id.Button_OK);
		// The settings are parsed back rather than applied, because osm was never added to the
		// map.
		GoogleMapLayer chosen = (GoogleMapLayer) XMLAdapter.getMapLayerFromXMLNode(null,
				XML.getNodeFromString(ok(online).getStringExtra("XMLSettings")));
		assertEquals(GoogleMapLayer.MapType.TERRAIN, chosen.getMaptype());
		assertFalse(Design.IsLockOpenLayer);
	}

	@Test
	public void symbolPropertiesOfAFillSymbol() {
		SimpleFillSymbol fill = new SimpleFillSymbol();
		SimpleLineSymbol outline = new SimpleLineSymbol();
		outline.setWidth(3);
		fill.setOutline(outline);
		Activity caller = caller();
		assertTrue(ActivityAdapter.openSymbolPropertyDialog(caller, fill));
		SymbolPropertyDialog dialog = start(caller, SymbolPropertyDialog.class, ActivityAdapter.SymbolProperty);
		// With an outline set, the outline size row is shown.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.OutlineSymbolSize_LinearLayout).getVisibility());
		((Spinner) dialog.findViewById(R.id.Style_Spinner)).setSelection(SGOSFS.SGO_SFS_Cross.type);
		((Spinner) dialog.findViewById(R.id.OutlineStyle_Spinner)).setSelection(SGOSLS.SGO_SLS_Dot.type);
		WheelView width = (WheelView) dialog.findViewById(R.id.OutlineSize_Wheel);
		assertEquals(2, width.getCurrentItem()); // the 1..100 wheel shows width 3 at index 2
		// two rows dragged up bring width 5 to the middle
		float row = width.getHeight() / 5f, x = width.getWidth() / 2f, y = width.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		width.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		width.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - row, 0));
		// Ends 2.2 rows up, a little past two. The assertion then expects width 5, which is index
		// 4 on the wheel.
		width.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y - 2.2f * row, 0));
		width.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y - 2.2f * row, 0));
		ViewGroup colourRow = (ViewGroup) dialog.findViewById(R.id.SymbolColor_LinearLayout);
		colourRow.getChildAt(1).performClick();
		idle();
		ColorPickerDialog colours = (ColorPickerDialog) ShadowDialog.getLatestDialog();
		View spectrum = colours.findViewById(R.id.ColorPicker);
		touch(spectrum, spectrum.getWidth() / 3f, (spectrum.getHeight() * 4 / 5 - 1) / 2f); // hue 120: green
		colours.findViewById(R.id.Button_OK).performClick();
		click(dialog, R.id.Button_OK);

		SimpleFillSymbol result = (SimpleFillSymbol) XMLAdapter.getSymbolFromXMLNode(null,
				XML.getNodeFromString(ok(dialog).getStringExtra("XMLSettings")));
		assertEquals(SGOSFS.SGO_SFS_Cross, result.getSimpleFillStyle());
		assertEquals(SGOSLS.SGO_SLS_Dot, ((SimpleLineSymbol) result.getOutline()).getSimpleLineStyle());
		assertEquals(5, ((SimpleLineSymbol) result.getOutline()).getWidth(), 0);
		// The OR forces the alpha byte to opaque, so only the RGB of the picked green is compared.
		assertEquals(Color.GREEN, result.getColor() | 0xFF000000);
	}

	@Test
	public void cancellingTheLabelFieldOfALayerWithoutLabelsStillClosesTheSettings() throws Exception {
		FeatureLayer layer = pointLayer("springs");
		Activity caller = caller();
		assertTrue(ActivityAdapter.openFeatureLayerSettingDialog(caller, layer));
		FeatureLayerSettingDialog dialog = start(caller, FeatureLayerSettingDialog.class, ActivityAdapter.FeatureLayerSetting);
		((ToggleButton) dialog.findViewById(R.id.show_label)).setChecked(true);
		// Cancels the label-field prompt that turning labels on opened, for a layer that shows no
		// labels yet.
		alert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		// The settings must still close on OK after that cancel.
		click(dialog, R.id.Button_OK);
		ok(dialog);
	}

	/**
	 * Sends a down and an up at the same view-local point 10 ms apart, which makes a single tap.
	 */
	static void touch(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * Searches the view tree depth first. It returns the root itself if it matches, otherwise the
	 * first match in child order, and null when nothing matches. Used to reach widgets inside
	 * alert dialogs that the tests cannot look up by id.
	 */
	static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
