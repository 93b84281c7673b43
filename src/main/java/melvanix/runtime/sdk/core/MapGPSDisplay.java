/*
 * Draws a location marker as a map overlay: each DrawOverlay call reads the current fix from the
 * location adapter and converts it to screen pixels through the map view's display transformation.
 * It then paints an accuracy circle, a heading sector built from the sensor adapter's azimuth and
 * pitch, and the marker bitmap on top. Each part uses the configured fill and line symbols when
 * they are set and falls back to built-in paints otherwise. The same call also tracks how far the
 * fix has moved since the last notification and tells the registered listeners once a distance
 * threshold is passed, so drawing is what drives those notifications.
 */
package melvanix.runtime.sdk.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.definition.GPSPositionType;
import melvanix.runtime.sdk.definition.IFillSymbol;
import melvanix.runtime.sdk.definition.ILineSymbol;
import melvanix.runtime.sdk.definition.ILocationAdapter;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.ISensorAdapter;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.impl.MapViewOverlay;
import melvanix.runtime.sdk.sgrenderer.LineGradientFillSymbol;
import melvanix.runtime.sdk.utility.Location;
import melvanix.runtime.sdk.utility.SpatialAdapter;

public class MapGPSDisplay extends MapViewOverlay
{
	/**
	 * Listeners that are told during drawing when the fix has moved far enough; they are kept in
	 * registration order and may contain duplicates.
	 */
	List<OnGPSViewerChangeListener> _OnMapViewChangeListeners=new ArrayList<OnGPSViewerChangeListener>();
	/**
	 * Adds rather than replaces: every registered listener is called, and a listener added twice
	 * is called twice.
	 */
	public void setOnGPSViewerChangeListener(OnGPSViewerChangeListener listener) {
		
		_OnMapViewChangeListeners.add(listener);
	}
	/**
	 * ArrayList.remove(Object) drops only the first matching registration.
	 */
	public void removeOnGPSViewerChangeListener(OnGPSViewerChangeListener listener) {
		_OnMapViewChangeListeners.remove(listener);
	}
	public void clearOnGPSViewerChangeListener() {
		_OnMapViewChangeListeners.clear();
	}
	ISensorAdapter _SensorAdapter=null;
	ILocationAdapter _LocationAdapter=null;
	IMapView _MapView=null;
	Bitmap _gpsBitmap=null;
	/**
	 * Default accuracy paint; the constructor gives it fill style and an alpha of 192 out of 255.
	 */
	Paint paAccuracy = new Paint();
	/**
	 * Chooses whether the fix is read as longitude/latitude or as projected x/y, which also
	 * switches the accuracy scaling and the distance formula in DrawOverlay.
	 */
	GPSPositionType _GPSPositionType=GPSPositionType.LonLat;
	ILineSymbol _AccuracyLineSymbol=null;
	IFillSymbol _AccuracyFillSymbol=null;
	ILineSymbol _DirectionLineSymbol=null;
	IFillSymbol _DirectionFillSymbol=null;
   
	private boolean _isDrawAccuracy=true;
	private boolean _isDrawDirection=true;
	private boolean _isGPSAutoPosition=true;
	/**
	 * Movement threshold for notifying listeners, measured in the units of the distance function
	 * used for the current position type.
	 */
	private int _GPSAutoPositionDistance=10;
    
	
	
	/**
	 * Fix at which listeners were last notified; it stays null until the first draw with auto
	 * positioning on, which seeds it.
	 */
	private PointD _PreLoction=null;
    public static interface OnGPSViewerChangeListener
	{
		abstract void onGPSViewerChnage(boolean visible);
	}
	
	
	/**
	 * Either adapter may be null, in which case DrawOverlay draws nothing until both are set.
	 */
	public MapGPSDisplay(IMapView mapView,ILocationAdapter locationAdapter,ISensorAdapter sensorAdapter,Bitmap gpsBitmap) {
		
		paAccuracy.setStyle(Paint.Style.FILL);
		paAccuracy.setAlpha(192);
		
		setMapView(mapView);
		setLocationAdapter(locationAdapter);
		setSensorAdapter(sensorAdapter);
		_gpsBitmap=gpsBitmap;
		
	}
	 /**
	  * Converts coordinates through the stored map view, not sender. Paint order is accuracy, then
	  * heading, then bitmap, so the bitmap ends up on top.
	  */
	 public void DrawOverlay(IMapView sender, Canvas canvas)
	 {

		if (_LocationAdapter == null || _SensorAdapter == null)
			return;
		Location _location = _LocationAdapter.getLocation();
		Point gpsCenter=_GPSPositionType==GPSPositionType.LonLat?
		_MapView.getDisplay().getDisplayTransformation().FromMapPoint(_location.getLongitude(), _location.getLatitude())
		:_MapView.getDisplay().getDisplayTransformation().FromMapPoint(_location.getX(), _location.getY());
        //以位置点为圆心获取圆形范围的单位，采集点的度
		double _len = 1;
		// _len is the surface distance of one degree of longitude at the fix's latitude, so
		// accuracy / _len turns the accuracy into degrees; for example, an accuracy of 30 over a
		// _len of 100000 gives 0.0003 degrees. For projected positions _len stays 1 and the
		// accuracy is added in map units as it is.
		if(_GPSPositionType ==GPSPositionType.LonLat && Math.abs(_location.getX()) < 180)
          _len = SpatialAdapter.GetSurfaceDistance(_location.getLongitude(), _location.getLatitude(), _location.getLongitude()+1, _location.getLatitude());
		double _AccuracyDeg = _location.getAccuracy() / _len;
		
		// Screen point one accuracy radius east of the fix; its x offset from gpsCenter is the
		// circle radius in pixels.
		Point p2=_GPSPositionType==GPSPositionType.LonLat?
		_MapView.getDisplay().getDisplayTransformation().FromMapPoint(_location.getLongitude() + _AccuracyDeg, _location.getLatitude())
				:_MapView.getDisplay().getDisplayTransformation().FromMapPoint(_location.getX() + _AccuracyDeg, _location.getY());
		if (_isDrawAccuracy)
		{
			 boolean bDrawAccuracy = false;
			 double _180_PI = 180 / Math.PI;
			 float radiusX = p2.x - gpsCenter.x;
			 float radiusY = p2.x - gpsCenter.x;
			if (_AccuracyFillSymbol != null) // 有填充符号时，用符号填充
			{
				
				// The fill symbol must be a LineGradientFillSymbol because it is cast; its
				// gradient runs from the centre out to the circle edge.
				LineGradientFillSymbol accuracyFillSymobl = (LineGradientFillSymbol)_AccuracyFillSymbol;
				accuracyFillSymobl.setShader(new LinearGradient((float)gpsCenter.x,(float)gpsCenter.y,(float)(gpsCenter.x+(int)radiusX),(float)(gpsCenter.y+(int)radiusY), accuracyFillSymobl.getStartColor(), accuracyFillSymobl.getEndColor(), Shader.TileMode.CLAMP));
				accuracyFillSymobl.setPanStyle(Paint.Style.FILL);
				accuracyFillSymobl.DrawDeviceCircle(canvas, gpsCenter.x, gpsCenter.y, radiusX);
				
				bDrawAccuracy = true;
			}
			if (_AccuracyLineSymbol != null) // 有线符号时，用符号绘制边线
			{
				 List<Point> points = new ArrayList<Point>();
				// Approximates the circle with 180 vertices, one every 2 degrees, each offset from
				// the centre by the radii times the cosine and sine of the angle.
				for (int i = 0; i < 360; i += 2)
				{
					 double _r = i / _180_PI;
					 Point point = new Point();
					 int pointX = gpsCenter.x + (int)(radiusX * Math.cos(_r));
					 int pointY = gpsCenter.y + (int)(radiusY * Math.sin(_r));
					point.x = pointX;
					point.y = pointY;
					points.add(point);

				}

				_AccuracyLineSymbol.DrawDeviceLine(canvas, points);
				bDrawAccuracy = true;
			}
			if (bDrawAccuracy == false) // 如果符号没有初始化，采用默认参数绘制
			{
			    // Reached only when neither accuracy symbol is set; draws an outline with the
			    // default accuracy paint.
			    paAccuracy.setStyle(Paint.Style.STROKE);
				canvas.drawCircle(gpsCenter.x, gpsCenter.y, p2.x-gpsCenter.x, paAccuracy);
			}
		}
		if (_isDrawDirection)
		{
			boolean bDrawDirection = false;
			  // The sector radius in pixels grows as the pitch falls: a pitch of 90 gives 100, and
			  // a pitch of 0 gives 190.
			  float sectorRadius = (180 - _SensorAdapter.getPitch())+10;
			  float azimuthRad = (float)(_SensorAdapter.getAzimuth() / 180*Math.PI);
			 // Canvas angles are degrees clockwise from the positive x axis. The sector spans
			 // azimuth-120 to azimuth-60, so an azimuth of 90 gives -30 to 30, centred on
			 // azimuth-90.
			 float startAngle = _SensorAdapter.getAzimuth() - 120;
			 float sweepAngle = 60;
			 float _180_PI = (float)(180 / Math.PI);
			 // _r1 and _r2 are the sector edges in radians; they place the edge lines and set the
			 // direction of the fill gradient.
			 float _r1 = startAngle / _180_PI;
			 float _r2 = (startAngle + sweepAngle) / _180_PI;
			if (_DirectionFillSymbol != null)
			{
				// Must also be a LineGradientFillSymbol; its start and sweep angles are reset on
				// every draw.
				LineGradientFillSymbol gradientFillSymobl = (LineGradientFillSymbol)_DirectionFillSymbol;
				if (gradientFillSymobl != null)
				{
					 // Square bounding a circle of radius sectorRadius around the fix.
					 RectF oval = new RectF(gpsCenter.x - sectorRadius, gpsCenter.y - sectorRadius, gpsCenter.x + sectorRadius, gpsCenter.y + sectorRadius);
					
					gradientFillSymobl.setStartAngle(startAngle);
					gradientFillSymobl.setSweepAngle(sweepAngle);
					 // 设置中心填充颜色

					gradientFillSymobl.setShader(new LinearGradient(gpsCenter.x, gpsCenter.y, gpsCenter.x + (int)(sectorRadius * Math.cos((_r1 + _r2) / 2)), gpsCenter.y + (int)(sectorRadius * Math.sin((_r1 + _r2) / 2)), gradientFillSymobl.getStartColor(), gradientFillSymobl.getEndColor(), Shader.TileMode.CLAMP));

					// The gradient set just above points from the centre along the sector's middle
					// angle, so the colour changes from centre to rim.
					gradientFillSymobl.DrawDeviceArc(canvas, oval);
					
					
					
				}
				bDrawDirection = true;
			}
			if (_DirectionLineSymbol != null)
			{
				// Builds two radii from the centre, one to each sector edge, passed as start/end
				// point pairs in a single list.
				float radius = sectorRadius ;
				 List<Point> points = new ArrayList<Point>();
				 Point firstLineStartPoint = new Point();
				 Point firstLineEndPoint = new Point();
				firstLineStartPoint.x = gpsCenter.x;
				firstLineStartPoint.y = gpsCenter.y;
				
				firstLineEndPoint.x = gpsCenter.x + (int)(radius * Math.cos(_r1));
				firstLineEndPoint.y = gpsCenter.y + (int)(radius * Math.sin(_r1));
				
				points.add(firstLineStartPoint);
				points.add(firstLineEndPoint);
				
				 Point SecondLineStartPoint = new Point();
				 Point SecondLineEndPoint = new Point();
				SecondLineStartPoint.x = firstLineStartPoint.x;
				SecondLineStartPoint.y = firstLineStartPoint.y;
				
				SecondLineEndPoint.x = gpsCenter.x + (int)(radius * Math.cos(_r2));
				SecondLineEndPoint.y = gpsCenter.y + (int)(radius * Math.sin(_r2));
				
				points.add(SecondLineStartPoint);
				points.add(SecondLineEndPoint);

				_DirectionLineSymbol.DrawDeviceLine(canvas, points);
				bDrawDirection = true;
			}
			if (bDrawDirection == false) // 如果符号没有初始化，采用默认参数绘制
			{
				  // The fallback paint is built on each draw. Its gradient runs along the raw
				  // azimuth for twice the sector radius, from the first literal colour to the
				  // second, and drawArc with useCenter true makes the arc a filled wedge.
				  Paint pa = new Paint();
				 pa.setColor(Color.YELLOW);
				
				 pa.setTextSize(32);
				 pa.setStyle(Paint.Style.FILL);
				 pa.setAlpha(192);
				pa.setShader(new LinearGradient((float)(gpsCenter.x), (float)(gpsCenter.y), gpsCenter.x + (int)(sectorRadius * 2 * Math.cos(azimuthRad)), gpsCenter.y + (int)(sectorRadius * 2 * Math.sin(azimuthRad)), 0x883388FF, 0x00FFFFFF, Shader.TileMode.CLAMP));
			    canvas.drawArc(new RectF(gpsCenter.x-sectorRadius, gpsCenter.y-sectorRadius, gpsCenter.x+sectorRadius , gpsCenter.y+sectorRadius), (float)(_SensorAdapter.getAzimuth() - 120) , 60, true, pa);
			   
				
			}

		}
		if (_gpsBitmap!=null)
		{
		    // Centres the bitmap on the fix by subtracting half its width and height, using
		    // integer division.
		    canvas.drawBitmap(_gpsBitmap, gpsCenter.x - _gpsBitmap.getWidth() / 2, gpsCenter.y - _gpsBitmap.getHeight() / 2, null);
		}
		
		
		/////////////////////////
		//请将地图视图置中
		///////////
		if(_isGPSAutoPosition)
		{
			// The distance is measured from the fix of the last notification (the first fix at
			// first); reaching the threshold notifies the listeners and moves that point here.
			PointD currentLoction=null;
			double distance=-1;
			if(this._GPSPositionType == GPSPositionType.LonLat)
			{   
				// On the first fix the reference is seeded with the same point, so the distance is
				// 0 and nothing fires.
				if(this._PreLoction == null)
					this._PreLoction=new PointD(_location.getLongitude(), _location.getLatitude());
				
				currentLoction=new PointD(_location.getLongitude(), _location.getLatitude());
				distance= SpatialAdapter.GetSurfaceDistance(this._PreLoction.getX(),this._PreLoction.getY(),currentLoction.X,currentLoction.Y);
				
			}
			else 
			{
				if(this._PreLoction == null)
					this._PreLoction=new PointD(_location.getX(), _location.getY());
				
				currentLoction=new PointD(_location.getX(), _location.getY());
				// Projected fixes use the planar distance between the two points rather than the
				// surface distance.
				distance= SpatialAdapter.DistanceFrom2Points(this._PreLoction.getX(),this._PreLoction.getY(),currentLoction.X,currentLoction.Y);
			}
			
			// With the default threshold of 10, a move of 10 or more units moves the reference to
			// this fix and calls every listener with true. Smaller moves leave the reference where
			// it is, so slow drift still adds up over several draws.
			if(distance >= this._GPSAutoPositionDistance)
			{
			   this._PreLoction=currentLoction;
			   for(int index=0;index<this._OnMapViewChangeListeners.size();index++)
				{
				   this._OnMapViewChangeListeners.get(index).onGPSViewerChnage(true);
				}
			   return;
			}
				
		}
     }
	
	public ISensorAdapter getSensorAdapter() {
		return _SensorAdapter;
	}
	public void setSensorAdapter(ISensorAdapter sensorAdapter) {
		_SensorAdapter = sensorAdapter;
	}
	
	public ILocationAdapter getLocationAdapter() {
		return _LocationAdapter;
	}
	public void setLocationAdapter(ILocationAdapter locationAdapter) {
		_LocationAdapter = locationAdapter;
	}
	
	public IMapView getMapView() {
		return _MapView;
	}
	public void setMapView(IMapView mapView) {
		_MapView = mapView;
	}
	
	public Bitmap getGpsBitmap() {
		return _gpsBitmap;
	}
	public void setGpsBitmap(Bitmap gpsBitmap) {
		_gpsBitmap = gpsBitmap;
	}
	
	
	public GPSPositionType getGPSPositionType() {
		return _GPSPositionType;
	}
	public void setGPSPositionType(GPSPositionType type) {
		_GPSPositionType = type;
	}
	
	/**
	 * These accessors return and take boxed Booleans; passing null to a setter throws when it is
	 * unboxed into the primitive field.
	 */
	public Boolean getIsDrawAccuracy() {
		 return _isDrawAccuracy;
	}
	public void setIsDrawAccuracy(Boolean value) {
		_isDrawAccuracy = value;
	}

	/**
	 * The line and fill accessors below read and write the same _isDrawDirection flag, so turning
	 * either one off hides the whole heading sector.
	 */
	public Boolean getIsDrawDirectionLine() {
		 return _isDrawDirection;
	}
	public void setIsDrawDirectionLine(Boolean value) {
		_isDrawDirection = value;
	}
	
	public Boolean getIsDrawDirectionFill() {
		 return _isDrawDirection;
	}
	public void setIsDrawDirectionFill(Boolean value) {
		_isDrawDirection = value;
	}
	
	public ILineSymbol getAccuracyLineSymbol() {
		 return _AccuracyLineSymbol;
	}
	public void setAccuracyLineSymbol(ILineSymbol value) {
		_AccuracyLineSymbol = value;
	}
	
	public IFillSymbol getAccuracyFillSymbol() {
		 return _AccuracyFillSymbol;
	}
	public void setAccuracyFillSymbol(IFillSymbol value) {
		_AccuracyFillSymbol = value;
	}

	public ILineSymbol getDirectionLineSymbol() {
		 return _DirectionLineSymbol;
	}
	public void setDirectionLineSymbol(ILineSymbol value) {
		_DirectionLineSymbol = value;
	}
	
	public IFillSymbol getDirectionFillSymbol() {
		 return _DirectionFillSymbol;
	}
	public void setDirectionFillSymbol(IFillSymbol value) {
		_DirectionFillSymbol = value;
	}
	/**
	 * Turning this off only stops listener notifications; the stored reference fix is kept.
	 */
	public void EnableGPSAutoPosition(boolean enable)
	{
		this._isGPSAutoPosition = enable;
	}
    public void setGPSAutoPositionDistance(int distance)
    {
    	this._GPSAutoPositionDistance = distance;
    }
    public boolean getGPSAutoPosition()
    {
    	return this._isGPSAutoPosition;
    }
	
}
