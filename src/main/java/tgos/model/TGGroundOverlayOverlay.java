/*
 * Keeps an ordered list of TGGroundOverlay objects and paints them as one map overlay.
 * DrawCacheFinished and DrawOverlay both route to draw, which first prunes overlays flagged by
 * remove and then paints the visible ones. The other listener hooks do nothing, and onTouch never
 * consumes an event.
 */
package tgos.model;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.IMapViewListener;
import melvanix.runtime.sdk.definition.IMapViewOverlay;

/**
 * Ground Overlay Overlay 的类
 */
public class TGGroundOverlayOverlay implements IMapViewOverlay, IMapViewListener
{

	/**
	 * Insertion order is drawing order; ZIndex is not consulted, so later entries paint over
	 * earlier ones.
	 */
	List<TGGroundOverlay> _GroundOverlay = new ArrayList<TGGroundOverlay>();
	
	boolean _Visible = true;
	
	/**
	 * 新增  Ground Overlays
	 * @param groundOverlay 单一  TGGroundOverlay
	 */
	public void addGroundOverlay(TGGroundOverlay groundOverlay)
	{
		_GroundOverlay.add(groundOverlay);
	}
	
	/**
	 * 取得 Ground Overlay
	 * @param index 取得  _GroundOverlay 的顺序，由0算起
	 * @return 第index个  TGGroundOverlay
	 */
	public TGGroundOverlay getGroundOverlay(int index)
	{
		// An index outside 0…size−1 throws, per List.get.
		return _GroundOverlay.get(index);
	}
	
	/**
	 * 取得  Ground Overlay  的总数
	 * @return  _GroundOverlay 的长度
	 */
	public int getGroundOverlaySize()
	{
		return _GroundOverlay.size();
	}

	@Override
	public void InvalidateStarting(IMapView sender, Boolean redraw){}

	@Override
	public void BeforeDraw(IMapView sender){}

	@Override
	public void DrawStarting(IMapView sender, Canvas canvas){}
	
	@Override
	public void DrawCacheFinished(IMapView sender, Canvas canvas)
	{
		draw(sender, canvas);
	}

	@Override
	public void DrawFinished(IMapView sender, Canvas canvas){}

	@Override
	public void BeforeDisplay(IMapView sender, Canvas canvas){}

	@Override
	public boolean onTouch(View sender, MotionEvent event)
	{
		return false;
	}

	@Override
	public void onClick(IMapView sender, float x, float y){}

	@Override
	public boolean getVisible()
	{
		return _Visible;
	}

	@Override
	public void setVisible(boolean visible)
	{
		_Visible = visible;
	}

	@Override
	public void DrawOverlay(IMapView sender, Canvas canvas)
	{
		draw(sender, canvas);
	}
	
	private void draw(IMapView sender, Canvas canvas)
	{
		// 不论_Visible 的值为何，都会显示
		
		// 移除已删除的图层后从头重新检查
		for(int i = 0; i < _GroundOverlay.size(); i ++)
		{
			if(_GroundOverlay.get(i).getExist() == false)
			{
				_GroundOverlay.remove(i);
				// Setting i to −1 makes the loop's i++ restart the scan at 0 after each removal.
				i = -1;
			}
		}
		
		for(int i = 0; i < _GroundOverlay.size(); i ++)
		{
			// Per-overlay visibility decides what is painted.
			if(_GroundOverlay.get(i).isVisible())
			{
				_GroundOverlay.get(i).DrawGroundOverlay(sender, canvas);
			}
		}
	}
}
