/*
 * Abstract base for projections, holding the angular unit, linear unit and ellipsoid that turn
 * stored parameters into the radius and degree factor used by the projection math. Subclasses
 * supply Forward and Inverse. getParameterDegree, getParameterA and getParameterR each fall back
 * to a default when a unit or ellipsoid is missing.
 */
package melvanix.runtime.sdk.sgsfcoms.projection;

import java.util.List;

import melvanix.runtime.sdk.definition.IAngularUnit;
import melvanix.runtime.sdk.definition.IEllipsoid;
import melvanix.runtime.sdk.definition.ILinearUnit;
import melvanix.runtime.sdk.definition.IParameterInfo;
import melvanix.runtime.sdk.definition.IProjection;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.sgsfcoms.AngularUnit;
import melvanix.runtime.sdk.sgsfcoms.Ellipsoid;
import melvanix.runtime.sdk.sgsfcoms.LinearUnit;
import melvanix.runtime.sdk.sgsfcoms.SpatialReferenceInfo;

public abstract class Projection extends SpatialReferenceInfo implements IProjection {
    /**
     * The units and ellipsoid start as fresh default instances, so they are non-null unless a
     * setter installs null.
     */
    IAngularUnit _AngularUnit = new AngularUnit();
    String _Classification = "";
    IParameterInfo _DefaultParameterInfo = null;
    IEllipsoid _Ellipsoid = new Ellipsoid();
    ILinearUnit _LinearUnit = new LinearUnit();
    IParameterInfo _ParameterInfo = null;
    String _Usage = "";

    public abstract void Forward(List<PointD> Points);

    public abstract void Forward(PointD Point);

    public IAngularUnit getAngularUnit() {
        return _AngularUnit;
    }

    public void setAngularUnit(IAngularUnit unit) {
        _AngularUnit = unit;
    }

    public String getClassification() {
        return _Classification;
    }

    public IParameterInfo getDefaultParameterInfo() {
        return _DefaultParameterInfo;
    }

    public IEllipsoid getEllipsoid() {
        return _Ellipsoid;
    }

    public void setEllipsoid(IEllipsoid Ellipsoid) {
        _Ellipsoid = Ellipsoid;
    }

    public abstract void Inverse(List<PointD> Points);

    public abstract void Inverse(PointD Point);

    public ILinearUnit getLinearUnit() {
        return _LinearUnit;
    }

    public void setLinearUnit(ILinearUnit unit) {
        _LinearUnit = unit;
    }

    public IParameterInfo getParameterInfo() {
        return _ParameterInfo;
    }

    /**
     * Radians per angular unit, defaulting to pi/180 (degrees) when no angular unit is set.
     */
    public double getParameterDegree() {
        double Degree = 0;
        double PI = 3.1415926535897932384626433832795;
        Degree = PI / 180;
        if (getAngularUnit() != null) {
            Degree = getAngularUnit().getRadiansPerUnit();
        }

        return Degree;
    }

    /**
     * Semi-major axis in the linear unit: it is converted to meters through the axis unit, then
     * divided by the linear unit's meters per unit. Example: 6378137 m with a foot linear unit
     * (0.3048) gives about 20925646. With no ellipsoid the value starts at 1.
     */
    public double getParameterA() {
        double a = 1;
        if (getEllipsoid() != null) {
            a = getEllipsoid().getSemiMajorAxis();
            if (getEllipsoid().getAxisUnit() != null) {
                a *= getEllipsoid().getAxisUnit().getMetersPerUnit();
            }
        }

        if (getLinearUnit() != null) {
            a /= getLinearUnit().getMetersPerUnit();
        }

        return a;
    }

    /**
     * Returns the flattening as one over the inverse flattening, for example about 0.0033528 for
     * 298.257223563. It returns 0 when there is no ellipsoid or the inverse flattening is 0, which
     * avoids dividing by zero.
     */
    public double getParameterR() {
        double f = 0;
        if (getEllipsoid() != null) {
            f = getEllipsoid().getInverseFlattening();
            if (f != 0) {
                f = 1 / f;
            }
        }

        return f;
    }

}
