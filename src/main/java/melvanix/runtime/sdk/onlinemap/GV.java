/*
 * Holds one shared map view state in static fields (center longitude and latitude, its pixel
 * position, control size and zoom) and converts between degrees and world pixels at the current
 * zoom, where the world is 256·2^zoom pixels wide. setLng and setLat use the zoom in force when
 * they are called, so zoom must be set first. ToMapPoint maps a screen pixel to degrees relative
 * to the stored center.
 */
package melvanix.runtime.sdk.onlinemap;

import melvanix.runtime.sdk.definition.PointD;

public class GV {

	public static double lng = 0;// Lng: [-180~180] 经度:[-180~180]
	public static double lat = 0;// Lat: [-90~90] 纬度:[-90~90]

	public static int lngX = 0;// 经度转换为类谷歌地图坐标
	public static int latY = 0;// 纬度转换为类谷歌地图坐标

	public static int scaleWidth = 0;// 控件屏幕宽
	public static int scaleHeight = 0;// 控件屏幕高

	public final static int defaultzoom = 15;// 默认放大倍数
	public static int zoom = defaultzoom;// 放大倍数

	// 各级比例尺
	public static double[] mapScales = new double[35];

	public static void setLng(double x) {
		lng = x;
		lngX = LngToX(x);
	}

	public static void setLat(double y) {
		lat = y;
		latY = LatToY(y);
	}

	public static  int LngToX(double Longitude) {// 经度转换为类谷歌地图X
		// At zoom 15 the world is 2^15·256 = 8,388,608 pixels, so longitude 0 maps to 4,194,304.
		// zoom must stay below 23 for this int to stay positive.
		int numberOfTiles = (1 << zoom) << 8;
		return (int) (numberOfTiles * (Longitude + 180) / 360);
	}

	public static  int LatToY(double Latitude) {// 纬度转换为类谷歌地图Y
		int numberOfTiles = (1 << zoom) << 8;
		// Latitude 0 gives a projection of 0, so y is half the world height; more northerly
		// latitudes give smaller y.
		double projection = Math.log(Math.tan(Math.PI / 4 + Latitude / 180 * Math.PI / 2));
		double y = projection / Math.PI;
		y = 1 - y;
		y = numberOfTiles * y / 2;
		return (int) y;
	}

	public static double XToLng(int pointX) {// 类谷歌地图X转换为经度
		int numberOfTiles = (1 << zoom) << 8;
		return pointX * (360.0 / numberOfTiles) - 180.0;
	}

	public static double YToLat(int pointY) {// 类谷歌地图Y转换为纬度
		int numberOfTiles = (1 << zoom) << 8;
		double Latitude = pointY * (2.0 / numberOfTiles);
		Latitude = 1 - Latitude;
		Latitude = Math.PI * Latitude;
		Latitude = Math.atan(Math.sinh(Latitude)) * 180.0 / Math.PI;
		return Latitude;
	}

	public static PointD ToMapPoint(int x, int y) {
		PointD _pointD = new PointD();
		int numberOfTiles = (1 << zoom) << 8;
		double _perPixelX = 360.0 / numberOfTiles;
		double _perPixelY = 328.0 / numberOfTiles;
		// Offsets are measured from the control center (scaleWidth/2, scaleHeight/2); y is
		// subtracted because screen y grows downward.
		_pointD.X = lng + _perPixelX * ((double) x - scaleWidth / 2d);
		_pointD.Y = lat - _perPixelY * ((double) y - scaleHeight / 2d);
		return _pointD;
	}

}
