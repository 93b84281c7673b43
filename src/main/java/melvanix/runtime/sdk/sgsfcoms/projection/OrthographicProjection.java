/*
 * Projects points between geographic coordinates and an orthographic view of a sphere, using the
 * radius and angle factor from the inherited getParameterA and getParameterDegree. The
 * parameter-list constructor picks false easting, false northing and the center latitude and
 * longitude out of named parameters. Those four doubles alone drive TForward, Inverse and the
 * well-known text, while the seven-slot parameter array is reached only through the index
 * accessors. Forward and the list Inverse leave points untouched when the ellipsoid or either unit
 * is missing, and every conversion overwrites the PointD's X and Y in place.
 */
package melvanix.runtime.sdk.sgsfcoms.projection;

import java.util.List;

import melvanix.runtime.sdk.definition.IParameter;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.definition.SRPP;
import melvanix.runtime.sdk.sgsfcoms.Parameter;
import melvanix.runtime.sdk.sgsfcoms.ParameterInfo;
import melvanix.runtime.sdk.utility.Design;

public class OrthographicProjection extends ParameterInfo {

    /**
     * Offsets are in the linear unit of the points, and center angles are in the angular unit that
     * getParameterDegree turns into radians.
     */
    double _FalseEasting;
    double _FalseNorthing;
    double _LatitudeCenter;
    double _LongitudeCenter;
    /**
     * Seven placeholder parameters: the projection math never reads them; only getNumParameters,
     * getParameter and setSetParameter do.
     */
    IParameter[] _Parameters;

    public OrthographicProjection() {
        _Parameters = new Parameter[7];
        _LongitudeCenter = 0;
        _FalseEasting = 0;
        _FalseNorthing = 0;
        _LatitudeCenter = 0;
        _Parameters[0] = new Parameter(0);
        _Parameters[1] = new Parameter(0);
        _Parameters[2] = new Parameter(0);
        _Parameters[3] = new Parameter(0);
        _Parameters[4] = new Parameter(0);
        _Parameters[5] = new Parameter(0);
        _Parameters[6] = new Parameter(0);
    }

    /**
     * Each entry is matched by exact, case-sensitive name, a repeated name keeps its last value,
     * and unknown names are skipped, so a missing parameter keeps its zero default. A null list
     * fails at size(), which is outside the try, while a failing entry (such as one with a null
     * name) is reported through Design.ExportException and the loop moves on.
     */
    public OrthographicProjection(List<Parameter> Parameters, String Name, String Authority, int Code, String Alias, String Abbreviation, String Remarks) {
        _Parameters = new Parameter[7];
        _LongitudeCenter = 0;
        _FalseEasting = 0;
        _FalseNorthing = 0;
        _LatitudeCenter = 0;
        this._Abbreviation = Abbreviation;
        this._Alias = Alias;
        this._Authority = Authority;
        this._Code = Code;
        this._Name = Name;
        this._Remarks = Remarks;
        _Parameters[0] = new Parameter(0);
        _Parameters[1] = new Parameter(0);
        _Parameters[2] = new Parameter(0);
        _Parameters[3] = new Parameter(0);
        _Parameters[4] = new Parameter(0);
        _Parameters[5] = new Parameter(0);
        _Parameters[6] = new Parameter(0);
        for (int i = 0; i < Parameters.size(); i++) {
            try {
                if (Parameters.get(i).getName().equals("False_Easting")) {
                    this._FalseEasting = Parameters.get(i).getValue();
                } else if (Parameters.get(i).getName().equals("False_Northing")) {
                    this._FalseNorthing = Parameters.get(i).getValue();
                } else if (Parameters.get(i).getName().equals("Latitude_Of_Center")) {
                    this._LatitudeCenter = Parameters.get(i).getValue();
                } else if (Parameters.get(i).getName().equals("Longitude_Of_Center")) {
                    this._LongitudeCenter = Parameters.get(i).getValue();
                }
            } catch (Exception e) {
                Design.ExportException("TransverseMercatorProjection", e.toString());
            }
        }
        setAbbreviation(Abbreviation);
        setAlias(Alias);
        setAuthority(Authority);
        setCode(Code);
        setName(Name);
        setRemarks(Remarks);
    }

    public IParameter ParameterByCode(SRPP Code) {
        return null;
    }

    /**
     * The whole list is skipped when the ellipsoid or either unit is unset, and every point is
     * left as given.
     */
    public void Forward(List<PointD> Points) {
        if (getEllipsoid() == null || getAngularUnit() == null || getLinearUnit() == null) {
            return;
        }
        for (int i = 0; i < Points.size(); i++) {
            TForward(Points.get(i));
        }
    }

    public void Forward(PointD Point) {
        if (getEllipsoid() == null || getAngularUnit() == null || getLinearUnit() == null) {
            return;
        } else {
            TForward(Point);
            return;
        }
    }

    public long getNumParameters() {
        return _Parameters.length;
    }

    /**
     * An index outside 0 to 6 throws ArrayIndexOutOfBoundsException.
     */
    public IParameter getParameter(int Index) {
        return _Parameters[Index];
    }

    public void setSetParameter(int Index, IParameter value) {
        _Parameters[Index] = value;
    }

    /**
     * Uses the same guard as Forward, then hands each point to the single-point Inverse, which has
     * no guard of its own.
     */
    public void Inverse(List<PointD> Points) {
        if (getEllipsoid() == null || getAngularUnit() == null || getLinearUnit() == null) {
            return;
        }
        for (int i = 0; i < Points.size(); i++) {
            Inverse(Points.get(i));
        }
    }

    /**
     * Undoes TForward: x and y are scaled to the unit sphere, so their length is the sine of the
     * angular distance c from the center, and cc is cos c. Example in degrees with center 0,0: X =
     * false easting + R and Y = false northing give x = 1, y = 0, sc2 = 1, cc = 0, lam = atan2(1,
     * 0) = 90 degrees and phi = asin(0) = 0.
     */
    public void Inverse(PointD Point) {
        double PI = 3.1415926535897932384626433832795;
        double Degree = getParameterDegree();
        double R = getParameterA();
        double dLAC = _LatitudeCenter * Degree;
        double s0 = Math.sin(dLAC);
        double c0 = Math.cos(dLAC);
        double iDegree = (1) / Degree;
        double x = ((Point.X - _FalseEasting) / R);
        double y = ((Point.Y - _FalseNorthing) / R);
        double sc2 = x * x + y * y;
        // A point outside the projected disk would make 1 - sc2 negative, and sqrt would then
        // return NaN, so clamping places the point on the rim instead.
        if (sc2 > 1) {
            sc2 = 1;
        }
        double cc = Math.sqrt(1 - sc2);
        double lam = Math.atan2(x, c0 * cc - y * s0);
        double phi = Math.asin(cc * s0 + y * c0);
        // Only the longitude gets the center added back, because phi is already an absolute
        // latitude.
        Point.X = _LongitudeCenter + lam * iDegree;
        Point.Y = phi * iDegree;
    }

    /**
     * Numbers use Java's default double formatting (0 becomes 0.0), and the clauses are not
     * wrapped in an enclosing element.
     */
    public String getWellKnownText() {
        return "PROJECTION[\"" + getName() + "\"]," + "PARAMETER[\"False_Easting\"," + _FalseEasting + "]," + "PARAMETER[\"False_Northing\"," + _FalseNorthing + "]," + "PARAMETER[\"Latitude_Of_Center\"," + _LatitudeCenter + "]," + "PARAMETER[\"Longitude_Of_Center\"," + _LongitudeCenter + "]";
    }

    /**
     * cc is the cosine of the angular distance from the center, so it is negative on the far
     * hemisphere. Example in degrees with center 0,0: longitude 90, latitude 0 gives lam = pi/2, x
     * = 1, y = 0 and cc = 0, so X = false easting + R.
     */
    void TForward(PointD Point) {
        double PI = 3.1415926535897932384626433832795;
        double Degree = getParameterDegree();
        double R = getParameterA();
        double dLAC = _LatitudeCenter * Degree;
        double s0 = Math.sin(dLAC);
        double c0 = Math.cos(dLAC);
        double y;
        double p;
        double q_NaN = Double.NaN;
        double lam = (Point.X - _LongitudeCenter) * Degree;
        double phi = Point.Y * Degree;
        double clam = Math.cos(lam);
        double sphi = Math.sin(phi);
        double cphi = Math.cos(phi);
        double cc = s0 * sphi + c0 * cphi * clam;
        double x = cphi * Math.sin(lam);
        // Polar and equatorial centers use the value the general formula reduces to, which avoids
        // the tiny nonzero residue that cos of 90 degrees leaves in c0. Both tests are exact
        // comparisons of the stored value.
        if (_LatitudeCenter == 90) {
            y = -cphi * clam;
        } else if (_LatitudeCenter == 0) {
            // equatorial aspect
            y = sphi;
        } else {
            y = c0 * sphi - s0 * cphi * clam;
        }
        // Far-side points are scaled onto the unit circle, so they land on the disk's rim. A point
        // exactly opposite the center has x and y near zero, so the scale becomes very large.
        if (cc < 0) {
            p = 1 / Math.sqrt(x * x + y * y);
        } else {
            p = 1;
        }
        x *= p;
        y *= p;
        Point.X = _FalseEasting + R * x;
        Point.Y = _FalseNorthing + R * y;
    }
}
