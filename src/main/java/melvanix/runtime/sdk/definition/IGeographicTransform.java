/*
 * Transform contract between a source and a target IGeographicCoordinateSystem, both settable,
 * with Forward and Inverse overloads for a single PointD or a list of them.
 */
package melvanix.runtime.sdk.definition;

import java.util.List;

/**
 * Represents a geographic transformation between two geographic coordinate
 * system objects.
 */
public interface IGeographicTransform
{
    /**
     * Default and current parameter info are read-only here, since neither has a setter.
     */
    IParameterInfo getDefaultParameterInfo();

    IParameterInfo getParameterInfo();

    IGeographicCoordinateSystem getSourceGCS();

    void setSourceGCS(IGeographicCoordinateSystem value);

    IGeographicCoordinateSystem getTargetGCS();

    void setTargetGCS(IGeographicCoordinateSystem value);

    void Forward(List<PointD> psPoints);

    void Forward(PointD psPoint);

    void Inverse(List<PointD> psPoints);

    void Inverse(PointD psPoint);
}
