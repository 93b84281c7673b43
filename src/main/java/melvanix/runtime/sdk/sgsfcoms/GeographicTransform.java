/*
 * Converts longitude/latitude points in place between two geographic coordinate systems through
 * Earth-centred Cartesian coordinates. Each Forward or Inverse call resets the shared source and
 * target fields and reloads them through GT1 and GT2. Each point is then converted to Cartesian on
 * one ellipsoid and shifted by a seven-parameter Bursa-Wolf step built from parameters 0 to 6 of
 * the parameter info. It is converted back to geodetic on the other ellipsoid, and EnsureCoord
 * writes the result. Both systems must be set first; otherwise the calls leave the points
 * untouched.
 */
package melvanix.runtime.sdk.sgsfcoms;

import java.util.List;

import melvanix.runtime.sdk.definition.IAngularUnit;
import melvanix.runtime.sdk.definition.IEllipsoid;
import melvanix.runtime.sdk.definition.IGeographicCoordinateSystem;
import melvanix.runtime.sdk.definition.IGeographicTransform;
import melvanix.runtime.sdk.definition.IHorizontalDatum;
import melvanix.runtime.sdk.definition.IParameterInfo;
import melvanix.runtime.sdk.definition.IPrimeMeridian;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.sgsfcoms.projection.MercatorProjection;
import melvanix.runtime.sdk.utility.Design;

public class GeographicTransform extends SpatialReferenceInfo implements IGeographicTransform {
	/**
	 * Parameters 0 to 2 act as X, Y, Z translations in semi-major-axis units, 3 to 5 as rotations
	 * and 6 as a scale offset.
	 */
	IParameterInfo _ParameterInfo = new MercatorProjection();
	IGeographicCoordinateSystem _SourceGCS = null;
	IGeographicCoordinateSystem _TargetGCS = null;

	@Override
	public IParameterInfo getDefaultParameterInfo() {
		return null;
	}

	@Override
	public IParameterInfo getParameterInfo() {
		return _ParameterInfo;
	}

	@Override
	public IGeographicCoordinateSystem getSourceGCS() {
		return _SourceGCS;
	}

	@Override
	public void setSourceGCS(IGeographicCoordinateSystem gcs) {
		_SourceGCS = gcs;
	}

	@Override
	public IGeographicCoordinateSystem getTargetGCS() {
		return _TargetGCS;
	}

	@Override
	public void setTargetGCS(IGeographicCoordinateSystem gcs) {
		_TargetGCS = gcs;
	}

	@Override
	public void Forward(List<PointD> Points) {
		if ((_SourceGCS == null) || (_TargetGCS == null))
			return;
		// Zeroing before GT1 and GT2 means a lookup failing inside their try blocks leaves 0, not
		// a value from an earlier call; a zero unit then makes EnsureCoord keep the input point.
		sourceSemiMajor = 0.0;
		sourceFlattening = 0.0;
		sourcePrimeMeridian = 0.0;
		sourceUnit = 0.0;
		targetSemiMajor = 0.0;
		targetFlattening = 0.0;
		targetPrimeMeridian = 0.0;
		targetUnit = 0.0;
		GT1(_SourceGCS);
		GT2(_TargetGCS);

		// forward work
		GeoCartesian pt = new GeoCartesian();
		GeoGeodetic locat = new GeoGeodetic();
		for (int i = 0; i < Points.size(); i++) {
			locat.longitude = Points.get(i).X;
			locat.latitude = Points.get(i).Y;
			// Height is fixed at 0, so points lie on the source ellipsoid, and the height computed
			// on the target side is dropped.
			locat.height = 0.0;
			pt = GeodeticToCartesian(locat, sourceSemiMajor, sourceFlattening, sourcePrimeMeridian, sourceUnit);
			// The last argument turns the scale offset into a factor, e.g. 0.000001 gives 1.000001
			// and 0 gives no scaling.
			pt = BursaWolfTransform(pt, _ParameterInfo.getParameter(0).getValue(),
					_ParameterInfo.getParameter(1).getValue(), _ParameterInfo.getParameter(2).getValue(),
					_ParameterInfo.getParameter(3).getValue(), _ParameterInfo.getParameter(4).getValue(),
					_ParameterInfo.getParameter(5).getValue(), 1.0 + _ParameterInfo.getParameter(6).getValue());
			locat = CartesianToGeodetic(pt, targetSemiMajor, targetFlattening, targetPrimeMeridian, targetUnit);
			EnsureCoord(Points.get(i), locat.longitude, locat.latitude);
		}
	}

	@Override
	public void Forward(PointD Point) {
		if ((_SourceGCS == null) || (_TargetGCS == null))
			return;
		sourceSemiMajor = 0.0;
		sourceFlattening = 0.0;
		sourcePrimeMeridian = 0.0;
		sourceUnit = 0.0;
		targetSemiMajor = 0.0;
		targetFlattening = 0.0;
		targetPrimeMeridian = 0.0;
		targetUnit = 0.0;
		GT1(_SourceGCS);
		GT2(_TargetGCS);

		// forward work
		GeoCartesian pt = new GeoCartesian();
		GeoGeodetic locat = new GeoGeodetic();
		locat.longitude = Point.X;
		locat.latitude = Point.Y;
		locat.height = 0.0;
		pt = GeodeticToCartesian(locat, sourceSemiMajor, sourceFlattening, sourcePrimeMeridian, sourceUnit);
		pt = BursaWolfTransform(pt, _ParameterInfo.getParameter(0).getValue(),
				_ParameterInfo.getParameter(1).getValue(), _ParameterInfo.getParameter(2).getValue(),
				_ParameterInfo.getParameter(3).getValue(), _ParameterInfo.getParameter(4).getValue(),
				_ParameterInfo.getParameter(5).getValue(), 1.0 + _ParameterInfo.getParameter(6).getValue());
		locat = CartesianToGeodetic(pt, targetSemiMajor, targetFlattening, targetPrimeMeridian, targetUnit);
		EnsureCoord(Point, locat.longitude, locat.latitude);
	}

	@Override
	public void Inverse(List<PointD> Points) {
		if ((_SourceGCS == null) || (_TargetGCS == null))
			return;
		sourceSemiMajor = 0.0;
		sourceFlattening = 0.0;
		sourcePrimeMeridian = 0.0;
		sourceUnit = 0.0;
		targetSemiMajor = 0.0;
		targetFlattening = 0.0;
		targetPrimeMeridian = 0.0;
		targetUnit = 0.0;
		GT1(_SourceGCS);
		GT2(_TargetGCS);

		// inverse work
		GeoCartesian pt = new GeoCartesian();
		GeoGeodetic locat = new GeoGeodetic();
		for (int i = 0; i < Points.size(); i++) {
			// Geodetic to cartesian
			locat.longitude = Points.get(i).X;
			locat.latitude = Points.get(i).Y;
			locat.height = 0.0;
			// Inverse runs the chain backwards: input is read in target coordinates, converted on
			// the target ellipsoid, shifted back and converted on the source ellipsoid.
			pt = GeodeticToCartesian(locat, targetSemiMajor, targetFlattening, targetPrimeMeridian, targetUnit);
			pt = BursaWolfTransformI(pt, _ParameterInfo.getParameter(0).getValue(),
					_ParameterInfo.getParameter(1).getValue(), _ParameterInfo.getParameter(2).getValue(),
					_ParameterInfo.getParameter(3).getValue(), _ParameterInfo.getParameter(4).getValue(),
					_ParameterInfo.getParameter(5).getValue(), 1.0 + _ParameterInfo.getParameter(6).getValue());
			locat = CartesianToGeodetic(pt, sourceSemiMajor, sourceFlattening, sourcePrimeMeridian, sourceUnit);
			EnsureCoord(Points.get(i), locat.longitude, locat.latitude);
		}
	}

	@Override
	public void Inverse(PointD Point) {
		if ((_SourceGCS == null) || (_TargetGCS == null))
			return;
		sourceSemiMajor = 0.0;
		sourceFlattening = 0.0;
		sourcePrimeMeridian = 0.0;
		sourceUnit = 0.0;
		targetSemiMajor = 0.0;
		targetFlattening = 0.0;
		targetPrimeMeridian = 0.0;
		targetUnit = 0.0;
		GT1(_SourceGCS);
		GT2(_TargetGCS);

		// inverse work
		GeoCartesian pt = new GeoCartesian();
		GeoGeodetic locat = new GeoGeodetic();
		// Geodetic to cartesian
		locat.longitude = Point.X;
		locat.latitude = Point.Y;
		locat.height = 0.0;
		pt = GeodeticToCartesian(locat, targetSemiMajor, targetFlattening, targetPrimeMeridian, targetUnit);
		pt = BursaWolfTransformI(pt, _ParameterInfo.getParameter(0).getValue(),
				_ParameterInfo.getParameter(1).getValue(), _ParameterInfo.getParameter(2).getValue(),
				_ParameterInfo.getParameter(3).getValue(), _ParameterInfo.getParameter(4).getValue(),
				_ParameterInfo.getParameter(5).getValue(), 1.0 + _ParameterInfo.getParameter(6).getValue());
		locat = CartesianToGeodetic(pt, sourceSemiMajor, sourceFlattening, sourcePrimeMeridian, sourceUnit);
		EnsureCoord(Point, locat.longitude, locat.latitude);
	}

	@Override
	public String getWellKnownText() {
		return null;
	}

	/**
	 * Per-call cache written by GT1 and GT2: semi-major axis, flattening (not inverse), prime
	 * meridian in radians, and radians per angular unit.
	 */
	double sourceSemiMajor = 0.0;
	double sourceFlattening = 0.0;
	double sourcePrimeMeridian = 0.0;
	double sourceUnit = 0.0;

	double targetSemiMajor = 0.0;
	double targetFlattening = 0.0;
	double targetPrimeMeridian = 0.0;
	double targetUnit = 0.0;

	/**
	 * This stores the transformed angles into point, choosing the equivalent longitude/latitude
	 * form nearest the input. At a pole, where the longitude is undefined, the input longitude is
	 * kept instead of the computed one. Without an angular unit on either side the point is left
	 * unchanged.
	 */
	void EnsureCoord(PointD point, double tX, double tY) {
		if (sourceUnit == 0 || targetUnit == 0)
			return;
		if (Math.abs(tY) == 90)
			tX = point.X;
		// Moves tX by whole turns into [point.X - 180, point.X + 180), e.g. input 170 and result
		// -175 give floor(-165/360) = -1, so tX becomes 185; tY gets the same shift next.
		tX -= 360.0 * Math.floor((tX - point.X + 180.0) / 360.0);
		tY -= 360.0 * Math.floor((tY - point.Y + 180.0) / 360.0);
		// x2 is the longitude half a turn away; together with a latitude mirrored through a pole
		// it names the same place, and dist measures the unmirrored pair.
		double x2 = tX + (tX > point.X ? -180 : 180), dist = Math.abs(tX - point.X) + Math.abs(tY - point.Y);
		// Input (10, 95) with result (-170, 85) gives x2 = 10 and dist = 190, while the
		// north-mirrored (10, 95) has distance 0, so it is chosen.
		if (Math.abs(x2 - point.X) + Math.abs(180 - tY - point.Y) < dist) {
			tX = x2;
			tY = 180 - tY;
		} else if (Math.abs(x2 - point.X) + Math.abs(-180 - tY - point.Y) < dist) {
			tX = x2;
			tY = -180 - tY;
		}
		point.X = tX;
		point.Y = tY;
	}

	/**
	 * Stores the flattening as 1 / inverse flattening, e.g. 298.257 gives about 0.003353; an
	 * inverse flattening of 0 is left as a sphere with flattening 0.
	 */
	void GT1(IGeographicCoordinateSystem pGCS) {
		IHorizontalDatum datum = pGCS.getHorizontalDatum();
		IEllipsoid elp = datum.getEllipsoid();
		sourceSemiMajor = elp.getSemiMajorAxis();
		sourceFlattening = elp.getInverseFlattening();
		if (sourceFlattening != 0.0)
			sourceFlattening = 1.0 / sourceFlattening;
		// Datum and ellipsoid lookups sit outside any try block, so their exceptions reach the
		// caller; prime meridian and unit failures only raise an alert and leave 0.
		try {
			IPrimeMeridian pm = pGCS.getPrimeMeridian();
			double pml = pm.getLongitude();
			IAngularUnit pmau = pGCS.getAngularUnit();
			if (pmau != null) {
				double rpu = pmau.getRadiansPerUnit();
				sourcePrimeMeridian = pml * rpu;
			}
		} catch (Exception ex) {
			Design.ShowAlert("GeographicTransform.GT", ex.toString());
		}
		try {
			IAngularUnit au = pGCS.getAngularUnit();
			sourceUnit = au.getRadiansPerUnit();
		} catch (Exception ex) {
			Design.ShowAlert("GeographicTransform.GT", ex.toString());
		}
	}

	/**
	 * Same as GT1, but fills the target fields that Forward converts into and Inverse converts out
	 * of.
	 */
	void GT2(IGeographicCoordinateSystem pGCS) {
		IHorizontalDatum datum = pGCS.getHorizontalDatum();
		IEllipsoid elp = datum.getEllipsoid();
		targetSemiMajor = elp.getSemiMajorAxis();
		targetFlattening = elp.getInverseFlattening();
		if (targetFlattening != 0.0)
			targetFlattening = 1.0 / targetFlattening;

		try {
			IPrimeMeridian pm = pGCS.getPrimeMeridian();
			double pml = pm.getLongitude();
			IAngularUnit pmau = pGCS.getAngularUnit();
			if (pmau != null) {
				double rpu = pmau.getRadiansPerUnit();
				targetPrimeMeridian = pml * rpu;
			}
		} catch (Exception ex) {
			Design.ShowAlert("GeographicTransform.GT", ex.toString());
		}
		try {
			IAngularUnit au = pGCS.getAngularUnit();
			targetUnit = au.getRadiansPerUnit();
		} catch (Exception ex) {
			Design.ShowAlert("GeographicTransform.GT", ex.toString());
		}
	}

	/**
	 * es is the squared eccentricity 2f - f² and N the prime-vertical radius at the latitude;
	 * output is in semiMajor units, and lonOffset makes longitude Greenwich-based, e.g. a meridian
	 * 10 degrees east turns 5 into 15.
	 */
	GeoCartesian GeodeticToCartesian(GeoGeodetic locat, double semiMajor, double flattening, double lonOffset,
			double radiansPerUnit) {
		double es = 2.0 * flattening - flattening * flattening;
		double lat = locat.latitude * radiansPerUnit, lon = locat.longitude * radiansPerUnit + lonOffset;
		double Sin_Lat = Math.sin(lat), Cos_Lat = Math.cos(lat);
		double N = semiMajor / Math.sqrt(1.0 - es * Sin_Lat * Sin_Lat);
		GeoCartesian pt = new GeoCartesian();
		pt.x = (N + locat.height) * Cos_Lat * Math.cos(lon);
		pt.y = (N + locat.height) * Cos_Lat * Math.sin(lon);
		pt.z = ((1 - es) * N + locat.height) * Sin_Lat;
		return pt;
	}

	/**
	 * Reverses GeodeticToCartesian with one closed-form correction instead of iteration: a
	 * latitude estimate from z scaled by AD_C is refined once using ep2, the second eccentricity
	 * squared, and results leave radians via ru, about 57.2958 for degrees.
	 */
	GeoGeodetic CartesianToGeodetic(GeoCartesian locat, double semiMajor, double flattening, double lonOffset,
			double radiansPerUnit) {
		GeoGeodetic pt = new GeoGeodetic();

		double ru = 1.0 / radiansPerUnit;
		double b = semiMajor * (1.0 - flattening);
		double es = 2.0 * flattening - flattening * flattening;

		// At_Pole marks a point on the polar axis, x = y = 0, where longitude is undefined;
		// latitude is then set in that branch and not recomputed later.
		int At_Pole = 0;
		if (locat.x != 0.0) {
			pt.longitude = Math.atan2(locat.y, locat.x);
		} else {
			if (locat.y != 0.0) {
				pt.longitude = Math.sin(locat.y) * Math.PI * 0.5;
			} else {
				At_Pole = 1;
				pt.longitude = 0.0;
				// The Earth's centre returns early with latitude 90 units, height -b and a
				// longitude that cancels the prime meridian offset.
				if (locat.z == 0.0) {
					pt.longitude = -lonOffset * ru;
					pt.latitude = Math.PI * 0.5 * ru;
					pt.height = -b;
					return pt;
				} else {
					pt.latitude = Math.sin(locat.z) * Math.PI * 0.5;
				}
			}
		}
		double Geocent_ep2 = semiMajor * semiMajor / (b * b) - 1.0;
		double AD_C = 1.0026;
		double COS_67P5 = 0.38268343236508977;

		double W2 = locat.x * locat.x + locat.y * locat.y;
		double W = Math.sqrt(W2);
		double T0 = locat.z * AD_C;
		double S0 = Math.sqrt(T0 * T0 + W2);

		double Sin_B0 = T0 / S0;
		double Cos_B0 = W / S0;
		double Sin3_B0 = Sin_B0 * Sin_B0 * Sin_B0;
		double T1 = locat.z + b * Geocent_ep2 * Sin3_B0;
		double Sum = W - semiMajor * es * Cos_B0 * Cos_B0 * Cos_B0;
		double S1 = Math.sqrt(T1 * T1 + Sum * Sum);

		double Sin_p1 = T1 / S1;
		double Cos_p1 = Sum / S1;
		double Rn = semiMajor / Math.sqrt(1.0 - es * Sin_p1 * Sin_p1);

		// Within 67.5 degrees of the equator height is horizontal distance over cos; nearer the
		// poles cos shrinks, so z over sin is used.
		if (Cos_p1 >= COS_67P5) {
			pt.height = W / Cos_p1 - Rn;
		} else {
			if (Cos_p1 <= -COS_67P5) {
				pt.height = W / -Cos_p1 - Rn;
			} else {
				pt.height = locat.z / Sin_p1 + Rn * (es - 1.0);
			}
		}
		if (At_Pole == 0) {
			pt.latitude = Math.atan(Sin_p1 / Cos_p1);
		}
		pt.longitude = (pt.longitude - lonOffset) * ru;
		pt.latitude *= ru;
		return pt;
	}

	/**
	 * Rotations are linearised for small angles and multiply coordinates directly as radians; sf
	 * scales the rotated vector before the translation is added.
	 */
	GeoCartesian BursaWolfTransform(GeoCartesian vect, double dx, double dy, double dz, double rx, double ry,
			double rz, double sf) {
		GeoCartesian pos = new GeoCartesian();
		pos.x = dx + sf * (vect.x + rz * vect.y - ry * vect.z);
		pos.y = dy + sf * (-rz * vect.x + vect.y + rx * vect.z);
		pos.z = dz + sf * (ry * vect.x - rx * vect.y + vect.z);
		return pos;
	}

	/**
	 * Removes translation and scale, then applies the transposed small-angle matrix, undoing the
	 * forward rotation to first order; vect is overwritten, which callers tolerate since they keep
	 * the returned point.
	 */
	GeoCartesian BursaWolfTransformI(GeoCartesian vect, double dx, double dy, double dz, double rx, double ry,
			double rz, double sf) {
		vect.x = (vect.x - dx) / sf;
		vect.y = (vect.y - dy) / sf;
		vect.z = (vect.z - dz) / sf;
		GeoCartesian pos = new GeoCartesian();
		pos.x = vect.x - rz * vect.y + ry * vect.z;
		pos.y = rz * vect.x + vect.y - rx * vect.z;
		pos.z = -ry * vect.x + rx * vect.y + vect.z;
		return pos;
	}

}
