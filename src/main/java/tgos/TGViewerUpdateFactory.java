package tgos;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;

import melvanix.runtime.sdk.definition.PointD;

import tgos.model.TGLatLng;
import tgos.model.TGLatLngBounds;

/**
 *  提供創建鏡頭變化 的 工廠。鏡頭變化用來說明 使用者如何移動或縮放 地圖地圖物件。
 *
 */
@TargetApi(17)
@SuppressLint("NewApi")
public class TGViewerUpdateFactory{
	/**
	 * Every factory call below overwrites this one shared static, so it always holds the most
	 * recently built update.
	 */
	public static TGViewerUpdate _ViewUpdate = null;

	/**
	 * 返回移動對應以顯示目前 TGViewerPosition 之經緯度與縮放層級的更新。
	 */
	 public static TGViewerUpdate newViewerPosition(TGViewerPosition position)
	 {
		// The Action values are bit flags combined with OR, so one update can carry both a new
		// centre and a zoom level.
		_ViewUpdate = new TGViewerUpdate(TGViewerUpdate.Action.LATLNG.getValue() | TGViewerUpdate.Action.ZOOM.getValue(), position._Target, null, position._Zoom);
		return _ViewUpdate;

	 }



	/**
	 * 返回將此對應置中指定經緯度的更新。
	 * @param latlng 要置中的地理經緯度
	 */
	 public static TGViewerUpdate newLatLng(TGLatLng latlng) {
		_ViewUpdate = new TGViewerUpdate(TGViewerUpdate.Action.LATLNG.getValue(), latlng, null, 0);

		return _ViewUpdate;
	 }



	/**
	 * 將對應放大至指定的範圍（中心與縮放等級）內，並考慮提供的邊框大小
	 * 
	 * @param latlngBounds
	 *            Range of latitude and longitude to display.
	 * @param padding
	 *            Size (pixels) that the view should be inset on all sides.
	 */
	 public static TGViewerUpdate LatLngBounds(TGLatLngBounds latlngBounds, int padding) {
		// The padding goes in the fourth argument, which the other factory methods use for the
		// zoom level.
		_ViewUpdate = new TGViewerUpdate(TGViewerUpdate.Action.ZOOM.getValue() | TGViewerUpdate.Action.ENVELOPE.getValue(), null, latlngBounds, padding);
		return _ViewUpdate;

	}

	/**
	 * 返回將此對應置中至指定經緯度並縮放至指定層級的更新。
	 * 
	 * @param latLng 目標經緯度
	 * @param zoom 縮放層級
	 */
	 public static TGViewerUpdate newLatLngZoom(TGLatLng latLng, float zoom) {
		_ViewUpdate = new TGViewerUpdate(TGViewerUpdate.Action.LATLNG.getValue() | TGViewerUpdate.Action.ZOOM.getValue(), latLng, null, zoom);
		return _ViewUpdate;



	 }

	/**
	 * 根據指定的螢幕像素移動地圖地圖物件。
	 * 
	 * @param xPixel
	 *            The number of pixels to scroll to the right.
	 * @param yPixel
	 *            The number of pixels to scroll down.
	 */
	 public static TGViewerUpdate scrollBy(float xPixel, float yPixel) {
		// The scroll offset in map units is the difference between the map points under screen
		// (0,0) and under (xPixel, yPixel).
		PointD p0 = TGMapsInitializer._TGOSMap.getDisplay().getDisplayTransformation().ToMapPoint(0.0f, 0.0f);
		PointD p1 = TGMapsInitializer._TGOSMap.getDisplay().getDisplayTransformation().ToMapPoint(xPixel, yPixel);
	 	// The TGLatLng takes (Y, X), so the centre's Y becomes the first argument.
	 	TGLatLng t = new TGLatLng(TGMapsInitializer._TGOSMap.getDisplay().getDisplayTransformation().getCenterY(), TGMapsInitializer._TGOSMap.getDisplay().getDisplayTransformation().getCenterX());
		t.setX(t.getX()+(p1.X-p0.X));
		t.setY(t.getY()+(p1.Y-p0.Y));
		TGLatLng latlng = new TGLatLng();
	

		 latlng.setY(t.getY());
	 	 latlng.setX(t.getX());
	
	 		 // The shifted centre is still in the map's spatial reference and is converted to
	 		 // WGS84 in place before it is used.
	 		 TGTransformation.SpatialReferenceToWGS84(TGMapsInitializer._TGOSMap.getMap().getSpatialReference(), latlng);
	
		_ViewUpdate = new TGViewerUpdate(TGViewerUpdate.Action.LATLNG.getValue(), latlng, null, 0f);
		return _ViewUpdate;
	}

	/**
	 * 將對應的縮放層級從目前的層級移動一個層級。
	 */
	 public static TGViewerUpdate zoomIn() {
		// The new level is one step from the level the map shows now, so the map must be
		// initialised first.
		double zoomLevel = TGMapsInitializer._TGOSMap.getCurrentZoomLevel() - 1;

		_ViewUpdate = new TGViewerUpdate(TGViewerUpdate.Action.ZOOM.getValue(), null, null, zoomLevel);
		return _ViewUpdate;
	}

	/**
	 * Returns an update to zoom this map out by one zoom level.
	 */
	@TargetApi(17)
	 public static TGViewerUpdate zoomOut() {
		// This steps by 1.0 in the opposite direction to zoomIn.
		double zoomLevel = TGMapsInitializer._TGOSMap.getCurrentZoomLevel() + 1.0;

		_ViewUpdate = new TGViewerUpdate(TGViewerUpdate.Action.ZOOM.getValue(), null,null, zoomLevel);

		return _ViewUpdate;
	}

	/**
	 * 返回將此地圖縮放至指定縮放層級的更新
	 * 
	 * @param zoom
	 *            要套用對應的縮放層級。
	 */
	public static TGViewerUpdate ZoomTo(float zoom) {
		_ViewUpdate = new TGViewerUpdate(TGViewerUpdate.Action.ZOOM.getValue(), null, null, zoom);

		return _ViewUpdate;
	}
}
