/*
 * Checks that SpatialReferenceAuthorityFactory builds coordinate systems from SRGCS and SRPCS
 * codes, that SpatialTransform moves points between them, and that CoordinateSystemWktReader turns
 * WKT into systems that project the same way. The helpers wgs84 and pcs go through the one factory
 * each test instance holds. forward builds a new SpatialTransform on every call and converts the
 * PointD in place. One test nulls the static Settings tables and expects the next Create calls to
 * load them again.
 */
package melvanix.runtime.sdk.sgsfcoms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Environment;
import melvanix.runtime.sdk.definition.IProjectedCoordinateSystem;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.definition.SRGCS;
import melvanix.runtime.sdk.definition.SRLU;
import melvanix.runtime.sdk.definition.SRPCS;

/**
 * J2 through the built-in catalogue: systems built from their codes, projected and shifted.
 * Expected values are from independent geodetic computation.
 */
@RunWith(RobolectricTestRunner.class)
public class SpatialReferenceCatalogueTest {

	SpatialReferenceAuthorityFactory factory = new SpatialReferenceAuthorityFactory();

	ISpatialReference wgs84() {
		return (ISpatialReference) factory.CreateGeographicCoordinateSystem(SRGCS.SRGCS_WGS_1984);
	}

	ISpatialReference pcs(SRPCS code) {
		return (ISpatialReference) factory.CreateProjectedCoordinateSystem(code);
	}

	/**
	 * Forward changes pt itself, so the point handed back is the same object. Its x and y are
	 * longitude and latitude for a geographic source, and easting and northing for a projected
	 * one.
	 */
	static PointD forward(ISpatialReference from, ISpatialReference to, double x, double y) {
		SpatialTransform st = new SpatialTransform();
		st.setSourceSpatialReference(from);
		st.setTargetSpatialReference(to);
		PointD pt = new PointD(x, y);
		st.Forward(pt);
		return pt;
	}

	static void assertPoint(double x, double y, PointD pt, double tolerance) {
		assertEquals(x, pt.X, tolerance);
		assertEquals(y, pt.Y, tolerance);
	}

	@Test
	public void wgs84ToTwd97Tm2FromCatalogueCodes() {
		ISpatialReference twd97 = pcs(SRPCS.SRPCS_TWD97_TM2);
		assertEquals("TWD_1997_TM_Taiwan", twd97.getName());
		assertPoint(300470.412, 2765870.634, forward(wgs84(), twd97, 121.5, 25), 0.01);
		// (121, 24) lies on the TM2 central meridian 121. So the easting is exactly the false
		// easting 250000, and the northing is 0.9999 times the meridian distance from the equator.
		assertPoint(250000.000, 2655023.125, forward(wgs84(), twd97, 121, 24), 0.01);

		// Inverse on the projected system turns these metres back into degrees in place; the 1e-9
		// tolerance asks for an exact round trip.
		PointD pt = new PointD(250000.000, 2655023.125);
		((IProjectedCoordinateSystem) twd97).Inverse(pt);
		assertPoint(121, 24, pt, 1e-9);
	}

	@Test
	public void twd67ShiftsToTwd97ThroughTheCatalogueTransform() {
		// Going from TWD67 TM2 to TWD97 TM2 applies the datum shift between the two; for this
		// point the result lies about 828.9 m east and 205.8 m south of the input.
		PointD pt = forward(pcs(SRPCS.SRPCS_TWD67_TM2), pcs(SRPCS.SRPCS_TWD97_TM2), 250000, 2655000);
		assertPoint(250828.9, 2654794.2, pt, 0.1);
		// WGS84 takes the TWD97 shift, as the two differ far below its accuracy
		pt = forward((ISpatialReference) factory.CreateGeographicCoordinateSystem(SRGCS.SRGCS_TWD97), pcs(SRPCS.SRPCS_TWD67_TM2), 121, 24);
		// The result from the TWD97 source serves as the expected value, so this only checks that
		// WGS84 and TWD97 sources land within 1 m of each other.
		assertPoint(pt.X, pt.Y, forward(wgs84(), pcs(SRPCS.SRPCS_TWD67_TM2), 121, 24), 1);
	}

	@Test
	public void webMercatorToAndFromOtherSystems() {
		ISpatialReference web = pcs(SRPCS.SRPCS_Web_Mercator);
		PointD pt = forward(wgs84(), web, 121.5, 25);
		// Web Mercator easting is the radius times the longitude in radians: 6378137 × 121.5 ×
		// π/180 ≈ 13525318.13.
		assertPoint(13525318.13, 2875744.62, pt, 0.01);
		assertPoint(300470.412, 2765870.634, forward(web, pcs(SRPCS.SRPCS_TWD97_TM2), pt.X, pt.Y), 0.01);
		assertPoint(121.5, 25, forward(web, wgs84(), pt.X, pt.Y), 1e-9);
	}

	/** Cold tables load on the first Create call, even when the debug copy cannot be written. */
	@Test
	public void firstCreateCallLoadsTheCatalogue() {
		// mkdirs returns false when the directory already exists, so this passes only on fresh
		// storage. Afterwards a directory holds the name SGSFCOMs.temp, so no file of that name
		// can be written there.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "SGSFCOMs.temp").mkdirs());
		// Nulling all eight static tables makes the following Create calls build them afresh
		// instead of reusing a copy left by an earlier test.
		Settings.SRLUInfos = null;
		Settings.SRAUInfos = null;
		Settings.SRPMInfos = null;
		Settings.SRSInfos = null;
		Settings.SRDInfos = null;
		Settings.SRGCSInfos = null;
		Settings.SRPCSInfos = null;
		Settings.SRGTInfos = null;
		// The international foot is exactly 0.3048 m, hence the zero tolerance; the US survey foot
		// is 1200/3937 ≈ 0.3048006 m.
		assertEquals(0.3048, factory.CreateLinearUnit(SRLU.SRLU_Foot).getMetersPerUnit(), 0);
		assertEquals(1200 / 3937.0, factory.CreateLinearUnit(SRLU.SRLU_Foot_US).getMetersPerUnit(), 1e-15);
		// TWD67 lies on the GRS 1967 ellipsoid, whose semi-major axis is 6378160 m.
		assertEquals(6378160, ((IProjectedCoordinateSystem) pcs(SRPCS.SRPCS_TWD67_TM2)).getProjection()
				.getEllipsoid().getSemiMajorAxis(), 0);
	}

	/** A .prj from the CS catalogue reads back, and the WKT written from it reads back the same. */
	@Test
	public void prjFromTheCsCatalogueReadsAndWritesWkt() throws Exception {
		String wkt = null;
		// Only the first node group of the CS settings is searched. If no entry there is named
		// TWD_1997_TM_Taiwan, wkt stays null and the write below throws a NullPointerException.
		for (CS_Setting s : Settings.getCSSettings().get(0).Nodes)
			if (s.Name.equals("TWD_1997_TM_Taiwan"))
				wkt = s.WktString;
		File prj = new File(Environment.getExternalStorageDirectory(), "twd97.prj");
		FileWriter w = new FileWriter(prj);
		w.write(wkt);
		w.close();
		ISpatialReference read = (ISpatialReference) CoordinateSystemWktReader.ParseFile(prj.getPath());
		ISpatialReference again = (ISpatialReference) CoordinateSystemWktReader.Parse(read.getWellKnownText());
		// The written angular unit must keep π/180 at full precision.
		assertTrue(again.getWellKnownText().contains("UNIT[\"Degree\",0.0174532925199433"));
		assertPoint(300470.412, 2765870.634, forward(wgs84(), again, 121.5, 25), 0.01);
	}

	/** Axis elements in the GEOGCS do not upset the elements after them. */
	@Test
	public void wktWithGeographicAxesReads() {
		// The two AXIS elements come before PROJECTION and every PARAMETER. The point must still
		// land where the catalogue TWD97 puts it.
		ISpatialReference twd97 = (ISpatialReference) CoordinateSystemWktReader.Parse("PROJCS[\"TWD_1997_TM_Taiwan\",GEOGCS[\"GCS_TWD_1997\","
				+ "DATUM[\"D_TWD_1997\",SPHEROID[\"GRS_1980\",6378137,298.257222101]],PRIMEM[\"Greenwich\",0],"
				+ "UNIT[\"Degree\",0.0174532925199433],AXIS[\"Lat\",NORTH],AXIS[\"Lon\",EAST]],PROJECTION[\"Transverse_Mercator\"],"
				+ "PARAMETER[\"False_Easting\",250000],PARAMETER[\"False_Northing\",0],PARAMETER[\"Central_Meridian\",121],"
				+ "PARAMETER[\"Scale_Factor\",0.9999],PARAMETER[\"Latitude_Of_Origin\",0],UNIT[\"Meter\",1]]");
		assertNotNull(twd97);
		assertPoint(300470.412, 2765870.634, forward(wgs84(), twd97, 121.5, 25), 0.01);
	}

	/**
	 * unit is spliced in whole, leading comma included, so an empty string gives a GEOGCS with no
	 * UNIT element. meridian is the inside of PRIMEM, such as "Greenwich",0.
	 */
	static ISpatialReference gcs(String name, String meridian, String unit) {
		return (ISpatialReference) CoordinateSystemWktReader.Parse("GEOGCS[\"" + name + "\",DATUM[\"D_WGS_1984\","
				+ "SPHEROID[\"WGS_1984\",6378137,298.257223563]],PRIMEM[" + meridian + "]" + unit + "]");
	}

	/** Between prime meridians an equator point moves too; with no angular unit a point stays put. */
	@Test
	public void geographicShiftOnTheEquatorAndWithoutAUnit() {
		String degree = ",UNIT[\"Degree\",0.0174532925199433]";
		ISpatialReference greenwich = gcs("GCS_Greenwich", "\"Greenwich\",0", degree);
		// The origin of the Paris system sits on the Paris meridian, 2.33722917° east of
		// Greenwich. So in Greenwich terms its longitude becomes 2.33722917, while latitude stays
		// 0.
		assertPoint(2.33722917, 0, forward(gcs("GCS_Paris", "\"Paris\",2.33722917", degree), greenwich, 0, 0), 1e-6);
		assertPoint(10, 20, forward(gcs("GCS_Paris_Bare", "\"Paris\",2.33722917", ""), greenwich, 10, 20), 0);
	}
}
