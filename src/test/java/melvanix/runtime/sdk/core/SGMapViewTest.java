/*
 * Drives an SGMapView under Robolectric, with BitmapSurfaceShadow giving it a Bitmap to draw into,
 * and checks the drawn frame pixel by pixel after layout, a drag, a two-finger pinch, a tap on the
 * full-extent button and a resize. showRectangle builds the view and must run before pixel, touch
 * and touch2, which all work on the shared view field. Touches go in as synthetic MotionEvents
 * through dispatchTouchEvent, so the view's own touch handling turns them into pans and zooms.
 * Each test disposes its view at the end.
 */
package melvanix.runtime.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import melvanix.runtime.sdk.sgrenderer.SimpleFillSymbol;
import melvanix.runtime.sdk.testing.BitmapSurfaceShadow;
import melvanix.runtime.sdk.tool.FullExtentQuickExplorerButton;
import melvanix.runtime.sdk.tool.Utility;

/** J1: a KML layer shown in the map view, panned and pinched by touches, then back to full extent. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BitmapSurfaceShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SGMapViewTest {
	/**
	 * One folder per test. showRectangle creates rect.kml in it with newFile, which fails if the
	 * file already exists, so it can run only once per test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// A 4 x 2 rectangle, one coordinate tuple per line as KML files usually have them.
	static final String KML = "<kml><Document><Folder><name>f</name>\n<Placemark><Polygon><outerBoundaryIs><LinearRing><coordinates>\n"
			+ "10,20,0\n14,20,0\n14,22,0\n10,22,0\n10,20,0\n</coordinates></LinearRing></outerBoundaryIs></Polygon></Placemark>\n</Folder></Document></kml>";

	/**
	 * Set by showRectangle or by the test itself, and read by the pixel and touch helpers.
	 */
	SGMapView view;

	/**
	 * A 200 x 200 view showing the red rectangle on white, with a blue full-extent button at the
	 * top left. With hidden, a hidden copy of the layer comes first.
	 */
	void showRectangle(boolean hidden) throws Exception {
		File kml = tmp.newFile("rect.kml");
		FileOutputStream out = new FileOutputStream(kml);
		out.write(KML.getBytes("UTF-8"));
		out.close();
		KMLMapLayer layer = (KMLMapLayer) Utility.createMapLayer(kml.getPath());
		SimpleFillSymbol fill = new SimpleFillSymbol();
		fill.setColor(Color.RED);
		layer.setFillSymbol(fill);

		// Shared by every view: a tile layer left by another test would set the scale.
		TileLayerAdapter.setTileLayer(null);
		view = new SGMapView(RuntimeEnvironment.getApplication());
		view.setIsLocked(false);
		view.setBackgroundColor(Color.WHITE);
		if (hidden) {
			// A hidden layer comes first: the extent is taken from the visible ones only.
			KMLMapLayer copy = (KMLMapLayer) Utility.createMapLayer(kml.getPath());
			copy.setVisible(false);
			view.getMap().getLayers().add(copy);
		}
		view.getMap().getLayers().add(layer);
		// A quick-explorer button added before the view has a size or has drawn.
		FullExtentQuickExplorerButton button = new FullExtentQuickExplorerButton();
		Bitmap icon = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		icon.eraseColor(Color.BLUE);
		button.setBitmap(icon);
		view.getQuickExplorer().add(button);
		// layout gives the view its 200 x 200 bounds and surfaceChanged hands it a surface of the
		// same size. The frame the tests read is drawn after this.
		view.layout(0, 0, 200, 200);
		view.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, 200, 200);
	}

	@Test
	public void showsPansZoomsAndReturnsToFullExtent() throws Exception {
		showRectangle(true);

		// The 4 x 2 extent fits the 200 px width: scale 0.02, rows 50..150.
		assertEquals(Color.BLUE, pixel(10, 10));
		// (190, 60) lies near the right edge and just below the top row 50, so one pixel checks
		// both that the width fits and that the rectangle is centred vertically.
		assertEquals(Color.RED, pixel(100, 100));
		assertEquals(Color.RED, pixel(190, 60));
		assertEquals(Color.WHITE, pixel(100, 40));
		assertEquals(Color.WHITE, pixel(100, 160));

		// Drag 40 px down: rows 90..190.
		assertTrue(touch(MotionEvent.ACTION_DOWN, 100, 100));
		touch(MotionEvent.ACTION_MOVE, 100, 140);
		touch(MotionEvent.ACTION_UP, 100, 140);
		// Row 80 was inside the rectangle before the drag and now lies above its new top row 90.
		// Row 180 was white and is now inside.
		assertEquals(Color.WHITE, pixel(100, 80));
		assertEquals(Color.RED, pixel(100, 180));

		// Pinch the fingers from 80 px to 40 px apart: the scale doubles around the centre.
		touch(MotionEvent.ACTION_DOWN, 60, 100);
		touch2(MotionEvent.ACTION_POINTER_2_DOWN, 60, 140);
		touch2(MotionEvent.ACTION_MOVE, 80, 120);
		touch2(MotionEvent.ACTION_POINTER_2_UP, 80, 120);
		touch(MotionEvent.ACTION_UP, 80, 100);
		// Doubling the scale halves the rectangle around the fingers' midpoint (100, 100). Columns
		// 0..200 become 50..150 and rows 90..190 become 95..145, which these four pixels check at
		// the left side, inside and below.
		assertEquals(Color.WHITE, pixel(40, 120));
		assertEquals(Color.RED, pixel(60, 120));
		assertEquals(Color.RED, pixel(140, 140));
		assertEquals(Color.WHITE, pixel(100, 150));

		// A tap on the full-extent button brings back the first view.
		assertTrue(touch(MotionEvent.ACTION_DOWN, 10, 10));
		touch(MotionEvent.ACTION_UP, 10, 10);
		// The view is back to rows 50..150 across the full width. (30, 140) was white after the
		// pinch and is red again.
		assertEquals(Color.RED, pixel(100, 60));
		assertEquals(Color.RED, pixel(30, 140));
		assertEquals(Color.WHITE, pixel(100, 160));

		// Turned to 300 x 200: centre and scale stay, so the rectangle moves to columns 50..250.
		view.layout(0, 0, 300, 200);
		view.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, 300, 200);
		assertEquals(Color.WHITE, pixel(40, 100));
		view.dispose();
	}

	@Test
	public void tapsStillWorkAfterARedrawAskedWhileLocked() throws Exception {
		showRectangle(false);

		// Drag 40 px down: rows 50..150 move to 90..190.
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(MotionEvent.ACTION_MOVE, 100, 140);
		touch(MotionEvent.ACTION_UP, 100, 140);
		assertEquals(Color.WHITE, pixel(100, 80));

		// A redraw asked while locked; once unlocked, a tap on the full-extent button still works.
		view.setIsLocked(true);
		view.invalidate(true);
		view.setIsLocked(false);
		touch(MotionEvent.ACTION_DOWN, 10, 10);
		touch(MotionEvent.ACTION_UP, 10, 10);
		assertEquals(Color.RED, pixel(100, 60));
		assertEquals(Color.WHITE, pixel(100, 160));
		view.dispose();
	}

	@Test
	public void doubleTapWithNoToolReturns() {
		view = new SGMapView(RuntimeEnvironment.getApplication());
		// With no current tool, onDoubleTapEvent must return false rather than handle the event.
		// The view is never laid out or drawn in this test.
		view.setCurrentTool(null);
		long t = SystemClock.uptimeMillis();
		assertFalse(view.onDoubleTapEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 60, 0)));
		view.dispose();
	}

	/**
	 * Reads the frame that BitmapSurfaceShadow keeps for the view, so it works only after the view
	 * has drawn.
	 */
	int pixel(int x, int y) {
		return BitmapSurfaceShadow.frame(view).getPixel(x, y);
	}

	/**
	 * A single-pointer event at (x, y), with down time and event time both set to now. The result
	 * is what dispatchTouchEvent reports, and the tests assert true for the first touch of a
	 * gesture.
	 */
	boolean touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		return view.dispatchTouchEvent(e);
	}

	/** Two fingers at (x1, 100) and (x2, 100). */
	boolean touch2(int action, float x1, float x2) {
		// Pointers get ids 0 and 1 as fingers, both at y 100. The obtain arguments after the
		// coordinates stay neutral: meta state 0, button state 0, precision 1 by 1, device 0, edge
		// flags 0, source 0 and flags 0.
		long t = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		float[] xs = { x1, x2 };
		for (int i = 0; i < 2; i++) {
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i].x = xs[i];
			coords[i].y = 100;
		}
		return view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}
}
