/*
 * Converts points between WGS84 and other spatial references through static SpatialTransform
 * objects. Initial configures two fixed transforms between WGS84 and TWD97, and the conversion
 * methods run it lazily when InitialFlag is still false. The general methods reconfigure one
 * shared transform on every call, setting source, parameters and target before Forward. After
 * Forward the result is read from the point's Y and X fields and copied into lat and lon. Some
 * methods work on copies and some change the point they receive.
 */
package tgos;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.sgsfcoms.CoordinateSystemWktReader;
import melvanix.runtime.sdk.sgsfcoms.SpatialTransform;

import tgos.model.TGLatLng;

public class TGTransformation {

	/**
	 * The two fixed transforms are set once by Initial; _SpatialTransform holds the source and
	 * target set by the latest general call.
	 */
	private static SpatialTransform _SpatialTransformWGS84ToTWD97 = new SpatialTransform();
	private static SpatialTransform _SpatialTransformTWD97ToWGS84 = new SpatialTransform();
	private static SpatialTransform _SpatialTransform = new SpatialTransform();
	/**
	 * Set at the end of Initial; static methods check it, but the constructor runs Initial whether
	 * or not it is set.
	 */
	private static boolean InitialFlag = false;
	/**
	 * Passed to every transform; Java allocates it as zeros and Initial writes zero again.
	 */
	private static double[] _SpatialTransformParameter =new double[7];
	public TGTransformation() {
		Initial();
	}
	private static void Initial()
	{
		 _SpatialTransformParameter[0] = 0;
		 _SpatialTransformParameter[1] = 0;
		 _SpatialTransformParameter[2] = 0;
		 _SpatialTransformParameter[3] = 0;
		 _SpatialTransformParameter[4] = 0;
		 _SpatialTransformParameter[5] = 0;
		 _SpatialTransformParameter[6] = 0;
		 
		// Initial WGS84 to TWD97 Parameter
		_SpatialTransformWGS84ToTWD97.setSourceSpatialReference((ISpatialReference) CoordinateSystemWktReader.Parse("GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137,298.257223563]],PRIMEM[\"Greenwich\",0],UNIT[\"Degree\",0.017453292519943295],AUTHORITY[\"EPSG\",\"4326\"]]"));
		_SpatialTransformWGS84ToTWD97.setCustomes7Parameter(_SpatialTransformParameter, true);
		// Target is TWD97 Transverse Mercator: central meridian 121, scale 0.9999, false easting
		// 250000, units metres.
		_SpatialTransformWGS84ToTWD97.setTargetSpatialReference((ISpatialReference) CoordinateSystemWktReader.Parse("PROJCS[\"TWD_1997_TM_Taiwan\",GEOGCS[\"GCS_TWD_1997\",DATUM[\"D_TWD_1997\",SPHEROID[\"GRS_1980\",6378137,298.257222101]],PRIMEM[\"Greenwich\",0],UNIT[\"Degree\",0.0174532925199433],AUTHORITY[\"EPSG\",\"3824\"]],PROJECTION[\"Transverse_Mercator\",AUTHORITY[\"SG\",\"1\"]],PARAMETER[\"Latitude_Of_Origin\",0],PARAMETER[\"Central_Meridian\",121],PARAMETER[\"Scale_Factor\",0.9999],PARAMETER[\"False_Easting\",250000],PARAMETER[\"False_Northing\",0],UNIT[\"Meter\",1],AUTHORITY[\"EPSG\",\"3826\"]]"));

		// Initial TWD97 to WGS84 Parameter
		_SpatialTransformTWD97ToWGS84.setTargetSpatialReference((ISpatialReference) CoordinateSystemWktReader.Parse("GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137,298.257223563]],PRIMEM[\"Greenwich\",0],UNIT[\"Degree\",0.017453292519943295],AUTHORITY[\"EPSG\",\"4326\"]]"));
		_SpatialTransformTWD97ToWGS84.setCustomes7Parameter(_SpatialTransformParameter, true);
		_SpatialTransformTWD97ToWGS84.setSourceSpatialReference((ISpatialReference) CoordinateSystemWktReader.Parse("PROJCS[\"TWD_1997_TM_Taiwan\",GEOGCS[\"GCS_TWD_1997\",DATUM[\"D_TWD_1997\",SPHEROID[\"GRS_1980\",6378137,298.257222101]],PRIMEM[\"Greenwich\",0],UNIT[\"Degree\",0.0174532925199433],AUTHORITY[\"EPSG\",\"3824\"]],PROJECTION[\"Transverse_Mercator\",AUTHORITY[\"SG\",\"1\"]],PARAMETER[\"Latitude_Of_Origin\",0],PARAMETER[\"Central_Meridian\",121],PARAMETER[\"Scale_Factor\",0.9999],PARAMETER[\"False_Easting\",250000],PARAMETER[\"False_Northing\",0],UNIT[\"Meter\",1],AUTHORITY[\"EPSG\",\"3826\"]]"));
		
		InitialFlag= true;
	}
	

	/**
	 * Works on a copy, so the caller's point is unchanged; the flag picks the fixed transform, and
	 * the result carries that transform's target reference.
	 */
	public static TGLatLng WGS84toTWD97(boolean isWgs2Twd, TGLatLng point) {
		if(!InitialFlag)
			Initial();
		
		TGLatLng tempLatLng = new TGLatLng();
		tempLatLng.setLat(point.getLat());
		tempLatLng.setLon(point.getLon());

		if (isWgs2Twd)// isWgs2Twd為true執行WGS84->TWD97,否則執行TWD97->WGS84
		{
			_SpatialTransformWGS84ToTWD97.Forward(tempLatLng);
			tempLatLng.setSpatialReference(_SpatialTransformWGS84ToTWD97.getTargetSpatialReference());
		} else {
			_SpatialTransformTWD97ToWGS84.Forward(tempLatLng);
			tempLatLng.setSpatialReference(_SpatialTransformTWD97ToWGS84.getTargetSpatialReference());
		}

		// Y goes to lat and X to lon, so after WGS84 to TWD97 lat holds the northing and lon the
		// easting, in metres.
		tempLatLng.setLat(tempLatLng.getY());
		tempLatLng.setLon(tempLatLng.getX());

		return tempLatLng;
	}

	/**
	 * Points the shared transform from WGS84 to the given reference, then converts a new copy of
	 * each point, leaving the input list's points as they were; an empty list gives an empty
	 * result.
	 */
	public static List<TGLatLng> WGS84toSpatialReference(ISpatialReference ISpatialReference, List<TGLatLng> LatlngPoints) {
		
		if(!InitialFlag)
			Initial();
		
		// Initial WGS84 to X Parameter
		_SpatialTransform.setSourceSpatialReference(
				(ISpatialReference) CoordinateSystemWktReader.Parse("GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137,298.257223563]],PRIMEM[\"Greenwich\",0],UNIT[\"Degree\",0.017453292519943295],AUTHORITY[\"EPSG\",\"4326\"]]"));
		
		_SpatialTransform.setCustomes7Parameter(_SpatialTransformParameter, true);
		_SpatialTransform.setTargetSpatialReference(ISpatialReference);

		List<TGLatLng> resultPointList = new ArrayList<TGLatLng>();

		for (TGLatLng latlngPoint : LatlngPoints) {
			TGLatLng MapPoint = new TGLatLng(latlngPoint.getLat(), latlngPoint.getLon());
			_SpatialTransform.Forward(MapPoint);
			MapPoint.setLat(MapPoint.Y);
			MapPoint.setLon(MapPoint.X);
			MapPoint.setSpatialReference(_SpatialTransform.getTargetSpatialReference());
			resultPointList.add(MapPoint);
		}

		return resultPointList;
	}
	
	/**
	 * Unlike the list overload, this changes and returns the very point it is given; callers that
	 * need the original pass a copy, as TGProjection.toScreenLocation does.
	 */
	public static TGLatLng WGS84toSpatialReference(ISpatialReference ISpatialReference, TGLatLng LatlngPoint) {
		if(!InitialFlag)
			Initial();
		
		// Initial WGS84 to X Parameter
		_SpatialTransform.setSourceSpatialReference(
				(ISpatialReference) CoordinateSystemWktReader.Parse("GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137,298.257223563]],PRIMEM[\"Greenwich\",0],UNIT[\"Degree\",0.017453292519943295],AUTHORITY[\"EPSG\",\"4326\"]]"));
		_SpatialTransform.setCustomes7Parameter(_SpatialTransformParameter, true);
		_SpatialTransform.setTargetSpatialReference(ISpatialReference);
		_SpatialTransform.Forward(LatlngPoint);
		LatlngPoint.setLat(LatlngPoint.Y);
		LatlngPoint.setLon(LatlngPoint.X);
		LatlngPoint.setSpatialReference(_SpatialTransform.getTargetSpatialReference());

		return LatlngPoint;
	}
	
	/**
	 * Reverse direction on the shared transform, again changing and returning its argument. It
	 * skips the InitialFlag check; the parameters it passes are zero either way.
	 */
	public static TGLatLng SpatialReferenceToWGS84(ISpatialReference ISpatialReference, TGLatLng LatlngPoint) {
		
		_SpatialTransform.setSourceSpatialReference(ISpatialReference);
		_SpatialTransform.setCustomes7Parameter(_SpatialTransformParameter, true);
		_SpatialTransform.setTargetSpatialReference((ISpatialReference) CoordinateSystemWktReader.Parse("GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137,298.257223563]],PRIMEM[\"Greenwich\",0],UNIT[\"Degree\",0.017453292519943295],AUTHORITY[\"EPSG\",\"4326\"]]"));
		
		_SpatialTransform.Forward(LatlngPoint);
		// Here the target is WGS84, so lat and lon end up as latitude and longitude in degrees.
		LatlngPoint.setLat(LatlngPoint.Y);
		LatlngPoint.setLon(LatlngPoint.X);
		LatlngPoint.setSpatialReference(_SpatialTransform.getTargetSpatialReference());

		return LatlngPoint;
	}
}
