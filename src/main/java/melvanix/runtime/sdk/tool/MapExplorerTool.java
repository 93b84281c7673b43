/*
 * Handles map-browsing gestures: a single-finger drag pans, a two-finger pinch zooms and a double
 * tap halves the map scale. onTouch sends each event to a down, move or up handler, and these
 * share the down positions and gesture flags held in the fields. While fingers move, the handlers
 * only paint the display's cached bitmap, shifted or scaled, onto the surface holder. The display
 * transformation's center or scale changes only on ACTION_UP, which then calls invalidate(true).
 * The view is locked from down to up, and a long press clears the down flags so that later moves
 * in that gesture do nothing.
 */
package melvanix.runtime.sdk.tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.IThreadMapLayer;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.impl.MapViewTool;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.SpatialAdapter;

/**<b>地图浏览工具类。</b><br/><br/>*/
public class MapExplorerTool extends MapViewTool
{
	/**
	 * Replaced by the sender on every touch event, so the handlers always work on the view that
	 * delivered the current event.
	 */
	IMapView _MapView = null;

	/**<b>平移功能设置（true/false）。</b><br/>
	 * 判断平移功能是否可用，设置false时停止平移地图。<br/>*/
	public boolean _IsScrollGesturesEnabled = true;
	/**<b>缩放功能设置（true/false）。</b><br/>
	 * 判断缩放功能是否可用，设置false时停止缩放地图。<br/>*/
	public boolean _IsZoomGesturesEnabled = true;

	/**
	 * _isACTION_DOWN holds from the first finger's down until up or a long press; while it is
	 * false, moves that are not two-finger zooms are ignored.
	 */
	Boolean _isACTION_DOWN = false;
	Boolean _isACTION_DOWN2 = false;
	float _downX;
	float _downY;
	float _downX2;
	float _downY2;
	float _upX2;
	float _upY2;
	/**
	 * Ratio of the current finger distance to the distance at the second touch-down. It is 0
	 * until the gesture's first two-finger move, and a value above 1 means the fingers spread apart.
	 */
	float _mt_ratio;

	/**
	 * _isUsePan turns true only once a drag passes the 20-pixel threshold, and only then does
	 * ACTION_UP pan. _isMultiTouch is set by the second finger's down and stays set until the
	 * final up, so lifting one finger never turns the gesture into a pan.
	 */
	Boolean _isUsePan = false;
	Boolean _isMultiTouch = false;

	/**
	 * Drag offset in pixels from the down point, set during moves and reset to zero on up.
	 */
	float _offsetX;
	float _offsetY;

	float _lastClickX=-1L;
	float _lastClickY=-1L;
	Bitmap _panBmp = null;


	Boolean _isLongPress = false;


	@Override
	public boolean onTouch(IMapView sender,View view,MotionEvent event)
	{
		// Every path returns true, including a logged exception, so the event is always consumed
		// and the handlers' false results change nothing; MOVE breaks to the same final return.
		try
		{
			_MapView = sender;
			if(_MapView==null)return true;
			IDisplay _Display = _MapView.getDisplay();
			if(_Display==null)return true;
			float _curX = event.getX();
			float _curY = event.getY();
			IDisplayTransformation _dispTrans=_Display.getDisplayTransformation();
			if(_dispTrans==null)return true;
			switch (event.getAction())
			{
				case (MotionEvent.ACTION_DOWN) :
					if(!On_ACTION_DOWN(event,_dispTrans,_curX,_curY))return true;
					return true;
				case (MotionEvent.ACTION_UP) :
					if(!On_ACTION_UP(event,_Display,_dispTrans,_curX,_curY))return true;
					return true;
				case (MotionEvent.ACTION_MOVE) :
					if(!On_ACTION_MOVE(event,_Display,_dispTrans,_curX,_curY))return true;
					break;
				// Lifting the second finger only stops further zoom previews; _mt_ratio is kept so
				// that ACTION_UP can still apply the zoom.
				case (MotionEvent.ACTION_POINTER_UP) :
					if(!_IsZoomGesturesEnabled)return true;
					_upX2 = event.getX(1);
					_upY2 = event.getY(1);
					_isACTION_DOWN2 = false;
					return true;
				case (MotionEvent.ACTION_POINTER_2_DOWN) :
					if(!_IsZoomGesturesEnabled)return true;
					// With _downX/_downY, these give both the starting finger distance for the
					// ratio and the zoom center.
					_downX2 = event.getX(1);
					_downY2 = event.getY(1);
					_isMultiTouch = true;
					_isACTION_DOWN2 = true;
					return true;
				case (MotionEvent.ACTION_POINTER_2_UP) :
					if(!_IsZoomGesturesEnabled)return true;
					_upX2 = event.getX(1);
					_upY2 = event.getY(1);
					_isACTION_DOWN2 = false;
					return true;
			}
			return true;
		}
		catch (Exception ex)
		{
			Design.ExportException("MapExplorerTool.onTouch",ex.toString()); return true;
		}
	}

	Boolean On_ACTION_DOWN(MotionEvent event,IDisplayTransformation _dispTrans,float _curX,float _curY)
	{
		_isLongPress = false;
		try
		{
			try
			{
				// Frees the pan snapshot left by the previous gesture before a new one starts.
				if(_panBmp!=null)
				{
					_panBmp.recycle();
					_panBmp = null;
				}
			}
			catch(Exception ex){}

			_downX = _curX;
			_downY = _curY;
			_isUsePan = false;
			_isACTION_DOWN = true;
			// Locked for the whole gesture: ACTION_UP unlocks, and so does the exception path in
			// On_ACTION_MOVE.
			_MapView.setIsLocked(true);
			return false;
		}
		catch(Exception ex)
		{
			Design.ExportException("MapExplorerTool.On_ACTION_DOWN", ex.toString());return false;
		}
	}

	Boolean On_ACTION_UP(MotionEvent event,IDisplay _Display,IDisplayTransformation _dispTrans,float _curX,float _curY)
	{
		try
		{
			_isACTION_DOWN = false;
			_MapView.setIsLocked(false);
			_offsetX=0;
			_offsetY=0;

			if(!_isMultiTouch)
			{
				// A tap that never passed the drag threshold, or one made with scrolling disabled,
				// changes nothing and does not redraw.
				if(!_isUsePan)return false;
				if(!_IsScrollGesturesEnabled)return false;
				_isUsePan = false;

				// Shifts the center by the map distance between the down and up points. If down
				// maps to (100,50) and up to (90,50), centerX grows by 10, so the content follows
				// the finger.
				PointD _pointDown = _dispTrans.ToMapPoint(_downX, _downY);
				PointD _pointUp = _dispTrans.ToMapPoint(_curX, _curY);
				_dispTrans.setCenterX(_dispTrans.getCenterX() + (_pointDown.getX() - _pointUp.getX()));
				_dispTrans.setCenterY(_dispTrans.getCenterY() + (_pointDown.getY() - _pointUp.getY()));

				// For the first visible IThreadMapLayer found, the old bitmap is copied into
				// _panBmp, shifted by the drag. An offset of (30,0) gives a source rect starting
				// at x = -30, so the picture lands 30 pixels to the right.
				for(int m=0;m<_MapView.getMap().getLayers().size();m++)
				{
					if(_MapView.getMap().getLayers().get(m) instanceof IThreadMapLayer)
					{
						if(_MapView.getMap().getLayers().get(m).getVisible() == true)
						{
							_offsetX = _curX - _downX;
							_offsetY = _curY - _downY;
							_panBmp = Bitmap.createBitmap(_dispTrans.getViewWidth(), _dispTrans.getViewHeight(), Bitmap.Config.ARGB_4444);
							Canvas _Canvas = new Canvas(_panBmp);
							_Canvas.drawColor(_MapView.getBackgroundColor());
							_Canvas.drawBitmap(_Display.getBitmap(), new Rect(-(int)_offsetX,-(int)_offsetY,_dispTrans.getViewWidth()-(int)_offsetX,_dispTrans.getViewHeight()-(int)_offsetY), new Rect(0,0,_dispTrans.getViewWidth(),_dispTrans.getViewHeight()), null);
							_offsetX=0;
							_offsetY=0;
							break;
						}
					}
				}
				_MapView.invalidate(true);
			}
			else
			{
				_isMultiTouch = false;
				// The ratio belongs to this gesture only: a later still two-finger tap must not reuse it.
				float _ratio = _mt_ratio;
				_mt_ratio = 0;
				if(_ratio==0)
				{
					_MapView.invalidate(false);
					return false;
				}
				if(!_IsZoomGesturesEnabled)
				{
					_MapView.invalidate(false);
					return false;
				}
				// The zoom center is the midpoint of the two down points, not of the current
				// fingers.
				float _mouseCenterX = (float)(_downX + _downX2) / 2;
				float _mouseCenterY = (float)(_downY + _downY2) / 2;

				PointD _pointMapOld = _dispTrans.ToMapPoint(_mouseCenterX, _mouseCenterY);
				// A ratio of 2 (fingers spread to twice their distance) halves the scale.
				_dispTrans.setMapScale(_dispTrans.getMapScale() / _ratio);
				// Keeps the map point that was under the midpoint fixed on screen. In a 600x800
				// view with the midpoint at (300,400), both deltas are 0 and the old point becomes
				// the new center.
				float _deltaX = _mouseCenterX - _dispTrans.getViewWidth() / 2;
				float _deltaY = _mouseCenterY - _dispTrans.getViewHeight() / 2;
				_dispTrans.setCenterX(_pointMapOld.getX() - _deltaX * _dispTrans.getMapScale());
				_dispTrans.setCenterY(_pointMapOld.getY() + _deltaY * _dispTrans.getMapScale());
				_MapView.invalidate(true);
			}
			return false;
		}
		catch (Exception ex)
		{
			_MapView.invalidate(false);
			Design.ExportException("MapExplorerTool.On_ACTION_UP", ex.toString());return false;
		}
	}

	Boolean On_ACTION_MOVE(MotionEvent event,IDisplay _Display,IDisplayTransformation _dispTrans,float _curX,float _curY)
	{
		try
		{
			_MapView.setIsLocked(true);
			// Taken whenever _isMultiTouch is set. A single-finger move after a long press also
			// lands here and returns at the next check.
			if (!_isACTION_DOWN || _isMultiTouch)
			{
				if (!_isMultiTouch || !_isACTION_DOWN2 || !_IsZoomGesturesEnabled) return false;
				// Preview: the source rect is the view scaled by 1/ratio about the midpoint. With
				// ratio 2, center (300,400) and a 600x800 view, the source is (150,200)-(450,600),
				// drawn over the full view at twice the size.
				_mt_ratio = (float)(SpatialAdapter.DistanceFrom2Points(event.getX(0), event.getY(0), event.getX(1), event.getY(1)) / SpatialAdapter.DistanceFrom2Points(_downX, _downY, _downX2, _downY2));
				float _ratio = 1 / _mt_ratio;
				float _centerX = (float)(_downX + _downX2) / 2;
				float _centerY = (float)(_downY + _downY2) / 2;
				Canvas c = _MapView.getSurfaceHolder().lockCanvas();
				try
				{
					c.drawColor(0, PorterDuff.Mode.CLEAR);
					c.drawColor(_MapView.getBackgroundColor());
					c.drawBitmap(_Display.getBitmap(), new Rect((int)(_centerX - (_centerX) * _ratio), (int)(_centerY - (_centerY) * _ratio), (int)(_centerX + (_dispTrans.getViewWidth() - _centerX) * _ratio), (int)(_centerY + (_dispTrans.getViewHeight() - _centerY) * _ratio)), new Rect(0, 0, _dispTrans.getViewWidth(), _dispTrans.getViewHeight()), null);
				}
				finally
				{
					_MapView.getSurfaceHolder().unlockCanvasAndPost(c);
				}
			}
			else
			{
				// The 20-pixel test applies only before panning starts; once _isUsePan is set,
				// every move redraws. Disabling scrolling skips the move in any case.
				if (!_isUsePan && Math.abs(_downX - _curX) <= 20L && Math.abs(_downY - _curY) <= 20L || !_IsScrollGesturesEnabled) return false;
				_isUsePan = true;
				_offsetX = _curX - _downX;
				_offsetY = _curY - _downY;

				if (_Display.getBitmap() != null)
				{
					Canvas c = _MapView.getSurfaceHolder().lockCanvas();
					try
					{
						c.drawColor(0, PorterDuff.Mode.CLEAR);
						c.drawColor(_MapView.getBackgroundColor());
						// Only the cached bitmap is moved here; the real center changes on
						// ACTION_UP.
						c.drawBitmap(_Display.getBitmap(), _offsetX, _offsetY, null);
					}
					catch (Exception ex)
					{
					}
					_MapView.getSurfaceHolder().unlockCanvasAndPost(c);
				}
			}
			return false;
		}
		catch (Exception ex)
		{
			Design.ExportException("MapExplorerTool.On_ACTION_MOVE", ex.toString());
			_MapView.setIsLocked(false);
			return false;
		}
	}

	@Override
	public boolean onDoubleTapEvent(IMapView sender, MotionEvent e) {

		if (!_IsZoomGesturesEnabled) return false;
		IDisplay _Display = sender.getDisplay();
		// MapEffects.SlideZoom receives the tap position and factor 2 before the transformation
		// itself is changed.
		MapEffects.SlideZoom(sender,(int)e.getX(),(int)e.getY(),2);
		IDisplayTransformation _dispTrans = _Display.getDisplayTransformation();
		// The map point under the tap is read after the scale is halved, and it becomes the new
		// center.
		_dispTrans.setMapScale(_Display.getDisplayTransformation().getMapScale() / 2);
		PointD _point =_dispTrans.ToMapPoint(e.getX(),e.getY());
		_dispTrans.setCenterX(_point.getX());
		_dispTrans.setCenterY(_point.getY());
		sender.invalidate(true);
		return false;
	}

	@Override
	public boolean onLongPress(IMapView sender, MotionEvent e) {
		// Clearing both down flags makes the remaining moves return early, and ACTION_UP then
		// finds no pan to apply.
		_isLongPress = true;
		_isACTION_DOWN = false;
		_isACTION_DOWN2 = false;
		return false;
	}
}
