/*
 * Converts points between geographic coordinates and polyconic planar coordinates on a sphere,
 * using the radius and angle factor from the inherited getParameterA and getParameterDegree. The
 * parameter-list constructor reads false easting, false northing, central meridian and latitude of
 * origin by name into four doubles. TForward, Inverse and getWellKnownText read those doubles, and
 * only that constructor sets them. Forward checks for a missing ellipsoid or unit before calling
 * TForward, and each conversion overwrites the PointD in place.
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

public class PolyconicProjection extends ParameterInfo implements ITransverseMercatorParameterInfo, ISpatialTransform3D, IPersistXML {
    /**
     * The seven parameter slots stay null here, unlike in the list constructor, which fills each
     * one with Parameter(0).
     */
    public PolyconicProjection() {
        _Parameters = new Parameter[7];
        _CentralMeridian = 0;
        _LatitudeOrigin = 0;
        _FalseEasting = 0;
        _FalseNorthing = 0;
    }

    /**
     * Names are matched exactly, unknown names are ignored, and a repeated name keeps its last
     * value. An entry that throws is reported through Design.ExportException, and the loop goes on
     * to the next entry.
     */
    public PolyconicProjection(List<Parameter> Parameters, String Name, String Authority, int Code, String Alias, String Abbreviation, String Remarks) {
        _Parameters = new Parameter[7];
        _CentralMeridian = 0;
        _LatitudeOrigin = 0;
        _FalseEasting = 0;
        _FalseNorthing = 0;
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
                } else if (Parameters.get(i).getName().equals("Central_Meridian")) {
                    this._CentralMeridian = Parameters.get(i).getValue();
                } else if (Parameters.get(i).getName().equals("Latitude_Of_Origin")) {
                    this._LatitudeOrigin = Parameters.get(i).getValue();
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

    /**
     * Offsets are in the linear unit of the points, and angles are in the angular unit converted
     * by getParameterDegree.
     */
    double _CentralMeridian;
    double _FalseEasting;
    double _FalseNorthing;
    double _LatitudeOrigin;
    IParameter[] _Parameters;

    public void LoadXML(Document doc, Node node) {
    }

    public void SaveXML(Document doc, Node node) {
    }

    public void Forward3D(List<Point3D> Points) {
    }

    public void Inverse3D(List<Point3D> Points) {
    }

    public double getCentralMeridian() {
        return 0;
    }

    public void setCentralMeridian(double value) {
    }

    public double getFalseEasting() {
        return 0;
    }

    public void setFalseEasting(double value) {
    }

    public double getFalseNorthing() {
        return 0;
    }

    public void setFalseNorthing(double value) {
    }

    public double getLatitudeOfOrigin() {
        return 0;
    }

    public void setLatitudeOfOrigin(double value) {
    }

    public double getScaleFactor() {
        return 0;
    }

    public void setScaleFactor(double value) {
    }

    public IParameter ParameterByCode(SRPP Code) {
        return null;
    }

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
        return 0L;
    }

    public IParameter getParameter(int Index) {
        return null;
    }

    public void setSetParameter(int Index, IParameter value) {
    }

    /**
     * Converts each point with no check of the ellipsoid or units, unlike Forward.
     */
    public void Inverse(List<PointD> Points) {
        for (int i = 0; i < Points.size(); i++) {
            Inverse(Points.get(i));
        }

    }

    /**
     * Scales the offsets by R, solves for latitude by Newton iteration, and then recovers
     * longitude from that latitude.
     */
    public void Inverse(PointD Point) {
        double R = getParameterA();
        double Degree = getParameterDegree();
        double dLO = _LatitudeOrigin * Degree;

        double PI = 3.1415926535897932384626433832795;
        double q_NaN = Double.NaN;
        double iDegree = (1) / Degree;
        double phi = 0;
        double x = ((Point.X - _FalseEasting) / R);
        double y = ((Point.Y - _FalseNorthing) / R);
        double lam = x;
        // A y equal to minus the origin latitude lies on the projected equator, where phi stays 0
        // and lam is just x. Example with origin 0: X = false easting + 0.1745 R gives 10 degrees
        // east of the central meridian. The test is exact floating equality.
        if (y != -dLO) {
            // A and B feed the polyconic latitude equation. Only B below pi squared over four is
            // solved; otherwise both phi and lam stay NaN.
            double A = dLO + y, B = x * x + A * A;
            phi = q_NaN;
            lam = q_NaN;
            if (B < PI * PI * 0.25) {
                phi = A;
                // Runs twenty Newton steps starting from phi = A, with no convergence test, so the
                // cost per point is fixed.
                for (int i = 0; i < 20; i++) {
                    double sp = Math.sin(phi), cp = Math.cos(phi);
                    double tp = sp / cp;
                    double dphi = (A * (phi * tp + 1) - phi - 0.5 * (phi * phi + B) * tp) / ((phi - A) / tp - 1);
                    phi -= dphi;
                }
                // Longitude follows from the forward relation sin E = x tan phi with E = lam sin
                // phi.
                lam = Math.asin(x * Math.tan(phi)) / Math.sin(phi);
            }
        }
        // Adds the central meridian back to the longitude, and phi comes out as an absolute
        // latitude.
        Point.X = _CentralMeridian + lam * iDegree;
        Point.Y = phi * iDegree;
    }

    /**
     * Uses the same clause layout as the orthographic text, with Central_Meridian and
     * Latitude_Of_Origin in place of the center parameters.
     */
    public String getWellKnownText() {
        return "PROJECTION[\"" + getName() + "\"]," + "PARAMETER[\"False_Easting\"," + _FalseEasting + "]," + "PARAMETER[\"False_Northing\"," + _FalseNorthing + "]," + "PARAMETER[\"Central_Meridian\"," + _CentralMeridian + "]," + "PARAMETER[\"Latitude_Of_Origin\"," + _LatitudeOrigin + "]";
    }

    /**
     * Each parallel maps to a circle of radius cot phi, and E is the angle along that circle for
     * longitude lam. Example in degrees with origin and central meridian 0: latitude 0 and
     * longitude 10 skip the branch, so x = 0.1745 and X = false easting + 0.1745 R.
     */
    void TForward(PointD Point) {
        double R = getParameterA();
        double Degree = getParameterDegree();
        double dLO = _LatitudeOrigin * Degree;
        double phi, lam;
        double y, x;
        lam = (Point.X - _CentralMeridian) * Degree;
        phi = Point.Y * Degree;
        y = -dLO;
        x = lam;
        // The equator needs its own case because cot phi is infinite at phi = 0. The check is on
        // the raw input latitude being exactly zero.
        if (Point.Y != 0) {
            double E, ctphi;
            ctphi = 1 / Math.tan(phi);
            E = lam * Math.sin(phi);
            x = ctphi * Math.sin(E);
            y = phi - dLO + ctphi * (1 - Math.cos(E));
        }
        Point.X = _FalseEasting + R * x;
        Point.Y = _FalseNorthing + R * y;
    }

}
