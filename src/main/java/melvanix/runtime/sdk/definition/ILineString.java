/*
 * A curve made of PointD vertices, readable as a count, by index, or as a list.
 */
package melvanix.runtime.sdk.definition;

import java.util.List;

public interface ILineString extends ICurve
{
    int getNumPoints();
    
    PointD Point(int idx);
    
    List<PointD> Points();
}
