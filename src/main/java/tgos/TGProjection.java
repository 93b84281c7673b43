package tgos;

import android.graphics.Point;

import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.PointD;

import tgos.model.TGLatLng;
import tgos.model.TGLatLngBounds;

public class TGProjection {

	/**
	 * Per instance, so each TGProjection uses the transformation set last by its own
	 * constructor or SetProjection.
	 */
	private IDisplayTransformation _DisplayTransforamtion = null;

	private ISpatialReference _SpatialReference = null;

	protected void SetProjection(IDisplayTransformation DisplayTransforamtion, ISpatialReference SpatialReference) {
		_DisplayTransforamtion = DisplayTransforamtion;
		_SpatialReference = SpatialReference;
	}

	protected TGProjection(IDisplayTransformation DisplayTransforamtion, ISpatialReference SpatialReference) {
		_DisplayTransforamtion = DisplayTransforamtion;
		_SpatialReference = SpatialReference;
	}

	/**
	 * 螢幕座標轉經緯度情境，目前幾乎不使用此功能。 使用方式:透過此方法將螢幕座標系透過地圖投影情形，轉換為實際經緯度的範圍。
	 * No. 1 - 取得螢幕的寬與高(畫面中第一個物件之onSizeChanged事件取得參數)。 No.
	 * 2 - 透過螢幕座標轉經緯度的方法，將螢幕中的四個角，取得四個邊的實際經緯度，取得地圖的MBR +
	 * 中心點，由此資訊定義地圖的投影情形(經緯度至螢幕座標系的方法)。 No. 3 -
	 * 地圖投影情境定義完成後，即可將任何有經緯度資訊的物件透過此方法轉換至螢幕座標。
	 *
	 * @param p
	 *            - 螢幕座標
	 * @return - 經緯度
	 */
	public TGLatLng fromScreenLocation(android.graphics.Point p) {
		// The map point is in the map's spatial reference; callers get WGS84 like every other API.
		PointD mapPoint = _DisplayTransforamtion.ToMapPoint(p.x, p.y);
		return toWGS84(mapPoint.X, mapPoint.Y);
	}

	private TGLatLng toWGS84(double x, double y) {
		TGLatLng latLng = new TGLatLng(y, x);
		return TGTransformation.SpatialReferenceToWGS84(_SpatialReference, latLng);
	}

	/**
	 * 取得目前地圖可視範圍。
	 */
	public TGVisibleRegion getVisibleRegion() {

		// The four corners of the current display envelope in WGS84, and the bounds are built by
		// including all four.
		IEnvelope envelope = _DisplayTransforamtion.getEnvelope();
		TGLatLng topLeft = toWGS84(envelope.getMinX(), envelope.getMaxY());
		TGLatLng topRight = toWGS84(envelope.getMaxX(), envelope.getMaxY());
		TGLatLng bottomLeft = toWGS84(envelope.getMinX(), envelope.getMinY());
		TGLatLng bottomRight = toWGS84(envelope.getMaxX(), envelope.getMinY());

		TGLatLngBounds bound = new TGLatLngBounds.Builder().include(topLeft).include(topRight).include(bottomLeft)
				.include(bottomRight).build();

		TGVisibleRegion visibleRegion = new TGVisibleRegion(bottomLeft, bottomRight, topLeft, topRight, bound);

		return visibleRegion;
	}

	/**
	 * 地理坐標轉螢幕座標
	 *
	 * @param location
	 *            地理坐標
	 * @return 螢幕座標
	 */
	public Point toScreenLocation(TGLatLng location) {
		// The WGS84 point is projected on a copy into the map's spatial reference.
		TGLatLng mapPoint = TGTransformation.WGS84toSpatialReference(_SpatialReference, new TGLatLng(location.getLat(), location.getLon()));
		melvanix.runtime.sdk.definition.Point screenPoint = _DisplayTransforamtion.FromMapPoint(mapPoint.X, mapPoint.Y);

		return new Point(screenPoint.x, screenPoint.y);
	}
}
