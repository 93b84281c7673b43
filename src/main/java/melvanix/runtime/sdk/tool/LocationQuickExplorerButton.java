/*
 * Quick explorer button that centers the map on the location stored in LocationAdapter, sets the
 * map scale to 5 and redraws. It does nothing while hidden or when no location is stored.
 */
package melvanix.runtime.sdk.tool;

import android.graphics.Bitmap;

import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.IQuickExplorerButton;
import melvanix.runtime.sdk.impl.QuickExplorerButton;
import melvanix.runtime.sdk.utility.LocationAdapter;

public class LocationQuickExplorerButton extends QuickExplorerButton implements IQuickExplorerButton{

	Bitmap _bmp=null;
	
	public LocationQuickExplorerButton(IMapView mapView){
		
	}
	@Override
	public void onClick(IMapView sender, float x, float y) {
		if(getVisible()==false) return;
		if(LocationAdapter._location==null) return;
		sender.getDisplay().getDisplayTransformation().setCenterX(LocationAdapter._location.getX());
		sender.getDisplay().getDisplayTransformation().setCenterY(LocationAdapter._location.getY());
		sender.getDisplay().getDisplayTransformation().setMapScale(5);
		sender.invalidate(true);
	}
}
