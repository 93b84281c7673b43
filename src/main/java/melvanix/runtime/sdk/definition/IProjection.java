/*
 * Projection algorithm contract with angular and linear units, an ellipsoid, a classification
 * string, default and current parameter info, and Forward and Inverse on one PointD or a list.
 */
package melvanix.runtime.sdk.definition;

import java.util.List;

/**
 * Represents an algorithm for projecting geographical coordinates onto a planar
 * surface.
 */
public interface IProjection extends ISpatialReferenceInfo
{
    IAngularUnit getAngularUnit();

    void setAngularUnit(IAngularUnit value);

    String getClassification();

    IParameterInfo getDefaultParameterInfo();

    IEllipsoid getEllipsoid();

    void setEllipsoid(IEllipsoid value);

    ILinearUnit getLinearUnit();

    void setLinearUnit(ILinearUnit value);

    IParameterInfo getParameterInfo();

    void Forward(List<PointD> psPoints);

    void Forward(PointD psPoint);

    void Inverse(List<PointD> psPoints);

    void Inverse(PointD psPoint);
}
