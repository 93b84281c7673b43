/*
 * A do-nothing map view listener: every drawing, invalidation and click callback has an empty
 * body, so a subclass overrides only the events it needs.
 */
package melvanix.runtime.sdk.impl;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.IMapViewListener;

/**
 * 地图视图对象的事件监听器默认实现对象
 * 
 * @see IMapViewListener
 */
public class MapViewListener implements IMapViewListener {

	public void InvalidateStarting(IMapView sender, Boolean Invalidate){
	}

	public void BeforeDraw(IMapView sender){
	}
	
	public void onClick(IMapView sender, float x, float y) {
	}

	public void DrawStarting(IMapView sender, Canvas canvas) {
	}

	public void DrawCacheFinished(IMapView sender, Canvas canvas) {
	}

	public void BeforeDisplay(IMapView sender, Canvas canvas) {
	}

	public void DrawFinished(IMapView sender, Canvas canvas) {
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Returns true for every touch, reporting it as handled.
		return true;
	}

}
