/*
 * Robolectric tests of WMSMapLayer. One reads the layer tree, title and extent from the
 * capabilities of a local server and renders the layer into a bitmap through
 * OnlineMapRendering.render. The other checks the alpha of a layer built without a URL.
 */
package melvanix.runtime.sdk.ogc.wms;

import static melvanix.runtime.sdk.testing.OnlineMapRendering.render;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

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
		// At 200 px per degree, x = (lon − 120.75) × 200 and y = (24.75 − lat) × 200, so the park
		// spans x 50..150 and y 50..150. (70, 70) and (145, 90) fall inside it; (10, 100) and
		// (160, 100) fall outside and stay transparent (0).
		assertEquals(0xFF2E9E3E, frame.getPixel(70, 70));
		assertEquals(0xFF2E9E3E, frame.getPixel(145, 90));
		assertEquals(0, frame.getPixel(10, 100));
		assertEquals(0, frame.getPixel(160, 100));
	}

	/** A layer made without a URL (as a project file loads it) keeps an alpha of its own. */
	@Test
	public void layerWithoutUrlTakesAlpha() {
		WMSMapLayer layer = new WMSMapLayer();
		layer.setAlpha(100);
		assertEquals(100, layer.getAlpha());
		// setTransparency writes the value getAlpha reads, so 30 replaces the 100 set just before.
		layer.setTransparency(30);
		assertEquals(30, layer.getAlpha());
	}
}
