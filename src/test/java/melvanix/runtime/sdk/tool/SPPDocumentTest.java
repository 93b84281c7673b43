/*
 * Builds an Application whose map view holds a KML layer with a red, half-transparent fill and a
 * tile layer, adds one waypoint, and saves it all with SPPDocument.Save to a temporary .spp file.
 * It then opens that file twice. The first open goes into a fresh Application to check that the
 * waypoint survives. The second goes straight into a bare SGMapView, and its rendered frame,
 * captured by BitmapSurfaceShadow, is sampled pixel by pixel.
 */
package melvanix.runtime.sdk.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import melvanix.runtime.sdk.core.KMLMapLayer;
import melvanix.runtime.sdk.core.SGMapView;
import melvanix.runtime.sdk.core.TileLayerAdapter;
import melvanix.runtime.sdk.impl.Application;
import melvanix.runtime.sdk.sgrenderer.SimpleFillSymbol;
import melvanix.runtime.sdk.testing.BitmapSurfaceShadow;
import melvanix.runtime.sdk.utility.Waypoint;
import melvanix.runtime.sdk.utility.WaypointList;

/** J8: a project with a tile layer, a KML layer with its symbol, and waypoints, saved and opened. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BitmapSurfaceShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SPPDocumentTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void forgetTileLayer() {
		// The tile layer held by TileLayerAdapter is static, so it is cleared here to keep this
		// test's scale out of later tests.
		TileLayerAdapter.setTileLayer(null);
	}

	@Test
	public void savesAndOpensLayersSymbolsAndWaypoints() throws Exception {
		String project = new File(tmp.getRoot(), "city.spp").getPath();
		Application app = new Application();
		app._MapView = new SGMapView(RuntimeEnvironment.getApplication());
		// The cast throws ClassCastException unless createMapLayer returns a KMLMapLayer for a
		// .kml path.
		KMLMapLayer kml = (KMLMapLayer) Utility.createMapLayer("src/test/data/sample.kml");
		SimpleFillSymbol fill = new SimpleFillSymbol();
		fill.setColor(Color.RED);
		// The later park check depends on this: an opaque red fill would leave green at 0, not
		// between 60 and 180.
		fill.setTransparency(50);
		kml.setFillSymbol(fill);
		app._MapView.getMap().getLayers().add(kml);
		app._MapView.getMap().getLayers().add(Utility.createMapLayer("src/test/data/sample.sgt"));
		WaypointList waypoints = new WaypointList();
		waypoints.add(new Waypoint("gate", 121.53, 25.04));
		app.setWaypointList(waypoints);
		assertTrue(new SPPDocument().Save(app, project));

		Application opened = new Application();
		opened._MapView = new SGMapView(RuntimeEnvironment.getApplication());
		assertTrue(new SPPDocument().Open(opened, project));
		assertEquals(1, opened.getWaypointList().size());
		assertEquals("gate", opened.getWaypointList().get(0).getName());
		// Only X is compared; the waypoint's Y of 25.04 is not checked after reading it back.
		assertEquals(121.53, opened.getWaypointList().get(0).getX(), 1e-9);
		// The first tile layer a map gets sets the scale of every view: here the opened one.
		TileLayerAdapter.setTileLayer(null);
		SGMapView view = new SGMapView(RuntimeEnvironment.getApplication());
		view.setIsLocked(false);
		assertTrue(new SPPDocument().Open(view, project));

		// The view is centred on the layers' extent at the tile's scale (256 px for its 0.1
		// degrees): the tile's blue band lies on rows 122..152, and the park, half-transparent
		// red, on columns 23..125 and rows 100..177.
		view.layout(0, 0, 200, 200);
		// The surface callback is driven by hand so the view draws at 200x200, and frame() then
		// returns that drawing.
		view.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, 200, 200);
		Bitmap frame = BitmapSurfaceShadow.frame(view);
		assertEquals(2, view.getMap().getLayers().size());
		// Row 135 falls inside the blue band's rows 122..152, and column 190 is right of the park.
		assertTrue(Color.blue(frame.getPixel(190, 135)) > 200);
		// Row 20 is above both the band and the park, so it samples the tile's own colour.
		assertTrue(Color.green(frame.getPixel(190, 20)) > 200);
		// Column 60, row 165 lies in the park but below the band, so the red mixes with what is
		// beneath it: red stays above 200 and green falls into 60..180.
		int park = frame.getPixel(60, 165);
		assertTrue(Color.red(park) > 200);
		assertTrue(Color.green(park) > 60 && Color.green(park) < 180);
		view.dispose();
	}
}
