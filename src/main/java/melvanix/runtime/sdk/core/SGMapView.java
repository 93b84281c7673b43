/*
 * Draws a map onto an Android SurfaceView and passes touch input to the active tool and to
 * registered listeners. invalidate is the single drawing path. On a full redraw it renders the map
 * layers into the display's offscreen bitmap. Otherwise it reuses that bitmap, then paints
 * overlays, graphics elements and the quick explorer over it and posts the frame. onTouch runs
 * each event through the quick explorer, the current tool, the map-view listeners, the
 * down/up/move handlers and a GestureDetector, in that order. Background layers report through
 * RunComplete, which either redraws at once or sets a static flag that a 500 ms Timer task picks
 * up. The static _isLocked flag is shared by every instance and lets a caller freeze map
 * rendering.
 */
package melvanix.runtime.sdk.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IDisplayBuffer;
import melvanix.runtime.sdk.definition.IDisplayListener;
import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.IDispose;
import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.IGeoDataset;
import melvanix.runtime.sdk.definition.IGestureListener;
import melvanix.runtime.sdk.definition.IMap;
import melvanix.runtime.sdk.definition.IMapElement;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.IMapViewListener;
import melvanix.runtime.sdk.definition.IMapViewOverlays;
import melvanix.runtime.sdk.definition.IThreadListener;
import melvanix.runtime.sdk.definition.IThreadMapLayer;
import melvanix.runtime.sdk.definition.ITool;
import melvanix.runtime.sdk.mapelement.GraphicsOverlay;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.tool.MapEffects;
import melvanix.runtime.sdk.tool.MapExplorerTool;
import melvanix.runtime.sdk.utility.Design;

/**
 * The view registers itself as its own surface callback, display listener, touch listener, gesture
 * listener and thread listener, so all of those callbacks land in this one object.
 */
@TargetApi(17)
public class SGMapView extends SurfaceView implements IMapView, SurfaceHolder.Callback, IDisplayListener, 
		View.OnTouchListener, IGestureListener, IThreadListener, IDispose {
	
	/**
	 * Kept so the anonymous click Runnable can pass the view to the listeners' onClick.
	 */
	IMapView _thisInstance = null;

	ITool _currentTool = null;
	MapExplorerTool _MapExplorerTool = new MapExplorerTool();
	SurfaceHolder surfaceHolder = null;
	
	/**
	 * Static, so it is shared by every SGMapView. While it is true, invalidate does not re-render
	 * layers and only redisplays cached bitmaps.
	 */
	public static Boolean _isLocked = false; 
	/**
	 * Set for the length of a full redraw. While it is set, the touch handlers return early and
	 * the timer task skips its refresh.
	 */
	Boolean _isDrawing=false;
	
	IDisplay _Display;
	IMap _Map = null;
	IMapViewOverlays _MapViewOverlays = new MapViewOverlays();
	
	/**
	 * Registered as a map-view listener in the constructor, and its visible elements are painted
	 * on each frame after the overlays.
	 */
	private GraphicsOverlay _GraphicsOverlay = new GraphicsOverlay();
	
	long   countI = 0;
	long   sum=0; 
	Boolean _isACTION_DOWN = false;
	Boolean _isACTION_DOWN2 = false;
	/**
	 * Down position of the current gesture, compared on ACTION_UP to tell a tap from a drag.
	 */
	float _downX,_downY;
	/**
	 * Set when a second pointer goes down. It turns off long press and suppresses the click on the
	 * next ACTION_UP, which also clears it.
	 */
	Boolean _isMultiTouch = false;
	float _offsetX, _offsetY;

	float _lastClickX = -1, _lastClickY = -1;

	/**
	 * Created with alpha 0, so the wait frame skips the mask rectangle until setMaskAlpha gives it
	 * a nonzero alpha.
	 */
	Paint paMask = null;
	String _WaitString = "Drawing...";
	Paint paWait =null;
	
	private GestureDetector mGestureDetector;
	
	/**
	 * Last surface size; surfaceChanged recomputes the extent only when this differs or is still
	 * zero.
	 */
	int _oldWidth=0;
	int _oldHeight=0;

	/**
	 * Set by onDoubleTapEvent and cleared when a tap is queued. The delayed click runnable fires
	 * only while it is false.
	 */
	Boolean _isDoubleClick = false;
	private Handler handler_DoubleClick = new Handler();
	
	/**
	 * Static handoff from RunComplete to task_ThreadLayer: set when a threaded layer finishes,
	 * cleared when the task next runs.
	 */
	static Boolean _isNeedRefreshThread = false;
	Timer timer_ThreadLayer = new Timer();
	
	List<IMapViewListener> _MapViewListeners = new ArrayList<IMapViewListener>();
	List<IGestureListener> _GestureListeners = new ArrayList<IGestureListener>();
	QuickExplorer _QuickExplorer = new QuickExplorer();
	
	private TileLayerAdapter _TileLayerAdapter = new TileLayerAdapter();

	
	public SGMapView(Context context) {
		super(context);
		
		try {
			_thisInstance = this;
			Design.MainContext = context;
			setOnTouchListener(this);
			// The detector gets the shared listener list, and this view is added to it first, so
			// gesture callbacks reach the view itself before any listener added later.
			mGestureDetector = new GestureDetector(new SGGestureDectector(_GestureListeners));
			_GestureListeners.add(this);
			
			// Added before any caller can register, so the graphics overlay receives every
			// map-view callback ahead of user listeners.
			AddMapViewListener(_GraphicsOverlay);
			
			_Display = new Display();
			_Display.AddDisplayListener(this);
			_Map = new GeneralMap();
			_currentTool = _MapExplorerTool;
			
			MapEffects _MapEffects = new MapEffects();
			_MapEffects.Initialize(this);
        	
			surfaceHolder = getHolder();
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
			surfaceHolder.addCallback(this);	
			paMask = new Paint();
			paMask.setColor(Color.GRAY);
			paMask.setAlpha(0);
			paWait = new Paint();
			paWait.setColor(Color.BLACK);
			paWait.setTextAlign(Align.CENTER);
			paWait.setTextSize(32);
			// The first run comes after 1000 ms, then one every 500 ms on the Timer's own thread.
			timer_ThreadLayer.schedule(task_ThreadLayer, 1000, 500);
			
		} catch (Exception ex) {
			// A failure here leaves the view partly built; it is reported as an alert rather than
			// thrown.
			Design.ShowAlert("SGMapView", ex.toString());
		}
	}
	
	@Override
	public IDisplay getDisplay(){
		return _Display;
	}
	
	@Override
	public Boolean getIsLocked(){
		return _isLocked;
	}
	
	@Override
	public void setIsLocked(boolean isLocked){
		_isLocked = isLocked;
	}
	
	@Override
	public SurfaceHolder getSurfaceHolder(){
		return surfaceHolder;
	}
	
	/**
	 * With redraw true and the lock off, layers are re-rendered into the display cache. Otherwise
	 * the cached bitmaps are only blitted. Listeners get InvalidateStarting, then BeforeDraw,
	 * DrawStarting and DrawCacheFinished on a redraw, then BeforeDisplay and DrawFinished.
	 */
	@Override
	public void invalidate(Boolean redraw){
		try {
			
			long time1 = System.currentTimeMillis();
			
			Canvas c;
			Paint   paint_text=new Paint();  
			paint_text.setTextSize(20); 
			paint_text.setColor(Color.RED);
			
			// Before layout the size is zero, and nothing is drawn.
			if(getWidth() <=0 || getHeight() <=0)return;
			if(surfaceHolder==null)return;
			// Raised before any drawing so that touch handlers and the timer task back off during
			// the render.
			if(redraw && _isLocked==false){
				_isDrawing = true;
			}

			// Pushed on every call so checkExtent, GetInitialExtent and the wait text use the
			// current view size.
			_Display.getDisplayTransformation().setViewWidth(getWidth());
			_Display.getDisplayTransformation().setViewHeight(getHeight());
			
			// Each listener call has its own try, so one throwing listener cannot stop the frame
			// or the other listeners.
			for(int i=0; i<_MapViewListeners.size(); i++){
				try{
					_MapViewListeners.get(i).InvalidateStarting(this, redraw);
				}catch(Exception ex){
					
				}
			}
			
			// A map scale of -1 means no extent has been set yet, so one is built from the visible
			// layers.
			if (_Display.getDisplayTransformation().getMapScale() == -1) {
				GetInitialExtent(_Display.getDisplayTransformation());
			}
			
			// A size change replaces the cache bitmap and forces a redraw, because the new bitmap
			// is blank.
			if(_Display.getCacheWidth()!=getWidth() || _Display.getCacheHeight()!=getHeight()){
				redraw = true;
				Bitmap bitmap=Bitmap.createBitmap(getWidth(),getHeight(), 
						Bitmap.Config.ARGB_8888);
				_Display.setBitmap(bitmap);
			}
			
			c=surfaceHolder.lockCanvas();
			// With no surface canvas there is no frame, and the drawing flag is released so
			// touches resume.
			if(c==null){_isDrawing = false; return;}

			long _RedrawBufferStartTime = System.currentTimeMillis();			
			long _RedrawBufferEndTime = System.currentTimeMillis();			


			// Before a slow render, a separate frame with the optional mask and the wait text is
			// posted. A second canvas is then locked for the real frame. A null or empty wait
			// string skips this step.
			if (redraw && _isLocked==false && _WaitString != null &&
					_WaitString.length() != 0) {

				if(paMask.getAlpha()!=0){
					c.drawRect(0,0,_Display.getDisplayTransformation().getViewWidth(),
							_Display.getDisplayTransformation().getViewHeight(),paMask);
				}
				if(_WaitString.length()!=0){
					c.drawText(_WaitString,
							_Display.getDisplayTransformation().getViewWidth() / 2,
							_Display.getDisplayTransformation().getViewHeight() / 2,
							paWait);
				}
				
				surfaceHolder.unlockCanvasAndPost(c);
				c=surfaceHolder.lockCanvas();
			}			
			
			// The canvas is cleared to transparent and then filled with the display background
			// before any bitmap is drawn.
			c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			c.drawColor(_Display.getBackgroundColor());
			
			if(redraw && _isLocked==false){
			
				// Widens the envelope to the view's aspect ratio before layers render against it.
				checkExtent();
				
				// Each threaded layer with no thread listener gets this view, so its completion
				// arrives in RunComplete.
				for(int i=0; i<_Map.getLayers().size(); i++){
					if(_Map.getLayers().get(i) instanceof IThreadMapLayer){
						IThreadMapLayer _IThreadMapLayer = (IThreadMapLayer)_Map.getLayers().get(i);
						if (_IThreadMapLayer.getThreadListenerCount() == 0) {
							_IThreadMapLayer.AddThreadListener(this);
						}
					}
				}
				
				_TileLayerAdapter.CheckMapScele(this);
				
				for(int i=0; i<_MapViewListeners.size(); i++){
					try{
						_MapViewListeners.get(i).BeforeDraw(this);
					}catch(Exception ex){
						
					}
				}

				// StartDrawing and FinishDrawing bracket the layer render. The DrawStarting and
				// DrawCacheFinished callbacks receive the display's cache canvas, not the surface
				// canvas.
				_Display.StartDrawing();
		        Canvas myCanvas=_Display.getCanvas();
		        
				for(int i=0; i<_MapViewListeners.size(); i++){
					try{
						_MapViewListeners.get(i).DrawStarting(this,myCanvas);
					}catch(Exception ex){
						
					}
				}
				
				_Map.RendererMap(_Display);

		        _Display.FinishDrawing();
				
				for(int i=0; i<_MapViewListeners.size(); i++){
					try{
						_MapViewListeners.get(i).DrawCacheFinished(this,myCanvas);
					}catch(Exception ex){
						
					}
				}
				
				_isDrawing = false;
			}else{
				
			// No re-render: the display's buffer bitmap, when it has one, is drawn first, and the
			// cached map bitmap follows on top.
			_RedrawBufferStartTime = System.currentTimeMillis();			
				if(_Display instanceof IDisplayBuffer){
					IDisplayBuffer _DisplayBuffer = (IDisplayBuffer)_Display;
					if(_DisplayBuffer.isHasBuffer()){
						c.drawBitmap(_DisplayBuffer.getBufferBitmap(),0,0,null);
					}
				}
			_RedrawBufferEndTime = System.currentTimeMillis();			
			}
			
			long time11 = System.currentTimeMillis();
			
			// Runs in both branches, so the cached map is always what the overlays paint over.
			c.drawBitmap(_Display.getBitmap(),0,0,null);				
			long time12 = System.currentTimeMillis();
			
			for(int i=0; i<_MapViewListeners.size(); i++){
				try{
					_MapViewListeners.get(i).BeforeDisplay(this, c);
				}catch(Exception ex){
					
				}
			}
			
			// Overlays that report invisible are skipped, as are graphics elements below.
			for(int i=0; i<_MapViewOverlays.size(); i++){
				try{
					if(_MapViewOverlays.get(i).getVisible()){
						_MapViewOverlays.get(i).DrawOverlay(this, c);
					}
				}catch(Exception ex){
					
				}
			}
			
			for(int i=0; i<_GraphicsOverlay.getElementSize(); i++){
				try{
					if(_GraphicsOverlay.getElement(i).IsVisible()){
						_GraphicsOverlay.getElement(i).OnDraw(this, c);
					}
				}catch(Exception ex){
					
				}
			}
			
			// Drawn after the overlays and elements, so the quick explorer sits on top of them.
			_QuickExplorer.Draw(c, _Display.getDisplayTransformation());
				
			for(int i=0; i<_MapViewListeners.size(); i++){
				try{
					_MapViewListeners.get(i).DrawFinished(this, c);
				}catch(Exception ex){
					Log.WriteLog("SGMapView","invalidate","(MapViewListeners DrawFinished)Exception:"+ex.toString());
				}
			}
			
			surfaceHolder.unlockCanvasAndPost(c);
		}catch(Exception ex) {
			// Clears the drawing flag so that a failed frame does not block touch input.
			Design.ExportException("SGMapView.invalidate",ex.toString());
			_isDrawing = false;
		}
	}
	
	@Override
	public void AddMapViewListener( IMapViewListener event){
		_MapViewListeners.add(event);
	}
	
	@Override
	public void RemoveMapViewListener( IMapViewListener event){
		_MapViewListeners.remove(event);
	}


	@Override
	public void ClearMapViewListener() {
		_MapViewListeners.clear();
	}
	
	public IMapViewOverlays getMapViewOverlays(){
	    return _MapViewOverlays;
	}
	
	@Override
	public void AddGestureListener( IGestureListener event){
		_GestureListeners.add(event);
	}
	
	@Override
	public void RemoveGestureListener( IGestureListener event){
		_GestureListeners.remove(event);
	}


	@Override
	public void ClearGestureListener() {
		_GestureListeners.clear();
	}
	
	@Override
	public IMap getMap(){
		return this._Map;
	}
	
	@Override
	public void setMap(IMap map){
		this._Map = map;
	}
	
	@Override
	public void setBackgroundColor(int color) {
		if(_Display != null){
			_Display.setBackgroundColor(color);
		}
	}

	@Override
	public int getBackgroundColor() {
		if(_Display != null){
			return _Display.getBackgroundColor();
		}
		return Color.BLACK;
	}

	@Override
	public void setCurrentTool(ITool tool){
		_currentTool = tool;
	}
	
	@Override
	public ITool getCurrentTool(){
		return _currentTool;
	}
	
	public int getMaskAlpha(){
		return paMask.getAlpha();
	}
	
	/**
	 * A nonzero alpha makes the wait frame cover the view with the mask color.
	 */
	public void setMaskAlpha(int alpha){
		paMask.setAlpha(alpha);
	}
	
	public int getMaskColor(){
		return paMask.getColor();
	}
	
	public void setMaskColor(int color){
		paMask.setColor(color);
	}
	
	public String getWaitString(){
		return _WaitString;
	}
	
	/**
	 * A null or empty string turns off the intermediate wait frame in invalidate.
	 */
	public void setWaitString(String waitstring){
		_WaitString = waitstring;
	}
	
	public int getWaitColor(){
		return paWait.getColor();
	}
	
	public void setWaitColor(int color){
		paWait.setColor(color);
	}
	
	public float getWaitTextSzie(){
		return paWait.getTextSize();
	}
	
	public void setWaitTextSzie(float size){
		paWait.setTextSize(size);
	}

	
	public void addMapElement(IMapElement mapElement) {
		_GraphicsOverlay.addElement(mapElement);
	}
	
	public void removeAllMapElement(){
		_GraphicsOverlay.removeAllMapElement();
	}
	
	public void removeMapElement(long index) {
		_GraphicsOverlay.removeElement(index);
	}
	
	public void removeMapElement(IMapElement mapElement) {
		_GraphicsOverlay.removeElement(mapElement);
	}

	/**
	 * Records whether the current gesture began inside the quick explorer rectangle.
	 */
	boolean _TouchDownQE = false;
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		try {
			float _curX, _curY;
			_curX = event.getX();
			_curY = event.getY();

			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				_TouchDownQE = false;
				if(_QuickExplorer.IsInRect((int)_curX, (int) _curY))
				{
					_TouchDownQE = true;
				}
			}
			// Events go to the tool and listeners unless the gesture began in the quick explorer
			// and is still inside it. For example, a gesture that starts inside and moves out
			// reaches the tool from that point on.
			if(!_TouchDownQE || !_QuickExplorer.IsInRect((int)_curX, (int) _curY))
			{
				if(_currentTool!=null){
					// A tool that returns false ends processing: the listeners, the state handlers
					// and the gesture detector never see the event.
					if(!_currentTool.onTouch(this, view, event)){
						return false;
					}
				}
				
				for(int i=0; i<_MapViewListeners.size(); i++){
					try{
						_MapViewListeners.get(i).onTouch(view, event);
					}catch(Exception ex){
						ex.getMessage();
						ex.toString();
					}
				}
			}
			
			IDisplayTransformation _dispTrans = _Display.getDisplayTransformation();
			// The raw action is compared, so ACTION_POINTER_2_DOWN matches only the second pointer
			// going down.
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A handler returning true ends the event before the gesture detector sees it.
					if(On_ACTION_DOWN(event, _dispTrans, _curX, _curY)){return true;}
					break;
				case MotionEvent.ACTION_UP:
					if(On_ACTION_UP(event,_dispTrans,_curX,_curY)){return true;}
					break;
				case MotionEvent.ACTION_MOVE:
					if(On_ACTION_MOVE(event,_dispTrans,_curX,_curY)){return true;}
					break;
				case MotionEvent.ACTION_POINTER_2_DOWN:
					_isMultiTouch = true;
					break;
			}
			
			mGestureDetector.setIsLongpressEnabled(!_isMultiTouch);
			mGestureDetector.onTouchEvent(event);
			
			return true;
		} catch (Exception ex) {
			Design.ExportException("SGMapView.onTouchEvent", ex.toString());
			// Any failure releases the static lock, so rendering is not left frozen.
			_isLocked = false;
			return false;
		}
	}
	
	/**
	 * Sets SGGestureDectector's static _isUseDoubleTap and _isUseLongPress to true and
	 * _isLongPress to false at the start of each gesture.
	 */
	Boolean On_ACTION_DOWN(MotionEvent event, IDisplayTransformation _dispTrans, float _curX, float _curY){
		
		if (_isDrawing) 
			return true;  
		
		_downX = _curX;
		_downY = _curY;
		_isACTION_DOWN = true;
		
		SGGestureDectector._isUseDoubleTap = true; 
		SGGestureDectector._isUseLongPress = true;
		SGGestureDectector._isLongPress = false;
		
		return false;
	}

	Boolean On_ACTION_UP(MotionEvent event, IDisplayTransformation _dispTrans, float _curX, float _curY){
									
		if (_isDrawing) 
			return true;  
		
		_isACTION_DOWN = false;
		
		_offsetX = 0; 
		_offsetY = 0;  
		
		// A tap must move less than 20 px on each axis. Down at (100,100) and up at (115,90) gives
		// 15 and 10, which is a tap. Up at (125,100) gives 25 on X, which is not.
		if (!_isMultiTouch) {
			if(Math.abs(_curX-_downX) < 20 && Math.abs(_curY-_downY) < 20)
			{
				if (_TouchDownQE) {
					// When the quick explorer rejects the tap, the gesture flags are cleared and
					// true is returned, so the detector is skipped.
					if(!_QuickExplorer.onClick(this, _downX,_downY))
					{
						SGGestureDectector._isUseDoubleTap = false;
						SGGestureDectector._isUseLongPress = false;
						return true;
					}
				}
				else{
					
					_lastClickX = _downX;
					_lastClickY = _downY;
					
					// Delay the click so that a following double tap can suppress it
					_isDoubleClick = false;
					handler_DoubleClick.removeCallbacks(updateTimerClick);  
					// 200*3 is a 600 ms window. Removing the pending callback first means only the
					// latest tap can fire.
					handler_DoubleClick.postDelayed(updateTimerClick, 200*3);
				}
			}
		}else{
			// The ACTION_UP that ends a multi-touch gesture produces no click.
			_isMultiTouch = false;
		}
		return false;
	}
	
	
	Boolean On_ACTION_MOVE(MotionEvent event, IDisplayTransformation _dispTrans, float _curX, float _curY){
		
		if (_isDrawing) 
			return true;  
		
		return false;
	}


	/**
	 * Pads the envelope on one axis so its aspect matches the view, keeping its centre. A 100x100
	 * envelope in a 200x100 view gives X scale 0.5 against Y scale 1, so addX = (100*200/100 -
	 * 100)/2 = 50 and the width becomes 200.
	 */
	void checkExtent(){
		IDisplayTransformation _dispTrans = _Display.getDisplayTransformation();
		IEnvelope _Envelope = _dispTrans.getEnvelope();
		
		int _ViewWidth = _dispTrans.getViewWidth();
		int _ViewHeight = _dispTrans.getViewHeight();
		float _pXScale = (float) (_Envelope.getMaxX() - _Envelope.getMinX())
				/ _ViewWidth;
		float _pYScale = (float) (_Envelope.getMaxY() - _Envelope.getMinY())
				/ _ViewHeight;
		if (_pXScale < _pYScale) {
			double addX = (_Envelope.getHeight() * _ViewWidth / _ViewHeight - _Envelope.getWidth()) / 2.0;
			_Envelope.setMinX(_Envelope.getMinX() -addX);
			_Envelope.setMaxX(_Envelope.getMaxX() + addX);
		} else {
			double addY = (_Envelope.getWidth() * _ViewHeight / _ViewWidth - _Envelope.getHeight()) / 2.0;
			_Envelope.setMinY(_Envelope.getMinY() -addY);
			_Envelope.setMaxY(_Envelope.getMaxY() + addY);
		}
	}
	
	
	public void FullExtent() {
		GetInitialExtent(_Display.getDisplayTransformation());
	} 
	
	/**
	 * Sets the envelope to the union of the extents of visible IGeoDataset layers, skipping null
	 * extents and single-point extents. A bound of -1 counts as unset, and the first qualifying
	 * layer overwrites all four bounds. Any exception leaves the envelope and transformation partly
	 * updated.
	 */
	void GetInitialExtent(IDisplayTransformation DT){
		IEnvelope _gEnvelope = DT.getEnvelope();
		if (_gEnvelope == null)
			return;
		try {
			Boolean _isEver = false;
			for(int i=0; i<_Map.getLayers().size(); i++){
				IMapLayer _Layer = _Map.getLayers().get(i);
				if (_Layer.getVisible()) {
					IEnvelope _pEnvelope = null;
					if(_Layer instanceof IGeoDataset){
						_pEnvelope = ((IGeoDataset)_Layer).Extent(null);
						if(_pEnvelope == null)continue;
						if(_pEnvelope.getMinX()==_pEnvelope.getMaxX() &&
								_pEnvelope.getMinY()==_pEnvelope.getMaxY())continue;
						Boolean _isFirst = !_isEver;
						_isEver = true;
						if(_isFirst || _gEnvelope.getMinY() == -1
								|| _gEnvelope.getMinY() > _pEnvelope.getMinY()){
							_gEnvelope.setMinY(_pEnvelope.getMinY());
						}
						if(_isFirst || _gEnvelope.getMaxY() == -1
								|| _gEnvelope.getMaxY() < _pEnvelope.getMaxY()){
							_gEnvelope.setMaxY(_pEnvelope.getMaxY());
						}
						if(_isFirst || _gEnvelope.getMinX() == -1
								|| _gEnvelope.getMinX() > _pEnvelope.getMinX()){
							_gEnvelope.setMinX(_pEnvelope.getMinX());
						}
						if(_isFirst || _gEnvelope.getMaxX() == -1
								|| _gEnvelope.getMaxX() < _pEnvelope.getMaxX()){
							_gEnvelope.setMaxX(_pEnvelope.getMaxX());
						}
					}
				}
			}
			// The centre is the middle of the union, and the scale is the larger of units per
			// pixel on each axis, so the whole union fits. An extent of 1000x500 in a 500x500 view
			// gives max(2, 1) = 2.
			if(_isEver){
				double centerX = (_gEnvelope.getMaxX() + _gEnvelope.getMinX()) / 2.0;
				double centerY = (_gEnvelope.getMaxY() + _gEnvelope.getMinY()) / 2.0;
				DT.setCenterX(centerX);
				DT.setCenterY(centerY);
				
				DT.setMapScale(Math.max(_gEnvelope.getWidth() / DT.getViewWidth(),
						_gEnvelope.getHeight() / DT.getViewHeight()));
			}
		} catch (Exception ex) {
		
		}
	}
	
	public QuickExplorer getQuickExplorer(){
		return _QuickExplorer;
	}
	

	/**
	 * True as soon as one layer is visible; false for a map with no layers.
	 */
	public Boolean getIsShowMap() {
		for(int i=0; i<_Map.getLayers().size(); i++){
			if (_Map.getLayers().get(i).getVisible()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Runs on the thread whose Looper the Handler bound to. A single try wraps the loop, so a
	 * listener that throws ends delivery to the listeners after it.
	 */
	private Runnable updateTimerClick = new Runnable() {
		public void run() {
			try {
				if (_isDoubleClick == false){
					for(int i=0; i<_MapViewListeners.size(); i++){
						_MapViewListeners.get(i).onClick(_thisInstance,_lastClickX,_lastClickY);
					}
				}
			} catch (Exception ex) {
				Design.ExportException("onClick",ex.toString());
			}
		}
	};
	
	
	TimerTask task_ThreadLayer = new TimerTask() {
		@Override
		public void run() {
			// The flag is cleared whether or not the redisplay ran, because of the lock or an
			// ongoing draw.
			if(_isNeedRefreshThread){
					if (_isLocked == false && _isDrawing == false) {
						// FinishDrawing comes first. invalidate(false) then blits the cached
						// bitmap without re-rendering layers.
						getDisplay().FinishDrawing();
						invalidate(false);
					}
					_isNeedRefreshThread = false;
			}
		}
	};
	
	@Override
	@TargetApi(17)
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		try { 
			// The envelope is rebuilt around the current centre at the current scale, so units per
			// pixel stay the same. Centre 500 with scale 2 and width 400 gives minX 100 and maxX
			// 900.
			if (_oldWidth == 0 || _oldHeight == 0 || _oldWidth != width || _oldHeight != height) {
				_oldWidth = width;
				_oldHeight = height;
				double _cx = _Display.getDisplayTransformation().getCenterX();
				double _cy = _Display.getDisplayTransformation().getCenterY();
				double _scale = _Display.getDisplayTransformation().getMapScale();
				IEnvelope _env = _Display.getDisplayTransformation().getEnvelope();
				_env.setMinX(_cx - ((double) width) * _scale / 2.0); 
				_env.setMaxX(_cx + ((double) width) * _scale / 2.0); 
				_env.setMinY(_cy - ((double) height) * _scale / 2.0); 
				_env.setMaxY(_cy + ((double) height) * _scale / 2.0);
				
				_Display.setBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444));
				_Display.getDisplayTransformation().setEnvelope(_env);
				
                // The quick explorer's rectangle is measured from the new transformation before
                // the full redraw.
                _QuickExplorer.MeasureRect(getDisplay().getDisplayTransformation());
				invalidate(true);
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		invalidate(true);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
	
	@Override
	public void BeforeStartDrawing(IDisplay sender) {	
	}

	@Override
	public void AfterStartDrawing(IDisplay sender) {	
	}

	/**
	 * Called by the display while it finishes drawing, and forwards DrawCacheFinished with the
	 * display's canvas. Failures are shown as alerts.
	 */
	@Override
	public void BeforeFinishDrawing(IDisplay sender) {
		for(int i=0; i<_MapViewListeners.size(); i++){
			try{
				_MapViewListeners.get(i).DrawCacheFinished(this,sender.getCanvas());
			}catch(Exception ex){
				Design.ShowAlert("SGMapView.BeforeFinishDrawing", ex.toString());
			}
		}
	}

	@Override
	public void AfterFinishDrawing(IDisplay sender) {
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return false;
	}
	
	float _lastDoubleTapX=0;
	float _lastDoubleTapY=0;
	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		// A repeat double tap at the same X or the same Y as the previous one is ignored.
		if(e.getAction()==MotionEvent.ACTION_UP){
			if(_lastDoubleTapX==e.getX() || _lastDoubleTapY==e.getY()){return false;}
			
			// Suppresses the pending delayed single click.
			_isDoubleClick = true;
			if(_currentTool!=null){
				// A tool returning false stops the double tap from reaching other gesture
				// listeners.
				if(!_currentTool.onDoubleTapEvent(this,e)){
					return false;
				}
			}
			
			for(int i=0; i<_GestureListeners.size(); i++){
				try{
					// Skips itself to avoid calling back into this same method.
					if(_GestureListeners.get(i) == this)continue;
					_GestureListeners.get(i).onDoubleTapEvent(e);
				}catch(Exception ex){}
			}

			// Stored only after a double tap has been handled, so an ignored one does not update
			// the last position.
			_lastDoubleTapX=e.getX();
			_lastDoubleTapY=e.getY();	
		}
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	/**
	 * Long press goes only to the current tool, not to the other gesture listeners.
	 */
	@Override
	public void onLongPress(MotionEvent e) {	
		if(_currentTool!=null){
			_currentTool.onLongPress(this,e);
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {	
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public void RunComplete(Object sender, int threadConut, boolean refresh) {
		// A layer still running (count nonzero, no refresh) only sets the timer flag, and not at
		// all while locked. Any other report does a full redraw on the caller's thread.
		if(refresh == false && threadConut != 0){ 
			if(_isLocked){
				return;
			}
			_isNeedRefreshThread = true; 
		}else{
			if(_isLocked){
				// Blocks for up to ten 500 ms sleeps, 5 s, waiting for the lock to clear, then
				// calls invalidate(true) either way.
				for(int i=0;i<10;i++){
					try {
						Thread.sleep(500);
					} catch (Exception ex) {}
						if (_isLocked == false) break;
					}
			}
			invalidate(true);
		}
	}
	
	@Override
	public void dispose() {
		// The timer is cancelled first so its task cannot start an invalidate during teardown. The
		// casts require _Display and _Map to implement IDispose.
		timer_ThreadLayer.cancel();
		((IDispose)_Display).dispose();
		((IDispose)_Map).dispose();
		_MapViewListeners.clear();
		_MapViewOverlays.clear();
		_GestureListeners.clear();
		_GraphicsOverlay.removeAllMapElement();
	}

}
