/*
 * A projected reference built from an IGeographicCoordinateSystem, an IProjection and an
 * ILinearUnit, with usage text, parameter info, and Forward and Inverse conversions on one PointD
 * or a list.
 */
package melvanix.runtime.sdk.definition;

import java.util.List;

/**
 * It lists ISpatialReference and ISpatialReferenceInfo again, although IGeodeticSpatialReference
 * already extends both.
 */
public interface IProjectedCoordinateSystem extends IGeodeticSpatialReference, ISpatialReference, ISpatialReferenceInfo
{
    IParameterInfo getDefaultParameterInfo();

    IGeographicCoordinateSystem getGeographicCoordinateSystem();

    void setGeographicCoordinateSystem(IGeographicCoordinateSystem value);

    ILinearUnit getLinearUnit();

    void setLinearUnit(ILinearUnit value);

    IParameterInfo getParameterInfo();

    IProjection getProjection();

    void setProjection(IProjection value);

    String getUsage();

    void setUsage(String value);

    void Forward(List<PointD> psPoints);

    void Forward(PointD psPoint);

    void Inverse(List<PointD> psPoints);

    void Inverse(PointD psPoint);
}
