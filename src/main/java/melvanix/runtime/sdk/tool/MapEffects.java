/*
 * Plays a short zoom animation by drawing scaled crops of the map's current bitmap straight onto
 * the view's surface. If a visible threaded layer exists, it keeps the last frame so it can be
 * painted into the display buffer when the next draw starts. The static SlideZoom shares _reBmp
 * and _isNeedDraw with DrawStarting, which runs only on instances registered through Initialize.
 * The view stays locked while frames are drawn and is unlocked in a finally block.
 */
package melvanix.runtime.sdk.tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import melvanix.runtime.sdk.definition.IDisplayBuffer;
import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.IThreadMapLayer;
import melvanix.runtime.sdk.impl.MapViewListener;
import melvanix.runtime.sdk.utility.Design;

public class MapEffects extends MapViewListener {
	/**
	 * Set by SlideZoom when it saves a final frame and cleared by the next DrawStarting.
	 */
	private static Boolean _isNeedDraw=false;
	private static Bitmap _reBmp=null;
	
	public void Initialize(IMapView mapView){
		mapView.AddMapViewListener(this);
	}
	
	public static Bitmap SlideZoom(IMapView mapView,int baseX,int baseY,float scale){
		try{
			// A scale of 0 would divide by zero in the step sizes below.
			if(scale==0) return null;
			IDisplayTransformation _dispTrans= mapView.getDisplay().getDisplayTransformation();							
			int frameCount=10;
			Bitmap _innerBmp= mapView.getDisplay().getBitmap();
			if(_innerBmp==null) return null;
			// A frame left over from an earlier animation is freed before this one starts.
			if(_reBmp!=null){
				_reBmp.recycle();
				_reBmp=null;
			}
			mapView.setIsLocked(true);
			try{
			
			// These are per-frame crop insets. With baseX 240 on a 480 px view, scale 2 and 10
			// frames, each edge moves 240/2/9 ≈ 13.3 px per frame. The last frame therefore crops
			// x 120 to 360, which doubles that half of the image. Below scale 1 the insets become
			// negative and halved, so the source rectangle grows past the bitmap and the image
			// shrinks.
			float _dLeft=(float)baseX/scale/(frameCount-1);
			float _dTop= (float)baseY/scale/(frameCount-1);
			float _dRight=(float)(_dispTrans.getViewWidth()-baseX)/scale/(frameCount-1);
			float _dBotton=(float)(_dispTrans.getViewHeight()-baseY)/scale/(frameCount-1);			
			if(scale<1){
				_dLeft=-_dLeft/2;
				_dTop=-_dTop/2;
				_dRight=-_dRight/2;
				_dBotton=-_dBotton/2;
			}
			for(int i=0;i<frameCount;i++){
				Canvas c=mapView.getSurfaceHolder().lockCanvas();
				try{
				c.drawColor(0, PorterDuff.Mode.CLEAR);
	            c.drawColor(mapView.getBackgroundColor());	                                
				c.drawBitmap(_innerBmp, new Rect((int)(_dLeft*i),(int)(_dTop*i),(int)(_dispTrans.getViewWidth()-_dRight*i),(int)(_dispTrans.getViewHeight()-_dBotton*i)), new Rect(0,0,_dispTrans.getViewWidth(),_dispTrans.getViewHeight()),null);
				}finally{
					if(c!=null) mapView.getSurfaceHolder().unlockCanvasAndPost(c);
				}
				// Pauses 40 ms per frame (10*10*0.4), about 400 ms for the whole animation.
				Thread.sleep((long)(frameCount*frameCount*0.4));
				// Only after the last frame, and only when some layer is a visible
				// IThreadMapLayer, is the final frame copied into _reBmp; otherwise the method
				// returns null.
				if(i==frameCount-1){
					for(int m=0;m<mapView.getMap().getLayers().size();m++){
						if(mapView.getMap().getLayers().get(m) instanceof IThreadMapLayer &&mapView.getMap().getLayers().get(m).getVisible()==true){
							_reBmp=Bitmap.createBitmap(_dispTrans.getViewWidth(),_dispTrans.getViewHeight(), Bitmap.Config.ARGB_4444);
							Canvas _Canvas=new Canvas(_reBmp);							
							_Canvas.drawBitmap(_innerBmp, new Rect((int)(_dLeft*i),(int)(_dTop*i),(int)(_dispTrans.getViewWidth()-_dRight*i),(int)(_dispTrans.getViewHeight()-_dBotton*i)), new Rect(0,0,_dispTrans.getViewWidth(),_dispTrans.getViewHeight()),null);					
							_isNeedDraw=true;
							break;
						}
					}					
				}
			}		
			}finally{
				mapView.setIsLocked(false);
			}
			return _reBmp;
		}
		catch(Exception ex){
			Design.ExportException("MapEffects.SlideZoom", ex.toString());
			return null;
		}
	}
	/**
	 * Uses the saved frame once: it resets the display buffer and paints the frame at 0,0 so the
	 * buffer begins with the zoomed image, then frees the frame. A display that is not an
	 * IDisplayBuffer just drops the frame.
	 */
	public void DrawStarting(IMapView sender,Canvas canva){
		if(_isNeedDraw){			
			_isNeedDraw=false;
			if(_reBmp!=null){
				if(sender.getDisplay() instanceof IDisplayBuffer){					
					IDisplayBuffer _DisplayBuffer=(IDisplayBuffer) sender.getDisplay();					
					_DisplayBuffer.initialize();					
					_DisplayBuffer.getBufferCanvas().drawBitmap(_reBmp, 0, 0, null);
				}
				_reBmp.recycle();
				_reBmp=null;
			}
		}
	}
}
