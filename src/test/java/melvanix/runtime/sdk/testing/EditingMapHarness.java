/*
 * Sets up a map view and drives it the way a user would. show fixes the layout and the
 * screen-to-map transformation. touch, tap, drag and touch2 send events, with pause advancing the
 * main looper clock between them, and drawnNear inspects the bitmap that BitmapSurfaceShadow
 * keeps. shapefile and shapeLayer give tests a layer to edit. Call show before touching or
 * checking pixels, since both rely on the 200 px layout.
 */
package melvanix.runtime.sdk.testing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.File;
import java.time.Duration;

import melvanix.runtime.sdk.core.FeatureLayer;
import melvanix.runtime.sdk.core.Field;
import melvanix.runtime.sdk.core.SGMapView;
import melvanix.runtime.sdk.dataaccess.DialogShapeLayers;
import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.IField;
import melvanix.runtime.sdk.definition.SGOFT;
import melvanix.runtime.sdk.definition.ShapeType;
import melvanix.runtime.sdk.definition.ISymbol;
import melvanix.runtime.sdk.sgrenderer.SimpleRenderer;
import melvanix.runtime.sdk.tool.Utility;

/**
 * Test helper of the editing and map-tool tests: a 200 x 200 px map view showing map
 * coordinates 0..200 (screen (x, y) is map (x, 200 - y)), drawn into a Bitmap by
 * BitmapSurfaceShadow, and touches sent as a finger makes them.
 */
public final class EditingMapHarness {
	/**
	 * This is the side of the square view in pixels and also of the map range shown, so one map
	 * unit spans one pixel.
	 */
	public static final int SIZE = 200;

	private EditingMapHarness() {
	}

	/** Creates an empty shapefile NAME.shp in the folder with one text field NAME; returns its path. */
	public static String shapefile(File folder, String name, ShapeType type) {
		Field field = new Field();
		field.setName("NAME");
		field.setType(SGOFT.SGO_FT_BSTR);
		field.setLength(20);
		String path = folder + "/" + name + ".shp";
		// Fails the test at once when the file cannot be made, rather than returning a path to
		// nothing.
		if (!Utility.CreateShapeFile(path, type, new IField[] { field }, "utf8"))
			throw new AssertionError("cannot create " + path);
		return path;
	}

	/** A shapefile layer drawn with one symbol, opened behind the licence check (see DialogShapeLayers). */
	public static FeatureLayer shapeLayer(String shp, ISymbol symbol) throws Exception {
		FeatureLayer layer = DialogShapeLayers.open(shp);
		SimpleRenderer renderer = new SimpleRenderer();
		renderer.setSymbol(symbol);
		layer.setFeatureRenderer(renderer);
		return layer;
	}

	public static Activity activity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Lays out root (the map view or its parent) and shows map 0..200 on both axes. */
	public static void show(View root, SGMapView map) {
		int spec = View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY);
		root.measure(spec, spec);
		root.layout(0, 0, SIZE, SIZE);
		IDisplayTransformation transformation = map.getDisplay().getDisplayTransformation();
		transformation.setViewWidth(SIZE);
		transformation.setViewHeight(SIZE);
		// The arguments are min x, max x, min y, max y, in the same order
		// OnlineMapRendering.render passes them.
		transformation.setEnvelope(0, SIZE, 0, SIZE);
		// Reports the 200 × 200 surface to the map as a size change, passing 0 as the format.
		map.surfaceChanged(map.getSurfaceHolder(), 0, SIZE, SIZE);
	}

	/** A finger going down comes a moment after the last one left, so no double tap is seen. */
	public static void touch(View target, int action, float x, float y) {
		if (action == MotionEvent.ACTION_DOWN)
			pause(700);
		long now = SystemClock.uptimeMillis();
		// The down time equals the event time, and the meta state is 0.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		target.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Lets time pass on the main looper, running what falls due (a map click comes 600 ms after a tap). */
	public static void pause(long millis) {
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Two fingers at once: action with the pointer index in its upper bits, pointers as x, y pairs. */
	public static void touch2(View target, int action, float... xy) {
		// An odd trailing value is dropped by the integer division. Pointer ids are 0, 1, … in the
		// order given.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// Meta and button state are 0, x and y precision are 1, and device, edge flags, source and
		// flags are 0.
		MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		target.dispatchTouchEvent(event);
		event.recycle();
	}

	public static void tap(View target, float x, float y) {
		touch(target, MotionEvent.ACTION_DOWN, x, y);
		touch(target, MotionEvent.ACTION_UP, x, y);
	}

	/** Down at the first point, moves through the middle ones, up at the last. */
	public static void drag(View target, float... xy) {
		touch(target, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
		// Only the pairs between the first and last are moves: drag(v, 20, 170, 40, 170, 90, 170)
		// goes down at (20, 170), moves to (40, 170) and goes up at (90, 170). Moves get no pause,
		// so only the down waits.
		for (int i = 2; i < xy.length - 2; i += 2)
			touch(target, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
		touch(target, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
	}

	/** True when a pixel within 3 px of (x, y) on the last frame is close to the colour. */
	public static boolean drawnNear(SGMapView map, int x, int y, int color) {
		Bitmap frame = BitmapSurfaceShadow.frame(map);
		// The 7 × 7 window is clipped at the bitmap edge, so (0, 0) checks only 0..3 on each axis.
		for (int i = Math.max(0, x - 3); i <= Math.min(SIZE - 1, x + 3); i++)
			for (int j = Math.max(0, y - 3); j <= Math.min(SIZE - 1, y + 3); j++) {
				int p = frame.getPixel(i, j);
				// Each of red, green and blue must differ by less than 40; alpha is not compared.
				if (Math.abs(Color.red(p) - Color.red(color)) < 40 && Math.abs(Color.green(p) - Color.green(color)) < 40
						&& Math.abs(Color.blue(p) - Color.blue(color)) < 40)
					return true;
			}
		return false;
	}
}
