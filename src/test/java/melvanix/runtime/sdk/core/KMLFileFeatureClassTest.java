/*
 * Exercises KMLFileFeatureClass on KML files written to a temporary folder: box searches, adding,
 * updating and deleting placemarks, then reopening the file to check what was saved. Each
 * feature's single value comes from the placemark's ExtendedData entry, not its name, and
 * identifiers follow placemark order from 0. The open helper writes KML text and opens a fresh
 * feature class on it, or reopens the existing file when given null.
 */
package melvanix.runtime.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.IFeatureCursor;
import melvanix.runtime.sdk.definition.IFields;
import melvanix.runtime.sdk.definition.ILineString;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.IPoint;
import melvanix.runtime.sdk.sgsfcoms.SGPoint;
import melvanix.runtime.sdk.tool.Utility;

/** J5: open, search, add, update and delete KML placemarks, then read the saved file back. */
@RunWith(RobolectricTestRunner.class)
public class KMLFileFeatureClassTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// The folder holds a name and a description before its placemarks.
	static final String KML = "<kml><Document><Folder>\n<name>shops</name>\n<description>d</description>\n"
			+ "<Placemark><name>a</name><ExtendedData><Data name=\"kind\"><value>tea</value></Data></ExtendedData>"
			+ "<Point><coordinates>121.5,25.0,0</coordinates></Point></Placemark>\n"
			+ "<Placemark><name>b</name><ExtendedData><Data name=\"kind\"><value>noodle</value></Data></ExtendedData>"
			+ "<LineString><coordinates>\n121.6,25.1,0\n121.7,25.2,0\n</coordinates></LineString></Placemark>\n"
			+ "</Folder></Document></kml>";

	@Test
	public void searchesEditsAndSaves() throws Exception {
		File file = tmp.newFile("shops.kml");
		FileOutputStream out = new FileOutputStream(file);
		out.write(KML.getBytes("UTF-8"));
		out.close();
		// createMapLayer chooses the layer type from the file, and the cast expects a KMLMapLayer.
		IMapLayer layer = Utility.createMapLayer(file.getPath());
		KMLFileFeatureClass fc = (KMLFileFeatureClass) ((KMLMapLayer) layer).getFeatureClass();

		// The box spans 121.65–121.8 E and 25.15–25.3 N; the line's second vertex 121.7, 25.2 lies
		// inside, while the point at 121.5, 25.0 lies outside, so the cursor yields only the line.
		Envelope box = new Envelope();
		box.setMinX(121.65);
		box.setMaxX(121.8);
		box.setMinY(25.15);
		box.setMaxY(25.3);
		BinarySpatialOperator filter = new BinarySpatialOperator();
		filter.setGoemetry(box);
		IFeatureCursor found = fc.Search(filter);
		IFeature line = found.NextFeature();
		// Value 0 is the "kind" data, so the line reads "noodle" rather than its name "b".
		assertEquals("noodle", line.getValues()[0]);
		assertEquals(2, ((ILineString) line.getGeometry()).getNumPoints());
		assertEquals(null, found.NextFeature());
		// getFeature reaches records by identifier, apart from the search; record 0 is the point.
		assertEquals("tea", fc.getFeature(0).getValues()[0]);

		// After these adds the records are 0 tea, 1 the line, 2 bakery, 3 cafe.
		add(layer, line.getFields(), 121.9, "bakery");
		add(layer, line.getFields(), 122.0, "cafe");
		line.setValues(new Object[] { "ramen" });
		assertTrue(Utility.updateFeature(layer, line));
		// The second update must replace the first, so only "udon" is saved.
		line.setValues(new Object[] { "udon" });
		assertTrue(Utility.updateFeature(layer, line));
		// Record 3 is deleted before 0, so 3 still names the cafe whether or not deleting 0
		// renumbers the rest.
		assertTrue(Utility.deleteFeature(layer, 3));
		assertTrue(Utility.deleteFeature(layer, 0));

		// Reopening from disk shows the saved result: the line first, then the bakery point.
		fc = (KMLFileFeatureClass) ((KMLMapLayer) Utility.createMapLayer(file.getPath())).getFeatureClass();
		assertEquals(2, fc.getRecordCount());
		assertEquals("udon", fc.getFeature(0).getValues()[0]);
		assertEquals(2, ((ILineString) fc.getFeature(0).getGeometry()).getNumPoints());
		assertEquals("bakery", fc.getFeature(1).getValues()[0]);
		assertEquals(121.9, ((IPoint) fc.getFeature(1).getGeometry()).getX(), 1e-9);
	}

	KMLFileFeatureClass open(String name, String kml) throws Exception {
		File file = new File(tmp.getRoot(), name);
		// A null kml leaves the file as it is, which lets a test reopen what an earlier call
		// saved.
		if (kml != null) {
			FileOutputStream out = new FileOutputStream(file);
			out.write(kml.getBytes("UTF-8"));
			out.close();
		}
		KMLFileFeatureClass fc = new KMLFileFeatureClass();
		// Each call opens a new feature class, so nothing read before is reused.
		fc.OpenFromFile(file.getPath());
		return fc;
	}

	@Test
	public void readsMultiGeometriesWithWhitespaceOrNothingInside() throws Exception {
		// The first placemark's MultiGeometry holds a LineString among whitespace, the second
		// MultiGeometry is empty, and the third placemark is a plain point.
		KMLFileFeatureClass fc = open("multi.kml", "<kml><Document><Folder>\n"
				+ "<Placemark><name>a</name><MultiGeometry>\n  <LineString><coordinates>\n121.6,25.1,0\n121.7,25.2,0\n"
				+ "</coordinates></LineString>\n</MultiGeometry></Placemark>\n"
				+ "<Placemark><name>b</name><MultiGeometry/></Placemark>\n"
				+ "<Placemark><name>c</name><Point><coordinates>121.5,25.0,0</coordinates></Point></Placemark>\n"
				+ "</Folder></Document></kml>");
		// The empty MultiGeometry yields no record, so the point moves to index 1.
		assertEquals(2, fc.getRecordCount());
		assertEquals(2, ((ILineString) fc.getFeature(0).getGeometry()).getNumPoints());
		assertEquals(121.5, ((IPoint) fc.getFeature(1).getGeometry()).getX(), 1e-9);
	}

	@Test
	public void addsToPlacemarksDirectlyUnderDocument() throws Exception {
		// No Folder here: the placemark sits directly under Document.
		KMLFileFeatureClass fc = open("loose.kml", "<kml><Document>\n"
				+ "<Placemark><name>a</name><Point><coordinates>121.5,25.0,0</coordinates></Point></Placemark>\n"
				+ "</Document></kml>");
		// The new feature has a geometry but no fields or values.
		Feature f = new Feature();
		f.setGeometry(new SGPoint(121.9, 25.3));
		fc.addFeature(f);
		// Reopened with null, so the added placemark must have been written into the file.
		fc = open("loose.kml", null);
		assertEquals(2, fc.getRecordCount());
		assertEquals(121.9, ((IPoint) fc.getFeature(1).getGeometry()).getX(), 1e-9);
	}

	/** Near misses stay out of a box search; shapes reaching x or y -1 keep that bound. */
	@Test
	public void boxSearchSkipsNearShapesAndKeepsBoundsAtMinusOne() throws Exception {
		// Placemarks 0 and 1 lie at x 13 or more, just past the box's maxX of 10; placemarks 2 and
		// 3 reach down to -1 on both axes.
		KMLFileFeatureClass fc = open("near.kml", "<kml><Document>\n"
				+ "<Placemark><LineString><coordinates>13,-5,0 13,20,0</coordinates></LineString></Placemark>\n"
				+ "<Placemark><Polygon><outerBoundaryIs><LinearRing><coordinates>13,0,0 16,0,0 16,10,0 13,10,0 13,0,0"
				+ "</coordinates></LinearRing></outerBoundaryIs></Polygon></Placemark>\n"
				+ "<Placemark><LineString><coordinates>-1,-1,0 2,3,0</coordinates></LineString></Placemark>\n"
				+ "<Placemark><Polygon><outerBoundaryIs><LinearRing><coordinates>3,3,0 -1,3,0 -1,-1,0 3,-1,0 3,3,0"
				+ "</coordinates></LinearRing></outerBoundaryIs></Polygon></Placemark>\n"
				+ "</Document></kml>");
		// Only the maximum corner is set; the box's minimum is whatever Envelope starts with.
		Envelope box = new Envelope();
		box.setMaxX(10);
		box.setMaxY(10);
		BinarySpatialOperator filter = new BinarySpatialOperator();
		filter.setGoemetry(box);
		IFeatureCursor found = fc.Search(filter);
		// Only ids 2 and 3 are expected, in that order.
		for (int id = 2; id <= 3; id++) {
			IFeature f = found.NextFeature();
			assertEquals(id, f.getIdentifier());
			IEnvelope bounds = (IEnvelope) f.getGeometry().Envelope();
			assertEquals(-1, bounds.getMinX(), 0);
			assertEquals(-1, bounds.getMinY(), 0);
			// Placemark 2's line ends at x 2 and placemark 3's ring at x 3.
			assertEquals(id == 2 ? 2 : 3, bounds.getMaxX(), 0);
		}
		assertEquals(null, found.NextFeature());
	}

	static void add(IMapLayer layer, IFields fields, double x, String kind) {
		// createEmptyFeature builds a feature for this layer; the line's fields are reused so the
		// new placemark has the same "kind" column.
		IFeature f = Utility.createEmptyFeature(layer);
		f.setGeometry(new SGPoint(x, 25.3));
		f.setFields(fields);
		f.setValues(new Object[] { kind });
		assertTrue(Utility.addFeature(layer, f));
	}
}
