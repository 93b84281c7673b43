/*
 * Keeps a list of polylines and draws them when the map view reports that its cached drawing has
 * finished or asks overlays to draw. Each draw first purges polylines flagged by remove. It then
 * draws the visible ones in insertion order, so later additions paint over earlier ones. The touch
 * and click callbacks do not act on events.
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

public class TGPolylineOverlay implements IMapViewOverlay,IMapViewListener
{	 
    /**
     * Insertion order is drawing order, and indexes shift when removed polylines are purged.
     */
    List<TGPolyline> _Polyline = new  ArrayList<TGPolyline>();  
    boolean _Visible = true;
    
    public void addPolyline(TGPolyline polyline)
    {
    	_Polyline.add(polyline);
    }
    public TGPolyline getPolyline(int index)
    {
    	return _Polyline.get(index);
    }
    public int getPolylineSize()
    {
    	return _Polyline.size();
    }
    
	@Override
	public void InvalidateStarting(IMapView sender, Boolean redraw) 
	{
		//not used
	}

	@Override
	public void BeforeDraw(IMapView sender) 
	{
		//not used
	}

	@Override
	public void DrawStarting(IMapView sender, Canvas canva) 
	{
		//not used
	}

	@Override
	public void DrawCacheFinished(IMapView sender, Canvas canvas) 
	{
		draw(sender, canvas);
	}

	@Override
	public void BeforeDisplay(IMapView sender, Canvas canvas) 
	{
		//not used
	}

	@Override
	public boolean onTouch(View sender, MotionEvent event) 
	{
		return false;
	}

	@Override
	public void onClick(IMapView sender, float x, float y) 
	{
		//not used
	}

	@Override
	public boolean getVisible() 
	{
		return _Visible;
	}

	@Override
	public void setVisible(boolean visible) {
		_Visible = visible;
	}

	@Override
	public void DrawOverlay(IMapView sender, Canvas canvas) 
	{
		draw(sender, canvas);
	}
	
	private void draw(IMapView sender, Canvas canvas)
	{
		//check delete
		for(int i = 0; i < _Polyline.size(); i++)
		{
			if( !_Polyline.get(i).getExist() )
			{
				// Removing shifts later elements down; resetting i restarts the scan so that no
				// element is skipped.
				_Polyline.remove(i);
				i = -1 ; //restart the scan from the first polyline
			}
		}
		
		//start draw each polyline
		for(int i = 0; i < _Polyline.size(); i++)
		{
			// Each polyline's own visibility decides whether it is drawn.
			if( _Polyline.get(i).isVisible() )
			{
				_Polyline.get(i).DrawPolyline(sender, canvas);
			}
		}
    }

	@Override
	public void DrawFinished(IMapView sender, Canvas canvas) 
	{
		
	}
}
