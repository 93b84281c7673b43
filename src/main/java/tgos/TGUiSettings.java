/*
 * Keeps map UI switches as static flags shared by every instance, while each instance keeps its
 * own map. Setters store a flag and, where it applies, show or hide items in the map's quick
 * explorer list or overlays, or copy the gesture flag into the current tool. Getters only return
 * the stored flags.
 */
package tgos;

import melvanix.runtime.sdk.core.MapGPSDisplay;
import melvanix.runtime.sdk.definition.ITool;
import melvanix.runtime.sdk.tool.LocationQuickExplorerButton;
import melvanix.runtime.sdk.tool.MapExplorerTool;

public class TGUiSettings {
	private TGOnlineMap _TOGSMap = null;

	/**
	 * Static, so a change through any TGUiSettings or TGOSMapOptions is seen by all of them; each
	 * starts true.
	 */
	private static boolean _IsCompassEnable = true;
	private static boolean _IsMyLocationButtonEnabled = true;
	private static boolean _IsScrollGesturesEnabled = true;
	private static boolean _IsZoomControlsEnabled = true;
	private static boolean _IsZoomGesturesEnabled = true;
	private static boolean _IsMyLocationLayerEnable = true;

	public TGUiSettings(TGOnlineMap togsMap) {
		_TOGSMap = togsMap;
	}

	public boolean isCompassEnabled() {
		return _IsCompassEnable;
	}

	public boolean isMyLocationButtonEnabled() {
		return _IsMyLocationButtonEnabled;
	}

	public boolean isScrollGesturesEnabled() {
		return _IsScrollGesturesEnabled;
	}

	public boolean isZoomControlsEnabled() {
		return _IsZoomControlsEnabled;
	}

	public boolean isZoomGesturesEnabled() {
		return _IsZoomGesturesEnabled;
	}

	/**
	 * Covers compass, location button, zoom controls and zoom gestures; scroll gestures keep their
	 * state.
	 */
	public void setAllGesturesEnabled(boolean enabled) {
		setCompassEnabled(enabled);
		setMyLocationButtonEnabled(enabled);
		setZoomControlsEnabled(enabled);
		setZoomGesturesEnabled(enabled);
	}

	/**
	 * Only stores the flag; no map control changes.
	 */
	public void setCompassEnabled(boolean enabled) {
		_IsCompassEnable = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		_IsMyLocationButtonEnabled = enabled;

		// Changes only LocationQuickExplorerButton items.
		for (int i = 0; i < _TOGSMap.getQuickExplorer().size(); i++) {
			if (_TOGSMap.getQuickExplorer().get(i) instanceof LocationQuickExplorerButton) {
				_TOGSMap.getQuickExplorer().get(i).setVisible(_IsMyLocationButtonEnabled);
			}
		}
	}

	public void setZoomControlsEnabled(boolean enabled) {
		_IsZoomControlsEnabled = enabled;

		// Sets visibility on every quick explorer item, location button included, so this
		// overrides the button setting; setAllGesturesEnabled calls it after that setter.
		for (int i = 0; i < _TOGSMap.getQuickExplorer().size(); i++) {

			_TOGSMap.getQuickExplorer().get(i).setVisible(enabled);

		}

	}

	public void setZoomGesturesEnabled(boolean enabled) {
		ITool ITool = _TOGSMap.getCurrentTool();

		// When the current tool is not a MapExplorerTool, neither the tool nor the static flag
		// changes.
		if (ITool instanceof MapExplorerTool) {
			MapExplorerTool Tool = (MapExplorerTool) ITool;

			Tool._IsZoomGesturesEnabled = enabled;

			_IsZoomGesturesEnabled = enabled;
		}
	}

	public void setScrollGesturesEnabled(boolean enabled) {
		ITool ITool = _TOGSMap.getCurrentTool();

		if (ITool instanceof MapExplorerTool) {
			MapExplorerTool Tool = (MapExplorerTool) ITool;

			Tool._IsScrollGesturesEnabled = enabled;

			_IsScrollGesturesEnabled = enabled;
		}
	}

	/**
	 * Shows or hides every MapGPSDisplay overlay and location button; the flag behind
	 * isMyLocationButtonEnabled is left unchanged.
	 */
	protected void setMyLocationEnable(boolean enabled) {

		// Display MyLocationLayer
		_IsMyLocationLayerEnable = enabled;

		for (int i = 0; i < _TOGSMap.getMapViewOverlays().size(); i++) {
			if (_TOGSMap.getMapViewOverlays().get(i) instanceof MapGPSDisplay) {
				_TOGSMap.getMapViewOverlays().get(i).setVisible(_IsMyLocationLayerEnable);
			}
		}

		for (int i = 0; i < _TOGSMap.getQuickExplorer().size(); i++) {
			if (_TOGSMap.getQuickExplorer().get(i) instanceof LocationQuickExplorerButton) {
				_TOGSMap.getQuickExplorer().get(i).setVisible(_IsMyLocationLayerEnable);
			}
		}

	}

	protected boolean isMyLocationEnable() {
		return _IsMyLocationLayerEnable;
	}
}
