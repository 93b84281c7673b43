/*
 * Saves symbols and labels to XML through their SaveXML methods, loads them back through
 * XMLAdapter and checks that their settings survive. The loaded ones are drawn onto a native
 * Robolectric bitmap so the pixels can be inspected. roundTrip turns each saved element into text
 * and parses it again before loading. The last test draws text at two alignments and checks the
 * ink against TextRegion.
 */
package melvanix.runtime.sdk.sgrenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.core.Display;
import melvanix.runtime.sdk.core.FeatureDraw;
import melvanix.runtime.sdk.core.FeatureLayer;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.definition.SGOTA;
import melvanix.runtime.sdk.definition.SGOSFS;
import melvanix.runtime.sdk.sgsfcoms.LinearRing;
import melvanix.runtime.sdk.sgsfcoms.Polygon;
import melvanix.runtime.sdk.tool.XMLAdapter;
import melvanix.runtime.sdk.utility.XML;

/**
 * J7: a layer's renderer (a half-transparent fill) and its labels (a text symbol without halo)
 * saved as XML, loaded back and drawn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SymbolPersistenceTest {

	@Test
	public void rendererAndLabelsSurviveSaveAndLoad() {
		// Red at transparency 50 is expected to draw with alpha near 128, half of 255 rounded.
		SimpleFillSymbol fill = new SimpleFillSymbol();
		fill.setColor(Color.RED);
		fill.setTransparency(50);
		SimpleRenderer renderer = new SimpleRenderer();
		renderer.setSymbol(fill);
		TextSymbol text = new TextSymbol();
		text.setHasHalo(false);
		SimpleFeatureAnnotator annotator = new SimpleFeatureAnnotator();
		// Labels take their text from field 0; here DrawGeometry is handed "Lake" directly.
		annotator.setFieldID(0);
		annotator.setTextSymbol(text);
		FeatureLayer layer = new FeatureLayer();
		layer.setFeatureRenderer(renderer);
		layer.setAnnotator(annotator);
		Node node = roundTrip(layer, "Layer");
		// The layer is rebuilt only from the parsed XML, so the renderer and annotator used below
		// are the loaded copies.
		FeatureLayer loaded = (FeatureLayer) XMLAdapter.getMapLayerFromXMLNode(node.getOwnerDocument(), node);

		Display display = new Display();
		display.setBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		// An envelope of 0–100 on a 100-pixel bitmap maps one map unit to one pixel on each axis.
		display.getDisplayTransformation().setEnvelope(0, 100, 0, 100);
		display.StartDrawing();
		Canvas canvas = display.getCanvas();
		LinearRing ring = new LinearRing();
		double[][] xy = { { 10, 10 }, { 90, 10 }, { 90, 90 }, { 10, 90 }, { 10, 10 } };
		for (double[] p : xy)
			ring.Points().add(new PointD(p[0], p[1]));
		Polygon square = new Polygon();
		square.getRings().add(ring);
		FeatureDraw draw = new FeatureDraw();
		draw.InitialDraw(display);
		// SymbolByFeature is given null, since a SimpleRenderer returns its one symbol for any
		// feature.
		draw.DrawGeometry(canvas, square, loaded.getFeatureRenderer().SymbolByFeature(null), "Lake", loaded.getAnnotator());
		// DrawGeometry only hands the label to the label placer; drawLabel paints it, and must run
		// before FinishDrawing.
		display.getLabelPlacer().drawLabel(canvas);
		display.FinishDrawing();

		Bitmap frame = display.getBitmap();
		// Pixel (20, 80) lies inside the 10–90 square but away from the centre, where the label is
		// drawn.
		int fillPixel = frame.getPixel(20, 80);
		assertEquals(128, Color.alpha(fillPixel), 1);
		assertEquals(255, Color.red(fillPixel));
		// The scan covers the centre, where the label sits; blue-dominant pixels count as label
		// ink and yellow ones as halo.
		int blue = 0, yellow = 0;
		for (int y = 30; y < 70; y++)
			for (int x = 20; x < 80; x++) {
				int c = frame.getPixel(x, y);
				if (Color.blue(c) > 200 && Color.red(c) < 100) blue++;
				if (Color.red(c) > 200 && Color.green(c) > 200 && Color.blue(c) < 100) yellow++;
			}
		assertTrue("label text drawn", blue > 20);
		// Zero yellow pixels means setHasHalo(false) survived the round trip.
		assertEquals("no halo", 0, yellow);
	}

	@Test
	public void pointLineAndHatchSurviveSaveAndLoad() {
		SimplePointSymbol point = new SimplePointSymbol();
		point.setColor(Color.argb(64, 0, 255, 0));
		point.setOutlineColor(Color.argb(32, 0, 0, 255));
		SimpleLineSymbol line = new SimpleLineSymbol();
		line.setColor(Color.argb(96, 255, 0, 0));
		// Alphas of 64, 32 and 96 check that colours keep their alpha channel through the round
		// trip.
		Node pn = roundTrip(point, "Symbol");
		Node ln = roundTrip(line, "Symbol");
		SimpleFillSymbol cross = new SimpleFillSymbol();
		cross.setSimpleFillStyle(SGOSFS.SGO_SFS_Cross);
		Node fn = roundTrip(cross, "Symbol");
		assertEquals(SGOSFS.SGO_SFS_Cross, ((SimpleFillSymbol) XMLAdapter.getSymbolFromXMLNode(fn.getOwnerDocument(), fn)).getSimpleFillStyle());
		SimplePointSymbol point2 = (SimplePointSymbol) XMLAdapter.getSymbolFromXMLNode(pn.getOwnerDocument(), pn);
		assertEquals(Color.argb(64, 0, 255, 0), point2.getColor());
		assertEquals(Color.argb(32, 0, 0, 255), point2.getOutlineColor());
		assertEquals(Color.argb(96, 255, 0, 0), ((SimpleLineSymbol) XMLAdapter.getSymbolFromXMLNode(ln.getOwnerDocument(), ln)).getColor());
	}

	@Test
	public void leftAndRightLabelRegionsCoverTheDrawnText() {
		TextSymbol text = new TextSymbol();
		text.setHasHalo(false);
		// Each alignment gets a fresh bitmap, so ink from the other alignment does not count.
		for (SGOTA align : new SGOTA[] { SGOTA.SGO_TA_Left, SGOTA.SGO_TA_Right }) {
			Bitmap frame = Bitmap.createBitmap(200, 60, Bitmap.Config.ARGB_8888);
			text.DrawDeviceString(new Canvas(frame), new Point(100, 30), align, "WWWW");
			int inked = 0;
			android.graphics.Rect region = text.TextRegion(new Point(100, 30), align, "WWWW");
			for (int y = 0; y < 60; y++)
				for (int x = 0; x < 200; x++)
					if (Color.alpha(frame.getPixel(x, y)) > 0) {
						inked++;
						// Every inked pixel's x must fall inside the region with two pixels of
						// slack on each side; y is not checked.
						assertTrue(align + " ink at x " + x + " outside " + region, x >= region.left - 2 && x <= region.right + 2);
					}
			assertTrue("text drawn", inked > 20);
		}
	}

	/** Saves to XML text and parses it again, as a project file would. */
	static Node roundTrip(IPersistXML item, String name) {
		Document doc = XML.createDocument();
		Element element = doc.createElement(name);
		item.SaveXML(doc, element);
		// The element is turned into text and parsed back, so loading sees a parsed document
		// rather than the one built here.
		return XML.getNodeFromString(XML.getStringFromNode(element));
	}
}
