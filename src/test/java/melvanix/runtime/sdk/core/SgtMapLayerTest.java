/*
 * Opens the sample SGT package through Utility.createMapLayer and draws it with a GeneralMap onto
 * a 100 x 100 Display whose envelope is set to the tile's area. StartDrawing, RendererMap and
 * FinishDrawing are called in that order, and then pixels of the bitmap are sampled.
 */
package melvanix.runtime.sdk.core;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import melvanix.runtime.sdk.tool.Utility;

/**
 * J6: the shipped one-tile SGT package (src/test/data/sample.*: UTF-16 XML header, little-endian
 * index, PNG content) drawn over its extent.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SgtMapLayerTest {

	/**
	 * Clears the static tile layer so that a later test's map scale is not taken from this
	 * package.
	 */
	@After
	public void forgetTileLayer() {
		TileLayerAdapter.setTileLayer(null);
	}

	@Test
	public void drawsTheTileOverItsExtent() {
		SgtMapLayer layer = (SgtMapLayer) Utility.createMapLayer("src/test/data/sample.sgt");
		assertEquals("sample", layer.getName());
		GeneralMap map = new GeneralMap();
		map.getLayers().add(layer);
		Display display = new Display();
		display.setBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		display.getDisplayTransformation().setEnvelope(121.5, 121.6, 25.0, 25.1);
		display.StartDrawing();
		map.RendererMap(display);
		display.FinishDrawing();

		// The tile is green with a blue band on rows 150..179 of 256.
		Bitmap frame = display.getBitmap();
		// Rows 150..179 of the 256-pixel tile land at about rows 59..70 of the 100-pixel bitmap.
		// Row 64 therefore falls in the band, while rows 20 and 90 do not.
		assertEquals(0xFFCFE8C0, frame.getPixel(50, 20));
		assertEquals(0xFF7FB2E6, frame.getPixel(50, 64));
		assertEquals(0xFFCFE8C0, frame.getPixel(95, 90));
	}
}
