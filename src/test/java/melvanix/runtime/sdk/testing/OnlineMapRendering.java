package melvanix.runtime.sdk.testing;

import android.graphics.Bitmap;

import melvanix.runtime.sdk.core.Display;
import melvanix.runtime.sdk.core.MapLayer;
import melvanix.runtime.sdk.definition.IThreadMapLayer;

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
	 * Renders, waits until the layer's tile threads have fetched what the pass asked for (at most
	 * 10 s), and renders again, as the map does when they report; returns the second frame.
	 */
	public static Bitmap renderLoaded(MapLayer layer, int width, int height, double minx, double miny, double maxx, double maxy)
			throws InterruptedException {
		render(layer, width, height, minx, miny, maxx, maxy);
		long end = System.currentTimeMillis() + 10000;
		while (((IThreadMapLayer) layer).getThreadCount() > 0 && System.currentTimeMillis() < end)
			Thread.sleep(50);
		Thread.sleep(500);
		return render(layer, width, height, minx, miny, maxx, maxy);
	}
}
