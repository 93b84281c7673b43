/*
 * Holds the four screen-corner coordinates and the bounds of the visible map area in public fields
 * that the constructor sets once. equals treats two regions as equal when all five fields are
 * equal.
 */
package tgos;

import tgos.model.TGLatLng;
import tgos.model.TGLatLngBounds;

/**
 * 此類 代表地圖物件 目前瀏覽的可見區域。
 */
public class TGVisibleRegion  {

	public	TGLatLng _FarLeft;
	public  TGLatLng _FarRight;
	public	TGLatLng _NearLeft;
	public  TGLatLng _NearRight;
	public	TGLatLngBounds _LarlngBounds;



	public int describeContents() {
		return 0;
	}



	public int CREATOR  = -1;
	/**
	 * 建立類別 的新執行個體。
	 * 
	 * @param nearLeft
	 *            螢幕地圖左下角
	 * @param nearRight
	 *            螢幕地圖右下角
	 * @param farLeft
	 *            螢幕地圖左上角
	 * @param farRight
	 *            螢幕地圖右上角
	 * @param latLngBounds
	 *            參數構成這些 代表的最大範圍。
	 */
	public TGVisibleRegion(TGLatLng nearLeft, TGLatLng nearRight, TGLatLng farLeft,
			TGLatLng farRight, TGLatLngBounds latLngBounds) {
		// Parameters arrive near-first but are stored far-first; only the names tie each corner to
		// its field.
		super();
		this._FarLeft = farLeft;
		this._FarRight = farRight;
		this._NearLeft = nearLeft;
		this._NearRight = nearRight;
		this._LarlngBounds = latLngBounds;

	}

	@Override
	public boolean equals (Object obj) {
		if (obj == this) { // 是否為同一物件
			return true;
		}

		// Comparing getClass rather than using instanceof means a subclass instance never equals a
		// TGVisibleRegion.
		if (obj == null || obj.getClass() != this.getClass()) { // 類別判斷
			return false;
		}
		TGVisibleRegion guest = (TGVisibleRegion) obj;
		// equals is called on this instance's fields, so a null field on this side throws
		// NullPointerException.
		return (_FarLeft.equals(guest._FarLeft)
				&& _FarRight.equals(guest._FarRight)
				&& _NearLeft.equals(guest._NearLeft)
				&& _NearRight.equals(guest._NearRight)
				&& _LarlngBounds.equals(guest._LarlngBounds));
	}
}
