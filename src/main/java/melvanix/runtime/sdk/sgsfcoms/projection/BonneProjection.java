/*
 * Converts points in place between geographic coordinates and Bonne projected coordinates, using
 * the ellipsoid values that getParameterDegree, getParameterA and getParameterR supply. The
 * parameterized constructor fills four fields from named parameters, and the projection methods
 * read those fields on every call. Forward runs only when the ellipsoid, angular unit and linear
 * unit are all set, and passes each point to TForward. Inverse reverses TForward with the same
 * fields. getWellKnownText writes the four fields back out as PROJECTION and PARAMETER text.
 */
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
 * 原生的Java代码实现的Bonne投影坐标类文件
 * 
 * 
 */
public class BonneProjection extends ParameterInfo
		implements
			ITransverseMercatorParameterInfo,
			ISpatialTransform3D,
			IPersistXML {

	// 参数列表
	IParameter[] _Parameters = new Parameter[7];
	// 中央经线
	double _CentralMeridian = 0.0;
	// 纬线标准值1
	double _StandardParallel_1 = 0.0;
	// 假东值 False_Easting
	double _FalseEasting = 0.0;

	// 假北值 False_Northing
	double _FalseNorthing = 0.0;

	/**
	 * Copies the metadata into the base fields, then scans the parameters by exact, case-sensitive
	 * name. Names that match nothing are ignored, and a repeated name keeps its last value. An
	 * exception while reading one entry goes to Design.ExportException, and the loop moves on to
	 * the next entry.
	 */
	public BonneProjection(List<Parameter> parameters, String name,
			String authority, int Code, String alias, String abbreviation,
			String remarks) {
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
				} else if (parameters.get(i).getName()
						.equals("Standard_Parallel_1")) {
					this._StandardParallel_1 = parameters.get(i).getValue();
				}
			} catch (Exception ex) {
				Design.ExportException("TransverseMercatorProjection",
						ex.toString());
			}

		}
		setAbbreviation(abbreviation);
		setAlias(alias);
		setAuthority(authority);
		setCode(Code);
		setName(name);
		setRemarks(remarks);

	}

	public BonneProjection() {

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
		return 0;
	}

	@Override
	public void setCentralMeridian(double value) {

	}

	@Override
	public double getFalseEasting() {
		return 0;
	}

	@Override
	public void setFalseEasting(double value) {

	}

	@Override
	public double getFalseNorthing() {
		return 0;
	}

	@Override
	public void setFalseNorthing(double value) {

	}

	@Override
	public double getLatitudeOfOrigin() {
		return 0;
	}

	@Override
	public void setLatitudeOfOrigin(double value) {

	}

	@Override
	public double getScaleFactor() {
		return 0;
	}

	@Override
	public void setScaleFactor(double value) {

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
		// When any of the three is null, the points come back unchanged and nothing is reported.
		if ((getEllipsoid() != null) && (getAngularUnit() != null)
				&& (getLinearUnit() != null)) {
			for (int i = 0; i < Points.size(); i++) {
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
	 * Projects one point in place: X and Y are read as longitude and latitude in the units that
	 * Degree scales, and are replaced by easting and northing.
	 */
	void TForward(PointD Point) {
		double es, a, r, lam, rh, E, M1, M, phi, m, m1s, el, lam0, phi0;
		double Degree = getParameterDegree();
		a = getParameterA();
		r = getParameterR();

		phi0 = _StandardParallel_1 * Degree;
		// Treats getParameterR as the flattening f, so es is the eccentricity sqrt(2f - f^2) and
		// el is its square.
		es = Math.sqrt(2 * r - r * r);
		el = es * es;
		M1 = mlfn(phi0, el);
		// When phi0 is 0, this divides by sin(0) and m1s is not finite, but only the phi0 != 0
		// branch reads it.
		m1s = (msfn(Math.sin(phi0), Math.cos(phi0), el) / Math.sin(phi0));

		lam0 = _CentralMeridian;
		lam = (Point.X - lam0) * Degree;
		phi = Point.Y * Degree;
		m = msfn(Math.sin(phi), Math.cos(phi), el);
		M = mlfn(phi, el);

		// These defaults serve phi0 == 0, the Sinusoidal form: x = lam * m and y is the mlfn value
		// of the latitude.
		double xX = lam * m, yY = M;
		if (phi0 != 0) {
			// Example: at phi = phi0 on the central meridian, M = M1, so rh = m1s and E = 0. Then
			// xX = 0 and yY = m1s - m1s = 0, so the point lands on the false origin.
			E = lam * m / (rh = m1s + M1 - M);
			xX = rh * Math.sin(E);
			yY = m1s - rh * Math.cos(E);
		}
		// The result is scaled by a and shifted by the false offsets, and Inverse removes both
		// before anything else.
		Point.X = _FalseEasting + a * xX;
		Point.Y = _FalseNorthing + a * yY;
	}


	/**
	 * Exact reverse of TForward on the same ellipsoid: the radius rh and angle E are recovered
	 * from x and y, the latitude from the meridian distance M1 + m1s - rh, then the longitude from
	 * E = lam * m / rh.
	 */
	@Override
	public void Inverse(PointD Point) {
		double es, a, r, lam, rh, E, M1, phi, m1s, el, lam0, phi0, x0, y0;
		double Degree = getParameterDegree();
		a = getParameterA();
		r = getParameterR();

		lam0 = _CentralMeridian;
		phi0 = _StandardParallel_1 * Degree;
		es = Math.sqrt(2 * r - r * r);
		el = es * es;
		double iDegree = 1 / Degree;

		x0 = (Point.X - _FalseEasting) / a;
		y0 = (Point.Y - _FalseNorthing) / a;
		if (phi0 != 0) {
			M1 = mlfn(phi0, el);
			m1s = (msfn(Math.sin(phi0), Math.cos(phi0), el) / Math.sin(phi0));
			// rh takes the sign of the standard parallel, as in TForward near phi0.
			double s = sign(phi0);
			rh = _hypot(x0, m1s - y0) * s;
			E = Math.atan2(x0 * s, (m1s - y0) * s);
			phi = invmlfn(m1s + M1 - rh, el);
			lam = E * rh;
		} else {
			// With phi0 == 0, y0 is the mlfn value of the latitude and x0 equals lam * m, so lam
			// is divided by m below.
			phi = invmlfn(y0, el);
			lam = x0;
		}

		// At a pole m is zero, so lam becomes infinite or NaN.
		lam /= msfn(Math.sin(phi), Math.cos(phi), el);
		Point.X = lam0 + (lam * iDegree);
		Point.Y = (phi * iDegree);
	
	}

	/**
	 * Latitude whose mlfn value is M, by Newton steps with dM/dphi = (1 - el) / (1 - el sin^2)^1.5.
	 */
	static double invmlfn(double M, double el) {
		double phi = M;
		// Starts from phi = M and takes at most 20 steps; if no step drops below 1e-14, the last
		// estimate is returned.
		for (int i = 0; i < 20; i++) {
			double s = Math.sin(phi), t = 1 - el * s * s;
			double d = (mlfn(phi, el) - M) * t * Math.sqrt(t) / (1 - el);
			phi -= d;
			if (Math.abs(d) < 1e-14)
				break;
		}
		return phi;
	}


	@Override
	public void Inverse(List<PointD> Points) {
	
		// Each point goes through Inverse(PointD) in place, in list order; unlike Forward, no
		// ellipsoid or unit check comes first.
		for (int i = 0; i < Points.size(); i++) {
			Inverse(Points.get(i));
		}

	}

	@Override
	public String getWellKnownText() {
	
				// Produces one PROJECTION entry and then four PARAMETER entries, with each value
				// formatted by String.valueOf, so a false easting of 500000 appears as 500000.0.
				StringBuilder bld = new StringBuilder();
				bld.append("PROJECTION[\"").append(this	.getName()).append("\"],");
				bld.append("PARAMETER[\"False_Easting\",").append(String.valueOf( _FalseEasting)).append("],");
				bld.append("PARAMETER[\"False_Northing\",").append(String.valueOf( _FalseNorthing)).append("],");
				bld.append("PARAMETER[\"Central_Meridian\",").append(String.valueOf(_CentralMeridian)).append("],");
				bld.append("PARAMETER[\"Standard_Parallel_1\",").append(String.valueOf(_StandardParallel_1)).append("]");
				return bld.toString();

	}

}
