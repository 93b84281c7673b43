package melvanix.runtime.sdk.definition;

import java.util.List;

/**
 * Represents a geometry for a polygon.
 */
public interface IPolygon extends ISurface
{
    /**
     * Counts interior rings only; the exterior ring comes from exteriorRing().
     */
    long getNumInteriorRings();

    ILinearRing exteriorRing();

    ILinearRing interiorRing(int index);

    List<ILinearRing> getRings();

    int getNumPoints();
}
