package melvanix.runtime.sdk.definition;

import java.util.List;

/**
 * Represents a mathematical concept of multi-curve geometry.
 */
public interface IMultiCurve extends IGeometryCollection
{
    double getLength();

    boolean IsClosed();

    /**
     * The outer list holds one inner PointD list per curve.
     */
    void SetPoints(List<List<PointD>> value);

    List<List<PointD>> GetPoints();
}
