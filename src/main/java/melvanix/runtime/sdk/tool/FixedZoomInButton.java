/*
 * A 40 by 40 button that halves the map scale around the view center. It plays a slide animation
 * with factor 2 first, then redraws the view.
 */
package melvanix.runtime.sdk.tool;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.IMapView;

public class FixedZoomInButton extends Button {
	
	IMapView _MapView=null;
	public FixedZoomInButton(Context context,IMapView mapView) {
		super(context);		
		this._MapView=mapView;
		this.setWidth(40);
		this.setHeight(40);
		this.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// SlideZoom works from the bitmap drawn at the old scale, so it must run before
				// setMapScale; for example, scale 1000 becomes 500, and invalidate then renders at
				// the new scale.
				IDisplayTransformation _dispTrans= _MapView.getDisplay().getDisplayTransformation();
				MapEffects.SlideZoom(_MapView, _dispTrans.getViewWidth()/2, _dispTrans.getViewHeight()/2, 2);				
				_dispTrans.setMapScale(_dispTrans.getMapScale()/2);
				_MapView.invalidate(true);
			}
		});
		// Returning false leaves the event to the button's own handling, so taps still reach the
		// click listener.
		this.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {		
				switch(event.getAction()){
					case MotionEvent.ACTION_DOWN: break;
					case MotionEvent.ACTION_UP: break;
					case MotionEvent.ACTION_MOVE: break;
				}
				return false;
			}			
		});	
	}
}
