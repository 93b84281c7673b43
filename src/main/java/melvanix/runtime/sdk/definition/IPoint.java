package melvanix.runtime.sdk.definition;

/**
 * Represents a point with X and Y coordinates.
 */
public interface IPoint extends IGeometry
{
    /**
     * X and Y are doubles. The spatial reference comes from IGeometry.
     */
    double getX();

    void setX(double value);

    double getY();

    void setY(double value);
}
