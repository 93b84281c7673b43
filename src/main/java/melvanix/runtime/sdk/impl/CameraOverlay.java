/*
 * Draws an augmented-reality layer for the camera view into an offscreen bitmap, then copies it
 * onto this view's surface. The layer has a small radar showing nearby waypoints, a heading fan
 * and a labelled tip box for each waypoint that falls inside that fan. RefreshOverlay reads the
 * position from the location adapter and azimuth and pitch from the sensor adapter. It converts
 * waypoint coordinates to radar pixels and places tips by bearing, pushing each tip down until it
 * clears earlier ones. It records every drawn tip's rectangle and waypoint in two parallel lists,
 * and onClick uses HitTest on those lists to tell the click listeners. A refresh must have run for
 * taps to resolve to anything.
 */
package melvanix.runtime.sdk.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.location.Location;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.controls.CameraView;
import melvanix.runtime.sdk.core.SimpleEnvelope;
import melvanix.runtime.sdk.definition.IAROverlay;
import melvanix.runtime.sdk.definition.IAROverlayListener;
import melvanix.runtime.sdk.definition.ILocationAdapter;
import melvanix.runtime.sdk.definition.ISensorAdapter;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.sgrenderer.LineGradientFillSymbol;
import melvanix.runtime.sdk.sgrenderer.SimpleFillSymbol;
import melvanix.runtime.sdk.sgrenderer.TextSymbol;
import melvanix.runtime.sdk.utility.ARPoint;
import melvanix.runtime.sdk.utility.SpatialAdapter;
import melvanix.runtime.sdk.utility.Waypoint;
import melvanix.runtime.sdk.utility.WaypointList;

public class CameraOverlay extends AROverlay implements IAROverlayListener {

	/**
	 * Listeners are called in registration order by onClick. Adding the same listener twice means
	 * it is called twice per tap.
	 */
	List<IOnWayPointClickListener> _OnWayPointClickListener = new ArrayList<IOnWayPointClickListener>();		//点击WayPoint时触发的Listener事件

	/**
	 * Starts as Default, and setRadarStyle ignores null, so the style switch in RefreshOverlay
	 * always has a value.
	 */
	private RadarStyle _RadarStyle = RadarStyle.Default;// 雷达显示模式
	//点是否显示当前所在位置
	boolean _isShowLocation = false;
	Boolean _isACTION_DOWN = false;
    
    Context _context;
    CameraView _CameraView;
    ISensorAdapter _SensorAdapter;
    ILocationAdapter _LocationAdapter;

    /**
     * bmp is the offscreen frame buffer, reused across refreshes and rebuilt only when the view
     * size changes.
     */
    SurfaceHolder surfaceHolder = null;
    Bitmap bmp = null;
    
    Paint testPaint = new Paint(); 
    
	/**
	 * These paints are set up in the constructor and shared by every tip. The background paint's
	 * alpha is switched between 50 and 255 during a refresh, so each use sets the alpha first.
	 */
	Paint _TipBackoundPa = new Paint();
	Paint _TipBackoundOutlinePa = new Paint();
	Paint _TipContentBackoundPa = new Paint();
	Paint _TipTitlePa = new Paint();
	Paint _TipContentPa = new Paint();
	
	Boolean _isShowAllScenery = true;
    
    
    Bitmap bmpold = null;
    
    /**
     * Stays null until setWaypointList is called; while null, a refresh draws only the radar and
     * optional position text.
     */
    WaypointList _WaypointList = null;
    
    /// <summary>
    /// 用户计算热点实时坐标，辅助计算是否重叠
    /// </summary>
    public ArrayList<SimpleEnvelope> _DeviceWayPoints = null; //  声明辅助用List
    /**
     * Parallel to _DeviceWayPoints: the waypoint at index i owns the tip rectangle at index i.
     * HitTest depends on both lists being appended together and cleared together.
     */
    public ArrayList<Waypoint> _tempWapPoint = null; //  声明热点用List
    
    /**
     * Registers the overlay as its own listener, so touch and click events raised by the base
     * class arrive at onTouch and onClick here. It also sets the default tip paints and creates
     * the hit-test lists, so HitTest and clear work before the first refresh.
     */
    public CameraOverlay(Context context,CameraView cameraView, ISensorAdapter sensorAdapter,ILocationAdapter locationAdapter){
        super(context);

        this.AddOverlayListener(this);
        
        this._CameraView = cameraView;
        this._SensorAdapter = sensorAdapter;
        this._LocationAdapter = locationAdapter;
        
        this._context = context;
        
        surfaceHolder = this.getHolder(); 
        this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL); 
        
        this._TipBackoundPa.setColor(Color.WHITE);
        this._TipBackoundPa.setAlpha(50);
        this._TipBackoundOutlinePa.setColor(Color.WHITE);
        this._TipBackoundOutlinePa.setAlpha(100);
        _TipBackoundOutlinePa.setStyle(Paint.Style.STROKE);//设置空心
        _TipBackoundOutlinePa.setStrokeWidth(2);	//设置空心边框宽度
        // The title size of 34 also serves as the baseline offset for the title and the distance
        // text, including when a TextSymbol draws them.
        this._TipTitlePa.setTextSize(34.0f);
        this._TipTitlePa.setTextAlign(Paint.Align.CENTER);
        
        this._TipContentPa.setTextSize(20.0f);
        
        this._TipContentBackoundPa.setColor(Color.GREEN);
        this._TipContentBackoundPa.setAlpha(70);
        
        // Created once here and only cleared afterwards, so HitTest never sees null lists.
        _DeviceWayPoints = new ArrayList<SimpleEnvelope>();
        _tempWapPoint = new ArrayList<Waypoint>();
    }
    
    /**
     * Only the reference is stored; the list is read again on each refresh.
     */
    public void setWaypointList(WaypointList wayPointList){
    	this._WaypointList = wayPointList;
    }
    
    /**
     * Rebuilds the whole frame on each call. Any exception thrown anywhere in the body is caught
     * below, so that frame is dropped and the surface keeps its previous image.
     */
    @Override
    public void RefreshOverlay() {
        try{
        	Location location = this._LocationAdapter.getLocation();
        	// This early return happens before the lists are cleared, so the previous frame's tip
        	// rectangles stay valid for HitTest.
        	if(location==null){
        		return;
        	}
        	
        	//在AR位置获取到新的元素[环视]后，进行覆盖物重绘
        	int _width = this.getWidth();
        	int _height = this.getHeight();
        	
            //创建一个bmp位图

            if (bmp == null || _width != bmp.getWidth() || _height != bmp.getHeight() )
            {
                // A zero width or height makes createBitmap throw, and the outer catch skips the
                // frame, for example before layout has sized the view.
                bmp = Bitmap.createBitmap(_width, _height, Bitmap.Config.ARGB_4444);
            }
            
            // 在 获取的bmp位图上创建画布
            Canvas _Canvas = new Canvas(bmp);
            
            Matrix _RotateMatrix = new Matrix(); 
			// Both angles are truncated to whole degrees. Pitch only lifts the tip boxes, by 3 px
			// per degree.
			int azimuth = (int) this._SensorAdapter.getAzimuth();

			int pitch = (int) this._SensorAdapter.getPitch();
			
			// Tip box template: 200 px wide. The half width (100) and a third of the height (50)
			// are used as offsets around the AR point, so a drawn box is 100 px tall.
			double _tipWidth = 200;
			double _tipHeight = 150;
			
			double _tipWidth_2 = _tipWidth/2.0;
			double _tipHeight_3 = _tipHeight/3.0;
			
			_RotateMatrix.setRotate(azimuth,(int)(location.getLongitude()*100000.0),(int)(location.getLatitude()*100000.0));
			
			/// 计算Waypoint屏幕坐标时使用
			List<PointF> _redarPointFs = new ArrayList<PointF>();
			
    		// GeoLength units are degrees times 100000, truncated to int. For example, longitude
    		// 116.39712 becomes 11639712, and the default radius of 1000 covers 0.01 degree.
    		int _RadarCenterX_GeoLength = (int) (location.getLongitude()*100000.0);
    		int _RadarCenterY_GeoLength = (int) (location.getLatitude()*100000.0);
    		int _RadiusGeoLength = this._RadiusGeoLength;	//GeoLayth，用于计算GeoLayth单位与内存单位的转换
    		// The radar radius is a fifth of the view width; a 1080 px wide view gives 216 px.
    		int _RadarRadiusPixelLength = _width/5;	//内存单位

    		// GeoLength units per radar pixel: 1000 / 216 ≈ 4.63. If the width is under 5 the
    		// pixel radius is 0, the ratio becomes infinite, and no waypoint passes the radius
    		// test below.
    		double _Radar_Pixel_Meter_Prop = Double.valueOf(_RadiusGeoLength)/Double.valueOf(_RadarRadiusPixelLength);
    		
    		int _RadarRadiusXGeoLength = _RadiusGeoLength;
    		int _RadarRadiusYGeoLength = _RadiusGeoLength;

    		float[] _RadarFanMapPoints = new float[2];
    		
    		
    		// 以下为雷达扇形三点坐标
    		PointF _RadarFan_Origin = new PointF();
    		_RadarFan_Origin.x = _RadarCenterX_GeoLength;
    		_RadarFan_Origin.y = _RadarCenterY_GeoLength;

    		_redarPointFs.add(_RadarFan_Origin);
    		
    		// 得到扇形左上角
    		PointF _RadarFan_LeftTop = new PointF();
    		_RadarFanMapPoints[0] = _RadarCenterX_GeoLength - _RadarRadiusXGeoLength/3;
    		_RadarFanMapPoints[1] = _RadarCenterY_GeoLength - _RadarRadiusYGeoLength;
    		_RotateMatrix.mapPoints(_RadarFanMapPoints);
    		_RadarFan_LeftTop.x = _RadarFanMapPoints[0];
    		_RadarFan_LeftTop.y = _RadarFanMapPoints[1];

    		_redarPointFs.add(_RadarFan_LeftTop);
    		
			// 得到扇形右上角
    		PointF _RadarFan_RightTop = new PointF();
    		_RadarFanMapPoints[0] = _RadarCenterX_GeoLength + _RadarRadiusXGeoLength/3;
    		_RadarFanMapPoints[1] = _RadarCenterY_GeoLength - _RadarRadiusYGeoLength;
    		_RotateMatrix.mapPoints(_RadarFanMapPoints);
    		_RadarFan_RightTop.x = _RadarFanMapPoints[0];
    		_RadarFan_RightTop.y = _RadarFanMapPoints[1];
    		
    		_redarPointFs.add(_RadarFan_RightTop);
    		_redarPointFs.add(_RadarFan_Origin);
    		/// 计算扇形三点坐标结束
    		
			_Canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        	int size = 0;
            	
            if(_Canvas !=null){
    			//雷达背景
    			Paint _RadarBackoundPaint = new Paint();
    			//雷达线
    			Paint _RadarCircleLinePaint = new Paint();
    			//热点颜色
    			Paint _wayPointPaint = new Paint();
    			
    			// A center set with setRedarPosition wins. Otherwise the radar sits in the
    			// top-right corner, inset by its radius so the circle touches the top and right
    			// edges: in a 1080 px wide view the center is (864, 216).
    			int _cX = 0;
    			int _cY = 0;
    			if(_RedarCenter != null){
    				// 设置了雷达中心点，则取该点
    				_cX = (int)_RedarCenter.x;
    				_cY = (int)_RedarCenter.y;
    			}
    			else{
    				// 未设置雷达中心点，则自动决定雷达在右上角
    				_cX = _width - _RadarRadiusPixelLength;
    				_cY = 0 + _RadarRadiusPixelLength;
    			}

    			_RadarBackoundPaint.setColor(Color.BLUE);
    			_RadarBackoundPaint.setAlpha(50);
    			_RadarCircleLinePaint.setStyle(Paint.Style.STROKE);
    			_RadarCircleLinePaint.setColor(Color.BLACK);
    			_wayPointPaint.setStrokeWidth(3);
    			_wayPointPaint.setColor(Color.RED);
    			if(this._isShowLocation){
    				// The text size is an integer division of the height (1920 / 40 = 48). The
    				// three lines sit at the bottom left, one text size apart, with longitude on
    				// the bottom line.
    				float textsize = this.getHeight()/40;
                    Paint LocationMsgPaint = new Paint();
    		        LocationMsgPaint.setTextSize(textsize);
    		        LocationMsgPaint.setColor(Color.WHITE);
    		        DecimalFormat ValueDF = new DecimalFormat("#.####");
    		        _Canvas.drawText("Lon = " + ValueDF.format(location.getLongitude()), 10, this.getHeight(), LocationMsgPaint);
    		        _Canvas.drawText("Lat = " + ValueDF.format(location.getLatitude()) + "", 10, this.getHeight() - textsize, LocationMsgPaint);
    		        _Canvas.drawText("目前位置" , 10, this.getHeight() - textsize*2f, LocationMsgPaint);
    			}

    			// Only the radar body, the fan and the waypoint dots depend on this flag; tip
    			// boxes below are still placed, drawn and made hit-testable when the radar is
    			// hidden.
    			if (_RadarVisible) {
    				// 绘制雷达
    				switch (this._RadarStyle) {
					case Default:
						DrawDefaultRadar(_Canvas, _cX, _cY,
								_RadarRadiusPixelLength, _RadarBackoundPaint,
								_RadarCircleLinePaint);
						break;
					case Cross:
						DrawCrossRadar(_Canvas, _cX, _cY,
								_RadarRadiusPixelLength, _RadarBackoundPaint,
								_RadarCircleLinePaint);
						break;

					default:
						break;
					}
    			}

    	        //旋转前雷达扇形三点
    	        Matrix _RadarFanRotatemMatrix = new Matrix();
    	        // Android rotates clockwise for positive degrees in screen coordinates. Turning
    	        // the fan by the azimuth makes it point up at 0° and right at 90° over a north-up
    	        // radar.
    	        _RadarFanRotatemMatrix.setRotate(azimuth,_cX, _cY);

    			// 以下为雷达扇形三点，热点坐标系
    			float[] _RadarFanMapPoints1 = new float[2];
    			
    			PointF _RadarFan_Origin1 = new PointF();
    			_RadarFan_Origin1.x = _cX;
    			_RadarFan_Origin1.y = _cY;
				
        		PointF _RadarFan_LeftTop1 = new PointF();
        		// The fan triangle's far corners sit a third of the radius to each side of the
        		// straight-up point at full radius, so each corner lies about 18.4° from the
        		// heading.
        		_RadarFanMapPoints1[0] = _cX - _RadarRadiusPixelLength/3;
        		_RadarFanMapPoints1[1] = _cY - _RadarRadiusPixelLength;
        		_RadarFanRotatemMatrix.mapPoints(_RadarFanMapPoints1);
        		_RadarFan_LeftTop1.x = _RadarFanMapPoints1[0];
        		_RadarFan_LeftTop1.y = _RadarFanMapPoints1[1];
        		
        		
        		PointF _RadarFan_RightTop1 = new PointF();
        		_RadarFanMapPoints1[0] = _cX + _RadarRadiusPixelLength/3;
        		_RadarFanMapPoints1[1] = _cY - _RadarRadiusPixelLength;
        		_RadarFanRotatemMatrix.mapPoints(_RadarFanMapPoints1);
        		_RadarFan_RightTop1.x = _RadarFanMapPoints1[0];
        		_RadarFan_RightTop1.y = _RadarFanMapPoints1[1];
        		

    			// 使用Arc模拟Fan
    			RectF _arcRect = new RectF();
    			_arcRect.left = _cX - _RadarRadiusPixelLength;
    			_arcRect.top = _cY - _RadarRadiusPixelLength;
    			_arcRect.right = _cX + _RadarRadiusPixelLength;
    			_arcRect.bottom = _cY + _RadarRadiusPixelLength;
				if (_RadarVisible) {				
					if(_RedarFanSymbol != null){
						// 设置了雷达扇形，则采用配置
						_RedarFanSymbol.setStartAngle((float) (azimuth - 110));
						_RedarFanSymbol.setSweepAngle(45.0F);
						_RedarFanSymbol.DrawDeviceArc(_Canvas, _arcRect);						
					}
					else{
						// 未设置雷达扇形，则采用默认配置
						Paint radarFanPan = new Paint();
						radarFanPan.setColor(Color.RED);
						radarFanPan.setAlpha(80);
						_Canvas.drawArc(_arcRect, (float) (azimuth - 110), 45.0F, true, radarFanPan);
					}
				}
				
				// Replaces the GeoLength triangle with the screen-space one used for the fan test.
				// The repeated origin closes the polygon as a zero-length edge, which
				// isPolygonContainPoint skips as horizontal.
				_redarPointFs.clear();
    			_redarPointFs.add(_RadarFan_Origin1);
    			_redarPointFs.add(_RadarFan_LeftTop1);
    			_redarPointFs.add(_RadarFan_RightTop1);
    			_redarPointFs.add(_RadarFan_Origin1);
    			// 扇形绘制完毕
				

				_DeviceWayPoints.clear();
				_tempWapPoint.clear();
				if(_WaypointList!=null){
					// 获取热点地理坐标系范围
					for (int i = 0;i<_WaypointList.size();i++)
					{
						// Waypoint coordinates are scaled but not truncated, while the radar
						// center was truncated to int.
						double _WpX = _WaypointList.get(i).getX() * 100000.0;
						double _WpY = _WaypointList.get(i).getY() * 100000.0;
						
						// 获取热点所在地理坐标系与当前地理位置的差
						double _deltaX = Double.valueOf(_RadarCenterX_GeoLength) - _WpX;
						double _deltaY = Double.valueOf(_RadarCenterY_GeoLength) - _WpY;
						
						// 在获取差值范围后，地理坐标系与内存坐标系的比例尺求得热点所在内存坐标系与当前地理位置差
						double _deltaX_Pixel = _deltaX/_Radar_Pixel_Meter_Prop;
						double _deltaY_Pixel = _deltaY/_Radar_Pixel_Meter_Prop;
						
						// 在获取热点与当前地理位置内存坐标差后，与雷达所在地理坐标系转换成的内存坐标系，开平方
						double _LengthDelta = _deltaX_Pixel * _deltaX_Pixel + _deltaY_Pixel * _deltaY_Pixel;
						_LengthDelta = Math.sqrt(_LengthDelta);
						// 保存热点小于半径的屏幕中的热点数据
						if (_LengthDelta < _RadarRadiusPixelLength)
						{
							if (_RadarVisible)
							{
								// 绘制热点
								if(_WaypointList.get(i).getIcon() != null){
									
									Bitmap icon = _WaypointList.get(i).getIcon();
									
									// Centers the icon on the waypoint's plotted spot; the int
									// casts truncate toward zero.
									float x = (int) (_cX - _deltaX_Pixel - _WaypointList.get(i).getIcon().getWidth() / 2);
									float y = (int) (_cY + _deltaY_Pixel - _WaypointList.get(i).getIcon().getHeight() / 2);
									
									_Canvas.drawBitmap(icon, x, y, _wayPointPaint);
								}
								else{
									_Canvas.drawPoint(
											(int) (_cX - _deltaX_Pixel),
											(int) (_cY + _deltaY_Pixel),
											_wayPointPaint);
								}
								
							}
							
                            // The fan test uses the same truncated position as the drawn dot.
                            PointF pt = new PointF();
                            pt.x =(int) (_cX - _deltaX_Pixel);
                            pt.y =(int) (_cY + _deltaY_Pixel);
                            // Only waypoints inside the heading triangle get a tip box and become
                            // tappable.
                            if(isPolygonContainPoint(pt, _redarPointFs)){
                            	// 该点是在查看扇形范围内热点
                            	ARPoint arPoint = CalARPoint2(_width,_height,_RadarRadiusPixelLength,pt.x,pt.y,_cX, _cY,azimuth);
                            	
                            	// The distance is truncated to an int and shown with an "m"
                            	// suffix.
                            	int dist = (int)SpatialAdapter.GetSurfaceDistance(_WaypointList.get(i).getX(),_WaypointList.get(i).getY(), location.getLongitude(),location.getLatitude()) ;
                            	
                            	// The box spans ±100 px across and ±50 px down around the AR
                            	// point, then moves up 3 px per pitch degree; pitch 10 lifts it 30
                            	// px.
                            	SimpleEnvelope wpRectF		= new SimpleEnvelope();
                            	wpRectF.MinX = arPoint.X - _tipWidth_2;
                                wpRectF.MaxY = arPoint.Y + _tipHeight_3 - pitch * 3;
                            	wpRectF.MaxX = arPoint.X + _tipWidth_2;
                            	wpRectF.MinY = arPoint.Y - _tipHeight_3 - pitch * 3;
                            	// Moves the box down in 150 px steps until it overlaps no tip
                            	// already placed in this frame.
                            	wpRectF = wayPointRectF2(wpRectF);
		    	                // Each tip part uses the waypoint's own symbol first, then the
		    	                // overlay-wide symbol, then the default paint. The outline is
		    	                // drawn before the fill.
		    	                if(_WaypointList.get(i).getBackgroundOutlineSymbol()!=null){
		    	                	_WaypointList.get(i).getBackgroundOutlineSymbol().DrawRoundRect(_Canvas, new RectF((int)wpRectF.MinX,(int)wpRectF.MinY,(int)wpRectF.MaxX,(int)wpRectF.MaxY),20,20);
		    	                }
                            	else if(_TipBackoundOutlineSymbol!=null){
		    	                	_TipBackoundOutlineSymbol.DrawRoundRect(_Canvas, new RectF((int)wpRectF.MinX,(int)wpRectF.MinY,(int)wpRectF.MaxX,(int)wpRectF.MaxY),20,20);
		    	                }
		    	                else
		    	                {
                            	_Canvas.drawRoundRect(new RectF((int)wpRectF.MinX,(int)wpRectF.MinY,(int)wpRectF.MaxX,(int)wpRectF.MaxY),20,20,this._TipBackoundOutlinePa);
		    	                }
		    	                if(_WaypointList.get(i).getBackoundSymbol()!=null){
		    	                	_WaypointList.get(i).getBackoundSymbol().DrawRoundRect(_Canvas, new RectF((int)wpRectF.MinX,(int)wpRectF.MinY,(int)wpRectF.MaxX,(int)wpRectF.MaxY),20,20);
		    	                }
		    	                else if(_TipBackoundSymbol!=null){
		    	                	_TipBackoundSymbol.DrawRoundRect(_Canvas, new RectF((int)wpRectF.MinX,(int)wpRectF.MinY,(int)wpRectF.MaxX,(int)wpRectF.MaxY),20,20);
		    	                }
		    	                else
		    	                {
		    						// Resets the alpha because drawing a waypoint's bitmap sets it
		    						// to 255. Without this, every default background after such a
		    						// waypoint would be opaque.
		    						this._TipBackoundPa.setAlpha(50);
		    						_Canvas.drawRoundRect(new RectF((int)wpRectF.MinX,(int)wpRectF.MinY,(int)wpRectF.MaxX,(int)wpRectF.MaxY),20,20,this._TipBackoundPa);
		    	                }
                            	String name = _WaypointList.get(i).getName();
                            	// Names longer than 9 characters keep their first 8 plus "...", so
                            	// "ABCDEFGHIJ" shows as "ABCDEFGH..." and a 9-character name is
                            	// shown whole. A null name throws, and the outer catch drops the
                            	// frame.
                            	if(name.length()>9){
                            		name = name.substring(0, 8)+"...";
                            	}
        	                if(_WaypointList.get(i).getTitleTextSymbol()!=null){
	        	                // The title point is the box's horizontal middle (MinX + 100),
	        	                // matching the centered alignment of the default title paint, with
	        	                // the baseline 34 px below the top.
	        	                _WaypointList.get(i).getTitleTextSymbol().DrawDeviceString(_Canvas, new Point((int)(wpRectF.MinX + _tipWidth_2),(int)(wpRectF.MinY + _TipTitlePa.getTextSize())), null, name);
	    	                }
	    	                else if(_TipTitleTextSymbol != null){
	    	                	_TipTitleTextSymbol.DrawDeviceString(_Canvas, new Point((int)(wpRectF.MinX + _tipWidth_2),(int)(wpRectF.MinY + _TipTitlePa.getTextSize())), null, name);
	    	                }
	    	                else
	    	                {
	    	                	_Canvas.drawText(name, (int)(wpRectF.MinX + _tipWidth_2), (int)(wpRectF.MinY + _TipTitlePa.getTextSize()), this._TipTitlePa);
	    	                }

        	                if(_WaypointList.get(i).getBMP()!=null){
        	                	this._TipBackoundPa.setAlpha(255);
        	                	// The waypoint bitmap is anchored at the top-left of the box's
        	                	// bottom third (MaxY - 50).
        	                	_Canvas.drawBitmap(_WaypointList.get(i).getBMP(), (int)wpRectF.MinX,(int)(wpRectF.MaxY - _tipHeight_3), this._TipBackoundPa);
        	                }

        	                if(_WaypointList.get(i).getContentBackoundSymbol()!=null){
        	                	// The content strip runs from 50 px in from the left edge to the
        	                	// right edge, over the bottom 50 px of the box.
        	                	_WaypointList.get(i).getContentBackoundSymbol().DrawRoundRect(_Canvas, new RectF((int)(wpRectF.MinX + (_tipWidth_2)/2),(int)(wpRectF.MaxY - _tipHeight_3),(int)wpRectF.MaxX,(int)wpRectF.MaxY),20,20);
	    	                }
	    	                else if(_TipContentBackoundSymbol != null){
	    	                	_TipContentBackoundSymbol.DrawRoundRect(_Canvas, new RectF((int)(wpRectF.MinX + (_tipWidth_2)/2),(int)(wpRectF.MaxY - _tipHeight_3),(int)wpRectF.MaxX,(int)wpRectF.MaxY),20,20);
	    	                }
	    	                else
	    	                {
	    	                	_Canvas.drawRoundRect(new RectF((int)(wpRectF.MinX + (_tipWidth_2)/2),(int)(wpRectF.MaxY - _tipHeight_3),(int)wpRectF.MaxX,(int)wpRectF.MaxY),20,20,this._TipContentBackoundPa);
	    	                }
	        	                // 显示热点的文字内容
	        	                if (_WaypointList.get(i).getContentTextSymbol() != null)
	        	                {
	        	                	// The distance text starts at the strip's left edge, with its
	        	                	// baseline 34 px below the strip's top.
	        	                	_WaypointList.get(i).getContentTextSymbol().DrawDeviceString(_Canvas, new Point((int)(wpRectF.MinX + (_tipWidth_2)/2),(int)(wpRectF.MaxY - _tipHeight_3 + _TipTitlePa.getTextSize())), null, dist + "m");
	        	                }
	        	                else if(_TipContentTextSymbol!=null){
	        	                	_TipContentTextSymbol.DrawDeviceString(_Canvas, new Point((int)(wpRectF.MinX + (_tipWidth_2)/2),(int)(wpRectF.MaxY - _tipHeight_3 + _TipTitlePa.getTextSize())), null, dist + "m");
	        	                }
	        	                else
	        	                {
	        	                	_Canvas.drawText(dist + "m", (int)(wpRectF.MinX + (_tipWidth_2)/2), (int)(wpRectF.MaxY - _tipHeight_3 + _TipTitlePa.getTextSize()), this._TipContentPa);
	        	                }
	        	                
	        	                // Appending both at once keeps the index pairing that HitTest
	        	                // relies on. Tips are stored in waypoint list order.
	        	                this._DeviceWayPoints.add(wpRectF);
	        	                _tempWapPoint.add(_WaypointList.get(i));
                        	}
						}
					}
				}
            	
            }
        	
            // 将Bitmap位图显示
	         // 将surfaceView设置为透明
			surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
	         Canvas viewcanvas = surfaceHolder.lockCanvas(null);  //获取画面
	         viewcanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);//刷屏
	         viewcanvas.drawBitmap(bmp, 0,0, null);//将bmp以0,0为起点绘制，不设特效

	         // 把Canvas提交到surfaceview  
	         surfaceHolder.unlockCanvasAndPost(viewcanvas);  
        }catch(Exception error){
        	
        }
    }
   

	/// <summary>
	/// 绘制默认雷达图 
	/// </summary>
	/// <param name="_Canvas">画布</param>
	/// <param name="cX">雷达横轴坐标</param>
	/// <param name="cY">雷达纵轴坐标</param>
	/// <param name="RadarRadiusPixelLength">雷达半径（像素）</param>
	private void DrawDefaultRadar(Canvas _Canvas,float cX, float cY,
								float RadarRadiusPixelLength, Paint _RadarBackoundPaint,
								Paint _RadarCircleLinePaint) {
		// Default radar: a filled disc, rings at one third, two thirds and the full radius, and a
		// 3 px center dot. A configured background or ring symbol replaces the matching default
		// paint.
		if (_RedarBackgroundSymbol != null) {
			// 设置了雷达内部样实，则采用配置
			_RedarBackgroundSymbol.DrawDeviceCircle(_Canvas, cX, cY,
					RadarRadiusPixelLength);
		} else {
			// 未设置雷达内部样式，则采用默认配置
			_Canvas.drawCircle(cX, cY, RadarRadiusPixelLength,
					_RadarBackoundPaint);// 填充
		}

		// 绘制雷达半径
		if (_RedarCircleLineSymbol != null) {
			_RedarCircleLineSymbol.DrawDeviceCircle(_Canvas, cX, cY,
					RadarRadiusPixelLength / (float)3);
			_RedarCircleLineSymbol.DrawDeviceCircle(_Canvas, cX, cY,
					RadarRadiusPixelLength / (float)3 * 2);
			_RedarCircleLineSymbol.DrawDeviceCircle(_Canvas, cX, cY,
					RadarRadiusPixelLength);

			// With a ring symbol, the center dot takes the symbol's fill color. The paint is
			// created fresh each refresh, so this color does not carry over into later frames.
			_RadarCircleLinePaint.setColor(_RedarCircleLineSymbol.getfillColor());
			_RadarCircleLinePaint.setStrokeWidth(3);
			_Canvas.drawPoint(cX, cY, _RadarCircleLinePaint);
		} else {
			// 未设置雷达半径样式，则使用默认配置
			_Canvas.drawCircle(cX, cY,
					RadarRadiusPixelLength / (float)3, _RadarCircleLinePaint);
			_Canvas.drawCircle(cX, cY, RadarRadiusPixelLength / (float)3 * 2,
					_RadarCircleLinePaint);
			_Canvas.drawCircle(cX, cY, RadarRadiusPixelLength,
					_RadarCircleLinePaint);

			_RadarCircleLinePaint.setStrokeWidth(3);
			_Canvas.drawPoint(cX, cY, _RadarCircleLinePaint);
		}

	}

	/// <summary>
	/// 绘制十字雷达图 
	/// </summary>
	/// <param name="_Canvas">画布</param>
	/// <param name="cX">雷达横轴坐标</param>
	/// <param name="cY">雷达纵轴坐标</param>
	/// <param name="RadarRadiusPixelLength">雷达半径（像素）</param>
	private void DrawCrossRadar(Canvas _Canvas,float cX, float cY,
			float RadarRadiusPixelLength, Paint _RadarBackoundPaint,
			Paint _RadarCircleLinePaint) {
		// Cross radar: the same disc and three rings as the default style, plus a horizontal and a
		// vertical diameter.
		if (_RedarBackgroundSymbol != null) {
			_RedarBackgroundSymbol.DrawDeviceCircle(_Canvas, cX, cY,
					RadarRadiusPixelLength);
		} else {
			_Canvas.drawCircle(cX, cY, RadarRadiusPixelLength,
					_RadarBackoundPaint);// 填充
		}

		// 绘制雷达半径
		if (_RedarCircleLineSymbol != null) {
			_RedarCircleLineSymbol.DrawDeviceCircle(_Canvas, cX, cY,
					RadarRadiusPixelLength / (float)3);
			_RedarCircleLineSymbol.DrawDeviceCircle(_Canvas, cX, cY,
					RadarRadiusPixelLength / (float)3 * 2);
			_RedarCircleLineSymbol.DrawDeviceCircle(_Canvas, cX, cY,
					RadarRadiusPixelLength);

			// The diameters and center dot take the ring symbol's fill color. In the other branch
			// they use the black default line paint.
			_RadarCircleLinePaint.setColor(_RedarCircleLineSymbol.getfillColor());
			_Canvas.drawLine(cX - RadarRadiusPixelLength, cY, cX
					+ RadarRadiusPixelLength, cY, _RadarCircleLinePaint);
			_Canvas.drawLine(cX, cY - RadarRadiusPixelLength, cX, cY
					+ RadarRadiusPixelLength, _RadarCircleLinePaint);

			_RadarCircleLinePaint.setStrokeWidth(3);
			_Canvas.drawPoint(cX, cY, _RadarCircleLinePaint);
		} else {
			_Canvas.drawCircle(cX, cY,
					RadarRadiusPixelLength / (float)3, _RadarCircleLinePaint);
			_Canvas.drawCircle(cX, cY, RadarRadiusPixelLength / (float)3 * 2,
					_RadarCircleLinePaint);
			_Canvas.drawCircle(cX, cY, RadarRadiusPixelLength,
					_RadarCircleLinePaint);

			_Canvas.drawLine(cX - RadarRadiusPixelLength, cY, cX
					+ RadarRadiusPixelLength, cY, _RadarCircleLinePaint);
			_Canvas.drawLine(cX, cY - RadarRadiusPixelLength, cX, cY
					+ RadarRadiusPixelLength, _RadarCircleLinePaint);

			_RadarCircleLinePaint.setStrokeWidth(3);
			_Canvas.drawPoint(cX, cY, _RadarCircleLinePaint);
		}
	}

	/// <summary>
	/// 获得界面中热点方框的真实像素坐标
	/// </summary>
	/// <param name="wp">热点方框</param>
	/// <param name="RepeatIndex">要比较的已有热点方框序号</param>
	/// <returns></returns>
	private SimpleEnvelope wayPointRectF(SimpleEnvelope wp, int RepeatIndex) {
		// Recursive variant: it compares the box only with the stored box at RepeatIndex. On
		// overlap it moves down 150 px and tries the next index, without rechecking earlier ones.
		// An index past the end returns the box unchanged.
		int size = _DeviceWayPoints.size() - 1;

		// 如果为空
		if (_DeviceWayPoints.size() == 0) {
			return wp;
		} else if (RepeatIndex > size) {
			return wp;
		} else {
			// 否则检测热点框是否重复
			SimpleEnvelope _Rectf2 = _DeviceWayPoints.get(RepeatIndex);
			// Boxes count as separate only when one lies strictly beyond the other on some axis,
			// so shared edges count as overlap.
			if (wp.MinX > _Rectf2.MaxX || wp.MaxX < _Rectf2.MinX || wp.MinY > _Rectf2.MaxY || wp.MaxY < _Rectf2.MinY) {
				return wp;
			}
			else // 有重叠覆盖标注
			{
				wp.MinY += 150;
				wp.MaxY += 150;

				// 递归
				RepeatIndex += 1;
				wp = wayPointRectF(wp, RepeatIndex);

				return wp;
			}
			
		}

	}
	
	/// <summary>
	/// 获得界面中热点方框的真实像素坐标
	/// </summary>
	/// <param name="wp">热点方框</param>
	/// <returns></returns>
	private SimpleEnvelope wayPointRectF2(SimpleEnvelope wp) {

		// 如果为空
		if (_DeviceWayPoints.size() == 0) {
			return wp;
		} else {
			
			boolean bl = true;
			while(bl){
			// 否则检测热点框是否重复
				bl = false;
                for(SimpleEnvelope _Rectf2 :_DeviceWayPoints)
                {
                	// Shared edges count as overlap. A box spanning y 100–200 against a stored
                	// 150–250 (with overlapping x) moves to 250–350, touches at 250, moves again
                	// to 400–500 and stops there.
                	if (wp.MinX > _Rectf2.MaxX || wp.MaxX < _Rectf2.MinX || wp.MinY > _Rectf2.MaxY || wp.MaxY < _Rectf2.MinY) {

        			}
        			else // 有重叠覆盖标注
        			{
                        wp.MinY += 150;
                        wp.MaxY += 150;
                        bl = true;
                        break;
        			}
                }
			} 
			return wp;

			
		}

	}

	/**
	 * Ray-casting test: it counts polygon edges crossed by a ray running right from the point, and
	 * an odd count means inside. An empty polygon gives zero crossings and returns false.
	 */
	private boolean isPolygonContainPoint(PointF point,List<PointF> polygon) { 
        int nCross = 0; 
        for (int i = 0; i < polygon.size(); i++) { 
            PointF p1 = polygon.get(i); 
            PointF p2 = polygon.get((i + 1) % polygon.size()); 
            // 求解 y=p.y 与 p1p2 的交点 
            if (p1.y == p2.y) // p1p2 与 y=p0.y平行 
                continue; 
            // The half-open range [min, max) counts a ray that passes exactly through a shared
            // vertex once rather than twice.
            if (point.y < Math.min(p1.y, p2.y)) // 交点在p1p2延长线上 
                continue; 
            if (point.y >= Math.max(p1.y, p2.y)) // 交点在p1p2延长线上 
                continue; 
            // 求交点的 X 坐标
            double x = (double) (point.y - p1.y) * (double) (p2.x - p1.x)/(double) (p2.y - p1.y) + p1.x;
            if (x > point.x) { 
                nCross++; // 只统计单边交点 
            } 
        } 
        // 单边交点为偶数，点在多边形之外
        if ((nCross % 2) == 1) { 
            return true; 
        } 
        else { 
            return false; 
        } 
    } 
	
	/**
	 * 计算Waypoint在CameraOverlay中的AR位置
	 */
	private ARPoint CalARPoint(double MobileViewWidth, double MobileViewHeight,
			double realViewWidth, double targetX, double targetY, double centerX, double centerY, double azimuth) {

		// Chooses which offset drives x from the azimuth. For azimuth in (45, 135) or (215, 305)
		// it uses the vertical offset from the center, otherwise the horizontal one. x is that
		// absolute offset times (shortSide / realViewWidth + 1), and y is half the long side.
		// Example: offset 30, short side 1080 and radius 216 give 30 × 6 = 180.
		double MobileX = 0;
		double MobileY = 0;
		
		double _MobileViewWidth= 0;
		double _MobileViewHeight= 0;
		
		boolean _IsWrapAroundWayPoint = false;
		
		//方位角在45度到135度之间
		if(azimuth > 45&azimuth < 135)
		{
			_IsWrapAroundWayPoint= true;
		}
		//方位角在215度到305度之间
		else if(azimuth > 215 & azimuth < 305){
			_IsWrapAroundWayPoint= true;
		}
		else{
			_IsWrapAroundWayPoint= false;
		}
		
		if (MobileViewWidth < MobileViewHeight)
		{
			_MobileViewWidth= MobileViewWidth;
			_MobileViewHeight= MobileViewHeight;
		}
		else
		{
			_MobileViewWidth= MobileViewHeight;
			_MobileViewHeight= MobileViewWidth;
		}
		
		double _t = 0;
		
		if(_IsWrapAroundWayPoint){
			_t = Math.abs(targetY - centerY);
			MobileX =  _t * (_MobileViewWidth / realViewWidth + 1);	
		}
		else
		{
			_t = Math.abs(targetX - centerX);
			MobileX =  _t * (_MobileViewWidth / realViewWidth + 1);
		}
				
		MobileY = _MobileViewHeight / 2;
		
		return new ARPoint(MobileX, MobileY, 0);
	}
	
	private ARPoint CalARPoint2(double MobileViewWidth, double MobileViewHeight,
			double realViewWidth, double targetX, double targetY, double centerX, double centerY, double azimuth) {

		double MobileX = 0;
		double MobileY = 0;
		
		double _MobileViewWidth= 0;
		double _MobileViewHeight= 0;
		
		double _AzimuthScope = 45;
		
		// Both portrait and landscape take the short side as the width, so in a 1920×1080
		// landscape view the 45° window covers only 1080 px across.
		if (MobileViewWidth < MobileViewHeight)
		{
			_MobileViewWidth= MobileViewWidth;
			_MobileViewHeight= MobileViewHeight;
		}
		else
		{
			_MobileViewWidth= MobileViewHeight;
			_MobileViewHeight= MobileViewWidth;
		}
		
		// Pixels per degree of the window; a 1080 px short side gives 24.
		double Proportion = _MobileViewWidth/_AzimuthScope;
		double TargetDegree = getDegree(centerX, centerY, targetX, targetY);
		
		// The window starts 22.5° left of the heading; negative starts wrap, so azimuth 10 starts
		// at 347.5.
		double LeftDegree = azimuth - _AzimuthScope / 2;
				
		if (LeftDegree < 0)
		{
			LeftDegree += 360;
		}

		// Lifts bearings below the left edge past 360 so a target just right of north stays ahead
		// of a wrapped left edge. For example, a target at 5° becomes 365°, 365 − 347.5 = 17.5°, and x = 17.5 ×
		// 24 = 420 px.
		if (TargetDegree < LeftDegree)
		{
			TargetDegree += 360;
		}
		
		// Without wrapping: azimuth 90 gives a left edge of 67.5, so a target at 100° is 32.5° in
		// and x = 32.5 × 24 = 780.
		double inViewDegree = TargetDegree - LeftDegree;
		
		MobileX =  inViewDegree * Proportion;
		MobileY = _MobileViewHeight / 4;

		return new ARPoint(MobileX, MobileY, 0 );
		
	}
	
	private double getDegree(double x1,double y1, double x2,double y2){
	     // Converts a screen-space direction into a clockwise bearing with up at 0. Up gives atan2
	     // = -90, which becomes 90, then 360 - 90 + 90 = 360, which wraps to 0. Right gives 90,
	     // down gives 180 and left gives 270. This matches the north-up radar, so radar pixels
	     // serve as bearings.
	     double angle = Math.atan2(y2 - y1, x2 - x1)/Math.PI*180;
	     angle =-angle;
	     if (angle < 0) {
	    	 angle += 360;
	     }
	     angle = 360 - angle + 90;
	    
	     
	     if (angle >= 360) {
	    	 angle-= 360;
	     }
	     
	     return angle; 
	} 
	
    /**
     * 把经纬度转换成在CameraOverlay中点
     * @param x 目标经度
     * @param y 目标纬度
     * @param distDegree
     * @param ViewWidth_2 视图宽度的一半
     * @param ViewHeight 视图高度
     * @param maxDistDegree
     * @param location 当前位置
     * @param azimuth 罗盘方位角
     * @return 视图中的点，不在视野内时为null
     */
    public static PointD GetARPosition(double x, double y, double distDegree, int ViewWidth_2, int ViewHeight,
            double maxDistDegree, Location location, float azimuth)
    {
        // 获取目标与原点的角度，并转换成360度
        double _angle = SpatialAdapter.GetTargetAngle(location.getLongitude(), location.getLatitude(), x, y);
        
        // Only values above 360 are folded back; the result is used as given otherwise.
        if (_angle > 360) _angle -= 360;

        // 求得与当前罗盘的角度差
        double _deltaAngle = _angle - azimuth - 180;
        if (_deltaAngle < -270)
            _deltaAngle += 360;
        // Portrait (width less than height) accepts ±45° and maps 45° to half the width. Example:
        // half width 540, height 1920, delta 22.5 gives x = 540 + 270 = 810. A distance ratio of
        // 0.25 gives y = 1920 - 480 = 1440.
        if (ViewWidth_2 * 2 < ViewHeight) // 如果为竖屏模式
        {
            if (Math.abs(_deltaAngle) <= 45)
            {
                double _posiY = distDegree * ViewHeight / maxDistDegree;

                double _deltaX = _deltaAngle * ViewWidth_2 / 45;

                float _x = (float)( ViewWidth_2 + _deltaX );
                float _y = (float)( ViewHeight - _posiY );

                return new PointD(_x, _y);
            }

        }
        else  // 横屏模式
        {
            // Landscape widens the window to ±60° and multiplies the vertical offset by 10, so in
            // the example above y would be 1920 - 4800.
            if (Math.abs(_deltaAngle) <= 60)
            {
                double _posiY = distDegree * ViewHeight / maxDistDegree;
                _posiY *= 10;   // 横屏模式时，这里放大10倍

                double _deltaX = _deltaAngle * ViewWidth_2 / 60;

                float _x = (float)( ViewWidth_2 + _deltaX );
                float _y = (float)( ViewHeight - _posiY );

                return new PointD(_x, _y);
            }
        }
        
        return null;
    }
    
    @Override
    public boolean onTouch(IAROverlay sender, View v, MotionEvent event) {
    	
    	// Every touch is consumed. A tap on a tip reaches the listeners once, through onClick on
    	// ACTION_UP, not on each raw event here.
    	return true;
    }

    @Override
    public void onClick(IAROverlay sender, float x, float y) {
    	
    	// Resolves the tap against the tip rectangles from the most recent refresh.
    	Waypoint WP = this.HitTest((int)x, (int)y);	
    	    	
    	if(WP!=null){
    		// The count is read once before notifying, so listeners added during notification are
    		// not called for this tap.
    		for(int i=0,size =this._OnWayPointClickListener.size();i<size;i++){
    			IOnWayPointClickListener MarkerClick = (IOnWayPointClickListener) this._OnWayPointClickListener.get(i);
    			MarkerClick.onWayPointClick(WP);
    		}
    	}
    }
    
    /**
     * The radius is in GeoLength units (degrees × 100000) and takes effect on the next refresh. A
     * zero radius makes the pixel ratio zero, the pixel distances infinite or NaN, and no waypoint
     * passes the radius test.
     */
    public void setRadiusGeoLength(int dist){
    	this._RadiusGeoLength = dist;
    }
    
    public int getRadiusGeoLength(){
    	return this._RadiusGeoLength;
    }
    
    int _RadiusGeoLength = 1000;						//地理范围半径，单位是GeoLength，用来决定雷达范围多大，经纬度乘以100000得到	
	boolean _RadarVisible = true;					//雷达图是否可见
	
	PointF _RedarCenter = null;							//雷达中心位置
	LineGradientFillSymbol _RedarBackgroundSymbol = null;	//雷达区域背景样实
	LineGradientFillSymbol _RedarCircleLineSymbol = null;	//雷达区域圆边线样实
	LineGradientFillSymbol _RedarFanSymbol = null;			//雷达扇形样实
	
	SimpleFillSymbol _TipBackoundOutlineSymbol = null;	//热点Tip背景边线样式
	SimpleFillSymbol _TipBackoundSymbol = null;			//热点Tip背景样式
	SimpleFillSymbol _TipContentBackoundSymbol = null;	//热点Tip内容背景样式
	TextSymbol _TipTitleTextSymbol = null;				//热点Tip标题文字样式
	TextSymbol _TipContentTextSymbol = null;			//热点Tip内容文字样式
    
    public void setRedarVisible(boolean visible){
    	this._RadarVisible = visible;
    }
    
    /**
     * Coordinates are view pixels and are truncated to int when drawn; null returns to the
     * automatic top-right position.
     */
    public void setRedarPosition(PointF center){
    	this._RedarCenter = center;
    }
    
    public void setRedarBackgroundSymbol(LineGradientFillSymbol redarBackgroundSymbol){
    	this._RedarBackgroundSymbol = redarBackgroundSymbol;
    }
    
    public void setRedarCircleLineSymbol(LineGradientFillSymbol redarCircleLineSymbol){
    	this._RedarCircleLineSymbol = redarCircleLineSymbol;
    }
    
    /**
     * The symbol's start and sweep angles are overwritten on every refresh to follow the azimuth.
     */
    public void setRedarFanSymbol(LineGradientFillSymbol redarFanSymbol){
    	this._RedarFanSymbol = redarFanSymbol;
    }
    
    public void setWaypointTipBackoundOutlineSymbol(SimpleFillSymbol waypointTipBackoundOutlineSymbol){
    	this._TipBackoundOutlineSymbol = waypointTipBackoundOutlineSymbol;
    }
    
    public void setWaypointTipBackoundSymbol(SimpleFillSymbol waypointTipBackoundSymbol){
    	this._TipBackoundSymbol = waypointTipBackoundSymbol;
    }
    
    public void setWaypointTipContentBackoundSymbol(SimpleFillSymbol waypointTipContentBackoundSymbol){
    	this._TipContentBackoundSymbol = waypointTipContentBackoundSymbol;
    }
    
    public void setWaypointTipTitleSymbol(TextSymbol tipTitleTextSymbol){
    	this._TipTitleTextSymbol = tipTitleTextSymbol;
    }
    
    /**
	 * 获取和设置雷达显示模式
	 */
	public RadarStyle getRadarStyle() {
		return _RadarStyle;
	}

	/**
	 * A null style is ignored, so the previous style stays.
	 */
	public void setRadarStyle(RadarStyle _RadarStyle) {
		if (_RadarStyle != null) {
			this._RadarStyle = _RadarStyle;
		}
	}
	
	/**
	 * 判断是否显示当前所在位置
	 */
	public boolean isisShowLocation() {
		return _isShowLocation;
	}
	
	/**
	 * 设置是否显示当前所在位置
	 */
	public void setisShowLocation(boolean _isShowLocation) {
		this._isShowLocation = _isShowLocation;
	}
    
    
    public void setWaypointTipContentTextSymbol(TextSymbol tipContentTextSymbol){
    	this._TipContentTextSymbol = tipContentTextSymbol;
    }
    
    /**
     * Drops every click listener and the stored tip rectangles, so taps resolve to no waypoint
     * until the next refresh rebuilds them. The waypoint list and all styles are kept.
     */
    public void clear(){
    	if (this._OnWayPointClickListener != null) {
    		this._OnWayPointClickListener.clear();
    	}
    	if (this._DeviceWayPoints != null) {
    		this._DeviceWayPoints.clear();
    	}
    	if (this._tempWapPoint != null) {
    		this._tempWapPoint.clear();
    	}
    }
	
    /**
     * Overlay事件监听 
     */
    public interface IOnWayPointClickListener {
        /**
         * Called with the waypoint whose tip was tapped in the most recently drawn frame.
         */
        public void onWayPointClick(Waypoint wp);
    }

    /**
     * The ids 0 and 1 are only exposed through getValue; drawing switches on the constants
     * themselves.
     */
    public enum RadarStyle{
        Default(0),
        Cross(1);

        private final int id;

        RadarStyle(int id)
        {
            this.id = id;
        }   
        
        public int getValue(){   
            return this.id;   
        }   
    }
        
    /**
     * 添加热点Tap事件 
     */
    public final void setOnMarkerClickListener(IOnWayPointClickListener IOnWayPointClickListenerS){
        // No duplicate check is made, so registering a listener twice makes it fire twice.
        this._OnWayPointClickListener.add(IOnWayPointClickListenerS);
    }

    /**
     * 删除热点Tap事件 
     */
    public final void removeOnMarkerClickListener(IOnWayPointClickListener IOnWayPointClickListenerS){
        // List.remove takes out only the first matching registration and does nothing if the
        // listener is absent.
        this._OnWayPointClickListener.remove(IOnWayPointClickListenerS);
    }

    /**
     * 清除所有相关热点Tap事件
     */
    public final void clearOnMarkerClickListener(){
        this._OnWayPointClickListener.clear();
    }

    /**
     * 判断某点是否包含在覆盖物上
     */
	public Waypoint HitTest(int X,int Y)
	{
		// Scans the tips in placement order and returns the waypoint paired with the first
		// rectangle whose overlap check accepts the point. It returns null when nothing matches or
		// before any refresh has stored tips.
		for(int i = 0 ; i < _DeviceWayPoints.size() ; i++ ){
			if(_DeviceWayPoints.get(i).overlap(X,Y)){
				return _tempWapPoint.get(i);
			}
		}
		return null;
	}
}
