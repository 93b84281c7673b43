/*
 * Converts points between geographic longitude/latitude and planar coordinates with an oblique
 * conic construction set by a center latitude and longitude, an azimuth, a pseudo standard
 * parallel, a scale factor, a false easting and northing, and extra x/y scale and plane-rotation
 * terms. The parameter-list constructor copies these values by name into fields. getWellKnownText
 * writes those fields out as text, and the single-point TForward and TInverse read them on every
 * call. The public Forward and Inverse overloads call the T methods only when the inherited
 * ellipsoid, angular unit and linear unit are all set, and the single-point T methods overwrite
 * the point's X and Y in place.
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

public class KrovakProjection
        extends ParameterInfo
        implements ITransverseMercatorParameterInfo, ISpatialTransform3D, IPersistXML

{

    /**
     * Holds seven Parameter objects, each built with 0.0 by both constructors; getWellKnownText
     * and the transforms read the named fields below, not this array.
     */
    IParameter[] _Parameters = new Parameter[7];

    /**
     * Angles below are stored in the projection's angular unit and converted to radians with
     * getParameterDegree inside each transform; the two scale fields and the scale factor default
     * to 1.0 so that they have no effect until set.
     */
    double _XYPlaneRotation = 0.0;
    double _XScale = 1.0;
    double _YScale = 1.0;
    double _LatitudeCenter = 0.0;
    double _LongitudeCenter = 0.0;
    double _Azimuth = 0.0;
    double _StandardParallel_1 = 0.0;
    double _ScaleFactor = 1.0;
    double _FalseEasting = 0.0;
    double _FalseNorthing = 0.0;

    public KrovakProjection() {
        _Parameters[0] = new Parameter(0.0);
        _Parameters[1] = new Parameter(0.0);
        _Parameters[2] = new Parameter(0.0);
        _Parameters[3] = new Parameter(0.0);
        _Parameters[4] = new Parameter(0.0);
        _Parameters[5] = new Parameter(0.0);
        _Parameters[6] = new Parameter(0.0);
    }

    /**
     * Matches each entry's name exactly and case-sensitively; unmatched names are ignored, and
     * when a name repeats, the later entry overwrites the earlier one.
     */
    public KrovakProjection(List<Parameter> parameters, String name, String authority, int code, String alias, String abbreviation, String remarks) {

        _Abbreviation = abbreviation;
        _Alias = alias;
        _Authority = authority;
        _Code = code;
        _Name = name;
        _Remarks = remarks;

        _Parameters[0] = new Parameter(0.0);
        _Parameters[1] = new Parameter(0.0);
        _Parameters[2] = new Parameter(0.0);
        _Parameters[3] = new Parameter(0.0);
        _Parameters[4] = new Parameter(0.0);
        _Parameters[5] = new Parameter(0.0);
        _Parameters[6] = new Parameter(0.0);

        // A null list throws here, outside the try, so the constructor fails instead of reporting
        // the error.
        for (int i = 0; i < parameters.size(); i++) {
            try {
                if (parameters.get(i).getName().equals("False_Easting")) {
                    _FalseEasting = parameters.get(i).getValue();
                } else if (parameters.get(i).getName().equals("False_Northing")) {
                    _FalseNorthing = parameters.get(i).getValue();
                } else if (parameters.get(i).getName().equals("Scale_Factor")) {
                    _ScaleFactor = parameters.get(i).getValue();
                } else if (parameters.get(i).getName().equals("Pseudo_Standard_Parallel_1")) {
                    _StandardParallel_1 = parameters.get(i).getValue();
                } else if (parameters.get(i).getName().equals("Azimuth")) {
                    _Azimuth = parameters.get(i).getValue();
                } else if (parameters.get(i).getName().equals("Longitude_Of_Center")) {
                    _LongitudeCenter = parameters.get(i).getValue();
                } else if (parameters.get(i).getName().equals("Latitude_Of_Center")) {
                    _LatitudeCenter = parameters.get(i).getValue();
                } else if (parameters.get(i).getName().equals("X_Scale")) {
                    _XScale = parameters.get(i).getValue();
                } else if (parameters.get(i).getName().equals("Y_Scale")) {
                    _YScale = parameters.get(i).getValue();
                } else if (parameters.get(i).getName().equals("XY_Plane_Rotation")) {
                    _XYPlaneRotation = parameters.get(i).getValue();
                }
            } catch (Exception ex) {
                Design.ExportException("TransverseMercatorProjection", ex.toString());
            }
        }

        // The same identity values were assigned to the inherited fields above; they now also go
        // through the inherited setters.
        this.setAbbreviation(abbreviation);
        this.setAlias(alias);
        this.setAuthority(authority);
        this.setCode(code);
        this.setName(name);
        this.setRemarks(remarks);
    }

    /**
     * Emits a PROJECTION element and then ten PARAMETER elements in a fixed order, comma-separated
     * with no trailing comma; a name of "K" and a false easting of 0 start the text as
     * PROJECTION["K"],PARAMETER["False_Easting",0.0],...
     */
    public String getWellKnownText() {
        return new StringBuilder("PROJECTION[\"").append(this.getName()).append("\"],")
                .append("PARAMETER[\"False_Easting\",").append(String.valueOf(_FalseEasting)).append("],")
                .append("PARAMETER[\"False_Northing\",").append(String.valueOf(_FalseNorthing)).append("],")
                .append("PARAMETER[\"Scale_Factor\",").append(String.valueOf(_ScaleFactor)).append("],")
                .append("PARAMETER[\"Pseudo_Standard_Parallel_1\",").append(String.valueOf(_StandardParallel_1)).append("],")
                .append("PARAMETER[\"Azimuth\",").append(String.valueOf(_Azimuth)).append("],")
                .append("PARAMETER[\"Longitude_Of_Center\",").append(String.valueOf(_LongitudeCenter)).append("],")
                .append("PARAMETER[\"Latitude_Of_Center\",").append(String.valueOf(_LatitudeCenter)).append("],")
                .append("PARAMETER[\"X_Scale\",").append(String.valueOf(_XScale)).append("],")
                .append("PARAMETER[\"Y_Scale\",").append(String.valueOf(_YScale)).append("],")
                .append("PARAMETER[\"XY_Plane_Rotation\",").append(String.valueOf(_XYPlaneRotation)).append("]").toString();
    }

    public void LoadXML(Document document, Node node) {

    }

    public void SaveXML(Document document, Node node) {

    }

    public void Forward3D(List<Point3D> Points) {

    }

    public void Inverse3D(List<Point3D> Points) {

    }

    public double getCentralMeridian() {
        return 0.0;
    }

    public void setCentralMeridian(double value) {

    }

    public double getFalseEasting() {
        return _FalseEasting;
    }

    public void setFalseEasting(double value) {
        _FalseEasting = value;
    }

    public double getFalseNorthing() {
        return _FalseNorthing;
    }

    public void setFalseNorthing(double value) {
        _FalseNorthing = value;
    }

    public double getLatitudeOfOrigin() {
        return 0.0;
    }

    public void setLatitudeOfOrigin(double value) {

    }

    public double getScaleFactor() {
        return _ScaleFactor;
    }

    public void setScaleFactor(double value) {
        _ScaleFactor = value;
    }

    public long getNumParameters() {
        return 0;
    }

    public IParameter getParameter(int index) {
        return null;
    }

    public void setSetParameter(int index, IParameter parameter) {

    }

    public IParameter ParameterByCode(SRPP srpp) {
        return null;
    }

    /**
     * When any of the three inherited settings is null, nothing is computed and the points are
     * left unchanged, with no error raised.
     */
    public void Forward(List<PointD> Points) {
        if (this.getEllipsoid() != null && this.getAngularUnit() != null && this.getLinearUnit() != null) {
            TForward(Points);
        }
    }

    public void Forward(PointD Point) {
        if (this.getEllipsoid() != null && this.getAngularUnit() != null && this.getLinearUnit() != null) {
            TForward(Point);
        }
    }

    public void Inverse(List<PointD> Points) {
        if (this.getEllipsoid() != null && this.getAngularUnit() != null && this.getLinearUnit() != null) {
            TInverse(Points);
        }
    }

    public void Inverse(PointD Point) {
        if (this.getEllipsoid() != null && this.getAngularUnit() != null && this.getLinearUnit() != null) {
            TInverse(Point);
        }
    }

    /**
     * Meridian arc length from the equator to latitude phi (radians) as a series in es, the
     * squared eccentricity; with es = 0 it reduces to a * phi.
     */
    double M(double phi, double a, double es){

    if (phi == 0.0){
        return 0.0;
    }

    return a * ((1 - es / 4 - 3 * es * es / 64 - 5 * es * es * es / 256) * phi

            - (3 * es / 8 + 3 * es * es / 32 + 45 * es * es * es / 1024) * Math.sin(2 * phi)

            + (15 * es * es / 256 + 45 * es * es * es / 1024) * Math.sin(4 * phi)

            - (35 * es * es * es / 3072) * Math.sin(6 * phi));

    }

    void TForward(List<PointD> Points) {

    }

    void TInverse(List<PointD> Points) {

    }

    /**
     * Projects one point: X is longitude and Y is latitude in the angular unit, replaced by
     * easting and northing in the linear unit.
     */
    void TForward(PointD Point) {
        double PI = Math.PI;

        double Degree = getParameterDegree();
        double a = getParameterA();
        double f = getParameterR();
        // The getParameterR value is used as flattening here: e squared = 2f - f squared, so f = 0
        // gives a sphere with e = 0.
        double e = Math.sqrt((2 * f) - (f * f));
        double e2 = (e * e);

        double dPhi_c = _LatitudeCenter * Degree;
        double dLambda_0 = _LongitudeCenter * Degree;
        double dAlpha_c = _Azimuth * Degree;
        double dSP1 = _StandardParallel_1 * Degree;
        double dAlphac = _XYPlaneRotation * Degree;

        // Constants fixed by the center latitude alone; with e = 0 they give A = 1, B = 1, gamma0
        // = dPhi_c and t0 = 1.
        double A = Math.sqrt(1.0 - e2) / (1.0 - e2 * Math.pow(Math.sin(dPhi_c), 2.0));
        double B = Math.sqrt(1.0 + (e2 * Math.pow(Math.cos(dPhi_c), 4.0)) / (1.0 - e2));
        double gamma0 = Math.asin(Math.sin(dPhi_c) / B);
        double t0 = Math.tan(PI * 0.25 + gamma0 * 0.5)
                * Math.pow((1.0 + e * Math.sin(dPhi_c)) / (1.0 - e * Math.sin(dPhi_c)), e * B * 0.5)
                / Math.pow(Math.tan(PI * 0.25 + dPhi_c * 0.5), B);

        // The cone constant is the sine of the pseudo standard parallel; for 30 degrees, n = 0.5
        // and r0 = A / tan 30 degrees, about 1.732 A.
        double n = Math.sin(dSP1);
        double r0 = A / Math.tan(dSP1);
        double sAlpha = Math.sin(dAlpha_c);
        double cAlpha = Math.cos(dAlpha_c);
        double salp = Math.sin(dAlphac);
        double calp = Math.cos(dAlphac);

        // The longitude difference is taken as center minus point, so points east of the center
        // give negative lambda.
        double lambda = adjlon(dLambda_0 - Point.X * Degree);
        double phi = Point.Y * Degree;
        // Conformal latitude on the sphere; the fields B and t0 carry the ellipsoid's effect into
        // it.
        double U = 2.0 * (Math.atan(t0 * Math.pow(tsfn2(phi, Math.sin(phi), e), B)) - PI * 0.25);
        double cU = Math.cos(U);
        double sU = Math.sin(U);
        double V = B * lambda;
        // S and D are the point's latitude and longitude in the oblique frame tilted by the
        // azimuth.
        double S = Math.asin(cAlpha * sU + sAlpha * cU * Math.cos(V));
        double cS = Math.cos(S);
        double sD = cU * Math.sin(V) / cS;
        // sAlpha is a divisor here, so an azimuth of zero makes cD non-finite.
        double cD = (cAlpha * Math.sin(S) - sU) / (sAlpha * cS);
        double D = Math.atan2(sD, cD);
        double theta = n * D;
        // A point on the pseudo standard parallel (S = dSP1) gets r = r0.
        double r = r0 * Math.pow(Math.tan(dSP1 * 0.5 + PI * 0.25), n)
                / Math.pow(Math.tan(S * 0.5 + PI * 0.25), n);

        // Polar coordinates on the cone become v/u and are then rotated by the XY plane rotation
        // angle.
        double v = r * Math.cos(theta);
        double u = r * Math.sin(theta);
        double x= v * calp + u * salp;
        double y = u * calp - v * salp;

        // The axis scales act on unit-radius values, before the semi-major axis, scale factor and
        // false origin are applied.
        x *= _XScale;
        y *= _YScale;

        // With a = 1000, scale factor 0.5 and x = 0.2, X becomes the false easting plus 100.
        Point.X = _FalseEasting + a * x * _ScaleFactor;
        Point.Y = _FalseNorthing + a * y * _ScaleFactor;
    }

    /**
     * Reverses TForward step by step, turning easting and northing back into longitude and
     * latitude in the angular unit.
     */
    void TInverse(PointD Point) {
        double PI = Math.PI;
        double Degree = getParameterDegree();
        double a = getParameterA();
        double f = getParameterR();

        // Degree comes from getParameterDegree, as in TForward, so the inverse returns the same
        // angular unit that TForward reads.
        double e2 = f * (2.0 - f);
        // The center-dependent constants below are computed exactly as in TForward, so both
        // directions share the same A, B, t0, n and r0.
        double e = Math.sqrt(e2);
        double dPhi_c = _LatitudeCenter * Degree;
        double dLambda_0 = _LongitudeCenter * Degree;
        double dAlpha_c = _Azimuth * Degree;
        double dSP1 = _StandardParallel_1 * Degree;
        double dAlphac = _XYPlaneRotation * Degree;

        double A = Math.sqrt(1.0 - e2) / (1.0 - e2 * Math.pow(Math.sin(dPhi_c), 2.0));
        double B = Math.sqrt(1.0 + (e2 * Math.pow(Math.cos(dPhi_c), 4.0)) / (1.0 - e2));
        double gamma0 = Math.asin(Math.sin(dPhi_c) / B);
        double t0 = Math.tan(PI * 0.25 + gamma0 * 0.5)
                * Math.pow((1.0 + e * Math.sin(dPhi_c)) / (1.0 - e * Math.sin(dPhi_c)), e * B * 0.5)
                / Math.pow(Math.tan(PI * 0.25 + dPhi_c * 0.5), B);

        double n = Math.sin(dSP1);
        double r0 = A / Math.tan(dSP1);
        double sAlpha = Math.sin(dAlpha_c);
        double cAlpha = Math.cos(dAlpha_c);
        double salp = Math.sin(dAlphac);
        double calp = Math.cos(dAlphac);

        // Multiplying by this converts the radian results back to the unit that Degree converted
        // from.
        double iDegree = 1.0 / Degree;

        // Undoes the false origin, scale factor and semi-major axis in the opposite order to
        // TForward; for X = false easting + 100, a = 1000 and a scale factor of 0.5, x = 0.2.
        double x = (Point.X - _FalseEasting) / (_ScaleFactor * a);
        double y = (Point.Y - _FalseNorthing) / (_ScaleFactor * a);

        x /= _XScale;
        y /= _YScale;

        // This rotation is the transpose of the forward one, so substituting TForward's x and y
        // returns its v and u exactly.
        double v = x * calp - y * salp;
        double u = y * calp + x * salp;
        double r = _hypot(v, u);
        double theta = Math.atan2(u, v);
        double D = theta / n;
        // Inverts TForward's radius formula; r = r0 gives S = dSP1.
        double S = 2.0 * (Math.atan(Math.pow(r0 / r, 1.0 / n) * Math.tan(PI * 0.25 + dSP1 * 0.5)) - PI * 0.25);
        double cS = Math.cos(S);
        double sS = Math.sin(S);
        double U = Math.asin(cAlpha * sS - sAlpha * cS * Math.cos(D));
        double cU = Math.cos(U);
        double sV = cS * Math.sin(D) / cU;
        double cV = (sS - cAlpha * Math.sin(U)) / (sAlpha * cU);
        double V = Math.atan2(sV, cV);
        // Negating V / B matches TForward's center-minus-point longitude difference.
        double lam = adjlon(dLambda_0 - V / B);
        double phi = U;
        // s is the starting term of the latitude equation; phi starts at U, the spherical value,
        // before the loop refines it.
        double s = Math.pow(t0, -1.0 / B) * Math.pow(Math.tan(U * 0.5 + PI * 0.25), 1.0 / B);

        // Fixed-point iteration for the geodetic latitude
        for (int i = 0; i < 3;i++){
            // The loop always runs three times, with no convergence test; with e = 0 the first
            // pass gives the exact result and the later passes leave it unchanged.
            double esp = e * Math.sin(phi);
            phi = 2.0 * Math.atan(s * Math.pow((1.0 + esp) / (1.0 - esp), e * 0.5)) - PI * 0.5;
        }

        // Results overwrite the input point, so the caller's easting and northing are gone after
        // the call.
        Point.X = lam * iDegree;
        Point.Y = phi * iDegree;
    }

}
