package melvanix.runtime.sdk.sgsfcoms.projection;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.definition.IParameter;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.ISpatialTransform3D;
import melvanix.runtime.sdk.definition.ITransverseMercatorParameterInfo;
import melvanix.runtime.sdk.definition.Point3D;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.definition.SRPP;
import melvanix.runtime.sdk.sgsfcoms.Parameter;
import melvanix.runtime.sdk.sgsfcoms.ParameterInfo;
import melvanix.runtime.sdk.utility.Design;

/**
 * 
 * 原生的Java代码实现的DoubleStereographic投影坐标类文件
 * 
 * 
 */
public class DoubleStereographicProjection extends ParameterInfo
		implements ITransverseMercatorParameterInfo, ISpatialTransform3D, IPersistXML{
	
	// 中央经线
	double _CentralMeridian = 0.0;

	// 假东值 False_Easting
	double _FalseEasting = 0.0;

	// 假北值 False_Northing
	double _FalseNorthing = 0.0;
	// 初始纬度
	double _LatitudeOfOrigin = 0.0;

	// 比例因子 Scale_factor
	double _ScaleFactor = 1.0;
	// 参数列表
	IParameter[] _Parameters = new Parameter[7];

	/**
	 * Leaves the origin, the offsets and the meridian at 0 and the scale factor at 1, so F
	 * multiplies by 1 until a scale factor is set.
	 */
	public DoubleStereographicProjection() {
		this._Parameters[0] = new Parameter(0);
		this._Parameters[1] = new Parameter(0);
		this._Parameters[2] = new Parameter(0);
		this._Parameters[3] = new Parameter(0);
		this._Parameters[4] = new Parameter(0);
		this._Parameters[5] = new Parameter(0);
		this._Parameters[6] = new Parameter(0);

	}
	/**
	 * Fills the parameter slots like the parameterless form, then reads the parameters by exact,
	 * case-sensitive name into the five fields. Other names are ignored, and a repeated name keeps
	 * its last value. An exception on one entry is reported through Design.ExportException before
	 * the next entry is read.
	 */
	public DoubleStereographicProjection(List<Parameter> parameters, String name,String authority, int Code, String alias,
			String abbreviation, String remarks) {
		this._Abbreviation = abbreviation;
		this._Alias = alias;
		this._Authority = authority;
		this._Code = Code;
		this._Name = name;
		this._Remarks = remarks;
		this._Parameters[0] = new Parameter(0);
		this._Parameters[1] = new Parameter(0);
		this._Parameters[2] = new Parameter(0);
		this._Parameters[3] = new Parameter(0);
		this._Parameters[4] = new Parameter(0);
		this._Parameters[5] = new Parameter(0);
		this._Parameters[6] = new Parameter(0);

		for (int i = 0; i < parameters.size(); i++) {
			try {
				if (parameters.get(i).getName().equals("False_Easting")) {
					this._FalseEasting = parameters.get(i).getValue();
				} else if (parameters.get(i).getName().equals("False_Northing")) {
					this._FalseNorthing = parameters.get(i).getValue();
				} else if (parameters.get(i).getName()
						.equals("Central_Meridian")) {
					this._CentralMeridian = parameters.get(i).getValue();
				} else if (parameters.get(i).getName().equals("Scale_Factor")) {
					this._ScaleFactor = parameters.get(i).getValue();
				} else if (parameters.get(i).getName()
						.equals("Latitude_Of_Origin")) {
					this._LatitudeOfOrigin = parameters.get(i).getValue();
				}
			} catch (Exception eee) {

				Design.ExportException("TransverseMercatorProjection", eee.toString());

			}

		}
		setAbbreviation(abbreviation);
		setAlias(alias);
		setAuthority(authority);
		setCode(Code);
		setName(name);
		setRemarks(remarks);

	}
	/**
	 * Emits PROJECTION and then five PARAMETER entries in a fixed order, each value formatted by
	 * String.valueOf, so the default scale factor appears as 1.0.
	 */
	@Override
	public String getWellKnownText() {
	
			StringBuilder bld = new StringBuilder();
			bld.append("PROJECTION[\"").append(this	.getName()).append("\"],");
			bld.append("PARAMETER[\"False_Easting\",").append(String.valueOf( _FalseEasting)).append("],");
			bld.append("PARAMETER[\"False_Northing\",").append(String.valueOf( _FalseNorthing)).append("],");
			bld.append("PARAMETER[\"Central_Meridian\",").append(String.valueOf(_CentralMeridian)).append("],");
			bld.append("PARAMETER[\"Scale_Factor\",").append(String.valueOf(_ScaleFactor)).append("],");
			bld.append("PARAMETER[\"Latitude_Of_Origin\",").append(String.valueOf(_LatitudeOfOrigin)).append("]");
			return bld.toString();

		}


	@Override
	public void LoadXML(Document document, Node parent) {

	}

	@Override
	public void SaveXML(Document document, Node parent) {

	}

	@Override
	public void Forward3D(List<Point3D> Points) {

	}

	@Override
	public void Inverse3D(List<Point3D> Points) {

	}

	@Override
	public double getCentralMeridian() {

		return _CentralMeridian;

	}

	@Override
	public void setCentralMeridian(double value) {
		_CentralMeridian = value;

	}

	@Override
	public double getFalseEasting() {

		return _FalseEasting;

	}

	@Override
	public void setFalseEasting(double value) {
		_FalseEasting = value;

	}

	@Override
	public double getFalseNorthing() {
		return _FalseNorthing;
	}

	@Override
	public void setFalseNorthing(double value) {
		_FalseNorthing = value;

	}

	@Override
	public double getLatitudeOfOrigin() {
		return _LatitudeOfOrigin;
	}

	@Override
	public void setLatitudeOfOrigin(double value) {
		_LatitudeOfOrigin = value;

	}

	@Override
	public double getScaleFactor() {
		return _ScaleFactor;
	}

	@Override
	public void setScaleFactor(double value) {
		_ScaleFactor = value;

	}

	@Override
	public long getNumParameters() {
		return 0;
	}

	@Override
	public IParameter getParameter(int index) {
		return null;
	}

	@Override
	public void setSetParameter(int index, IParameter parameter) {

	}

	@Override
	public IParameter ParameterByCode(SRPP srpp) {
		return null;
	}

	@Override
	public void Forward(List<PointD> Points) {
		// When any of the three is null, the points are returned untouched and nothing is
		// reported.
		if ((getEllipsoid() != null) && (getAngularUnit() != null)
				&& (getLinearUnit() != null)) {
			for (int i = 0; i < Points.size(); i++) {
				// 逐点处理坐标
				TForward(Points.get(i));
			}

		}

	}

	@Override
	public void Forward(PointD Point) {
		if ((getEllipsoid() != null) && (getAngularUnit() != null)
				&& (getLinearUnit() != null)) {
			TForward(Point);
		}

	}
	/**
	 * Returns a times a series in es that stops at es cubed, with terms in phi, sin 2phi, sin 4phi
	 * and sin 6phi. A phi of 0 returns 0 directly, the same value the series would give.
	 */
	double M(double phi, double a, double es){
		if (phi == 0.0) return 0.0;
		return a*((1-es/4-3*es*es/64-5*es*es*es/256)*phi
				-(3*es/8+3*es*es/32+45*es*es*es/1024)*Math.sin(2*phi)
			+(15*es*es/256+45*es*es*es/1024)*Math.sin(4*phi)
			-(35*es*es*es/3072)*Math.sin(6*phi));

	}

	/**
	 * Converts one point in place; the constants below depend only on the latitude of origin and
	 * the ellipsoid, so every point gets the same values.
	 */
	void TForward(PointD Point) {

		double PI = Math.PI;
		double Degree = getParameterDegree();
		double a = getParameterA();

		double f = getParameterR();
		// Treats getParameterR as the flattening f, giving e2 = f(2 - f). With f = 0, e2 = 0, k =
		// 1 and p equals the origin latitude, so longitudes are not rescaled.
		double e2 = f * (2.0 - f);
		double e = Math.sqrt(e2);
		double latcp = Math.cos(_LatitudeOfOrigin * Degree);
		// Example: for a latitude of origin of 0, latcp = 1 and k = sqrt(1 + e2/(1 - e2)) =
		// 1/sqrt(1 - e2). At a pole, latcp = 0 and k = 1.
		double k = Math.sqrt(1.0 + e2 * Math.pow(latcp, 4.0)
				/ (1.0 - e2));
		double p = Math.asin(Math.sin(_LatitudeOfOrigin * Degree) / k);
		double alp = Math.tan(PI / 4.0
						+ (p / 2.0))
				* Math.pow(
						tsfn2(_LatitudeOfOrigin * Degree,
								Math.sin(_LatitudeOfOrigin * Degree), e),
						-k);
		// At a pole both tangents above overflow; the limit of their ratio is used instead.
		if (Math.abs(_LatitudeOfOrigin) == 90.0)
			alp = Math.pow((1.0 + e) / (1.0 - e), 0.5 * e * Math.signum(_LatitudeOfOrigin));

		double lam0 = _CentralMeridian;

		double mp = msfn(Math.sin(_LatitudeOfOrigin * Degree), 1, e2);
		// r is the sphere radius that F receives as rho; msfn is called with 1 in place of its
		// cosine argument.
		double r = a * (1 - f) * Math.pow(mp, 2.0);

		double phi = Point.Y * Degree;
		// 先投影到高斯保角球面（经度缩放、保角纬度），再做球面立体投影
		Point.X = k * (Point.X - lam0) + lam0;

		// X was rescaled around lam0 because F subtracts _CentralMeridian again. Y becomes the
		// conformal latitude 2(atan(alp * tsfn2^k) - pi/4), divided by Degree so that F can
		// multiply it back.
		Point.Y = (     2.0
                * (Math.atan(
                                alp
                                        * Math.pow(
                                        		tsfn2(phi, Math.sin(phi), e),
                                                k)) - PI
                        / 4.0)) / Degree;
		
		F(Point, Degree, r,  (Math.sin(p)), (Math.cos(p)));

	}
	/**
	 * Projects from the sphere onto the plane tangent at the centre whose sine and cosine are
	 * sinphi0 and cosphi0, then scales by rho and the scale factor and adds the false offsets.
	 */
	void F(PointD Point, double Degree, double rho, double 	sinphi0, double cosphi0) {
		double PI = Math.PI;
		double nn = Double.NaN;
		double lam = (Point.X - _CentralMeridian) * Degree;
		double phi = Point.Y * Degree;
		double slam = Math.sin(lam);
		double clam = Math.cos(lam);
		double sphi = Math.sin(phi);
		double cphi = Math.cos(phi);

		double x = nn;
		double y = nn;
		// At a pole, p = asin(±1) and sinphi0 is ±1, so sinphi0 only flips the sign of y and of
		// phi inside the tangent.
		if ((Math.abs(_LatitudeOfOrigin) == 90.0)) // 检查是否是南北极点方向
		{
			double A = 2.0 * Math.tan(PI / 4.0 - 0.5 * phi * sinphi0);
			x = A * slam;
			y = -A * clam * sinphi0;
		} else {
			// dot1 is 0 only at the antipode of the centre: there sphi = -sinphi0, cphi = cosphi0
			// and clam = -1, so 1 - sinphi0^2 - cosphi0^2 = 0.
			double dot1 = 1 + (sinphi0 * sphi) + (cosphi0 * cphi * clam);
			// 分母为零时保持 NaN
			if (dot1 != 0.0)  {
				double Y = 2.0 / dot1;

				x = (Y * cphi * slam);
				y = (Y * ((cosphi0 * sphi) - (sinphi0 * cphi * clam)));
			}

	
		}

		Point.X = _FalseEasting + rho * _ScaleFactor * x;
		Point.Y = _FalseNorthing + rho * _ScaleFactor * y;
	}

	@Override
	public void Inverse(List<PointD> Points) {
		if ((getEllipsoid() != null) && (getAngularUnit() != null)
				&& (getLinearUnit() != null)) {
			for (int i = 0; i < Points.size(); i++) {
				// 逐点处理坐标
				TInverse(Points.get(i));
			}

		}

	}

	@Override
	public void Inverse(PointD Point) {
		if ((getEllipsoid() != null) && (getAngularUnit() != null)
				&& (getLinearUnit() != null)) {
			TInverse(Point);
		}

	}
	void TInverse(PointD Point) {

		double PI = Math.PI;
		double Degree = getParameterDegree();
		double a = getParameterA();
		double f = getParameterR();

		double iDegree = 1 / Degree;

		double e2 = f * (2.0 - f);
		double e = Math.sqrt(e2);
		double latcp = Math.cos(_LatitudeOfOrigin * Degree);
		double k = Math.sqrt(1.0 + e2 * Math.pow(latcp, 4.0)
				/ (1.0 - e2));
		double p = Math.asin(Math.sin(_LatitudeOfOrigin * Degree) / k);
		double alp = Math.tan(PI / 4.0
						+ (p / 2.0))
				* Math.pow(
						tsfn2(_LatitudeOfOrigin * Degree,
								Math.sin(_LatitudeOfOrigin * Degree), e),
						-k);
		// At a pole both tangents above overflow; the limit of their ratio is used instead.
		if (Math.abs(_LatitudeOfOrigin) == 90.0)
			alp = Math.pow((1.0 + e) / (1.0 - e), 0.5 * e * Math.signum(_LatitudeOfOrigin));

		double lam0 = _CentralMeridian;

		double mo = msfn(Math.sin(_LatitudeOfOrigin * Degree), 1, e2);
		double r = a * (1 - f) * Math.pow(mo, 2.0);

		I(Point, Degree, r,	 (Math.sin(p)), (Math.cos(p)));

		
		Point.X = (Point.X - lam0) / k + lam0;

		
		// t is the value that alp * tsfn2(lp)^k must reach; it comes from inverting the arctangent
		// step that TForward applies to the conformal latitude.
		double t = Math.tan(PI / 4.0 + (Point.Y ) * Degree / 2.0);

		// 牛顿迭代求椭球纬度
		double lp = Point.Y * Degree;
		double dphi;
		// The conformal latitude is the starting guess. The loop has no step limit and ends only
		// when a step is within 1e-15 or df is exactly 0.
		do {
			double slp = Math.sin(lp);
			
			double df = alp
					* (Math.pow(
							tsfn2(lp, slp, e),
							k))
					- t;

			if (df == 0.0) {
				break;
			}

			// ddf is the derivative of df with respect to lp, so df / ddf is the Newton step.
			double ddf = k
					* alp
					* Math.pow(
							tsfn2(lp, slp, e),
							k - 1)
					* (tsfn2(0.0, slp, e))
					* (0.5
							/ Math.pow(
									Math.cos(PI / 4.0
											+ lp / 2.0),
									2)
							- Math.tan(PI / 4.0
									+ lp / 2.0)
									* (e2 * Math.cos(lp))
									/ (1.0 - e2
											* slp
											* slp));

			dphi = df / ddf;

			lp -= dphi;
		} while (Math.abs(dphi) > 1.0E-15);

		Point.Y = lp * iDegree;

	}
	/**
	 * Reverses F: removes the false offsets, divides by Rho0 and the scale factor, and turns the
	 * planar radius rh into the angular distance c = 2 atan(rh / 2) on the sphere.
	 */
	void I(PointD Point, double Degree, double Rho0, double sinphi0, double cosphi0) {
		double nn = Double.NaN;
		double iDegree = 1 / Degree;

		double x = (Point.X - _FalseEasting) / Rho0 / _ScaleFactor;
		double y = (Point.Y - _FalseNorthing) / Rho0 / _ScaleFactor;
		double lam = nn;
		double phi = nn;
		double rh = _hypot(x, y);
		double c = 2 * Math.atan(rh * 0.5);
		double sc = Math.sin(c);
		double cc = Math.cos(c);
		
		
		// Example: at the false origin x = y = 0, so rh = 0, c = 0 and atan2(0, 0) gives lam = 0.
		// That puts X on the central meridian and Y at the latitude whose sine is sinphi0.
		lam = Math.atan2(x * sc, rh * cosphi0 * cc - y * sinphi0 * sc);
		// 投影中心点处 rh 为零，纬度即为原点纬度
		phi = (rh == 0.0) ? Math.asin(sinphi0) : Math.asin(cc * sinphi0 + y / rh * sc * cosphi0);
		
		// X is left relative to the central meridian in Degree-scaled units; TInverse then divides
		// its offset by k around the same meridian.
		Point.X = _CentralMeridian + (lam *iDegree);
		
		Point.Y = (phi*iDegree);

	}
}
