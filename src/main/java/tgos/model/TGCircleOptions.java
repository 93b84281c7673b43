/*
 * Chained builder for circle settings, paired with getters that read them back. Setters with range
 * checks silently keep the previous value when given invalid input. Defaults match TGCircle's
 * field defaults.
 */
package tgos.model;

import android.graphics.Color;

/**
 * 這個類別提供建立圓形的工廠。圓形的外觀設定（例如筆畫色彩或填滿色彩）是透過設定適當的TGCircleOptions值來控制。
 *
 */
public final class TGCircleOptions {
	private TGLatLng center = null;
	private double radius = 0;
	private float strokeWidth = 10;
	private int strokeColor = Color.BLACK;
	private int fillColor = 0;
	private float ZIndex = 0.0f;
	private boolean	visibility = true;
	
	/**
	 * 設定圓形的中心緯度/經度配對，以地理經緯度為單位 。緯度必須介於 -90 與 90 之間，經度必須介於 -180 與 180 之間。
	 */
	public TGCircleOptions center(TGLatLng point) {
		// An out-of-range point, e.g. latitude 95, leaves center unchanged (null if never set); a
		// null point throws NullPointerException.
		if (point.getLat() >= -90 && point.getLat() <= 90
				&& point.getLon() >= -180 && point.getLon() <= 180)
			center = point;
		return this;
	}

	/**
	 * 設定圓形的半徑，以公尺為單位。
	 */
	public TGCircleOptions radius(double r) {
		// Negative radii are ignored; zero is accepted.
		if (r >= 0)
			radius = r;

		return this;
	}

	/**
	 * 設定圓形外型的邊框色彩，以 ARGB 格式。
	 */
	public TGCircleOptions strokeColor(int color) {
		strokeColor = color;
		return this;
	}

	/**
	 * 設定圓折線外型的寬度。
	 */
	public TGCircleOptions strokeWidth(float width) {
		// Negative widths are ignored; zero is accepted.
		if (width>= 0.0)
			strokeWidth = width;
		return this;
	}

	/**
	 * 設定圓形外型的填滿色彩，ARGB 格式。
	 */
	public TGCircleOptions fillColor(int color) {
		fillColor = color;
		return this;
	}

	/**
	 * 將圓形設為可見。
	 */
	public TGCircleOptions visible(boolean visible) {
		visibility = visible;
		return this;
	}

	/**
	 * 設定 z 索引。
	 */
	public TGCircleOptions zIndex(float zIndex) {
		ZIndex = zIndex;
		return this;
	}
	
	/**
	 * 返回圓形中心的緯度/經度。
	 */
	public TGLatLng getCenter()
	{
		return this.center;
	}
	/**
	 * 返回圓形的填滿顏色。
	 */
	public int getFillColor()
	{
		return this.fillColor;
	}
	
	/**
	 * 返回 圓形的半徑(公尺)
	 */
	public double getRadius()
	{
		return this.radius;
	}
	
	/**
	 * 返回圓形輪廓線的線條色彩。
	 */
	public int getStrokeColor()
	{
		return this.strokeColor;
	}
	/**
	 * 返回圓形輪廓線的線條寬度，像素。
	 */
	public float getStrokeWidth()
	{
		return this.strokeWidth;
	}
	
	/**
	 * 返回圓形的 z 索引。
	 */
	public float getZIndex()
	{
		return this.ZIndex;
	}
	
	/**
	 * 若將圓形設為可見，則為 True；否則為 false。
	 */
	public boolean isVisible()
	{
		return visibility;
	}
	
}
