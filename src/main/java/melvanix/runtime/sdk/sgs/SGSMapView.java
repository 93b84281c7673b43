/*
 * Map view that can add a server-backed SGSMapLayer and recenter the display.
 */
package melvanix.runtime.sdk.sgs;

import android.content.Context;

import java.util.List;

import melvanix.runtime.sdk.core.SGMapView;

public class SGSMapView extends SGMapView {
	SGSMapLayer _SGSTileMapLayer = null;

	public SGSMapView(Context context) {
		super(context);
	}

	public void connect(String serverurl, String user, String password,
			List<String> parts) {
		// Cleared first so a failed reconnect leaves no earlier layer to add again.
		_SGSTileMapLayer = null;
		try {
			_SGSTileMapLayer = new SGSMapLayer(serverurl, user, password, parts);
		} catch (Exception ex) {
			// Any construction failure is only printed, and the layer stays null.
			ex.printStackTrace();
		}
		// Inserted at index 0, ahead of layers already on the map; a refused connection adds
		// nothing.
		if (_SGSTileMapLayer != null)
			getMap().getLayers().add(0, _SGSTileMapLayer);
	}

	public void moveto(double x, double y) {
		getDisplay().getDisplayTransformation().setCenterX(x);
		getDisplay().getDisplayTransformation().setCenterY(y);
		// Every move also resets the scale to this fixed value before redrawing.
		getDisplay().getDisplayTransformation().setMapScale(5);
		invalidate(true);
	}

}
