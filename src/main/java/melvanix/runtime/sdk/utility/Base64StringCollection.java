package melvanix.runtime.sdk.utility;

/**
 * The built-in catalogues read by sgsfcoms.Settings, kept as readable XML and handed out in the
 * Base64 form Settings decodes with StringOperator.FromBase64String. A copy on external storage
 * (MelvaNix.Engine.Mobile.SGSFCOMs.config/SGSFCOMs.xml, CS.xml) takes precedence.
 * <p>
 * Codes are the type values of the definition enums (SRLU, SRAU, SRPM, SRPP, SRP, SRS, SRD,
 * SRGCS, SRPCS, SRGT); an SRD row's SRS and an SRPCS row's SRP, SRGCS and SRLU are those codes
 * too. A GCS has the code of its datum, and a transform's SRGCSS/SRGCSD are datum codes. Each
 * section stays indented: Settings sizes its arrays as half the child count, whitespace nodes
 * included.
 */
public class Base64StringCollection {

	/**
	 * Units, prime meridian, projections and their parameters, spheroids, datums, geographic and
	 * projected systems, and datum transforms (shifts in metres, rotations with a "sec" suffix in
	 * arc-seconds, SF as an offset from 1).
	 */
	static final String SGSFCOMs = """
			<?xml version="1.0" encoding="utf-8"?>
			<SGSFCOMs>
			  <SRLUInfos>
			    <SRLU Code="1" Name="Meter" Ratio="1" />
			    <SRLU Code="2" Name="Foot" Ratio="0.3048" />
			    <SRLU Code="3" Name="Foot_US" Ratio="1200/3937" />
			  </SRLUInfos>
			  <SRAUInfos>
			    <SRAU Code="1" Name="Radian" Ratio="1" />
			    <SRAU Code="2" Name="Degree" Ratio="PI/180" />
			  </SRAUInfos>
			  <SRPMInfos>
			    <SRPM Code="1" Name="Greenwich" Longitude="0" />
			  </SRPMInfos>
			  <SRPPCodes>
			    <SRPPC Code="1" Name="False_Easting" />
			    <SRPPC Code="2" Name="False_Northing" />
			    <SRPPC Code="3" Name="Central_Meridian" />
			    <SRPPC Code="4" Name="Scale_Factor" />
			    <SRPPC Code="5" Name="Latitude_Of_Origin" />
			    <SRPPC Code="6" Name="Standard_Parallel_1" />
			  </SRPPCodes>
			  <SRPInfos>
			    <SRP Code="1" Name="Transverse_Mercator" clsid="melvanix.runtime.sdk.sgsfcoms.projection.TransverseMercatorProjection" />
			    <SRP Code="2" Name="Mercator" clsid="melvanix.runtime.sdk.sgsfcoms.projection.MercatorProjection" />
			  </SRPInfos>
			  <SRSInfos>
			    <SRS Code="25" Name="GRS_1980" SemiMajorAxis="6378137" InverseFlattening="298.257222101" />
			    <SRS Code="32" Name="GRS_1967" SemiMajorAxis="6378160" InverseFlattening="298.247167427" />
			    <SRS Code="51" Name="WGS_1984" SemiMajorAxis="6378137" InverseFlattening="298.257223563" />
			    <SRS Code="52" Name="S_Web" SemiMajorAxis="6378137" InverseFlattening="0" />
			  </SRSInfos>
			  <SRDInfos>
			    <SRD Code="117" Name="D_TWD_1967" SRS="32" />
			    <SRD Code="118" Name="D_TWD_1997" SRS="25" />
			    <SRD Code="124" Name="D_WGS_1984" SRS="51" />
			    <SRD Code="132" Name="D_Web" SRS="52" />
			  </SRDInfos>
			  <SRGCSInfos>
			    <SRGCS Code="117" Name="GCS_TWD_1967" SRD="117" />
			    <SRGCS Code="118" Name="GCS_TWD_1997" SRD="118" />
			    <SRGCS Code="124" Name="GCS_WGS_1984" SRD="124" />
			    <SRGCS Code="132" Name="Web_Sphere" SRD="132" />
			  </SRGCSInfos>
			  <SRPCSInfos>
			    <SRPCS Code="1" Name="TWD_1997_TM_Taiwan" SRP="1" SRGCS="118" SRLU="1">
			      <central_meridian>121</central_meridian>
			      <false_easting>250000</false_easting>
			      <scale_factor>0.9999</scale_factor>
			    </SRPCS>
			    <SRPCS Code="2" Name="TWD_1967_TM_Taiwan" SRP="1" SRGCS="117" SRLU="1">
			      <central_meridian>121</central_meridian>
			      <false_easting>250000</false_easting>
			      <scale_factor>0.9999</scale_factor>
			    </SRPCS>
			    <SRPCS Code="3" Name="Web_Mercator" SRP="2" SRGCS="132" SRLU="1" />
			  </SRPCSInfos>
			  <SRGTInfos>
			    <SRGT Code="1" Name="TWD67_To_TWD97" SRGCSS="117" SRGCSD="118" DX="-752" DY="-358" DZ="-179" RX="0" RY="0" RZ="0" SF="0" />
			    <SRGT Code="2" Name="TWD67_To_WGS84" SRGCSS="117" SRGCSD="124" DX="-752" DY="-358" DZ="-179" RX="0" RY="0" RZ="0" SF="0" />
			  </SRGTInfos>
			</SGSFCOMs>
			""";

	/**
	 * The coordinate systems offered by name, each as the WKT CoordinateSystemWktReader reads.
	 */
	static final String CoordinateSystems = """
			<?xml version="1.0" encoding="utf-8"?>
			<folder name="Coordinate Systems">
			  <prj name="GCS_WGS_1984">GEOGCS["GCS_WGS_1984",DATUM["D_WGS_1984",SPHEROID["WGS_1984",6378137,298.257223563]],PRIMEM["Greenwich",0],UNIT["Degree",0.0174532925199433],AUTHORITY["EPSG","4326"]]</prj>
			  <prj name="GCS_TWD_1997">GEOGCS["GCS_TWD_1997",DATUM["D_TWD_1997",SPHEROID["GRS_1980",6378137,298.257222101]],PRIMEM["Greenwich",0],UNIT["Degree",0.0174532925199433],AUTHORITY["EPSG","3824"]]</prj>
			  <prj name="GCS_TWD_1967">GEOGCS["GCS_TWD_1967",DATUM["D_TWD_1967",SPHEROID["GRS_1967",6378160,298.247167427]],PRIMEM["Greenwich",0],UNIT["Degree",0.0174532925199433]]</prj>
			  <prj name="TWD_1997_TM_Taiwan">PROJCS["TWD_1997_TM_Taiwan",GEOGCS["GCS_TWD_1997",DATUM["D_TWD_1997",SPHEROID["GRS_1980",6378137,298.257222101]],PRIMEM["Greenwich",0],UNIT["Degree",0.0174532925199433],AUTHORITY["EPSG","3824"]],PROJECTION["Transverse_Mercator",AUTHORITY["SG","1"]],PARAMETER["Latitude_Of_Origin",0],PARAMETER["Central_Meridian",121],PARAMETER["Scale_Factor",0.9999],PARAMETER["False_Easting",250000],PARAMETER["False_Northing",0],UNIT["Meter",1],AUTHORITY["EPSG","3826"]]</prj>
			  <prj name="TWD_1967_TM_Taiwan">PROJCS["TWD_1967_TM_Taiwan",GEOGCS["GCS_TWD_1967",DATUM["D_TWD_1967",SPHEROID["GRS_1967",6378160,298.247167427]],PRIMEM["Greenwich",0],UNIT["Degree",0.0174532925199433]],PROJECTION["Transverse_Mercator",AUTHORITY["SG","1"]],PARAMETER["Latitude_Of_Origin",0],PARAMETER["Central_Meridian",121],PARAMETER["Scale_Factor",0.9999],PARAMETER["False_Easting",250000],PARAMETER["False_Northing",0],UNIT["Meter",1]]</prj>
			  <prj name="Web_Mercator">PROJCS["Web_Mercator",GEOGCS["Web_Sphere",DATUM["D_Web",SPHEROID["S_Web",6378137,0]],PRIMEM["Greenwich",0],UNIT["Degree",0.0174532925199433],AUTHORITY["SG","132"]],PROJECTION["Mercator",AUTHORITY["SG","2"]],PARAMETER["Central_Meridian",0],PARAMETER["Standard_Parallel_1",0],PARAMETER["False_Easting",0],PARAMETER["False_Northing",0],UNIT["Meter",1]]</prj>
			</folder>
			""";

	/**
	 * SGSFCOMs.xml in Base64, read by Settings.Initialize.
	 */
	public static String SGSFCOMsXML = StringOperator.FromStringToBase64String(SGSFCOMs);

	/**
	 * CS.xml in Base64, read by Settings.InitializeCS.
	 */
	public static String CoordinateSystemXML = StringOperator.FromStringToBase64String(CoordinateSystems);
}
