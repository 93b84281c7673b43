/*
 * Collects ground overlay settings through chained setters that each return the same instance, and
 * exposes them through getters; it does no drawing. Bad input is silently ignored, keeping the
 * earlier value, and defaults match TGGroundOverlay: anchor (0.5, 0.5), size −1 for "not set", and
 * visible.
 */
package tgos.model;

import android.os.Parcel;

/**
 * Ground Overlay 的 Options 类
 * 绘制Ground Overlay前必须先设定GroundOverlayOptions参数
 */
public final class TGGroundOverlayOptions
{

	// 锚点
	private float _anchorU = 0.5f;
	private float _anchorV = 0.5f;
	
	// GroundOverlay坐标
	private TGLatLng _position = null;
	
	// GroundOverlay ID
	private int _id = -1;
	
	// 坐标范围
	private TGLatLngBounds _bounds = null;
	// 图片
	private TGBitmapDescriptor _image = null;
	// 宽高
	private float _width = -1;
	private float _height = -1;
	// 旋转角
	private float _bearing = 0;
	// Z顺序
	private float _ZIndex = 0;
	// 透明度
	private float _transparency = 0;
	// 是否可见
	private boolean _visible = true;
	
	
	/** Description of contents
	 * @return 0
	 */
	public int describeContents()
	{
		return 0;
	}
	
	public TGGroundOverlayOptions anchor(float u, float v)
	{
		// Both values must lie in [0, 1]; if either is outside, neither is stored.
		if(u >= 0 && u <= 1 && v >= 0 && v <= 1)
		{
			_anchorU = u;
			_anchorV = v;
		}
		return this;
	}
	
	public float getAnchorU()
	{
		return _anchorU;
	}
	
	public float getAnchorV()
	{
		return _anchorV;
	}
	
	public TGGroundOverlayOptions bearing(float bearing)
	{
		_bearing = bearing;
		return this;
	}
	
	public TGGroundOverlayOptions image(TGBitmapDescriptor image)
	{
		_image = image;
		return this;
	}

	public TGGroundOverlayOptions position(TGLatLng location, float width, float height)
	{
		// A negative width or height rejects the whole call, including the location.
		if(width < 0 || height < 0)
		{
			return this;
		}
		_position = location;
		_width = width;
		_height = height;
		return this;
	}
	
	public TGGroundOverlayOptions position(TGLatLng location, float width)
	{
		if(width < 0)
		{
			return this;
		}
		// The height stays at −1, so drawing derives it from the image's aspect ratio.
		_position = location;
		_width = width;
		return this;
	}
	
	// 设定此GroundOverlay的ID值
	public TGGroundOverlayOptions setID(int ID)
	{
		// Stays −1 until set.
		_id = ID;
		return this;
	}
	
	// 取得此GroundOverlay的ID值
	public int getID()
	{
		return _id;
	}
	
	public TGGroundOverlayOptions positionFromBounds(TGLatLngBounds bounds)
	{
		_bounds = bounds;
		return this;
	}

	
	public TGGroundOverlayOptions transparency(float transparency)
	{
		// Kept as the 0–1 fraction where 1 is fully transparent; TGGroundOverlay.setTransparency
		// is the step that turns it into alpha.
		if(transparency >= 0 && transparency <= 1)
			_transparency = transparency;
		return this;
	}
	
	
	public TGGroundOverlayOptions visible(boolean visible)
	{
		_visible = visible;
		return this;
	}
	
	// Z顺序
	public TGGroundOverlayOptions zIndex(float zIndex)
	{
		_ZIndex = zIndex;
		return this;
	}
	
	public void writeToParcel(Parcel out, int flags)
	{
	}
	/**
	 * Returns the value set by position().
	 */
	public TGLatLng getLocation()
	{
		return _position;
	}
	public TGLatLngBounds getBounds()
	{
		return _bounds;
	}
	public TGBitmapDescriptor getImage()
	{
		return _image;
	}
	public float getWidth()
	{
		return _width;
	}
	public float getHeight()
	{
		return _height;
	}
	public float getBearing()
	{
		return _bearing;
	}
	// 获取图层的zIndex值
	public float getZIndex()
	{
		return _ZIndex;
	}
	public float getTransparency()
	{
		return _transparency;
	}

	public boolean isVisible()
	{
		return _visible;
	}
}
