/*
 * Latitude/longitude point built on PointD, with longitude mirrored into X and latitude into Y,
 * plus an optional spatial reference. The getters reread X and Y. Code that moves the point
 * through PointD's coordinates, as TGLatLngBounds.including does, is therefore reflected in getLat
 * and getLon.
 */
package tgos.model;

import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.PointD;

/**
 * 地球的经纬度位置的类
 */
public class TGLatLng extends PointD
{

	// 纬度 (Y 轴)
	private double _Latitude = 0;
	
	// 经度 (X 轴)
	private double _Longitude = 0;
	
	/**
	 * Left null by the two-argument constructor.
	 */
	private ISpatialReference _SpatialReference;
	
	public TGLatLng()
	{}
	
	public TGLatLng(double latitude, double longitude, ISpatialReference spatialReference)
	{
		_Latitude = latitude;
		_Longitude = longitude;
		
        X = longitude;
        Y = latitude;
        
		_SpatialReference = spatialReference;
	}

	/**
	 * 构造函数
	 * @param latitude 纬度
	 * @param longitude 经度
	 */
	public TGLatLng(double latitude, double longitude)
	{
		_Latitude = latitude;
		_Longitude = longitude;
		
        X = longitude;
        Y = latitude;
	}
	
	// 判断两个TGLatLng是不是相等的类
	@Override
	public boolean equals(Object obj) 
	{
		if (obj == this) 
		{
			return true;
		}
		if ((obj == null) || (obj.getClass() != this.getClass()))
			return false;

		TGLatLng guest = (TGLatLng) obj;

		 // Compares exact double values and ignores the spatial reference.
		 if( (getLat() == guest.getLat()) && (getLon() == guest.getLon()) )
		 { 
		 	return true; 
		 }
		 
		 return false;

	}
	
	/** Description of contents
	 */
	public int describeContents()
	{
		return 0;
	}
	
	/**
	 * 取得纬度
	 * @return 纬度
	 */
	public double getLat()
	{
		// The value is refreshed from Y so writes made through PointD are not lost.
		_Latitude = Y;
		return _Latitude;
	}
	
	/**
	 * 取得经度
	 * @return 经度
	 */
	public double getLon()
	{
		_Longitude = X;
		return _Longitude;
	}
	
	/**
	 * 设置纬度
	 * @param latitude 	纬度
	 */
	public void setLat(double latitude)
	{
		_Latitude = latitude;
		Y = latitude;
	}
	
	/**
	 * 设置经度
	 * @param longitude	经度
	 */
	public void setLon(double longitude)
	{
		_Longitude = longitude;
		X = longitude;
	}
	
    // Coordinate System
    /**
     * 获取此点所属空间参考
     */
    public ISpatialReference getSpatialReference()
    {
        return _SpatialReference;
    }
    /**
     * 设置此点所属空间参考
     */
    public void setSpatialReference(ISpatialReference spatialReference)
    {
    	_SpatialReference = spatialReference;
    }
	
	
}
