/*
 * Quick explorer button that zooms out around the view centre on each click while visible. onClick
 * captures a slide-zoom bitmap, doubles the map scale and invalidates the view. The next
 * DrawStarting paints that bitmap once and discards it.
 */
package melvanix.runtime.sdk.tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.IMapViewListener;
import melvanix.runtime.sdk.definition.IQuickExplorerButton;
import melvanix.runtime.sdk.impl.QuickExplorerButton;

public class ZoomOutQuickExplorerButton extends QuickExplorerButton implements IQuickExplorerButton,IMapViewListener
{
	/**
	 * Holds the transition image from onClick until the next DrawStarting, which clears it.
	 */
	Bitmap _bmp=null;
	@Override
	public void onClick(IMapView sender, float x, float y) {
		if(getVisible()){
			IDisplayTransformation _dispTrans = sender.getDisplay().getDisplayTransformation();
			// The effect is centred on the view with factor 0.5, the reverse of the zoom-in
			// button's factor 2.
			_bmp = MapEffects.SlideZoom(sender,_dispTrans.getViewWidth() / 2,_dispTrans.getViewHeight() / 2, .5f);
			// Doubling the scale, for example from 1000 to 2000, applies the zoom-out after the
			// effect image is taken.
			sender.getDisplay().getDisplayTransformation().setMapScale(sender.getDisplay().getDisplayTransformation().getMapScale() * 2);
			sender.invalidate(true);
		}
	}
	@Override
	public void InvalidateStarting(IMapView sender, Boolean redraw) {
		}
	@Override
	public void DrawCacheFinished(IMapView sender, Canvas canvas) {
		}
	@Override
	public void DrawStarting(IMapView sender, Canvas canvas) {
		// The bitmap is drawn at the origin once and cleared, so only the first draw after the
		// click shows it.
		if (_bmp != null) {
			canvas.drawBitmap(_bmp, 0, 0, null);
			_bmp = null;
		}
	}
	@Override
	public void BeforeDraw(IMapView sender) {
		}
	@Override
	public void BeforeDisplay(IMapView sender, Canvas canvas) {
		}
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// Returning false leaves the touch event unconsumed.
		return false;
	}
	@Override
	public void DrawFinished(IMapView sender, Canvas canvas) {
		}


}
