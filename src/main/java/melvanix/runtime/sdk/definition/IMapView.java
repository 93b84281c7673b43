/*
 * Map view contract that exposes an IMap and an IDisplay, a background color, a current ITool, a
 * lock flag and a SurfaceHolder, and keeps registries of map view listeners and gesture listeners.
 */
package melvanix.runtime.sdk.definition;

import android.view.SurfaceHolder;

public interface IMapView
{
    /**
     * The Boolean requery flag matches the requery parameter of
     * IMapViewListener.InvalidateStarting.
     */
    void invalidate(Boolean requery);

    IMap getMap();

    void setMap(IMap value);
    
    void setBackgroundColor(int value);
    
    int getBackgroundColor();

    void setCurrentTool(ITool value);

    ITool getCurrentTool();

    IDisplay getDisplay();

    /**
     * The lock flag is read as a boxed Boolean but set with a primitive boolean.
     */
    Boolean getIsLocked();

    void setIsLocked(boolean value);

    SurfaceHolder getSurfaceHolder();

    void AddMapViewListener(IMapViewListener listener);

    void RemoveMapViewListener(IMapViewListener listener);

    void ClearMapViewListener();
    
    void AddGestureListener(IGestureListener listener);

	void RemoveGestureListener(IGestureListener listener);
	
	void ClearGestureListener();
}
