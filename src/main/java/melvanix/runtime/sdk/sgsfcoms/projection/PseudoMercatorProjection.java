/*
 * Converts points between geographic coordinates and a spherical Mercator grid scaled by the
 * cosine of a standard parallel, using the radius and angle factor from the inherited
 * getParameterA and getParameterDegree. The parameter-list constructor reads false easting, false
 * northing, central meridian and the first standard parallel by name. TForward, Inverse and
 * getWellKnownText use those four doubles. Forward returns early when the ellipsoid or a unit is
 * missing and otherwise calls TForward for each point, and all conversions rewrite the PointD in
 * place.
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

public class PseudoMercatorProjection extends ParameterInfo implements ITransverseMercatorParameterInfo, ISpatialTransform3D, IPersistXML {
    /**
     * Offsets are in the linear unit of the points; the central meridian and standard parallel are
     * in the angular unit.
     */
    double _CentralMeridian;
    double _FalseEasting;
    double _FalseNorthing;
    IParameter[] _Parameters;
    double _StandardParallel_1;

    /**
     * The seven parameter slots stay null here, unlike in the list constructor, which fills each
     * one with Parameter(0).
     */
    public PseudoMercatorProjection() {
        _Parameters = new Parameter[7];
        _CentralMeridian = 0;
        _StandardParallel_1 = 0;
        _FalseEasting = 0;
        _FalseNorthing = 0;
    }

    /**
     * Names are matched exactly, unknown names are ignored, and a repeated name keeps its last
     * value. An entry that throws is reported through Design.ExportException, and the loop
     * continues.
     */
    public PseudoMercatorProjection(List<Parameter> Parameters, String Name, String Authority, int Code, String Alias, String Abbreviation, String Remarks) {
        _Parameters = new Parameter[7];
        _CentralMeridian = 0;
        _StandardParallel_1 = 0;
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
                } else if (Parameters.get(i).getName().equals("Standard_Parallel_1")) {
                    this._StandardParallel_1 = Parameters.get(i).getValue();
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
     * Divides by R and k0 to undo both scalings. Longitude is linear in x, and latitude comes from
     * inverting the log-tan formula. Example: y = 0 gives phi = pi/2 - 2 atan(1) = 0. There is no
     * clamp here, so northings past the forward clamp invert to latitudes above 87.5 degrees that
     * are still below 90.
     */
    public void Inverse(PointD Point) {
        double R = getParameterA();
        double Degree = getParameterDegree();
        double dSP1 = _StandardParallel_1 * Degree;
        double k0 = Math.cos(dSP1);
        double PI = 3.1415926535897932384626433832795;
        double iDegree = (1) / Degree;
        double x = ((Point.X - _FalseEasting) / R / k0);
        double y = ((Point.Y - _FalseNorthing) / R / k0);
        double lam = x;
        double phi = PI / 2 - 2 * Math.atan(Math.exp(-y));
        Point.X = _CentralMeridian + lam * iDegree;
        Point.Y = phi * iDegree;
    }

    public String getWellKnownText() {
        return "PROJECTION[\"" + getName() + "\"]," + "PARAMETER[\"False_Easting\"," + _FalseEasting + "]," + "PARAMETER[\"False_Northing\"," + _FalseNorthing + "]," + "PARAMETER[\"Central_Meridian\"," + _CentralMeridian + "]," + "PARAMETER[\"Standard_Parallel_1\"," + _StandardParallel_1 + "]";
    }

    /**
     * k0 = cos of the standard parallel shrinks the grid so that scale is true along that
     * parallel; a standard parallel of 0 gives k0 = 1. Longitude is not wrapped. Example:
     * longitude 180, central meridian 0 and R = 6378137 give X = false easting + pi R, about
     * 20037508.34.
     */
    void TForward(PointD Point) {
        double R = getParameterA();
        double Degree = getParameterDegree();
        double dSP1 = _StandardParallel_1 * Degree;
        double k0 = Math.cos(dSP1);
        double PI = 3.1415926535897932384626433832795;
        double lam = (Point.X - _CentralMeridian) * Degree;
        double phi = Point.Y * Degree;
        double x = lam;
        double y;
        // The clamp keeps tan(pi/4 + phi/2) finite, since it blows up at 90 degrees and its log
        // goes to infinity. It compares the raw input value, so latitudes are taken as degrees. At
        // 87.5 degrees, y = ln tan(88.75 degrees), about 3.825, so with R = 6378137 and k0 = 1 the
        // northing tops out near 24.4 million.
        if (Point.Y >= 87.5) {
            phi = 87.5 * Degree;
        } else if (Point.Y <= -87.5) {
            phi = -87.5 * Degree;
        }
        y = Math.log(Math.tan(PI / 4 + phi / 2));
        Point.X = _FalseEasting + R * k0 * x;
        Point.Y = _FalseNorthing + R * k0 * y;
    }

}
