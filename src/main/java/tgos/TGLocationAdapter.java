/*
 * Sets up a GPS location adapter that reports positions in the TWD97 Transverse Mercator grid. The
 * constructor hands the activity to LocationAdapter, then parses a WKT projected system and passes
 * it to setSpatialReference with seven parameters. The superclass constructor must run first, so
 * the spatial reference is applied to an already built adapter.
 */
package tgos;

import android.app.Activity;

import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.sgsfcoms.CoordinateSystemWktReader;
import melvanix.runtime.sdk.utility.LocationAdapter;

/**
 * GPS定位配接器，提供設定及取得GPS座標系統及轉換事件等服務。
 */
public class TGLocationAdapter extends LocationAdapter {

	/**
	 * 初始化定位配接器，絕對需要透過activity來設定。
	 * @param activity - 應用程式主要畫面類別。
	 */
	public TGLocationAdapter(Activity activity) {
		super(activity);
		
		// Seven parameters passed with the spatial reference, each set to zero below.
		double[] _7Parameters = new double[7];
		
		_7Parameters[0] = 0;
		_7Parameters[1] = 0;
		_7Parameters[2] = 0;
		_7Parameters[3] = 0;
		_7Parameters[4] = 0;
		_7Parameters[5] = 0;
		_7Parameters[6] = 0;
	
	// Projected system: Transverse Mercator on GRS 1980, central meridian 121, scale 0.9999, false
	// easting 250000 metres.
	ISpatialReference _Twd97SpatialReference = 
			(ISpatialReference) CoordinateSystemWktReader.Parse("PROJCS[\"TWD_1997_TM_Taiwan\",GEOGCS[\"GCS_TWD_1997\",DATUM[\"D_TWD_1997\",SPHEROID[\"GRS_1980\",6378137,298.257222101]],PRIMEM[\"Greenwich\",0],UNIT[\"Degree\",0.0174532925199433],AUTHORITY[\"EPSG\",\"3824\"]],PROJECTION[\"Transverse_Mercator\",AUTHORITY[\"SG\",\"1\"]],PARAMETER[\"Latitude_Of_Origin\",0],PARAMETER[\"Central_Meridian\",121],PARAMETER[\"Scale_Factor\",0.9999],PARAMETER[\"False_Easting\",250000],PARAMETER[\"False_Northing\",0],UNIT[\"Meter\",1],AUTHORITY[\"EPSG\",\"3826\"]]");
		
		this.setSpatialReference(_Twd97SpatialReference, _7Parameters, true);
	}
}
