package melvanix.runtime.sdk.ogc.wms;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.ISpatialReferenceInfo;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.Net;

public class WMSLoadView extends View 
{
	private Context _Context = null;
	private IDisplay _Display = null;
	private ISpatialReferenceInfo _DataSRInfo = null;
	private float x = -1;
	private float y = -1;
	private Paint semitransparent;
	private ArrayList<WMSLoader<String>> loader;
	private List<Bitmap> maps = new CopyOnWriteArrayList<Bitmap>();
	private InvalidationHandler invalidationHandler;
	private ProgressAnimationManager loadManager;

	public WMSLoadView(Context context) {
		super(context);
		_Context = context;
		Initialize();
	}
	
	public WMSLoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_Context = context;
		Initialize();
	}
	
	public WMSLoadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		_Context = context;
		Initialize();
	}
	
	/**
	 * An alpha of 127 on the 0-255 scale draws maps at about half opacity over what lies below.
	 */
	private void Initialize()
	{
		loader = new ArrayList<WMSLoader<String>>();
		semitransparent = new Paint();
		invalidationHandler = new InvalidationHandler();
		if ( semitransparent != null) semitransparent.setAlpha(127);	
	}
	
	protected void finalize() 
	{
		try
		{
			super.finalize();
			_Context = null;
			_Display = null;
		}
		catch(Exception ex)
		{
			
		}
		catch(Throwable th)
		{
			th.printStackTrace();
		}
	}
	
	/**
	 * Provides a ProgressAnimationManager.
	 * @param manager ProgressAnimationManager
	 */
	public void setLoadManager(ProgressAnimationManager manager)
	{
		loadManager = manager;
	}
	
	/**
	 * Provides an IDisplay.
	 * @param display IDisplay
	 */
	public void setDisplay(IDisplay display)
	{
		_Display = display;
	}
	
	/**
	 * Provides a ISpatialReferenceInfo as result of a Spatial Reference System.
	 * @param sr
	 */
	public void setSpatialReference( ISpatialReferenceInfo sr )
	{
		_DataSRInfo = sr;
	}
	
	/**
	 * Creates a WMSLoader using this view's invalidationHandler and adds it.
	 * @param getMapBaseURL
	 */
	public void addLoader( String getMapBaseURL )
	{
		// All loaders share this view's handler, so their messages end up in redraw and progress
		// handling.
		WMSLoader<String>  newLoader = new WMSLoader<String>( getMapBaseURL, this.invalidationHandler );
		if ( newLoader != null)
			loader.add(newLoader);
	}
	
	/**
	 * Stops all loaders and removes them, and drops the maps fetched so far.
	 */
	public void clear()
	{
		// Each loader is stopped before the list is emptied, so a removed loader does not keep
		// loading.
		for ( WMSLoader<String> l : loader )
			l.stopLoading();
		
		loader.clear();
		// A fetch still running keeps the old list, so its map is not drawn after this.
		maps = new CopyOnWriteArrayList<Bitmap>();
	}
	
	/**
	 * Stops all loaders when the view is paused.
	 */
	public void onPause()
	{
		stopLoading();
	}
	
	/**
	 * Changes the transparency of this view.
	 * @param transparency int (0-255)
	 */
	public void setTransparency( int transparency )
	{
		semitransparent.setAlpha(transparency);
	}
	
	/**
	 * Stops all loaders.
	 */
	private void stopLoading()
	{
		for ( WMSLoader<String> l : loader )
		{
			l.stopLoading();
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the full size offered by the parent, whatever the measure mode.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				MeasureSpec.getSize(heightMeasureSpec));
	}
	
	/**
	 * Each draw computes the GetMap URL of every loader from the corners of the view and fetches
	 * it on a background thread, which keeps the map and asks for a redraw (0) when it has come.
	 * It then removes every loader, so nothing new is fetched until addLoader is called again,
	 * and draws the kept maps at the origin with the shared paint.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		try
		{
			String key = "1,1,1";
			PointD[] corners;
			for ( WMSLoader<String> l : loader )
			{
				corners = l.corners(0, 0, this._Display, this._DataSRInfo);
				final String getMapURL = WMSUtils.generateGetMapURL( l.getMapBaseURL, corners[0], corners[1] );
				final List<Bitmap> kept = maps;
				new Thread()
				{
					@Override
					public void run()
					{
						Bitmap map = Net.getBitmapFromUrl(getMapURL);
						if ( map != null )
						{
							kept.add(map);
							invalidationHandler.sendEmptyMessage(0);
						}
					}
				}.start();
			}
			this.loader.clear();
			for ( Bitmap map : maps )
				canvas.drawBitmap(map, 0, 0, semitransparent );
		}
		catch(Exception ex)
		{
			// Any failure while starting the fetches or drawing is shown as an alert and does not
			// propagate out of onDraw.
			Design.ShowAlert("WMSLoadView()",  ex.getMessage() );
		}
	}
	
	private class InvalidationHandler extends Handler 
	{
		/**
		 * setLoadManager must be called before a loader sends 2 or 3. Other codes are ignored.
		 */
		public void handleMessage (Message msg) 
		{
			// 0: redraw, 2: start progress animation, 3: stop progress animation
			switch( msg.what )
			{
				case 0 :
					invalidate(); 
					break;
				case 2 :
					loadManager.start();
					break;
				case 3 :
					loadManager.stop();
					break;
			}
			super.handleMessage(msg);
		}	
	};
	
	@Override
	public boolean onTouchEvent(MotionEvent motionEvent)
	{
		// The last touch position is recorded, but no case sets bUpdate, so this always returns
		// false and the event is passed on.
		int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;
		boolean bUpdate = false;
		this.x = motionEvent.getX();
		this.y = motionEvent.getY();
		
		switch(action)
		{
		}
		
		if(bUpdate)
		{
			invalidate();
			return true;
		}
		return false;
	}
}
