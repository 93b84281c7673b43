/*
 * A 40 by 40 button that doubles the map scale around the view center, after playing the slide
 * animation with factor 0.5.
 */
package melvanix.runtime.sdk.tool;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.IMapView;

public class FixedZoomOutButton extends Button {
	IMapView _MapView=null;
	public FixedZoomOutButton(Context context,IMapView mapView) {
		super(context);		
		this._MapView=mapView;
		this.setWidth(40);
		this.setHeight(40);
		this.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {			
				IDisplayTransformation _dispTrans= _MapView.getDisplay().getDisplayTransformation();
				// The animation runs first so it uses the image drawn at the old scale; for
				// example, scale 500 then becomes 1000 and the view redraws.
				MapEffects.SlideZoom(_MapView, _dispTrans.getViewWidth()/2, _dispTrans.getViewHeight()/2, 0.5f);			 
				_dispTrans.setMapScale(_dispTrans.getMapScale()*2);
				_MapView.invalidate(true);
			}
		});
	}

}
