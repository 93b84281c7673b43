/*
 * Converts between map coordinates and screen pixels from a map extent, a map scale in map units
 * per pixel and a zoom ratio. The effective units per pixel are the scale divided by the ratio.
 * Screen x counts from the extent's minimum X and screen y from its maximum Y, since screen y
 * grows downward. Setting an extent derives the scale from it and the view size, while setting a
 * scale or ratio rebuilds the extent around its current centre, so the view size should be set
 * first.
 */
package melvanix.runtime.sdk.core;

import android.graphics.PointF;

import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.IDispose;
import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.utility.Settings;

/**
 * 说明：显示转换类
 */
public class DisplayTransformation implements IDisplayTransformation, IDispose
{
	private Envelope						_Envelope			= null;
	private double							_MapScale			= -1;
	private int								_ViewWidth			= 320;
	private int								_ViewHeight			= 640;
	/**
	 * Used only for the vertical stretch. It stays 0 until setViewHeight is called, even though
	 * the height itself defaults to 640.
	 */
	private int								_HalfViewHeight	= 0;
	/** 缩放倍率 */
	private double							_ScaledRatio		= 1;

	public DisplayTransformation()
	{
		_Envelope = new Envelope();
	}

	@Override
	public double getMapScale()
	{
		return _MapScale;
	}

    @Override
	public double getCenterX()
	{
		return (_Envelope.getMaxX() + _Envelope.getMinX()) / 2D;
	}

	@Override
	public double getCenterY()
	{
		return (_Envelope.getMaxY() + _Envelope.getMinY()) / 2D;
	}

	@Override
	public void setCenterX(double x)
	{
		// Both edges shift by the same offset, so the width is kept. For example, an extent of
		// 0..10 moved to x 8 gives an offset of 3 and an extent of 3..13.
		double _offset = x - (_Envelope.getMaxX() + _Envelope.getMinX()) / 2D;
		_Envelope.setMaxX(_Envelope.getMaxX() + _offset);
		_Envelope.setMinX(_Envelope.getMinX() + _offset);
	}

	@Override
	public void setCenterY(double y)
	{
		double _offset = y - (_Envelope.getMaxY() + _Envelope.getMinY()) / 2D;
		_Envelope.setMaxY(_Envelope.getMaxY() + _offset);
		_Envelope.setMinY(_Envelope.getMinY() + _offset);
	}

	@Override
	public void setMapScale(double mapScale)
	{
		this._MapScale = mapScale;

		double _x = (_Envelope.getMinX() + _Envelope.getMaxX()) / 2D;
		double _y = (_Envelope.getMinY() + _Envelope.getMaxY()) / 2D;

		// setScaledRatio replaces these half extents at once using scale divided by the current
		// ratio. With ratio 1 both agree: a width of 320 at scale 2 gives 320 on each side.
		double _XLength = _ViewWidth * _MapScale / 2D;
		double _YLength = _ViewHeight * _MapScale / 2D;

		_Envelope.setMinX(_x - _XLength);
		_Envelope.setMaxX(_x + _XLength);
		_Envelope.setMinY(_y - _YLength);
		_Envelope.setMaxY(_y + _YLength);
		
		setScaledRatio(this._ScaledRatio);
	}

	@Override
	public int getViewWidth()
	{
		return _ViewWidth;
	}

	@Override
	public void setViewWidth(int viewWidth)
	{
		_ViewWidth = viewWidth;
	}

	@Override
	public int getViewHeight()
	{
		return _ViewHeight;
	}

	@Override
	public void setViewHeight(int viewHeight)
	{
		_ViewHeight = viewHeight;
		_HalfViewHeight = _ViewHeight/2;
	}

	@Override
	public Envelope getEnvelope()
	{
		Envelope envelope = new Envelope();
		envelope.setMinX(_Envelope.getMinX());
		envelope.setMaxX(_Envelope.getMaxX());
		envelope.setMinY(_Envelope.getMinY());
		envelope.setMaxY(_Envelope.getMaxY());
		return envelope;
	}

    @Override
	public void setEnvelope(IEnvelope envelope)
	{
		// An Envelope argument becomes the live extent itself, so later changes made through that
		// object move this view too.
		if (envelope instanceof Envelope)_Envelope = (Envelope) envelope;	
		else
		{
			_Envelope.setMinX(envelope.getMinX());
			_Envelope.setMaxX(envelope.getMaxX());
			_Envelope.setMinY(envelope.getMinY());
			_Envelope.setMaxY(envelope.getMaxY());
		}

		// The larger units-per-pixel value is kept so the whole extent fits the view. For example,
		// 1000x500 units in a 320x640 view gives max(3.125, 0.78125) = 3.125.
		_MapScale = Math.max(_Envelope.getWidth() / (double) _ViewWidth, _Envelope.getHeight()
				/ (double) _ViewHeight);
		
		setScaledRatio(this._ScaledRatio);
	}

	@Override
	public void setEnvelope(double minx, double maxx, double miny, double maxy)
	{
		_Envelope.setMinX(minx);
		_Envelope.setMaxX(maxx);
		_Envelope.setMinY(miny);
		_Envelope.setMaxY(maxy);

		_MapScale = Math.max(_Envelope.getWidth() / (double) _ViewWidth, _Envelope.getHeight()
				/ (double) _ViewHeight);
		
		setScaledRatio(this._ScaledRatio);
	}

	@Override
	public Point FromMapPoint(double X, double Y)
	{
		Point point = new Point();
		try
		{
			// If anything here throws, for instance after dispose has cleared the extent, the
			// point is returned as it was created.
			point.x = (int) ((X - _Envelope.getMinX()) / (_MapScale/_ScaledRatio));
			point.y = (int) ((_Envelope.getMaxY() - Y) / (_MapScale/_ScaledRatio));
			
			if(Settings.IsUseGoogleMap){
				// When the settings flag is on, y is stretched by 1.1 about the vertical middle.
				// With a half height of 320, a y of 420 becomes 320 + 110 = 430.
				point.y = _HalfViewHeight + (int)(1.1*(point.y-_HalfViewHeight));
			}
		}
		catch (Exception e)
		{
		}
		return point;
	}

	@Override
	public PointF FromMapPointF(double X, double Y)
	{
		PointF point = new PointF();
		point.x = (float) ((X - _Envelope.getMinX()) / (_MapScale/_ScaledRatio));
		point.y = (float) ((_Envelope.getMaxY() - Y) / (_MapScale/_ScaledRatio));
		
		if(Settings.IsUseGoogleMap){
			// This is the same stretch as in FromMapPoint, but the offset is truncated to a whole
			// number before it is added to the float.
			point.y = _HalfViewHeight + (int)(1.1*(point.y-_HalfViewHeight));
		}
		
		return point;
	}

	@Override
	public PointD ToMapPoint(Point fromPoint)
	{
		PointD point = new PointD();
		point.X = _Envelope.getMinX() + fromPoint.x * (_MapScale/_ScaledRatio);
		point.Y = _Envelope.getMaxY() - fromPoint.y * (_MapScale/_ScaledRatio);
		return point;
	}

	@Override
	public PointD ToMapPoint(float x, float y)
	{
		PointD point = new PointD();
		point.X = _Envelope.getMinX() + x * (_MapScale/_ScaledRatio);
		point.Y = _Envelope.getMaxY() - y * (_MapScale/_ScaledRatio);
		return point;
	}

	@Override
	public Point FromMapPoint(PointD point)
	{

		return this.FromMapPoint(point.getX(), point.getY());

	}

	public void SetMapScale(double value)
	{
		this._MapScale = value;
	}

	public double GetMapScale()
	{
		return _MapScale;
	}

	/**
	 * 设置显示缩放率
	 * @param value 缩放率
	 */
	@Override
	public void setScaledRatio(double value)
	{
		//缩放后的中心点坐标
		double centerX = (this._Envelope.getMinX() + this._Envelope.getMaxX()) / 2D;
		double centerY = (this._Envelope.getMinY() + this._Envelope.getMaxY()) / 2D;
		// Each half extent is scale divided by ratio times half the view size, where the size is
		// halved in integer arithmetic. Scale 2, ratio 4 and width 320 give 0.5 * 160 = 80 on each
		// side, and a width of 321 halves to 160 as well.
		double maxX = centerX + (this._MapScale / value) * (this._ViewWidth / 2);
		double minX = centerX - (this._MapScale / value) * (this._ViewWidth / 2);
		double maxY = centerY + (this._MapScale / value) * (this._ViewHeight / 2);
		double minY = centerY - (this._MapScale / value) * (this._ViewHeight / 2);
		this._Envelope.setMaxX(maxX);
		this._Envelope.setMinY(minY);
		this._Envelope.setMinX(minX);
		this._Envelope.setMaxY(maxY);
		
        this._ScaledRatio = value;
	}
	
	/**
	 * 获取缩放率
	 */
	@Override
	public double getScaleRatio()
	{
		return _ScaledRatio;
	}
	@Override
	public void dispose()
	{
		_Envelope = null;
	}

}
