/*
 * Builds projected coordinate systems by pasting a projection name and its parameters into one WGS
 * 84 WKT template, then checks each one by projecting a longitude and latitude in degrees forward
 * to metres and inverting back. read does the parsing and check does the forward and inverse
 * comparison. The Robinson and Krovak tests call Forward directly, for expectations that check
 * cannot express. Each test parses its own system, and nothing is shared between them.
 */
package melvanix.runtime.sdk.sgsfcoms.projection;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import melvanix.runtime.sdk.definition.IProjectedCoordinateSystem;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.sgsfcoms.CoordinateSystemWktReader;

/**
 * Projections read from ESRI WKT on WGS 84, against values from the standard formulas (sphere
 * radius 6378137 for the spherical ones).
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectionTest {

	static IProjectedCoordinateSystem read(String projection) {
		// The template opens the quote of the projection name but never closes it, so each caller
		// passes the name followed by "] and then its own PARAMETER entries. False easting and
		// northing are fixed at 0, and the unit at one metre.
		return (IProjectedCoordinateSystem) CoordinateSystemWktReader.Parse("PROJCS[\"P\",GEOGCS[\"GCS_WGS_1984\","
				+ "DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137,298.257223563]],PRIMEM[\"Greenwich\",0],"
				+ "UNIT[\"Degree\",0.0174532925199433]],PROJECTION[\"" + projection
				+ ",PARAMETER[\"False_Easting\",0],PARAMETER[\"False_Northing\",0],UNIT[\"Meter\",1]]");
	}

	/** Forward to (x, y) when x is not NaN, then inverse back to (lon, lat). */
	static void check(String projection, double lon, double lat, double x, double y) {
		IProjectedCoordinateSystem pcs = read(projection);
		PointD pt = new PointD(lon, lat);
		pcs.Forward(pt);
		if (!Double.isNaN(x)) {
			assertEquals(projection, x, pt.X, 0.01);
			assertEquals(projection, y, pt.Y, 0.01);
		}
		// Inverse runs on the forward result left in pt, so the round trip is checked even when
		// NaN skips the forward comparison. Metres are matched to 0.01 and degrees to 1e-9.
		pcs.Inverse(pt);
		assertEquals(projection, lon, pt.X, 1e-9);
		assertEquals(projection, lat, pt.Y, 1e-9);
	}

	@Test
	public void lambertConformalConic() {
		check("Lambert_Conformal_Conic\"],PARAMETER[\"Central_Meridian\",0],PARAMETER[\"Standard_Parallel_1\",30],"
				+ "PARAMETER[\"Standard_Parallel_2\",60],PARAMETER[\"Latitude_Of_Origin\",0]", 10, 20, 1104004.354, 2624821.098);
	}

	/** These take the semi-major axis as the sphere radius. */
	@Test
	public void sphericalProjectionsUseTheRadius() {
		// On the sphere, x is the radius times the longitude in radians: 6378137 × 2.1206 (121.5°)
		// ≈ 13525318.13.
		check("Mercator\"],PARAMETER[\"Central_Meridian\",0],PARAMETER[\"Standard_Parallel_1\",0]",
				121.5, 25, 13525318.13, 2875744.62);
		check("Mollweide\"],PARAMETER[\"Central_Meridian\",0]", 10, 20, 964436.633, 2453585.882);
		// Centred on (0, 0), x = 6378137 × cos 20° × sin 10° ≈ 1040758.32 and y = 6378137 × sin
		// 20° ≈ 2181451.33.
		check("Orthographic\"],PARAMETER[\"Longitude_Of_Center\",0],PARAMETER[\"Latitude_Of_Center\",0]",
				10, 20, 1040758.317, 2181451.331);
		// NaN skips the forward values, so only the round trip back to (10, 20) is checked.
		check("Polyconic\"],PARAMETER[\"Central_Meridian\",0],PARAMETER[\"Latitude_Of_Origin\",0]", 10, 20, Double.NaN, 0);
	}

	/** Robinson's table at 20 degrees: length 0.9822, distance from the equator 0.2480. */
	@Test
	public void robinsonForwardFollowsTheTable() {
		IProjectedCoordinateSystem pcs = read("Robinson\"],PARAMETER[\"Central_Meridian\",0]");
		PointD pt = new PointD(10, 20);
		pcs.Forward(pt);
		// Each expected value multiplies a table value for 20° by a fixed factor and the 6378137 m
		// radius; x also scales with 10° of longitude in radians.
		assertEquals(0.9822 * 0.8487 * 6378137 * Math.toRadians(10), pt.X, 0.01);
		assertEquals(0.2480 * 1.3523 * 6378137, pt.Y, 0.01);
	}

	@Test
	public void bonneInverseUndoesForward() {
		check("Bonne\"],PARAMETER[\"Central_Meridian\",0],PARAMETER[\"Standard_Parallel_1\",30]", 10, 20, Double.NaN, 0);
	}

	/** Centred on -90, (-80, 20) lies where (10, 20) does when centred on 0. */
	@Test
	public void orthographicOffTheGreenwichMeridian() {
		check("Orthographic\"],PARAMETER[\"Longitude_Of_Center\",-90],PARAMETER[\"Latitude_Of_Center\",0]",
				-80, 20, 1040758.317, 2181451.331);
	}

	@Test
	public void polarStereographicsRoundTrip() {
		check("Stereographic\"],PARAMETER[\"Central_Meridian\",0],PARAMETER[\"Scale_Factor\",1],PARAMETER[\"Latitude_Of_Origin\",90]",
				10, 70, 391737.321, -2221652.746);
		// The south-polar case mirrors the north one: x is the same and y has its sign flipped.
		check("Stereographic\"],PARAMETER[\"Central_Meridian\",0],PARAMETER[\"Scale_Factor\",1],PARAMETER[\"Latitude_Of_Origin\",-90]",
				10, -70, 391737.321, 2221652.746);
		check("Double_Stereographic\"],PARAMETER[\"Central_Meridian\",0],PARAMETER[\"Scale_Factor\",1],PARAMETER[\"Latitude_Of_Origin\",90]",
				10, 70, 391737.321, -2221652.746);
	}

	/** The WKT written by a Krovak system keeps its plane rotation. */
	@Test
	public void krovakWktKeepsThePlaneRotation() {
		IProjectedCoordinateSystem pcs = read("Krovak\"],PARAMETER[\"Pseudo_Standard_Parallel_1\",78.5],PARAMETER[\"Scale_Factor\",0.9999],"
				+ "PARAMETER[\"Azimuth\",30.28813975277778],PARAMETER[\"Longitude_Of_Center\",24.83333333333333],"
				+ "PARAMETER[\"Latitude_Of_Center\",49.5],PARAMETER[\"X_Scale\",-1],PARAMETER[\"Y_Scale\",1],PARAMETER[\"XY_Plane_Rotation\",90]");
		// Writing the parsed system back to WKT and parsing that gives a second system. Both
		// project the same point, so any parameter lost in the writing shows up as a different
		// result.
		IProjectedCoordinateSystem again = (IProjectedCoordinateSystem) CoordinateSystemWktReader.Parse(pcs.getWellKnownText());
		PointD expected = new PointD(14.42, 50.08);
		pcs.Forward(expected);
		PointD pt = new PointD(14.42, 50.08);
		again.Forward(pt);
		assertEquals(expected.X, pt.X, 0.01);
		assertEquals(expected.Y, pt.Y, 0.01);
	}
}
