/*
 * Runs an off-screen drawing cycle over three bitmaps of one size: the bitmap handed to setBitmap,
 * a thread layer and a display layer. StartDrawing clears all three and points the getters at the
 * drawing targets. FinishDrawing paints the thread layer and then the supplied bitmap onto the
 * display layer, and outside a cycle the getters return the display layer. Listeners are called
 * before and after each start and finish, and any exception they throw is swallowed. setBitmap has
 * to run before StartDrawing, and it also sets the view size of the owned DisplayTransformation.
 */
package melvanix.runtime.sdk.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IDisplayListener;
import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.IDispose;
import melvanix.runtime.sdk.definition.ILabelPlacer;

public class Display implements IDisplay, IDispose
{
	private IDisplayTransformation	_dispTrans		= null;
	/**
	 * the Label placer is used to arrange where label should be located
	 */
	private ILabelPlacer			_LabelPlacer	= null;
	private int						_BackgroundColor= Color.BLACK;

	private int						_bmpWidth		= 1;
	private int						_bmpHeight		= 1;
	private Bitmap					_threadBitmap	= null;
	private Canvas					_threadCanvas	= null;
	private Bitmap					_innerBitmap	= null;
	private Canvas					_innerCanvas	= null;
	private Bitmap					_displayBitmap	= null;
	private Canvas					_displayCanvas	= null;
	/**
	 * True from StartDrawing until FinishDrawing has composited, and it decides which bitmap and
	 * canvas the getters hand out.
	 */
	private Boolean					_IsDrawing		= false;

	private List<IDisplayListener>	_Events			= new ArrayList<IDisplayListener>();

	public Display()
	{
		_dispTrans = new DisplayTransformation();
		_LabelPlacer = new LabelPlacer();
		// The default placer gets a back reference to this display, while setLabelPlacer only
		// stores its argument and does not call initial on it.
		_LabelPlacer.initial(this);
	}

	@Override
	public IDisplayTransformation getDisplayTransformation()
	{
		return _dispTrans;
	}

	@Override
	public void setLabelPlacer(ILabelPlacer labelPlacer)
	{
		this._LabelPlacer = labelPlacer;
	}

	@Override
	public ILabelPlacer getLabelPlacer()
	{
		return _LabelPlacer;
	}

	@Override
	public Bitmap getBitmap()
	{
		if (_IsDrawing) return _innerBitmap;
		else return _displayBitmap;
	}

	@Override
	public void setBitmap(Bitmap bitmap)
	{
		// The previously supplied bitmap is recycled as well, so it cannot be drawn on after a new
		// one is set.
		if(_threadBitmap!=null) _threadBitmap.recycle();
		if(_innerBitmap!=null) _innerBitmap.recycle();
		if(_displayBitmap!=null) _displayBitmap.recycle();
		
		_bmpWidth = bitmap.getWidth();
		_bmpHeight = bitmap.getHeight();

		_innerBitmap = bitmap;
		// Both extra layers copy the supplied size, so an 800x480 bitmap yields two 800x480
		// ARGB_8888 layers.
		_threadBitmap = Bitmap.createBitmap(_bmpWidth, _bmpHeight, Bitmap.Config.ARGB_8888);
		_displayBitmap = Bitmap.createBitmap(_bmpWidth, _bmpHeight, Bitmap.Config.ARGB_8888);

		_dispTrans.setViewWidth(bitmap.getWidth());
		_dispTrans.setViewHeight(bitmap.getHeight());
	}

	@Override
	public void StartDrawing()
	{
		for (int i = 0; i < _Events.size(); i++)
		{
			try
			{
				_Events.get(i).BeforeStartDrawing(this);
			}
			catch (Exception e)
			{
			}
		}
		_threadCanvas = new Canvas(_threadBitmap);
		_threadCanvas.drawColor(Color.TRANSPARENT,Mode.CLEAR);
		
		_innerCanvas = new Canvas(_innerBitmap);
		_innerCanvas.drawColor(Color.TRANSPARENT,Mode.CLEAR);
		
		_displayCanvas = new Canvas(_displayBitmap);
		_displayCanvas.drawColor(Color.TRANSPARENT,Mode.CLEAR);

		_IsDrawing = true;
		for (int i = 0; i < _Events.size(); i++)
		{
			try
			{
				_Events.get(i).AfterStartDrawing(this);
			}
			catch (Exception e)
			{
			}
		}
		// Labels left from the previous cycle are dropped only after the AfterStartDrawing
		// listeners have run.
		_LabelPlacer.clear();
	}

	@Override
	public void FinishDrawing()
	{
		for (int i = 0; i < _Events.size(); i++)
		{
			try
			{
				_Events.get(i).BeforeFinishDrawing(this);
			}
			catch (Exception e)
			{
			}
		}
		try
		{
			_displayCanvas.drawColor(Color.TRANSPARENT,Mode.CLEAR);
			// The thread layer goes down first, so anything drawn on the supplied bitmap covers
			// it.
			_displayCanvas.drawBitmap(_threadBitmap, 0, 0, null);
			_displayCanvas.drawBitmap(_innerBitmap, 0, 0, null);
		}
		catch(Exception e){}
		
		// The flag is cleared after compositing, so the AfterFinishDrawing listeners already get
		// the finished display layer from getBitmap and getCanvas.
		_IsDrawing = false;

		for (int i = 0; i < _Events.size(); i++)
		{
			try
			{
				_Events.get(i).AfterFinishDrawing(this);
			}
			catch (Exception e)
			{
			}
		}
	}

	@Override
	public Canvas getCanvas()
	{
		if (_IsDrawing) return _innerCanvas;
		else return _displayCanvas;
	}
	@Override
	public Bitmap getInnerBitmap() {
		return _innerBitmap;
	}
	@Override
	public Canvas getThreadCanvas()
	{
		if (_IsDrawing)
		{
			if (_threadCanvas != null) return _threadCanvas;
			else
				return _innerCanvas;
		}
		else return _displayCanvas;
	}
	@Override
	public Bitmap getThreadBitmap() {
		return _threadBitmap;
	}

	@Override
	public void drawCache(Canvas canvas)
	{
		// Uses the same layer order as FinishDrawing and skips any layer that does not exist yet.
		if (_threadBitmap != null) canvas.drawBitmap(_threadBitmap, 0, 0, null);
		if (_innerBitmap != null) canvas.drawBitmap(_innerBitmap, 0, 0, null);
	}

	@Override
	public int getCacheWidth()
	{
		if (_innerBitmap != null) return _innerBitmap.getWidth();
		return 0;
	}

	@Override
	public int getCacheHeight()
	{
		if (_innerBitmap != null) return _innerBitmap.getHeight();
		return 0;
	}

	@Override
	public void setBackgroundColor(int color)
	{

		this._BackgroundColor = color;
	}

	@Override
	public int getBackgroundColor()
	{
		return this._BackgroundColor;
	}

	@Override
	public void AddDisplayListener(IDisplayListener event)
	{
		 _Events.add(event);
	}

	@Override
	public void RemoveDisplayListener(IDisplayListener event)
	{
		_Events.remove(event);
		
	}

	@Override
	public void ClearDisplayListener()
	{
		_Events.clear();
	}

	@Override
	public void dispose()
	{
		// All three bitmaps are recycled and the transformation is disposed, so no drawing or
		// coordinate conversion should follow.
		if(_innerBitmap!=null) _innerBitmap.recycle();
		if(_threadBitmap!=null) _threadBitmap.recycle();
		if(_displayBitmap!=null) _displayBitmap.recycle();
		
		((IDispose)_dispTrans).dispose();
	}

}
