package melvanix.runtime.sdk.definition;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/// <summary>
/// Notifies the implementing class about important events on the MapView.
/// </summary>
public interface IMapViewListener
{
	/**
	 * Carries a requery Boolean of the same type that IMapView.invalidate takes.
	 */
	void InvalidateStarting(IMapView mapView, Boolean requery);
	
    void BeforeDraw(IMapView mapView);

    /// <summary>
    /// Occurs at the start of doing actual drawing
    /// </summary>
    void DrawStarting(IMapView mapView, Canvas drawPackage);
    
    /**
     * 绘制图层时画到Cache图片后调用此方法
     * 
     * @param mapView 当前绘制的MapView
     * @param drawPackage 当前绘制的Canvas
     */
    void DrawCacheFinished(IMapView mapView, Canvas drawPackage);
    
    /**
     * 将MapCache画到屏幕Canvas后（绘制Label前）调用此方法
     * 
     * @param mapView 当前绘制的MapView
     * @param drawPackage 当前绘制的Canvas
     */
    void BeforeDisplay(IMapView mapView, Canvas drawPackage);

    /// <summary>
    /// Handles the display being refreshed
    /// </summary>
    void DrawFinished(IMapView mapView, Canvas drawPackage);

    /**
     * Takes Android's View and MotionEvent, the same pair a View.OnTouchListener receives.
     */
    boolean onTouch(View view, MotionEvent e);
    
    /**
     * The click position arrives as float coordinates rather than as a MotionEvent.
     */
    void onClick(IMapView mapView, float x, float y);
}
