/*
 * Static helpers for map and screen geometry: great-circle distance and bearing between
 * longitude/latitude pairs, planar segment and polygon tests, points placed on a circle around a
 * centre, and degree-minute-second parsing. They also compute bounding boxes and convert WGS84
 * degrees to spherical Mercator metres or another spatial reference. Apart from the arguments,
 * state lives only in MeterPerDegree and in one SpatialTransform reused by WGS84ToOther.
 */
package melvanix.runtime.sdk.utility;

import java.util.List;

import melvanix.runtime.sdk.core.SimpleEnvelope;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.sgsfcoms.CoordinateSystemWktReader;
import melvanix.runtime.sdk.sgsfcoms.SpatialTransform;

public class SpatialAdapter {

	final static double _PI_180 = Math.PI / 180;

	/**
	 * -1 means unset; the first distance GetSurfaceDistance computes is stored and kept.
	 */
	public static double MeterPerDegree = -1.0;

	/*
	 * 透過經緯座標計算距離(Haversine)
	 */
	public static double GetSurfaceDistance(double _Start_Longitude,
			double _Start_Latitude, double _End_Longitude, double _End_Latitude) {
		// Haversine on a sphere of radius 6378137 m, longitude before latitude: one degree of
		// longitude along the equator gives c ≈ 0.017453 rad and about 111,319 m.
		double lat1 = _PI_180 * _Start_Latitude;
		double lat2 = _PI_180 * _End_Latitude;
		double lon1 = _PI_180 * _Start_Longitude;
		double lon2 = _PI_180 * _End_Longitude;

		// radius of earth in metres
		double r = 6378137;
		double _DeltaLat = lat2 - lat1;
		double _DeltaLon = lon2 - lon1;
		double a = Math.pow(Math.sin(_DeltaLat / 2), 2)
				+ Math.cos(lat1)
				* Math.cos(lat2)
				* Math.pow(Math.sin(_DeltaLon / 2), 2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

		double dist = r * c;

		if (MeterPerDegree == -1)
			MeterPerDegree = dist;

		return dist;
	}

	/*
	 * 計算二點的目標角度
	 */
	public static double GetTargetAngle(double _Start_Longitude,
			double _Start_Latitude, double _End_Longitude, double _End_Latitude) {
		// Measured from east with north at 270: due east gives 0, due north gives atan2(-1,0) =
		// -90, raised to 270, and due south gives 90.
		double _angle = Math.atan2(_Start_Latitude - _End_Latitude,
				_End_Longitude - _Start_Longitude)
				* 180 / Math.PI;
		// 若角度為負值，+360轉為0~360度
		if (_angle < 0)
			_angle += 360;
		return _angle;
	}

	public static double DistanceFrom2Points(double x1, double y1, double x2,
			double y2) {
		return Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
	}

	public static double DistanceFromPointToLine(double X, double Y, double x1,
			double y1, double x2, double y2) {
		double _dist = 0;
		double z;
		// Distance to the segment, not the whole line: a point projecting beyond either end (dot
		// product ≤ 0) takes that endpoint's distance, and a zero-length segment takes the first
		// branch. Vertical segments are caught before the slope is formed.
		if ((x2 - x1) * (X - x1) + (y2 - y1) * (Y - y1) <= 0)
			_dist = Math.sqrt(Math.pow(X - x1, 2) + Math.pow(Y - y1, 2));
		else if ((x1 - x2) * (X - x2) + (y1 - y2) * (Y - y2) <= 0)
			_dist = Math.sqrt(Math.pow(X - x2, 2) + Math.pow(Y - y2, 2));
		else if (x2 == x1)
			_dist = Math.abs(X - x1);
		else if (y2 == y1)
			_dist = Math.abs(Y - y1);
		else {
			// Example: segment (0,0)-(2,2) and point (0,2) pass both endpoint tests, z = 1, and
			// the distance is 2/√2 ≈ 1.414.
			z = (y2 - y1) / (x2 - x1);
			_dist = Math.abs(z * X - Y + y1 - z * x1) / Math.sqrt(z * z + 1);
		}

		return _dist;
	}

	/**
	 * 判斷PointD 是否在多邊型內
	 * 
	 * @param p
	 * @param poly
	 * @return
	 */
	public static Boolean PointInPolygon(PointD p, List<PointD> poly) {
		return PointInPolygon(p.X, p.Y, poly);
	}

	/**
	 * Crossing-number test with the ray toward larger y. Starting from the last vertex tests the
	 * closing edge without a repeated first point, and fewer than 3 vertices gives false.
	 */
	public static Boolean PointInPolygon(double x, double y, List<PointD> poly) {
		Boolean inside = false;

		if (poly.size() < 3)
			return inside;

		PointD oldPoint = new PointD(poly.get(poly.size() - 1).X,
				poly.get(poly.size() - 1).Y);

		for (int i = 0; i < poly.size(); i++) {
			PointD newPoint = new PointD(poly.get(i).X, poly.get(i).Y);

			PointD p1, p2;
			if (newPoint.X >= oldPoint.X) {
				p1 = oldPoint;
				p2 = newPoint;
			} else {
				p1 = newPoint;
				p2 = oldPoint;
			}

			// An edge counts when it straddles x and the point is on or below it, with p1 as the
			// left end; vertical edges never count. For the square (0,0),(2,0),(2,2),(0,2) and
			// point (1,1), only the top edge counts, so the point is inside.
			if ((newPoint.X < x) == (x <= oldPoint.X) && (y - p1.Y) * (p2.X - p1.X) <= (p2.Y - p1.Y) * (x - p1.X))
				inside = !inside;

			oldPoint = newPoint;
		}
		return inside;
	}

	/**
	 * 取得以BasePoint為中心旋轉後的各角點
	 * 
	 * @param _Radius_Square2
	 *            半徑
	 * @param Conner
	 *            角點數量
	 * @param RotateAngle
	 *            旋轉角度
	 * @param BaseAngle
	 *            基準角度
	 * @param BasePoint
	 *            中心點
	 * @return
	 */
	public static Point[] GetRotatePoints(double _Radius_Square2, int Conner,
			Double RotateAngle, Double BaseAngle, Point BasePoint) {

		Point[] _SymbolPoint = new Point[Conner];

		// Spacing uses integer division, so 7 corners are 51 degrees apart. A Conner of 0 throws
		// ArithmeticException, which is logged, and the empty array is returned.
		try {

			// 計算各角點的角度差距
			double _RotateInterval = 360 / _SymbolPoint.length;

			// 計算各角點的座標
			for (int s = 0; s < Conner; s++) {
				// Offsets use cos for x and sin for y and are truncated toward zero: radius 10,
				// angles summing to 90 and 4 corners give (0,10), (-10,0), (0,-10), (10,0).
				_SymbolPoint[s] = new Point();
				_SymbolPoint[s].x = BasePoint.x
						+ (int) (_Radius_Square2 * Math
								.cos((RotateAngle + BaseAngle + (s)
										* _RotateInterval)
										* _PI_180));

				_SymbolPoint[s].y = BasePoint.y
						+ (int) (_Radius_Square2 * Math
								.sin((RotateAngle + BaseAngle + (s)
										* _RotateInterval)
										* _PI_180));

			}

			return _SymbolPoint;
		} catch (Exception ex) {

			Design.ExportException("SpatialAdapter.GetRotatePoints",
					ex.toString());

		}

		return _SymbolPoint;
	}

	public static Point GetRotatePoint(double Dist, Double RotateAngle,
			Double BaseAngle, Point BasePoint) {
		Point _SymbolPoint = new Point();
		_SymbolPoint.x = BasePoint.x
				+ (int) (Dist * Math
						.cos((RotateAngle + BaseAngle) * _PI_180));

		_SymbolPoint.y = BasePoint.y
				+ (int) (Dist * Math
						.sin((RotateAngle + BaseAngle) * _PI_180));
		return _SymbolPoint;
	}

	/**
	 * 將字串轉換為DMS格式，字串可能是:12.22,12 12,12 12 22,12 12 22 N
	 * 
	 * @param
	 * @return
	 */
	public static DMS ConvertStringToDMS(String dmsString) {
		// Tokens are split on single spaces. The last of two or three tokens may be N, E, S or W
		// instead of minutes or seconds, and S or W negates only Degree, so "121 30 S" gives -121
		// and 30. Doubled inner spaces leave empty tokens that throw NumberFormatException; other
		// token counts return an unset DMS.
		DMS _DMS = new DMS();
		if (dmsString.indexOf(' ') >= 0) {
			String [] ss = dmsString.split(" ");
			if (ss.length == 2) {
				_DMS.Degree = Double.parseDouble(ss[0]);
				ss[1] = ss[1].toUpperCase();
				if (ss[1].equals("N") || ss[1].equals("E")) { }
				else if (ss[1].equals("S") || ss[1].equals("W"))
					_DMS.Degree = -_DMS.Degree;
				else _DMS.Minute = Double.parseDouble(ss[1]);
			}
			if (ss.length == 3) {
				_DMS.Degree = Double.parseDouble(ss[0]);
				_DMS.Minute = Double.parseDouble(ss[1]);
				ss[2] = ss[2].toUpperCase();
				if (ss[2].equals("N") || ss[2].equals("E")) { }
				else if (ss[2].equals("S") || ss[2].equals("W"))
					_DMS.Degree = -_DMS.Degree;
				else _DMS.Second = Double.parseDouble(ss[2]);
			}
			if (ss.length == 4) {
				_DMS.Degree = Double.parseDouble(ss[0]);
				_DMS.Minute = Double.parseDouble(ss[1]);
				_DMS.Second = Double.parseDouble(ss[2]);
				ss[3] = ss[3].toUpperCase();
				if (ss[3].equals("N") || ss[3].equals("E")) { }
				else if (ss[3].equals("S") || ss[3].equals("W"))
					_DMS.Degree = -_DMS.Degree;
			}
		} else {
			return ConvertNumericToDMS(Double.parseDouble(dmsString));
		}
		return _DMS;
	}

	/**
	 * 將數字轉換成DMS型態
	 * 
	 * @param value
	 * @return
	 */
	public static DMS ConvertNumericToDMS(double value) {

		// Truncates toward zero: 12.5 gives 12 and 30 minutes, -12.5 gives -12 and -30, and a
		// whole number returns before Minute and Second are set.
		DMS _DMS = new DMS();
		_DMS.Degree = (int) value;
		value = (value - _DMS.Degree) * 60;
		if (value == 0)
			return _DMS;
		_DMS.Minute = (int) value;
		value = (value - _DMS.Minute) * 60;
		_DMS.Second = value;
		return _DMS;
	}

	/**
	 * 取得點座標的SimpleEnvelope
	 * 
	 * @return
	 */
	public static SimpleEnvelope getEnvelopeByPoints(List<Point> pts) {
		// The first point seeds the bounds, so an empty list throws and a single point gives a
		// zero-size box.
		SimpleEnvelope _SimpleEnvelope = new SimpleEnvelope();
		_SimpleEnvelope.MinX = pts.get(0).x;
		_SimpleEnvelope.MaxX = pts.get(0).x;
		_SimpleEnvelope.MinY = pts.get(0).y;
		_SimpleEnvelope.MaxY = pts.get(0).y;

		for (int i = 1; i < pts.size(); i++) {
			if (pts.get(i).x < _SimpleEnvelope.MinX)
				_SimpleEnvelope.MinX = pts.get(i).x;
			if (pts.get(i).x > _SimpleEnvelope.MaxX)
				_SimpleEnvelope.MaxX = pts.get(i).x;
			if (pts.get(i).y < _SimpleEnvelope.MinY)
				_SimpleEnvelope.MinY = pts.get(i).y;
			if (pts.get(i).y > _SimpleEnvelope.MaxY)
				_SimpleEnvelope.MaxY = pts.get(i).y;
		}

		return _SimpleEnvelope;
	}

	/**
	 * 取得Envelope
	 * 
	 * @return
	 */
	public static SimpleEnvelope getFixedEnvelopeByPoints(List<Point> pts) {
		// Minimums are pinned to 0 and maximums truncated, so the box always starts at the origin.
		SimpleEnvelope _SimpleEnvelope = getEnvelopeByPoints(pts);
		_SimpleEnvelope.MinX = 0;
		_SimpleEnvelope.MinY = 0;
		_SimpleEnvelope.MaxX = (int) (_SimpleEnvelope.MaxX);
		_SimpleEnvelope.MaxY = (int) (_SimpleEnvelope.MaxY);

		return _SimpleEnvelope;
	}

	/**
	 * 將point轉換為Mercator
	 * 
	 * @param point
	 */
	public static void toMercator(PointD point) {
		// 20037508.34 is π × 6378137, the metres in 180 degrees at the equator. Longitude 180
		// gives x = 20037508.34, latitude 0 gives y = 0, and y diverges toward ±90. The point is
		// overwritten.
		double x = point.X * 20037508.34 / 180;
		double y = Math.log(Math.tan((90 + point.Y) * Math.PI / 360))
				/ _PI_180;
		y = y * 20037508.34 / 180;
		point.X = x;
		point.Y = y;
	}

	/**
	 * 將point反轉為WGS84
	 * 
	 * @param point
	 */
	public static void inverseMercator(PointD point) {
		// Inverse of toMercator: y is scaled back to degrees, then lat = 2·atan(e^(y in radians))
		// − 90°, so Y = 0 gives 0.
		double lon = (point.X / 20037508.34) * 180;
		double lat = (point.Y / 20037508.34) * 180;
		lat = 180 / Math.PI
				* (2 * Math.atan(Math.exp(lat * Math.PI / 180)) - Math.PI / 2);
		point.X = lon;
		point.Y = lat;
	}

	/**
	 * Shared by all callers: the WGS84 source is parsed once, and the target is replaced on every
	 * call.
	 */
	private static SpatialTransform _SpatialTransformWGS84ToOtherSP = new SpatialTransform();

	/**
	 * 將WGS84座標的point轉換至目標座標系統
	 * 
	 * @param targerSP
	 *            目標座標系統
	 * @param point
	 */
	public static void WGS84ToOther(ISpatialReference targerSP, PointD point) {

		if (_SpatialTransformWGS84ToOtherSP.getSourceSpatialReference() == null) {
			_SpatialTransformWGS84ToOtherSP
					.setSourceSpatialReference((ISpatialReference) CoordinateSystemWktReader
							.Parse("GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137,298.257223563]],PRIMEM[\"Greenwich\",0],UNIT[\"Degree\",0.017453292519943295],AUTHORITY[\"EPSG\",\"4326\"]]"));
		}
		_SpatialTransformWGS84ToOtherSP.setTargetSpatialReference(targerSP);

		_SpatialTransformWGS84ToOtherSP.Forward(point);
	}
}
