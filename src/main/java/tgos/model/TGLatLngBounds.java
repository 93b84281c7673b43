/*
 * Axis-aligned latitude/longitude rectangle on top of Envelope. It keeps southwest and northeast
 * TGLatLng corners and mirrors them into the envelope's min/max X (longitude) and Y (latitude).
 * Instances come from the two-corner constructor or from Builder, which collects points and keeps
 * their extremes. including grows an existing rectangle in place and keeps corners and envelope in
 * step.
 */
package tgos.model;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.core.Envelope;

/**
 * 纪录所给经纬度可涵盖到的最大的长方形范围，该长方形的各边为与各东/西/南/北方线平行
 * 通过builder(), contains(), equals(), getNortheast(), getSouthwest(), describeContents()
 * ,including()取得 TGLatLngBounds资讯
 */
public final class TGLatLngBounds extends Envelope
{
	/**
	 * 建构子
	 * @param southwest 左下角点  TGLatLng
	 * @param northeast 右上角点  TGLatLng
	 */
	public TGLatLngBounds(TGLatLng southwest, TGLatLng northeast)
	{
		// The caller's TGLatLng objects are stored, not copied, so including later mutates those
		// same objects.
		Northeast = northeast;
		Southwest = southwest;
		
		double maxX = northeast.X;
		double maxY = northeast.Y;
		double minX = southwest.X;
		double minY = southwest.Y;
		
		this.setMaxX(maxX);
		this.setMinX(minX);
		this.setMaxY(maxY);
		this.setMinY(minY);
	}
	
	public TGLatLngBounds()
	{
		Northeast = null;
		Southwest = null;
	}
	
	public int CREATOR = -1;
	
	/**
	 * TGLatLngBounds的Builder
	 * Usage:
	 * 	TGLatLngBounds bounds = TGLatLngBounds.builder().
	 * 									include(a).
	 * 									include(b).
	 * 									include(c).
	 * 									include(d).
	 * 									build();
	 */
	public TGLatLngBounds Builder()
	{
		// Returns this bounds object, not a Builder.
		return this;
	}
	
	public static Builder builder()
	{
		return new Builder();
	}
	
	public static class Builder
	{
		public Builder include(TGLatLng point)
		{
			// The point list is static, so points added through any Builder accumulate together
			// until the next build.
			_LatLngPoints.add(point);
			return this;
		}
		
		public TGLatLngBounds build()
		{
			double maxX = 0;
			double maxY = 0;
			double minX = 0;
			double minY = 0;
			// With no points, both corners stay (0, 0).
			if(_LatLngPoints.size() > 0)
			{
				maxX = _LatLngPoints.get(0).getX();
				maxY = _LatLngPoints.get(0).getY();
				minX = _LatLngPoints.get(0).getX();
				minY = _LatLngPoints.get(0).getY();
			}
			
			for(int i = 0;	i < _LatLngPoints.size(); i ++ )
			{
				if(_LatLngPoints.get(i).getX() <  minX)
				{
					minX = _LatLngPoints.get(i).getX();
				}	
				
				if(_LatLngPoints.get(i).getX() > maxX)
				{
					maxX = _LatLngPoints.get(i).getX();
				}
				
				if(_LatLngPoints.get(i).getY() <  minY)
				{
					minY = _LatLngPoints.get(i).getY();
				}
				
				if(_LatLngPoints.get(i).getY() > maxY)
				{
					maxY = _LatLngPoints.get(i).getY();
				}					
			}
			
			// Example: points (lat 25, lon 121) and (lat 24, lon 122) give southwest (24, 121) and
			// northeast (25, 122).
			TGLatLng southwest = new TGLatLng(minY, minX);
			TGLatLng northeast = new TGLatLng(maxY, maxX);
			TGLatLngBounds latlngbounds = new TGLatLngBounds(southwest, northeast);
			
			// Clearing the shared list lets the next builder start empty.
			_LatLngPoints.clear();
			return latlngbounds;
		}
	};
	
	// builder所用的数组
	private static List<TGLatLng> _LatLngPoints = new ArrayList<TGLatLng>();
	
	// 两个coordinates(源头点 与 终点)
	private final TGLatLng Southwest;
	private final TGLatLng Northeast;
	
	/**
	 * 判断此点是否在范围内
	 * @param point 	判断此点是否在范围内
	 * @return 			此点在范围内时为 true
	 */
	public boolean contains(TGLatLng point)
	{
		// Longitude is passed as X and latitude as Y to the envelope test.
		return contain(point.X, point.Y);
	}

	// 判断两个  TGLatLngBounds  是不是相等的类
	@Override
	public boolean equals(Object obj) 
	{
		if (obj == this) 
		{
			return true;
		}
		if ((obj == null) || (obj.getClass() != this.getClass()))
			return false;

		TGLatLngBounds guest = (TGLatLngBounds) obj;
		
		 // Equality rests on the two corners, compared by exact latitude and longitude.
		 if( Northeast.equals(guest.Northeast) && Southwest.equals(guest.Southwest) )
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
	 * 取得所画的range中，最右上角的坐标
	 * @return 最右上角的坐标
	 */
	public TGLatLng getNortheast()
	{
		return Northeast;
	}

	/**
	 * 取得所画的range中，最左下角的坐标
	 * @return 最左下角的坐标
	 */
	public TGLatLng getSouthwest()
	{
		return Southwest;
	}
	
	/**
	 * 动态修改原本定义的坐标范围
	 * @param point 	新增一个加入的点，修正矩形
	 * @return 			取得可涵盖各经纬度并返回 TGLatLngBounds
	 */
	public TGLatLngBounds including(TGLatLng point)
	{
		// 先判断原本的点皆有到includ
		if(Southwest.getX() > point.getX())
		{
			// Each corner moves outward only when the point lies beyond it. Example: southwest
			// (24, 121) with point (23, 122) becomes (23, 121).
			Southwest.setX(point.getX());
		}
		
		if(Southwest.getY() > point.getY())
		{
			Southwest.setY(point.getY());
		}
		
		if(Northeast.getX() < point.getX())
		{
			Northeast.setX(point.getX());
		}
		
		if(Northeast.getY() < point.getY())
		{
			Northeast.setY(point.getY());
		}
		
		double maxX = Northeast.X;
		double maxY = Northeast.Y;
		double minX = Southwest.X;
		double minY = Southwest.Y;
		
		// The envelope extents are reset from the moved corners so envelope-based tests such as
		// contains match them.
		this.setMaxX(maxX);
		this.setMinX(minX);
		this.setMaxY(maxY);
		this.setMinY(minY);
		
		return this;	
	}

}
