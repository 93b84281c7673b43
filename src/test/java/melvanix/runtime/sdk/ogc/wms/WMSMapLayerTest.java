package melvanix.runtime.sdk.ogc.wms;

import static melvanix.runtime.sdk.testing.OnlineMapRendering.render;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import melvanix.runtime.sdk.core.Display;

import standin.MapServerStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WMSMapLayerTest {

	/** GetCapabilities gives the layer tree and extent; GetMap of the view is drawn on the map. */
	@Test
	public void drawsGetMapOfVisibleLayers() throws Exception {
		int port = MapServerStandIn.start();
		MapServerStandIn.reset();
		WMSMapLayer layer = new WMSMapLayer("http://127.0.0.1:" + port + "/wms");
		assertArrayEquals(new String[] { "parks", "rivers" }, layer.getWMSVisibleLayer());
		assertEquals("Stand-in WMS", layer.getTitle());
		assertEquals(120.5, layer.GetEnvelope().getMinX(), 1e-6);
		assertEquals(25.0, layer.GetEnvelope().getMaxY(), 1e-6);

		// 200 x 200 pixels over 120.75..121.75 E, 23.75..24.75 N: the park covers 121..121.5 E,
		// 24..24.5 N.
		Bitmap frame = render(layer, 200, 200, 120.75, 23.75, 121.75, 24.75);
		assertEquals(0xFF2E9E3E, frame.getPixel(70, 70));
		assertEquals(0xFF2E9E3E, frame.getPixel(145, 90));
		assertEquals(0, frame.getPixel(10, 100));
		assertEquals(0, frame.getPixel(160, 100));
	}

	/** Capabilities are read in the encoding they declare (UTF-8 here), so non-ASCII titles stay intact. */
	@Test
	public void readsCapabilitiesInTheirDeclaredEncoding() throws Exception {
		int port = MapServerStandIn.start();
		MapServerStandIn.reset();
		MapServerStandIn.wmsTitle = "臺北 Zürich";
		WMSMapLayer layer = new WMSMapLayer("http://127.0.0.1:" + port + "/wms");
		MapServerStandIn.reset();
		assertEquals("臺北 Zürich", layer.getTitle());
	}

	/** WMSLoadView draws without waiting for GetMap, and draws the map on a draw after it has come. */
	@Test
	public void loadViewFetchesMapOffTheDrawingThread() throws Exception {
		int port = MapServerStandIn.start();
		MapServerStandIn.reset();
		MapServerStandIn.getMapDelay = 500;
		Display display = new Display();
		display.setBitmap(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
		display.getDisplayTransformation().setEnvelope(120.75, 121.75, 23.75, 24.75);
		WMSUtils.setWidth(200);
		WMSUtils.setHeight(200);
		WMSLoadView view = new WMSLoadView(RuntimeEnvironment.getApplication());
		view.setDisplay(display);
		view.setLoadManager(new ProgressAnimationManager(new View(RuntimeEnvironment.getApplication())));
		view.addLoader(WMSUtils.generateGetMapBaseURL("http://127.0.0.1:" + port + "/wms", new String[] { "parks" }, null));
		Bitmap frame = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		view.onDraw(new Canvas(frame));
		assertEquals(0, frame.getPixel(70, 70));
		for (long end = System.currentTimeMillis() + 10000; frame.getPixel(70, 70) == 0 && System.currentTimeMillis() < end;) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
			view.onDraw(new Canvas(frame));
		}
		MapServerStandIn.reset();
		assertNotEquals(0, frame.getPixel(70, 70));
		assertEquals(0, frame.getPixel(10, 100));
	}

	/** A layer made without a URL (as a project file loads it) keeps an alpha of its own. */
	@Test
	public void layerWithoutUrlTakesAlpha() {
		WMSMapLayer layer = new WMSMapLayer();
		layer.setAlpha(100);
		assertEquals(100, layer.getAlpha());
		layer.setTransparency(30);
		assertEquals(30, layer.getAlpha());
	}
}
