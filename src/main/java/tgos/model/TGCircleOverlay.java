/*
 * Keeps a list of TGCircle objects and paints them when the map view calls DrawOverlay or
 * DrawCacheFinished. Both callbacks run the same draw pass, which first prunes circles flagged by
 * remove and then draws the visible ones in list order. The other callbacks do nothing, and
 * onTouch returns true for every event.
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
 * 此類為註冊MapView事件以繪製圓形
 *
 */
public class TGCircleOverlay implements IMapViewOverlay,IMapViewListener
{
	/**
	 * Holds circles in insertion order, which is also their paint order.
	 */
	List<TGCircle> _Circle = new ArrayList<TGCircle>();
	boolean _Visible = true;

	public void addCircle(TGCircle circle)
	{
		_Circle.add(circle);
	}
	public TGCircle getCircle(int index)
	{
		// An index outside the list throws IndexOutOfBoundsException; removed circles keep their
		// slots until the next draw.
		return _Circle.get(index);
	}
	public int getCircleSize()
	{
		return _Circle.size();
	}

	@Override
	public void InvalidateStarting(IMapView sender, Boolean clearAll) {
		
	}

	@Override
	public void BeforeDraw(IMapView sender) {
		
	}
	@Override
	public void DrawStarting(IMapView sender, Canvas canvas) {
		
	}
	@Override
	public void DrawOverlay(IMapView sender, Canvas canvas) {
		draw(sender, canvas);
	}
	@Override
	public void DrawCacheFinished(IMapView sender, Canvas canvas) {
		draw(sender, canvas);
	}
	@Override
	public void DrawFinished(IMapView sender, Canvas canvas) {
		
	}
	@Override
	public void BeforeDisplay(IMapView sender, Canvas canvas) {
		
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
	@Override
	public void onClick(IMapView mv, float x, float y) {
		
	}
	@Override
	public boolean getVisible() {
		return false;
	}
	@Override
	public void setVisible(boolean visible) {
		
	}

	private void draw(IMapView sender, Canvas canvas) {

		//先刪除已移除的圓形
		for( int i=0;i<_Circle.size();i++)
		{
			if(!_Circle.get(i).getExist())
			{
				// Removing shifts later elements left; setting i to -1 restarts the scan at 0
				// after the increment, so none is skipped, e.g. [removed, removed, kept] ends as
				// [kept].
				_Circle.remove(i);	
				i=-1;
			}
		}
		// Circles added later paint over earlier ones.
		for( int i=0;i<_Circle.size();i++)
		{
			if(_Circle.get(i).isVisible())
			_Circle.get(i).DrawCircle(sender, canvas);
		}
	}
	
}
