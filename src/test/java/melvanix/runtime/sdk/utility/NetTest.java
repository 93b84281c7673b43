/*
 * Each test runs against a fresh HttpServer that startServer binds to a free loopback port before
 * the test and stopServer shuts down after it; the tests reach it through base. Its one handler
 * answers by path: Big5 text, an echo of method and body, a generated red PNG, or 404 for anything
 * else. Before answering, it stores every request's body and Content-Type in received, which the
 * upload test reads back once the call has returned. redPng supplies both the served image and the
 * expected download size. The DMS and polygon tests use no server but still get the per-test
 * setup.
 */
package melvanix.runtime.sdk.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.annotation.GraphicsMode;

import melvanix.runtime.sdk.definition.PointD;

/**
 * The caller utilities against a loopback HTTP server: text by GET and POST, the Apache client,
 * file download, multipart upload and the background image loader; and the DMS helpers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetTest {
	/**
	 * A fresh directory for each test, removed afterwards; the download target and the upload
	 * source live in it.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	HttpServer server;
	String base;
	/**
	 * Written by the server's handler and read by the test. The key is the request path for the
	 * body as UTF-8 text, and the path plus ":type" for its Content-Type header. A second request
	 * to the same path overwrites the first.
	 */
	final Map<String, String> received = new HashMap<String, String>();

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick any free port, so tests never clash over one; the real port
		// is read back after start into base.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The body is read and recorded before the reply is chosen, so even a path answered
			// with 404, such as /upload, leaves its request in received for the test to inspect.
			byte[] body = readAll(exchange.getRequestBody());
			String path = exchange.getRequestURI().getPath();
			received.put(path, new String(body, "UTF-8"));
			// getFirst gives null when the header is absent; String.valueOf turns that into the
			// text "null", so the map always holds a string.
			received.put(path + ":type", String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
			byte[] reply;
			int status = 200;
			// No charset is sent with this reply, so the first assertion of the text test holds
			// only if getTextFromUrl decodes these bytes as Big5 without being told.
			if (path.equals("/big5"))
				reply = "\u5730\u5716".getBytes("Big5");
			else if (path.equals("/echo"))
				reply = (exchange.getRequestMethod() + " " + new String(body, "UTF-8")).getBytes("UTF-8");
			else if (path.equals("/red.png"))
				reply = redPng();
			else {
				status = 404;
				reply = "missing".getBytes("UTF-8");
			}
			// The declared length must match the bytes written; every reply here is non-empty, so
			// the exchange never switches to chunked transfer, which a length of 0 would select.
			exchange.sendResponseHeaders(status, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void textIsFetchedByGetAndPostInTheGivenCharset() throws Exception {
		assertEquals("\u5730\u5716", Net.getTextFromUrl(base + "/big5"));
		assertEquals("POST a=1&b=2", Net.getTextFromUrlByPost(base + "/echo", "a=1&b=2", "utf8"));
		// With an empty body the echo is just "GET "; the expected text shows HttpRequestMessage
		// adding the platform line separator after the line it reads.
		assertEquals("GET " + System.getProperty("line.separator"), Net.HttpRequestMessage(base + "/echo", 5000));
		try {
			Net.HttpRequestMessage(base + "/nothing", 5000);
			// AssertionError is an Error, not an Exception, so it escapes the catch below and
			// fails the test if no exception was thrown.
			throw new AssertionError("a 404 must throw");
		} catch (Exception ex) {
			// A 404 must surface as an exception whose message is exactly "HttpCode:404".
			assertEquals("HttpCode:404", ex.getMessage());
		}
	}

	@Test
	public void filesAreDownloadedAndUploadedAsMultipart() throws Exception {
		// The sub folder does not exist yet, so the true result and the length check show that
		// getFileAndSave creates missing parent folders.
		File saved = new File(tmp.getRoot(), "sub/red.png");
		assertTrue(Net.getFileAndSave(base + "/red.png", saved.getPath()));
		// Compares the file against a second encoding of the same 4 x 4 red bitmap, which relies
		// on the PNG encoder giving the same byte count each time.
		assertEquals(redPng().length, saved.length());
		// The 404 reply must give false rather than a saved file.
		assertFalse(Net.getFileAndSave(base + "/nothing", new File(tmp.getRoot(), "x").getPath()));

		File upload = tmp.newFile("notes.txt");
		Files.write(upload.toPath(), "field notes".getBytes("UTF-8"));
		assertTrue(Net.uploadFileByPost(base + "/upload", "attachment", upload));
		String form = received.get("/upload");
		assertTrue(received.get("/upload:type").startsWith("multipart/form-data"));
		// Besides the file part, the form must carry a field named test whose value is test; the
		// blank line before the value ends that part's headers.
		assertTrue(form.contains("name=\"test\"") && form.contains("\r\n\r\ntest\r\n"));
		assertTrue(form.contains("name=\"attachment\"; filename=\"notes.txt\""));
		assertTrue(form.contains("field notes"));
	}

	@Test
	public void imageLoaderShowsTheServedPicture() throws Exception {
		// The loader runs on its own thread, as it would in the app. The join waits at most 10
		// seconds, so if loading has not finished by then, the checks below see whatever bitmap
		// holds at that moment.
		ThreadSingleImage loader = new ThreadSingleImage(null, null, base + "/red.png", null);
		Thread thread = new Thread(loader);
		thread.start();
		thread.join(10000);
		Bitmap bitmap = loader.bitmap;
		assertEquals(4, bitmap.getWidth());
		// Pixel (2, 2) lies inside the 4 x 4 image, away from its edges, and must still be red
		// after the round trip through PNG.
		assertEquals(Color.RED, bitmap.getPixel(2, 2));
		// The .bin path falls to the handler's 404 branch, so getBitmapFromUrl must give null for
		// it.
		assertNull(Net.getBitmapFromUrl(base + "/nothing.bin"));
	}

	@Test
	public void webPageAndAudioLoadersHandTheirUrlToTheViewAndPlayer() throws Exception {
		WebView webView = new WebView(RuntimeEnvironment.getApplication());
		// run is called directly on the test thread, so the page has been handed over before the
		// assertions, with no waiting.
		new ThreadWebPage(webView.getContext(), base + "/echo", webView).run();
		assertEquals(base + "/echo", shadowOf(webView).getLastLoadedUrl());
		assertTrue(webView.getSettings().getJavaScriptEnabled());

		String sound = tmp.newFile("note.mp3").toURI().toString();
		// ShadowMediaPlayer only accepts data sources that have been registered beforehand. This
		// one gets a duration of 1000 ms and no preparation delay, so the player can start at
		// once; the file itself is empty.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(sound)),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		MediaPlayer player = new MediaPlayer();
		new ThreadAudio(RuntimeEnvironment.getApplication(), sound, player).run();
		assertTrue(player.isPlaying());
	}

	@Test
	public void dmsTextAndNumbersAgree() {
		// Degrees, minutes and seconds separated by spaces, with a hemisphere letter: S makes the
		// degree negative, while minute and second stay positive.
		DMS south = SpatialAdapter.ConvertStringToDMS("25 30 36 S");
		assertEquals(-25, south.Degree, 0);
		assertEquals(30, south.Minute, 0);
		assertEquals(36, south.Second, 1e-9);
		// The seconds may be left out; W negates the degree just as S does.
		DMS west = SpatialAdapter.ConvertStringToDMS("121 15 W");
		assertEquals(-121, west.Degree, 0);
		assertEquals(15, west.Minute, 0);
		// A plain decimal degree is split into parts: 0.51 degrees is 30.6 minutes, so Minute is
		// 30, and the remaining 0.6 minutes give 36 seconds.
		DMS decimal = SpatialAdapter.ConvertStringToDMS("121.51");
		assertEquals(121, decimal.Degree, 0);
		assertEquals(30, decimal.Minute, 0);
		assertEquals(36, decimal.Second, 1e-6);
		// Only the recombined value is checked; with a Degree of -25, that needs Minute and Second
		// to be negative as well.
		DMS negative = SpatialAdapter.ConvertNumericToDMS(-25.51);
		assertEquals(-25.51, negative.Degree + negative.Minute / 60 + negative.Second / 3600, 1e-9);
		// This follows the Android InputFilter contract: null keeps the typed text as it is, and
		// an empty string rejects it. Decimal minutes with a hemisphere letter pass, while a stray
		// x is refused.
		assertEquals(null, DMS.dmsFilter.filter("25 30.5 N", 0, 9, null, 0, 0));
		assertEquals("", DMS.dmsFilter.filter("25x", 0, 3, null, 0, 0));
	}

	/** The point's x meets a vertex: the diamond's centre is inside. */
	@Test
	public void pointInPolygonAtAVertexColumn() {
		// The diamond spans -1 to 1 on both axes; the test point shares its x with the top and
		// bottom vertices.
		assertTrue(SpatialAdapter.PointInPolygon(0, 0, Arrays.asList(new PointD(0, -1), new PointD(1, 0), new PointD(0, 1), new PointD(-1, 0))));
	}

	/**
	 * The image is generated rather than stored, so the server's reply and the expected size come
	 * from the same encoder; NATIVE graphics mode makes compress produce real PNG bytes.
	 */
	static byte[] redPng() {
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// The loop stops when read returns -1 at the end of the body; with a non-empty buffer,
		// read blocks rather than returning 0.
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}
}
