/*
 * Checks that a WMTS layer chosen by title through WMTSLayerAdapter draws the tile the local
 * server serves for the requested matrix position.
 */
package melvanix.runtime.sdk.ogc.wmts;

import static melvanix.runtime.sdk.testing.OnlineMapRendering.renderLoaded;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.MapServerStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WMTSLayerTest {
	/**
	 * Half the width of the EPSG:3857 world in metres; 0..W on both axes is its north-east
	 * quarter.
	 */
	static final double W = 20037508.3427892;

	/**
	 * The layer chosen by its title asks GetTile for its identifier, and the EPSG:3857 matrix
	 * corner (easting first) places tile 1/0/1 on the north-east quarter of the world.
	 */
	@Test
	public void drawsTileOfEpsg3857Matrix() throws Exception {
		int port = MapServerStandIn.start();
		WMTSLayerAdapter adapter = new WMTSLayerAdapter("http://127.0.0.1:" + port + "/wmts", "", "", "UTF-8");
		assertEquals(Collections.singletonList("Base Map"), adapter.getWMTSLayersName());
		WMTSLayer layer = adapter.CreateWMTSLayer("Base Map");
		// tileColor takes zoom, column, row. At zoom 1 the world is 2 x 2 tiles, and column 1, row
		// 0 counted from the top, is the north-east quarter rendered here.
		int expected = MapServerStandIn.tileColor(1, 1, 0);
		Bitmap frame = renderLoaded(layer, 256, 256, 0, 0, W, W);
		// The 256 x 256 view is exactly that one tile, so a central pixel and a corner pixel both
		// carry its colour.
		assertEquals(expected, frame.getPixel(128, 128));
		assertEquals(expected, frame.getPixel(20, 230));
	}
}
