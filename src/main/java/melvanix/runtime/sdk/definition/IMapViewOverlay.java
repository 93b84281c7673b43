/*
 * A drawing layer over the map view, with a visibility flag and DrawOverlay, which draws onto a
 * Canvas.
 */
package melvanix.runtime.sdk.definition;

import android.graphics.Canvas;

/**
 * MapView绘制层接口
 */
public interface IMapViewOverlay
{
	boolean getVisible();
	
	void setVisible(boolean value);
	
    void DrawOverlay(IMapView mapView, Canvas canvas);
}
