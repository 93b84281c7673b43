/*
 * Ordered list of map view overlays backed by an ArrayList. add silently drops null overlays, and
 * getOverlayList hands out the underlying list itself, so changes through it affect this
 * collection.
 */
package melvanix.runtime.sdk.core;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.definition.IMapViewOverlay;
import melvanix.runtime.sdk.definition.IMapViewOverlays;

public class MapViewOverlays implements IMapViewOverlays {

    ArrayList<IMapViewOverlay> _Overlays=new ArrayList<IMapViewOverlay>();
    public void add(IMapViewOverlay overlay)
    {
    	if(overlay == null)
    		return;
        _Overlays.add(overlay);
    }
    public void add(int index,IMapViewOverlay overlay)
    {
    	if(overlay == null)
    		return;
        _Overlays.add(index,overlay);
    }
    public void clear()
    {
        _Overlays.clear();
    }
    /**
     * Access and removal by index throw IndexOutOfBoundsException for indexes outside 0 to
     * size()-1.
     */
    public IMapViewOverlay get(int index)
    {
        return _Overlays.get(index);
    }
    public int size()
    {
        return  _Overlays.size();
    }
    public void remove(int index)
    {
        _Overlays.remove(index);
    }
    public void remove(IMapViewOverlay overlay)
    {
        _Overlays.remove(overlay);
    }
    public List<IMapViewOverlay> getOverlayList()
    {
    	return _Overlays;
    }

}
