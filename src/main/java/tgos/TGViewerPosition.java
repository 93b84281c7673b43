/*
 * Holds a map view's zoom level and centre point in public fields. Builder collects a target and
 * zoom, then writes them into one TGViewerPosition it owns and returns it from build. builder and
 * fromLatLngZoom are instance methods, so they need an existing position to call them on.
 */
package tgos;

import tgos.model.TGLatLng;

/**
 * 地圖可視類別 提供定義地圖可視範圍，包含地圖的縮放等級與中心點(經緯度)。
 */
public class TGViewerPosition{
	public int CREATOR = -1;
	public float _Zoom;

	public TGLatLng _Target;

	public TGViewerPosition(TGLatLng target, float zoom) {
		_Zoom = zoom;
		_Target = target;
	}
	
	public TGViewerPosition() {
		
	}
	/**
	 * 產生介面物件並取得資訊。
	 */
	public Builder builder() {
		return new Builder();
	}

	/**
	 * 設定視圖物件之資訊。
	 * 
	 * @param previous
	 *            以既有視圖物件資訊為構造條件
	 */
	public Builder builder(TGViewerPosition previous) {
		return new Builder();
	}

	/**
	 * 以經緯度與縮放等級資訊來構造可視物件。
	 * 
	 * @param target
	 *            經緯度資訊(中心點)
	 * @param zoom
	 *            縮放等級
	 */
	public TGViewerPosition fromLatLngZoom(TGLatLng target, float zoom) {
		TGViewerPosition viewPostion = new TGViewerPosition(target, zoom);
		return viewPostion;
	}

	/**
	 * 可視範圍(範圍)定義
	 */
	public static class Builder {
		public TGLatLng _Tartget;
		/**
		 * One instance per Builder: each build writes into and returns this same object, so a
		 * later build changes a position returned earlier.
		 */
		TGViewerPosition _ViewPostion  = new TGViewerPosition();
		/**
		 * Zoom stays 0 and target null when their setters are never called.
		 */
		private float _Zoom = 0;

		/**
		 * 設定經緯度資訊
		 * 
		 * @param target
		 *            經緯度資訊(中心點)
		 */
		public Builder target(TGLatLng target) {
			_Tartget = target;
			return this;
		}

		/**
		 * 建構可視物件
		 */
		public TGViewerPosition build() {
			_ViewPostion._Zoom = _Zoom;
			_ViewPostion._Target =_Tartget;
			return _ViewPostion;
		}

		/**
		 * 建構可視物件，目前尚無作用。
		 * 
		 * @param previous
		 */
		public TGViewerPosition build(TGViewerPosition previous) {
			// Copies the previous position's values.
			_ViewPostion._Zoom = previous._Zoom;
			// The target reference is shared with previous, and the builder's own target and zoom
			// are ignored.
			_ViewPostion._Target =previous._Target;
			return _ViewPostion;
		}

		/**
		 * 設定地圖所需縮放等級，單位:地圖縮放等級。
		 * 
		 * @param Value
		 *            縮放等級
		 */
		public Builder zoom(float Value) {
			_Zoom = Value;
			return this;
		}
	}

	/**
	 * Zoom is compared with ==, so two NaN zooms never match; targets use TGLatLng.equals.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		TGViewerPosition guest = (TGViewerPosition) obj;
		// A null _Target throws here.
		return _Zoom == guest._Zoom && _Target.equals(guest._Target);
	}

	public int describeContents() {
		return 0;
	}
}
