/*
 * Draws a map layer offscreen. render builds a fresh Display over a new bitmap on each call, sets
 * the map envelope, runs the layer between StartDrawing and FinishDrawing, and returns a copy of
 * the result. renderLoaded repeats render until covered finds no transparent pixel, for layers
 * whose tiles arrive in the background.
 */
package melvanix.runtime.sdk.testing;

import android.graphics.Bitmap;

import melvanix.runtime.sdk.core.Display;
import melvanix.runtime.sdk.core.MapLayer;

/**
 * Renders one layer into a Bitmap through core.Display, as the map does, for the online-map and
 * server-layer tests.
 */
public final class OnlineMapRendering {
	private OnlineMapRendering() {
	}

	public static Bitmap render(MapLayer layer, int width, int height, double minx, double miny, double maxx, double maxy) {
		Display display = new Display();
		display.setBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
		display.getDisplayTransformation().setEnvelope(minx, maxx, miny, maxy);
		display.StartDrawing();
		layer.Renderer(display);
		display.FinishDrawing();
		// The returned bitmap is an immutable copy, so it shares no pixels with the display.
		return display.getBitmap().copy(Bitmap.Config.ARGB_8888, false);
	}

	/**
	 * Renders again, as the map does when the layer's tile threads report, until a frame covers
	 * the whole view with tiles (at most 30 s); returns the last frame. A pass that fails on a
	 * tile file still being written is dropped, as the map drops a failing layer.
	 */
	public static Bitmap renderLoaded(MapLayer layer, int width, int height, double minx, double miny, double maxx, double maxy)
			throws InterruptedException {
		Bitmap frame = null;
		long end = System.currentTimeMillis() + 30000;
		while ((frame == null || !covered(frame)) && System.currentTimeMillis() < end) {
			// Sleeps before every pass, the first one included, to give tile threads time. The
			// result is null if every pass threw until the deadline.
			Thread.sleep(100);
			try {
				frame = render(layer, width, height, minx, miny, maxx, maxy);
			} catch (RuntimeException e) {
			}
		}
		return frame;
	}

	/** Whether every pixel is opaque, i.e. every tile of the view is drawn. */
	static boolean covered(Bitmap frame) {
		// The top byte of an ARGB pixel is its alpha, and 0xff means fully opaque.
		for (int y = 0; y < frame.getHeight(); y++)
			for (int x = 0; x < frame.getWidth(); x++)
				if (frame.getPixel(x, y) >>> 24 != 0xff)
					return false;
		return true;
	}
}
