package melvanix.runtime.sdk.testing;

import android.graphics.Bitmap;

import melvanix.runtime.sdk.core.Display;
import melvanix.runtime.sdk.core.MapLayer;

/**
 * Renders one layer into a Bitmap through core.Display, as the map does, for the online-map and
 * server-layer tests (issue 6).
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
		return display.getBitmap().copy(Bitmap.Config.ARGB_8888, false);
	}

	/**
	 * Renders again, as the map does when a layer's tile threads report, until pixel (x, y) has the
	 * colour or 10 s have passed; returns the last frame.
	 */
	public static Bitmap renderUntil(MapLayer layer, int width, int height, double minx, double miny, double maxx, double maxy,
			int x, int y, int color) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		Bitmap frame = render(layer, width, height, minx, miny, maxx, maxy);
		while (frame.getPixel(x, y) != color && System.currentTimeMillis() < end) {
			Thread.sleep(100);
			frame = render(layer, width, height, minx, miny, maxx, maxy);
		}
		return frame;
	}
}
