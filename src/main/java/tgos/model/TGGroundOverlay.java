/*
 * Holds the settings of one image laid on the map and paints it onto an Android Canvas when asked.
 * Setters only store values. DrawGroundOverlay reads the map's display transformation and the
 * spatial reference of layer 0. It then either places the image by _position with size, anchor and
 * bearing, or stretches it unrotated over _bounds. The position path also rewrites _bounds with
 * the rotated image's latitude/longitude extent and may fill in _height, so drawing changes state.
 * remove only sets a flag; the owning list drops the overlay later through getExist.
 */
package tgos.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.nio.ByteBuffer;
import java.util.Arrays;

import melvanix.runtime.sdk.core.DisplayTransformation;
import melvanix.runtime.sdk.core.MapLayer;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.definition.PointD;

import tgos.TGTransformation;

public final class TGGroundOverlay
{
	/**
	 * Anchor as fractions of the image width and height, so (0.5, 0.5) is the image centre; it
	 * sets both the pixel placement and the corners used for the computed bounds.
	 */
	private float _anchorU = 0.5f;
	private float _anchorV = 0.5f;
	private TGLatLng _position = null;
	private TGLatLngBounds _bounds = null;
	private TGBitmapDescriptor _image = null;
	/**
	 * -1 means "not set": drawing by position stops when the width is still -1, and derives the
	 * height when only the height is -1.
	 */
	private float _width = -1;
	private float _height = -1;
	private float _bearing = 0;
	private float _ZIndex = 0;
	/**
	 * Holds the 0–255 alpha passed to Paint, not the 0–1 fraction that setTransparency receives.
	 */
	private float _transparency = 0;
	private int _ID;
	// true: visible ; false: invisible
	private boolean _visible = true;
	/**
	 * Set to false by remove(); TGGroundOverlayOverlay reads it through getExist to drop this
	 * entry.
	 */
	private boolean _exist = true;
	
	@Override
	public boolean equals(Object other)
	{
		if(other == null)
		{
			return false;
		}
		
		if(! (other instanceof TGGroundOverlay))
		{
			return false;
		}
		
		// 比较 Options 中的所有内容
		/* 不相等的条件有
		 * 
		 *  (1) 坐标中心相异
		 *  (2) 图片不相同
		 *  (3) 图片显示大小相异
		 *  (4) 图片旋转角度不同
		 *  (5) 图片透明度不同
		 *  (6) 图片Z顺序不同
		 *  (7) 图片显示与否不同
		 */
		
		if(_anchorU != ((TGGroundOverlay) other)._anchorU ||
		   _anchorV != ((TGGroundOverlay) other)._anchorV ||
		   _position != ((TGGroundOverlay) other)._position ||
		   _bounds != ((TGGroundOverlay) other)._bounds ||
		   !(isEuqalImage(_image, ((TGGroundOverlay) other)._image)) || 
		   _width != ((TGGroundOverlay) other)._width ||
		   _height != ((TGGroundOverlay) other)._height ||
		   _bearing != ((TGGroundOverlay) other)._bearing ||
		   _transparency != ((TGGroundOverlay) other)._transparency ||
		   _ZIndex != ((TGGroundOverlay) other)._ZIndex ||
		   _visible != ((TGGroundOverlay) other)._visible)
		{
			// Reached when any field differs; position and bounds are compared by reference,
			// images by pixel bytes, and the ID and the removed flag are not compared.
			return false;
		}
		return true;
	}
	
	/**
	 * Copies each bitmap's pixels into a buffer of height × bytes-per-row and compares the raw
	 * bytes, so two distinct Bitmap objects with identical pixels count as equal.
	 */
	private boolean isEuqalImage(TGBitmapDescriptor bmDes1, TGBitmapDescriptor bmDes2)
	{
		Bitmap bm1 = bmDes1.getBitmap();
		ByteBuffer buffer1 = ByteBuffer.allocate(bm1.getHeight() * bm1.getRowBytes());
		bm1.copyPixelsToBuffer(buffer1);	
		
		Bitmap bm2 = bmDes2.getBitmap();
		ByteBuffer buffer2 = ByteBuffer.allocate(bm2.getHeight() * bm2.getRowBytes());
		bm2.copyPixelsToBuffer(buffer2);
		return Arrays.equals(buffer1.array(), buffer2.array());
	}
	
	// 获取图层相对于正北的旋转角度
	public float getBearing()
	{
		return _bearing;
	}

	// 获取图层的坐标范围
	public TGLatLngBounds getBounds()
	{
		return _bounds;
	}

	// 获取按地图单位计量的图层高度
	public float getHeight()
	{
		return _height;
	}

	// 获取图层ID
	public String getId()
	{
		// Returns the identity hash as text, which is separate from the int set by setID.
		return String.valueOf(hashCode());
	}

	// 取得图层的位置
	public TGLatLng getPosition()
	{
		return _position;
	}

	// 取得图层透明度(0~255的alpha值)
	public float getTransparency()
	{
		// 由于TGGroundOverlayOptions()将透明度范围定义为0~1, 在此要定义为透明减0~255
		return _transparency;
	}

	// 取得按地图单位计量的图层宽度
	public float getWidth()
	{
		return _width;
	}

	// 取得图层在层叠顺序中的zIndex值
	public float getZIndex()
	{
		return _ZIndex;
	}

	// 实做equals的情况下必须实做的，否则导致某些class如：HashMap会有无法预期的异常情形
	@Override
	public int hashCode()
	{
		return super.hashCode();
	}

	// 取得图层是否可见
	public boolean isVisible()
	{
		return _visible;
	}
	
	/**
	 * 旋转
	 * @param bearing 旋转角
	 */
	public void setBearing(float bearing)
	{
		_bearing = bearing;
	}
	
	/**
	 * 设置显示大小
	 * @param width 显示宽度设置
	 */
	public void setDimensions(float width)
	{
		// A negative width is ignored; the height is left unchanged.
		if(width < 0)
			return;
		_width = width;
	}
	
	/**
	 * 设置显示大小
	 * @param width 显示宽度设置
	 * @param height 显示高度设置
	 */
	public void setDimensions(float width, float height)
	{
		// Only the width is checked, so a negative height is still stored.
		if(width < 0)
			return;
		
		_width = width;
		_height = height;
	}

	/**
	 * 设置地图对象
	 * @param position 地图对象的位置
	 */
	public void setPosition(TGLatLng position)
	{
		_position = position;
	}
	
	/**
	 * 设置地图对象显示范围
	 * @param bounds 图层的范围
	 */
	public void setPositionFromBounds(TGLatLngBounds bounds)
	{
		_bounds = bounds;
	}
	
	/**
	 * 设置显示透明度
	 * @param transparency [0,1], 1为完全透明
	 */
	public void setTransparency(float transparency)
	{
		// Example: 0.25 becomes (1 − 0.25) × 255 = 191.25, drawn as alpha 191; values outside [0,
		// 1] keep the previous alpha.
		if((transparency>= 0) && transparency <= 1.0f)
			_transparency = (1 - transparency) * 255;
	}
	
	/**
	 * 显示或隐藏
	 * @param visible true为显示
	 */
	public void setVisible(boolean visible)
	{
		_visible = visible;
	}

	/**
	 * 设置Z顺序
	 * @param ZIndex z顺序
	 */
	public void setZIndex(float ZIndex)
	{
		_ZIndex = ZIndex;
	}
	
	/**
	 * 定制图片
	 * @param bitmapDesc ground overlay图片
	 */
	public void setImage(TGBitmapDescriptor bitmapDesc)
	{
		_image = bitmapDesc;		
	}

	/**
	 * 设置顶点位置
	 * @param u 	在水平0~1表示的锚点
	 * @param v 	在垂直0~1表示的锚点
	 */
	public void setAnchor(float u, float v)
	{
		_anchorU = u;
		_anchorV = v;
	}
	
	/**
	 * Overwritten on every draw with the calling map's transformation and spatial reference.
	 */
	DisplayTransformation dispTrans = null;
	ISpatialReference targetSR = null;
	/**
	 * 绘制图层
	 * @param sender 地图
	 * @param canvas 画布
	 */
	public void DrawGroundOverlay(IMapView sender, Canvas canvas)
	{
		// 取得地图DrawingTransformation
		dispTrans = (DisplayTransformation) sender.getDisplay()
				.getDisplayTransformation();
		// 取得地图比例尺为BaseMap的比例尺
		double mapScale = dispTrans.getMapScale();
		// The map must have a layer at index 0, otherwise List.get throws; its spatial reference
		// is the target for all coordinate conversions below.
		MapLayer baseMap = (MapLayer) (sender.getMap().getLayers().get(0));
		// 取得对应的空间参考
		targetSR = baseMap.getSpatialReference();
		
		Paint p = new Paint();
		// 按透明度定绘图状态
		p.setAlpha((int)_transparency);
		
		// Position takes precedence: once _position is set, _bounds is only an output of this
		// branch.
		if(_position != null)
		{
			float pixel_width = -1;
			float pixel_height = -1;
			
			// 从图片中心点坐标转成空间参考平面坐标
			TGLatLng centrePoint = new TGLatLng(_position.getLat(), _position.getLon());
			// A copy is converted, so the stored _position object is never passed to the
			// conversion; centrePoint.X and Y are then used as map-plane coordinates.
			TGTransformation.WGS84toSpatialReference(targetSR, centrePoint);
			
			// position作为图片中心点
			Point pixelPoint = dispTrans.FromMapPoint(centrePoint);
			// 将距离单位从平面转成像素
			pixel_width = (float) (_width / mapScale);
			// Map units become pixels by dividing by the map scale, e.g. width 100 at scale 2
			// gives 50 px.
			if((_width != -1) && (_height != -1))
				pixel_height = (float) (_height / mapScale);
			else
			{	
				// 当透过position来绘制图片，如果没有对高度做设置，则直接按原始图片的高宽比来绘图
				if(_width != -1)
				{
					// Height follows the image's aspect ratio: a 200×100 image at width 100 and
					// scale 2 gives 50×25 px, and _height is saved as 50, so later draws use the
					// first branch.
					float image_H = _image.getBitmap().getHeight();
					float image_W = _image.getBitmap().getWidth();
					pixel_height = pixel_width * image_H / image_W;
					_height = _width * image_H / image_W;
				}
				else
					return;
			}
			
			///////////////////position 的坐标为不旋转图片的中心点，也就是旋转中心///////////////////////
			// position的XY值必须转成图片左上的XY值
			float LT_x = pixelPoint.x - _anchorU * pixel_width;
			// Example: anchor (0.5, 0.5), 100×50 px, point (300, 200) gives top-left (250, 175).
			float LT_y = pixelPoint.y - _anchorV * pixel_height;
			// pixelPoint 为旋转角度之中心
			float anchorX = LT_x + _anchorU * pixel_width;
			// These reduce to pixelPoint itself, so the image rotates about the anchored position.
			float anchorY = LT_y + _anchorV * pixel_height;
			// Saving and restoring the canvas keeps the rotation from affecting anything drawn
			// afterwards.
			canvas.save();
			canvas.rotate(_bearing, anchorX , anchorY);
			canvas.drawBitmap(_image.getBitmap() ,  null, new RectF(LT_x, 
					LT_y, LT_x + pixel_width , LT_y + pixel_height), p);
			canvas.restore();
			///////////////////////position 的坐标为图片中心，且未旋转/////////////////////////////////
			
			// bound 给定的是图片的左上及右下坐标，指的是不旋转时图片的范围，此值是用来算出position
			///////////////////// 以下算法是为了解决旋转时，bound 的值/////////////////////////////////
			///////// 不该只定义四角的范围，而是从图片中心点旋转后，四个顶点的最大值最小值//////////////
			// 此时的四个顶点是无指向性的，因为，position被旋转过，所以px是LT的意思
			double meter_LTx = centrePoint.X - _anchorU * _width; 
			// Corners in the map plane, where y grows northward. Example: centre (1000, 2000),
			// 100×50, anchor 0.5 gives top-left (950, 2025) and bottom-right (1050, 1975).
			double meter_LTy = centrePoint.Y + _anchorV * _height; // map y points up
			double meter_RTx = meter_LTx + _width;
			double meter_RTy = meter_LTy;
			double meter_LBx = meter_LTx;
			double meter_LBy = meter_LTy - _height;
			double meter_RBx = meter_RTx;
			double meter_RBy = meter_LBy;
			// 由于空间坐标系不像图片坐标系会有正负x,y, 因此，正确的四个角必须要从前四角以位置坐标
			// 为中心旋转
			PointD meter_anchor = new PointD(centrePoint.X, centrePoint.Y);
			PointD meter_LT = new PointD(meter_LTx, meter_LTy); 
			PointD meter_RT = new PointD(meter_RTx, meter_RTy);
			PointD meter_LB = new PointD(meter_LBx, meter_LBy);
			PointD meter_RB = new PointD(meter_RBx, meter_RBy);
			// 宣告变量来存放已中心点旋转过的四个坐标
			PointD LT_p = pointRotation(meter_LT, meter_anchor);
			PointD RT_p = pointRotation(meter_RT, meter_anchor);
			PointD LB_p = pointRotation(meter_LB, meter_anchor);
			PointD RB_p = pointRotation(meter_RB, meter_anchor);
			// 存放转正后四角的经纬度
			TGLatLng latlon_LT = new TGLatLng(LT_p.Y, LT_p.X);
			TGLatLng latlon_RT = new TGLatLng(RT_p.Y, RT_p.X);
			TGLatLng latlon_LB = new TGLatLng(LB_p.Y, LB_p.X);
			TGLatLng latlon_RB = new TGLatLng(RB_p.Y, RB_p.X);
			// 图片四个角的空间坐标转换成经纬度
			TGTransformation.SpatialReferenceToWGS84(targetSR, latlon_LT);
			TGTransformation.SpatialReferenceToWGS84(targetSR, latlon_RT);
			TGTransformation.SpatialReferenceToWGS84(targetSR, latlon_LB);
			TGTransformation.SpatialReferenceToWGS84(targetSR, latlon_RB);
			
			// 用四个点取出最大经纬度值(相当于右上角)
			float maxLat = (float) Math.max(
					Math.max(latlon_LB.getLat(), latlon_RB.getLat()), 
					Math.max(latlon_LT.getLat(), latlon_RT.getLat()));
			// The min and max of the four rotated corners give the smallest north-aligned box
			// around the image.
			float maxLon = (float) Math.max(
					Math.max(latlon_LB.getLon(), latlon_RB.getLon()), 
					Math.max(latlon_LT.getLon(), latlon_RT.getLon()));
			// 用四个点取出最小经纬度值(相当于左下角)
			float minLat = (float) Math.min(
					Math.min(latlon_LB.getLat(), latlon_RB.getLat()), 
					Math.min(latlon_LT.getLat(), latlon_RT.getLat()));
			float minLon = (float) Math.min(
					Math.min(latlon_LB.getLon(), latlon_RB.getLon()), 
					Math.min(latlon_LT.getLon(), latlon_RT.getLon()));
			
			TGLatLng southwest = new TGLatLng(minLat, minLon); // Left_Bottom
			TGLatLng northeast = new TGLatLng(maxLat, maxLon); // Right_Top
			// Replaces any bounds the caller set, so getBounds after a draw returns this computed
			// box.
			_bounds = new TGLatLngBounds(southwest, northeast);
			///////////////////// 以上算法是为了解决旋转时，bound 的值/////////////////////////////////
		}
		// 如果不是用position来定位图片，则直接用bounds的LT 与 RB画出未旋转的图片
		else if(_bounds != null)
		{
			// The top-left corner is the north latitude with the west longitude; the bottom-right
			// is the south latitude with the east longitude.
			TGLatLng meter_LT = new TGLatLng(_bounds.getNortheast().getLat(), 
					_bounds.getSouthwest().getLon());
			TGLatLng meter_RB = new TGLatLng(_bounds.getSouthwest().getLat(), 
					_bounds.getNortheast().getLon());
			
			// 地理坐标转成空间平面坐标
			TGTransformation.WGS84toSpatialReference(targetSR, meter_LT);
			TGTransformation.WGS84toSpatialReference(targetSR, meter_RB);
			
			// This path ignores bearing and anchor; the image is stretched to the rectangle
			// between the two pixel corners.
			Point pixel_LT = dispTrans.FromMapPoint(meter_LT);
			Point pixel_RB = dispTrans.FromMapPoint(meter_RB);
			
			// 直接画出未进行旋转的图片
			canvas.drawBitmap(_image.getBitmap() ,  null, new RectF(pixel_LT.x, 
					pixel_LT.y, pixel_RB.x , pixel_RB.y), p);
		}
	}
	
	/**
	 * Rotates clockwise by _bearing in a y-up plane. Example: bearing 90 moves the offset (1, 0)
	 * to (0, −1), so east turns to south.
	 */
	private PointD pointRotation(PointD rotatePoint, PointD rotateCenter)
	{
		// _bearing is in degrees, clockwise like the drawn image; map y points up.
		double angle = Math.toRadians(_bearing);
		double rotate_x = (rotatePoint.X - rotateCenter.X) * Math.cos(angle) 
				+ (rotatePoint.Y - rotateCenter.Y) * Math.sin(angle) 
				+ rotateCenter.X;
		double rotate_y = -(rotatePoint.X - rotateCenter.X) * Math.sin(angle) 
				+ (rotatePoint.Y - rotateCenter.Y) * Math.cos(angle) 
				+ rotateCenter.Y;
		return new PointD(rotate_x, rotate_y);
	}
	
	// 设定此GroundOverlay的ID值
	public void setID(int ID)
	{
		_ID = ID;
	}
	
	// 取得此GroundOverlay的ID值
	public int getID()
	{
		return _ID;
	}
	
	// 删除此GroundOverlay
	public void remove()
	{
		// Only marks the overlay; it stays in the overlay list until the next draw prunes it.
		_exist = false;
	}
	
	// 查询此GroundOverlay是否有被删除
	boolean getExist()
	{
		return _exist;
	}
}
