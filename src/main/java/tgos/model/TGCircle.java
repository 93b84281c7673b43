/*
 * Holds one circle's state: center in degrees, radius in meters, stroke and fill, z index,
 * visibility and an existence flag. remove only clears the flag; TGCircleOverlay drops flagged
 * circles at its next draw. DrawCircle projects the center to screen pixels, scales the radius by
 * the map scale, and paints the stroke, then the fill.
 */
package tgos.model;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import melvanix.runtime.sdk.core.DisplayTransformation;
import melvanix.runtime.sdk.core.MapLayer;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.Point;

import tgos.TGTransformation;

/**
 * 這個類別代表 一個圓形。
 *
 */
public final class TGCircle {
	/**
	 * Null until setCenter is called; DrawCircle dereferences it, so a center must be set before
	 * the first draw.
	 */
	private TGLatLng center = null;
	private double radius = 0;
	private float strokeWidth = 10;
	private int strokeColor = Color.BLACK;
	/**
	 * An ARGB value of 0 is fully transparent, so by default the fill paints nothing visible.
	 */
	private int fillColor = 0;
	private float ZIndex = 0.0f;
	private boolean visibility = true;
	private boolean _exist = true;
    private ISpatialReference targetSR=null;
	/**
	 * 返回圓形中心的緯度/經度。
	 */
	public TGLatLng getCenter() {
		return center;
	}

	/**
	 * 返回圓形的填滿顏色。
	 */
	public int getFillColor() {
		return fillColor;
	}

	/**
	 * 返回此圓形的識別碼（字串）。
	 * 
	 */
	public String getId() {
		// Taken from the identity hash, which is not guaranteed unique across circles.
		return String.valueOf(hashCode());
	}

	/**
	 * 返回 圓形的半徑(公尺)
	 */
	public double getRadius() {
		return radius;
	}


	/**
	 * 返回圓形輪廓線的線條色彩。
	 */
	public int getStrokeColor() {
		return strokeColor;
	}

	/**
	 * 返回圓形輪廓線的線條寬度，像素。
	 */
	public float getStrokeWidth() {
		return strokeWidth;
	}

	/**
	 * 返回圓形的 z 索引。
	 */
	public float getZIndex() {
		return ZIndex;
	}

	/**
	 * 若將圓形設為可見，則為 True；否則為 false。
	 */
	public boolean isVisible() {
		return visibility;
	}

	/**
	 * 從後端移除圓形。一旦移除圓形，就無法使用。
	 */
	public void remove() {
		// The circle stays in the overlay's list, and counts toward its size, until that overlay's
		// next draw pass removes it.
		_exist = false;
	}

	boolean getExist() {
		return _exist;
	}

	/**
	 * 設定圓形的緯度/經度對。
	 * 
	 * @param latlng
	 *            緯度/經度（以度數表示）。
	 */
	public void setCenter(TGLatLng latlng) {
		try {
			center = latlng;
		} catch (NullPointerException ex) {
			System.out.println("NullPointerException: setCenter");
		}
	}

	/**
	 * 設定圓形的填滿顏色。
	 * 
	 * @param color
	 *            圓形,ARGB 像素格式。
	 */
	public void setFillColor(int color) {
		fillColor = color;
	}

	/**
	 * 設定圓形半徑(公尺)
	 */
	public void setRadius(double r) {
		try {
			radius = r;
		} catch (IllegalArgumentException ex) {
			System.out.println("IllegalArgumentException: setRadius");
		}
	}

	/**
	 * 設定圓形的筆畫顏色。
	 * 
	 * @param color
	 *            圓筆畫色彩, ARGB 像素格式。
	 */
	public void setStrokeColor(int color) {
		strokeColor = color;
	}

	/**
	 * 設定圓形輪廓線的線條寬度，以像素為單位。
	 * 
	 * @param width
	 *            線條寬度，像素。
	 */
	public void setStrokeWidth(float width) {
		try {
			strokeWidth = width;
		} catch (IllegalArgumentException ex) {
			System.out.println("IllegalArgumentException: setStrokeWidth");
		}
	}

	/**
	 * 決定圓形活動:空白所有可見。如果在完成後重新將可見性設定為 true，則會顯示圓形。
	 * 
	 * @param visible
	 *            是否應該顯示圓形。
	 */
	public void setVisible(boolean visible) {
		visibility = visible;
	}

	/**
	 * 設定圓形的 z 索引。
	 */
	public void setZIndex(float zIndex) {
		ZIndex = zIndex;
	}

	/** 繪圖
	 * @param sender 目標控件
	 * @param canvas 繪圖物件
	 */
	public void DrawCircle(IMapView sender, Canvas canvas) {
		// Assumes the view's display transformation is the concrete DisplayTransformation type.
		DisplayTransformation dispTrans=(DisplayTransformation) sender.getDisplay().getDisplayTransformation();
		//將經緯度轉投影座標
	
		targetSR = ((MapLayer)sender.getMap().getLayers().get(0)).getSpatialReference();
		// Conversion works on this copy, so the stored center stays in degrees for later draws.
		TGLatLng meterPoint = new TGLatLng(center.getLat(),center.getLon());
		TGTransformation.WGS84toSpatialReference(targetSR,meterPoint);
    	//轉換為螢幕座標
		Point pixelPoint=dispTrans.FromMapPoint(meterPoint);

 		// The pixel radius is radius divided by map scale: a radius of 500 at map scale 2.5 gives
 		// 200 pixels.
 		double mapScale=dispTrans.getMapScale();
		//計算繪圖圓半徑 公尺/投影單位/mapscale

		float pixel_radius =(float) (radius/mapScale);
		//沒填滿
		Paint paint = new Paint();
		// The fill is painted after the stroke at the same radius, so an opaque fill covers the
		// inner half of the stroke width.
		paint.setStyle(Paint.Style.STROKE); 
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(strokeColor); 
		canvas.drawCircle((float)pixelPoint.x,(float)pixelPoint.y,pixel_radius,paint);
		//填滿
		paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
		canvas.drawCircle((float)pixelPoint.x,(float)pixelPoint.y,pixel_radius,paint);
	}
}
