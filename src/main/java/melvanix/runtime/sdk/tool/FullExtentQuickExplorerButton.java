/*
 * Quick explorer button that, while visible, resets the map to its full extent and redraws it.
 */
package melvanix.runtime.sdk.tool;

import melvanix.runtime.sdk.core.SGMapView;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.IQuickExplorerButton;
import melvanix.runtime.sdk.impl.QuickExplorerButton;

public class FullExtentQuickExplorerButton extends QuickExplorerButton implements IQuickExplorerButton {
	
	/**
	 * The sender must be an SGMapView; any other IMapView makes the cast throw ClassCastException.
	 */
	@Override
	public void onClick(IMapView sender, float x, float y) {
		if(getVisible()==false||getVisible()==false) return;
		((SGMapView)sender).FullExtent();		
		sender.invalidate(true);
	}
}
