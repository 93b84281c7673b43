/*
 * Robolectric tests that OpenStreetMapLayer and GoogleMapLayer fetch tiles from the local server
 * and place them correctly. Each test renders a view with known Web Mercator bounds and compares
 * pixels with MapServerStandIn.tileColor for the tile expected there. Before every test, setUp
 * starts the server and points CommonImpl's online map folder at a fresh temporary folder. One
 * test also drives Display by hand to catch tiles that the tile threads draw later.
 */
package melvanix.runtime.sdk.onlinemap;

import static melvanix.runtime.sdk.testing.OnlineMapRendering.render;
import static melvanix.runtime.sdk.testing.OnlineMapRendering.renderLoaded;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import melvanix.runtime.sdk.core.Display;
import standin.MapServerStandIn;

/**
 * OpenStreetMap and Google layers fetch their tiles from the fixed hosts, here the stand-in
 * reached through the JVM proxy settings, and draw them into the map bitmap. The view is 512 x 256
 * pixels at zoom 2 and covers tiles x 1 and 2 of row 1.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineMapLayerTest {
	/**
	 * Half the width of the EPSG:3857 world in metres.
	 */
	static final double W = 20037508.3427892;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		MapServerStandIn.start();
		CommonImpl.SetOnlineMapToolSDFolder(tmp.getRoot().getPath() + "/");
	}

	@Test
	public void openStreetMapDrawsTileMosaic() throws Exception {
		OpenStreetMapLayer layer = new OpenStreetMapLayer();
		Bitmap frame = renderLoaded(layer, 512, 256, -W / 2, 0, W / 2, W / 2);
		// At zoom 2 a tile spans W/2, and columns count from −W, so −W/2..0 is column 1 and 0..W/2
		// is column 2. Northings 0..W/2 form row 1, counted down from W. Each tile fills 256 px,
		// so x 128 lies in column 1 and x 384 in column 2.
		assertEquals(MapServerStandIn.tileColor(2, 2, 1), frame.getPixel(384, 128));
		assertEquals(MapServerStandIn.tileColor(2, 1, 1), frame.getPixel(128, 128));

		// One pass over rows 2 (cached, drawn at once) and 3 (drawn by the tile threads when they
		// arrive): nothing but tiles lands on the map, no debug text at a new tile's corner.
		Display display = new Display();
		display.setBitmap(Bitmap.createBitmap(512, 256, Bitmap.Config.ARGB_8888));
		// Same scale as the first render, shifted down by W/2. The upper half, −W/4..−W/2, is row
		// 2 and the lower half, −W/2..−3W/4, is row 3, so y 192 falls in row 3 and y 112..127 in
		// row 2.
		display.getDisplayTransformation().setEnvelope(-W / 2, W / 2, -3 * W / 4, -W / 4);
		display.StartDrawing();
		layer.Renderer(display);
		// Polls for up to 10 seconds until both row-3 tiles have reached the bitmap; a timeout
		// does not stop the test here, the assert below fails instead.
		long end = System.currentTimeMillis() + 10000;
		while ((display.getBitmap().getPixel(128, 192) != MapServerStandIn.tileColor(2, 1, 3)
				|| display.getBitmap().getPixel(384, 192) != MapServerStandIn.tileColor(2, 2, 3)) && System.currentTimeMillis() < end)
			Thread.sleep(100);
		// An extra wait so that tile drawing still under way settles before FinishDrawing.
		Thread.sleep(300);
		display.FinishDrawing();
		frame = display.getBitmap();
		assertEquals(MapServerStandIn.tileColor(2, 2, 3), frame.getPixel(384, 192));
		// Checks that a 12 x 16 px block at the lower-left corner of each row-2 tile (x 0..11 and
		// 256..267, y 112..127) holds only that tile's colour.
		for (int x = 0; x < 12; x++)
			for (int y = 112; y < 128; y++) {
				assertEquals(MapServerStandIn.tileColor(2, 1, 2), frame.getPixel(x, y));
				assertEquals(MapServerStandIn.tileColor(2, 2, 2), frame.getPixel(256 + x, y));
			}
	}

	@Test
	public void aViewInsideOneTileAsksForOneTile() throws Exception {
		// 128 x 128 pixels over half a tile of zoom 3, well inside tile column 4 and row 4.
		double min = W / 16, max = W / 16 + W / 8;
		OpenStreetMapLayer osm = new OpenStreetMapLayer();
		render(osm, 128, 128, min, min, max, max);
		assertEquals(1, osm._TilesNumber);
		GoogleMapLayer google = new GoogleMapLayer();
		render(google, 128, 128, min, min, max, max);
		assertEquals(1, google._TilesNumber);
	}

	@Test
	public void googleMapDrawsTilesCutFromStaticMaps() throws Exception {
		GoogleMapLayer layer = new GoogleMapLayer();
		// Same view as the OpenStreetMap test, so the same tile colours are expected at the same
		// pixels.
		Bitmap frame = renderLoaded(layer, 512, 256, -W / 2, 0, W / 2, W / 2);
		assertEquals(MapServerStandIn.tileColor(2, 1, 1), frame.getPixel(128, 128));
		assertEquals(MapServerStandIn.tileColor(2, 2, 1), frame.getPixel(384, 128));
	}
}
