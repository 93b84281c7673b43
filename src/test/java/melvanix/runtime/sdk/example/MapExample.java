/*
 * Reads the layers and png system properties and builds an Activity through Robolectric with a 640
 * x 480 SGMapView in a FrameLayout. It adds one layer per comma-separated entry, draws, waits for
 * background tile threads, and writes the frame that BitmapSurfaceShadow holds to a PNG file. The
 * activity is created, started, resumed and made visible, and the main looper is idled, before
 * surfaceChanged reads the view's width and height. Entries that fail to open are reported with a
 * reason and skipped. Nothing is written when no frame was drawn.
 */
package melvanix.runtime.sdk.example;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.MapServerStandIn;

import static org.robolectric.Shadows.shadowOf;

import melvanix.runtime.sdk.core.SGMapView;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.IThreadMapLayer;
import melvanix.runtime.sdk.ogc.wms.WMSMapLayer;
import melvanix.runtime.sdk.onlinemap.CommonImpl;
import melvanix.runtime.sdk.onlinemap.OpenStreetMapLayer;
import melvanix.runtime.sdk.testing.BitmapSurfaceShadow;
import melvanix.runtime.sdk.tool.Utility;

/**
 * The library's example: an Activity holding a map view that shows the layers named on the
 * command line (.kml, .sgt, .stc, or the online layers "osm" and "wms", served by the stand-in
 * server that the example starts), drawn and written to a PNG file.
 * <pre>
 * mvn -q -B test -Dtest=MapExample -Dlayers=src/test/data/sample.kml,src/test/data/sample.sgt -Dpng=target/map.png
 * mvn -q -B test -Dtest=MapExample -Dlayers=osm,wms -Dpng=target/online.png
 * </pre>
 * Robolectric is the Android host here; its surface gives no canvas, so the view draws into a
 * Bitmap (BitmapSurfaceShadow). Without -Dlayers it only prints this usage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BitmapSurfaceShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapExample {

	@Test
	public void run() throws Exception {
		// A missing or blank layers property prints the usage line, and the test ends as a pass.
		String layers = System.getProperty("layers", "").trim();
		String png = System.getProperty("png", "target/map.png");
		if (layers.isEmpty()) {
			System.out.println("usage: mvn -q -B test -Dtest=MapExample -Dlayers=a.kml,b.sgt[,c.stc][,osm][,wms] [-Dpng=target/map.png]");
			return;
		}
		// The host's native graphics aborts the JVM if a tile thread is first to need NIO buffers, so need them here.
		Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(16));
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
		Activity activity = controller.get();
		SGMapView mapView = new SGMapView(activity);
		mapView.setBackgroundColor(Color.WHITE);
		FrameLayout root = new FrameLayout(activity);
		root.addView(mapView, new FrameLayout.LayoutParams(640, 480));
		activity.setContentView(root);
		controller.start().resume().visible();
		shadowOf(Looper.getMainLooper()).idle();

		for (String path : layers.split(",")) {
			path = path.trim();
			IMapLayer layer;
			if (path.equals("osm") || path.equals("wms")) {
				int port = MapServerStandIn.start();
				CommonImpl.SetOnlineMapToolSDFolder("target/tiles/");
				layer = path.equals("osm") ? new OpenStreetMapLayer() : new WMSMapLayer("http://127.0.0.1:" + port + "/wms");
			} else
				layer = Utility.createMapLayer(path);
			// When a layer is null, the reason is found by checking in order whether the file
			// exists and whether it ends in .shp or .geo.
			if (layer != null) {
				mapView.getMap().getLayers().add(layer);
				System.out.println("added " + path);
			} else if (!new File(path).exists()) {
				System.out.println("no such file: " + path);
			} else if (path.toLowerCase().endsWith(".shp") || path.toLowerCase().endsWith(".geo")) {
				System.out.println("refused " + path + ": shapefiles and .geo files open only under a licence, and none is installed");
			} else {
				System.out.println("cannot open " + path);
			}
		}

		mapView.surfaceChanged(mapView.getHolder(), PixelFormat.RGBA_8888, mapView.getWidth(), mapView.getHeight());
		// Online layers fetch their tiles in the background; the map is drawn again once they are in.
		for (int i = 0; i < mapView.getMap().getLayers().size(); i++) {
			if (mapView.getMap().getLayers().get(i) instanceof IThreadMapLayer) {
				IThreadMapLayer threadLayer = (IThreadMapLayer) mapView.getMap().getLayers().get(i);
				for (long end = System.currentTimeMillis() + 10000; threadLayer.getThreadCount() > 0 && System.currentTimeMillis() < end;)
					Thread.sleep(50);
				Thread.sleep(500);
				mapView.invalidate(true);
			}
		}
		Bitmap frame = BitmapSurfaceShadow.frame(mapView);
		// A null frame means the view never drew, so no PNG is written.
		if (frame == null) {
			System.out.println("nothing drawn");
			return;
		}
		OutputStream out = new FileOutputStream(png);
		try {
			// The quality argument 100 has no effect for PNG, which is lossless.
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		System.out.println("wrote " + png + " (" + frame.getWidth() + "x" + frame.getHeight() + ")");
		mapView.dispose();
	}
}
