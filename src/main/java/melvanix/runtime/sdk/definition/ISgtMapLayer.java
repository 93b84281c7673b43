/*
 * A layer exposing a list of Integer levels, an int tile size and a read-write transparency.
 */
package melvanix.runtime.sdk.definition;

import java.util.List;

public interface ISgtMapLayer
{
    List<Integer> getLevels();
    
    int getTileSize();

    int getTransparency();

    void setTransparency(int transparency);
}
