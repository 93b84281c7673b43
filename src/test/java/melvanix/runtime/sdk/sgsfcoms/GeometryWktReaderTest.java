/*
 * Robolectric test of GeometryWktReader. Polygons and line strings are parsed from WKT, measured,
 * exported with ExportToWKT and parsed again. A polygon in WGS 1984 is then projected to TWD97 TM2
 * using systems built from catalogue codes.
 */
package melvanix.runtime.sdk.sgsfcoms;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.SRGCS;
import melvanix.runtime.sdk.definition.SRPCS;

/**
 * J3: geometry WKT parsed, measured, written back and reprojected.
 */
@RunWith(RobolectricTestRunner.class)
public class GeometryWktReaderTest {

	@Test
	public void parseMeasureExportAndProject() {
		Polygon polygon = (Polygon) GeometryWktReader.Parse("POLYGON ((0 0, 10 0, 10 10, 0 10, 0 0), (2 2, 4 2, 4 4, 2 2))");
		// The 10 x 10 outer ring gives 100, and the triangular hole (2 2, 4 2, 4 4) takes away 2 ×
		// 2 / 2 = 2, leaving 98.
		assertEquals(98, polygon.getArea(), 1e-9);
		Polygon again = (Polygon) GeometryWktReader.Parse(polygon.ExportToWKT());
		assertEquals(2, again.getRings().size());
		assertEquals(98, again.getArea(), 1e-9);

		SGLineString line = (SGLineString) GeometryWktReader.Parse("LINESTRING (0 0, 3 4, 3 10)");
		// Segment lengths 5 (a 3-4-5 triangle) and 6 add up to 11.
		assertEquals(11, line.getLength(), 1e-9);
		assertEquals(11, ((SGLineString) GeometryWktReader.Parse(line.ExportToWKT())).getLength(), 1e-9);

		Polygon geo = (Polygon) GeometryWktReader.Parse("POLYGON ((121 24, 121.5 25, 121 25, 121 24))");
		SpatialReferenceAuthorityFactory factory = new SpatialReferenceAuthorityFactory();
		geo.setSpatialReference((ISpatialReference) factory.CreateGeographicCoordinateSystem(SRGCS.SRGCS_WGS_1984));
		Polygon projected = (Polygon) geo.project((ISpatialReference) factory.CreateProjectedCoordinateSystem(SRPCS.SRPCS_TWD97_TM2));
		// Ring point 1 is (121.5, 25) and point 0 is (121, 24); the expected values are the TM2
		// results SpatialReferenceCatalogueTest checks for those points.
		assertEquals(300470.412, projected.getRings().get(0).Point(1).X, 0.01);
		assertEquals(2655023.125, projected.getRings().get(0).Point(0).Y, 0.01);
	}
}
