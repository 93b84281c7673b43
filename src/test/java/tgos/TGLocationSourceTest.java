/*
 * Renders an SGMapView into a captured bitmap and checks that a TGLocationSource, once its GPS
 * display overlay is on the map, converts a WGS84 position to TWD97 metres and draws it where the
 * view transformation places it. The frame is sampled before and after setLocation, so the heading
 * sector can be told apart from the empty background.
 */
package tgos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import melvanix.runtime.sdk.core.SGMapView;
import melvanix.runtime.sdk.testing.BitmapSurfaceShadow;
import tgos.model.TGLatLng;

/**
 * J11: a long-press location handed to the TGOS location source shows on the TWD97 map.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BitmapSurfaceShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TGLocationSourceTest {

	@Test
	public void locationSetOnSourceIsProjectedAndDrawnOnMap() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SGMapView map = new SGMapView(activity);
		// Both the layout and the surface size are given, so the map renders into a 200 x 200
		// frame.
		map.layout(0, 0, 200, 200);
		map.surfaceChanged(map.getHolder(), 0, 200, 200);
		// At scale 1 a pixel is one metre here, so centring 50 m west of the position puts it 50
		// px right of centre, at (150, 100).
		map.getDisplay().getDisplayTransformation().setMapScale(1);
		map.getDisplay().getDisplayTransformation().setCenterX(300470.412 - 50);
		map.getDisplay().getDisplayTransformation().setCenterY(2765870.634);

		TGLocationSource source = new TGLocationSource(activity);
		// as TGOnlineMap.setLocationSource does
		map.getMapViewOverlays().add(source.getMapGPSDisplay());
		map.invalidate(true);
		// The same pixel is read before any position is set, giving the empty background colour to
		// compare with.
		int background = BitmapSurfaceShadow.frame(map).getPixel(150, 85);

		source.setLocation(new TGLatLng(25, 121.5));
		// 25 N, 121.5 E must come back in TWD97 metres, within 1 cm of the easting and northing
		// used to centre the view.
		assertEquals(300470.412, source.getLocation().getX(), 0.01);
		assertEquals(2765870.634, source.getLocation().getY(), 0.01);
		Bitmap frame = BitmapSurfaceShadow.frame(map);
		// (30, 30) is far from the position and must stay background.
		assertEquals(background, frame.getPixel(30, 30));
		// the heading sector above the fix at (150, 100)
		int sector = frame.getPixel(150, 85);
		assertTrue(Color.blue(sector) > Color.red(sector) + 20);
	}
}
