/*
 * Wraps a TGLocationAdapter together with a MapGPSDisplay built on that same adapter. The adapter
 * receives device fixes after onStart and any fix passed to setLocation. onStart and onStop only
 * start and stop the adapter's updates.
 */
package tgos;

import android.app.Activity;
import android.graphics.Canvas;

import melvanix.runtime.sdk.core.MapGPSDisplay;
import melvanix.runtime.sdk.definition.GPSPositionType;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.utility.Location;
import melvanix.runtime.sdk.utility.SensorAdapter;

/**
 * 定位來源的基礎：以TGLocationAdapter(TWD97)取得或設定位置，並提供顯示目前位置的MapGPSDisplay，
 * TGOnlineMap.setLocationSource 把它加入地圖的疊加層。
 */
public class TGLocationSourceAdapter {

	TGLocationAdapter _LocationAdapter = null;
	MapGPSDisplay _MapGPSDisplay = null;

	public TGLocationSourceAdapter(Activity activity) {
		_LocationAdapter = new TGLocationAdapter(activity);
		// The overlay learns its map from the first draw, since the source is made before the map
		// takes it.
		_MapGPSDisplay = new MapGPSDisplay(null, _LocationAdapter, new SensorAdapter(activity), null) {
			@Override
			public void DrawOverlay(IMapView sender, Canvas canvas) {
				if (getMapView() == null)
					setMapView(sender);
				super.DrawOverlay(sender, canvas);
			}
		};
		// The TGOS map is in TWD97, the adapter's reference.
		_MapGPSDisplay.setGPSPositionType(GPSPositionType.XY);
	}

	/**
	 * Starts the device's location updates.
	 */
	public void onStart() {
		// The Boolean result is dropped, so having no enabled provider or a failed request goes
		// unnoticed here.
		_LocationAdapter.Start();
	}

	public void onStop() {
		_LocationAdapter.Stop();
	}

	protected MapGPSDisplay getMapGPSDisplay() {
		return _MapGPSDisplay;
	}

	/**
	 * Takes the location as the current one (projected to TWD97) and redraws the map showing it.
	 */
	public void setLocation(Location location) {
		_LocationAdapter.setLocation(location);
		// Until its first draw the overlay knows no map, so the location is stored without a
		// redraw.
		if (_MapGPSDisplay.getMapView() != null)
			_MapGPSDisplay.getMapView().invalidate(false);
	}

	public Location getLocation() {
		return _LocationAdapter.getLocation();
	}
}
