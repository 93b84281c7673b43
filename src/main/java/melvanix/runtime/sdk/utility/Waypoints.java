/*
 * Keeps a serializable list of map waypoints, plus a target index and a selected index, and draws
 * them on an Android canvas with a dashed navigation line from the current location to the target.
 * Draw clears the shared NavInformation first. It then projects each waypoint from WGS 84
 * longitude/latitude into the map's spatial reference when one is set, draws visible ones with
 * stacked labels, and records their device rectangles, which hitTest reads afterwards. calcNavInfo
 * projects the location and the target the same way and fills NavInformation. Paints, symbols,
 * adapters, map and navigation info are transient, so a deserialized instance needs its symbols
 * and adapters set again before drawing.
 */
package melvanix.runtime.sdk.utility;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.location.Location;
import android.widget.Toast;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.ILocationAdapter;
import melvanix.runtime.sdk.definition.IMap;
import melvanix.runtime.sdk.definition.ISensorAdapter;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.sgsfcoms.CoordinateSystemWktReader;
import melvanix.runtime.sdk.sgsfcoms.SpatialTransform;

public class Waypoints implements Serializable {
	/**
	 * Built lazily by checkST with a WGS 84 geographic source; every caller sets the target
	 * reference to the map's current one just before Forward, so a changed map projection is
	 * picked up.
	 */
	transient SpatialTransform _ST = null; 
	void checkST()
	{
		if(_ST==null){
			_ST = new SpatialTransform();
			_ST.setSourceSpatialReference((ISpatialReference)CoordinateSystemWktReader.Parse(
					"GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\","
							+ "SPHEROID[\"WGS_1984\",6378137,298.257223563]],PRIMEM[\"Greenwich\",0],UNIT[\"Degree\",0.0174532925199433],AUTHORITY[\"EPSG\",\"4326\"]]"));
		}
	}
	/**
	 * When the map or its spatial reference is null, waypoint and GPS coordinates are used
	 * unprojected as map coordinates.
	 */
	private transient IMap _Map = null;
	public IMap getMap(){ return _Map; }
	public void setMap(IMap map){ _Map = map; }
	
	private static final long serialVersionUID = 4434707869929519051L;

	private WaypointList _WaypointList = null;
	/**
	 * Both indices point into _WaypointList, with -1 meaning none; remove and the setters keep
	 * them consistent with the list.
	 */
	private int _TargetID = -1;
	private int _SelectID = -1;
	private boolean _WaypointVisible = true;
	private transient NavInformation _NavInfo = null;
	private transient ILocationAdapter _LocationAdapter = null;
	private transient ISensorAdapter _SensorAdapter = null;

	private transient Bitmap _SelectedWaypointSymbol = null;
	private transient Bitmap _WaypointSymbol = null;
	private transient Paint _TextSymbol = null;
	private transient Paint _TextOutlineSymbol = null;
	private transient Paint _NaviLine = null;

	public Waypoints() {
		Initialize();
	}

	/**
	 * The paints and the navigation info are not serialized. They are made again before the
	 * stored list, target and selection are read back over Initialize's defaults.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		Initialize();
		in.defaultReadObject();
	}

	/**
	 * Does not touch _SelectID, and readObject overwrites _TargetID and _WaypointVisible with the
	 * stored values straight after this runs.
	 */
	private void Initialize() {
		_TargetID = -1;
		_WaypointVisible = true;
		_NaviLine = new Paint();
		_NaviLine.setColor(Color.rgb(255, 138, 0));
		_NaviLine.setAntiAlias(true);
		_NaviLine.setStyle(Paint.Style.STROKE);
		_NaviLine.setStrokeCap(Paint.Cap.ROUND);
		_NaviLine.setStrokeJoin(Paint.Join.ROUND);
		_NaviLine.setStrokeWidth(2);
		// Alternating 5 pixel dashes and 5 pixel gaps, started 2 pixels into the pattern.
		_NaviLine.setPathEffect(new DashPathEffect(new float[] { 5, 5, 5, 5 }, 2));
		_TextSymbol = new Paint();
		_TextSymbol.setAntiAlias(true);
		_TextSymbol.setColor(Color.rgb(255, 96, 0));
		_TextSymbol.setTextSize(18);
		_TextSymbol.setStyle(Paint.Style.FILL);
		_TextSymbol.setTextAlign(Paint.Align.CENTER);
		_TextOutlineSymbol = new Paint();
		_TextOutlineSymbol.setAntiAlias(true);
		_TextOutlineSymbol.setColor(0xFFFFFFFF);
		_TextOutlineSymbol.setTextSize(18);
		_TextOutlineSymbol.setStyle(Paint.Style.STROKE);
		// The wide white stroke is drawn under the fill paint to give labels a halo that keeps
		// them readable over the map.
		_TextOutlineSymbol.setStrokeWidth(6);
		_TextOutlineSymbol.setTextAlign(Paint.Align.CENTER);
		// If NavInformation cannot be built the exception is swallowed, leaving _NavInfo null,
		// which makes calcNavInfo return false.
		if (_NavInfo == null)
			try {
				_NavInfo = new NavInformation();
			} catch (Exception ex) {
			}
	}

	public NavInformation getNavInformation() {
		return _NavInfo;
	}

	public void setWaypointSymbol(Bitmap symbol) {
		_WaypointSymbol = symbol;
	}

	public Bitmap getWaypointSymbol() {
		return _WaypointSymbol;
	}

	public void setSelectedWaypointSymbol(Bitmap symbol) {
		_SelectedWaypointSymbol = symbol;
	}

	public Bitmap getSelectedWaypointSymbol() {
		return _SelectedWaypointSymbol;
	}

	public void setLinePathEffect(PathEffect effect) {
		_NaviLine.setPathEffect(effect);
	}

	public PathEffect getLinePathEffect() {
		return _NaviLine.getPathEffect();
	}

	/**
	 * Both paints get the same color, so the outline halo is no longer white after this call.
	 */
	public void setTextColor(int color) {
		_TextSymbol.setColor(color);
		_TextOutlineSymbol.setColor(color);
	}

	public int getTextColor() {
		return _TextSymbol.getColor();
	}

	public void setTextSize(float size) {
		_TextSymbol.setTextSize(size);
		_TextOutlineSymbol.setTextSize(size);
	}

	public float getTextSize() {
		return _TextSymbol.getTextSize();
	}

	public void setLineColor(int color) {
		_NaviLine.setColor(color);
	}

	public int getLineColor() {
		return _NaviLine.getColor();
	}

	public void setLocationAdapter(ILocationAdapter _adapter) {
		_LocationAdapter = _adapter;
	}

	public ILocationAdapter getLocationAdapter() {
		return _LocationAdapter;
	}

	public ISensorAdapter getSensorAdapter() {
		return _SensorAdapter;
	}
	public void setSensorAdapter(ISensorAdapter sensorAdapter) {
		_SensorAdapter = sensorAdapter;
	}
	public void setWaypointList(WaypointList waypointList) {
		_WaypointList = waypointList;
	}

	public WaypointList getWaypointList() {
		return _WaypointList;
	}

	public boolean getWaypointVisible() {
		return _WaypointVisible;
	}

	public void setWaypointVisible(boolean visible) {
		_WaypointVisible = visible;
	}

	public int getWaypointSize() {
		int _WaypointSize = 0;
		if (_WaypointList != null)
			_WaypointSize = _WaypointList.size();
		return _WaypointSize;
	}

	/**
	 * Relies on DeviceRect values from the last Draw; edges count as hits and the first match in
	 * list order wins, so overlapping symbols resolve to the lower index.
	 */
	public Waypoint hitTest(double x, double y) {
		Waypoint hitWpt = null;
		if (_WaypointList != null) {
			Waypoint wpt;
			for (int i = 0; i < _WaypointList.size(); i++) {
				wpt = _WaypointList.get(i);
				if (wpt.DeviceRect != null) {
					if (x >= wpt.DeviceRect.left && x <= wpt.DeviceRect.right
							&& y >= wpt.DeviceRect.top && y <= wpt.DeviceRect.bottom) {
						hitWpt = wpt;
						break;
					}
				}
			}
		}
		return hitWpt;
	}

	public void Draw(IDisplay display, Canvas canvas) {
		// Cleared on every frame so navigation data only holds values when calcNavInfo succeeds
		// below.
		_NavInfo.clear();
		int _WaypointSize = getWaypointSize();
		if (_WaypointSize > 0) {
			IEnvelope _env = display.getDisplayTransformation().getEnvelope();
			Waypoint _waypoint;
			PointD ptd = new PointD();
			for (int s = 0; s < _WaypointSize; s++) {
				_waypoint = this.get(s);
				// Reset before the visibility test so waypoints now off screen keep no stale
				// rectangle for hitTest.
				_waypoint.DeviceX = -1;
				_waypoint.DeviceY = -1;
				_waypoint.DeviceRect = null;
				double X = _waypoint.getX();
				double Y = _waypoint.getY();
				if(_Map!=null && _Map.getSpatialReference()!=null)
				{
					checkST();
					_ST.setTargetSpatialReference(_Map.getSpatialReference());
					ptd.X=X;ptd.Y=Y;
					_ST.Forward(ptd);
					X=ptd.X;Y=ptd.Y;
				}
				// Strict comparisons, so a point lying exactly on the envelope border is not
				// drawn.
				if (X> _env.getMinX() && X < _env.getMaxX() && Y <_env.getMaxY() && Y > _env.getMinY()) {
					Point p = display.getDisplayTransformation().FromMapPoint(X,Y);
					 Bitmap drawBitmap = null;
					 if(s==_SelectID)
						    drawBitmap = _SelectedWaypointSymbol;
					 else drawBitmap = _WaypointSymbol;
					 // The bitmap is anchored at its bottom center; a 32x40 symbol at (100,200)
					 // covers left 84, top 160, right 116, bottom 200, the same box stored below.
					 canvas.drawBitmap(drawBitmap, p.x-drawBitmap.getWidth()/2, p.y-drawBitmap.getHeight(), null);
					 _waypoint.DeviceX = p.x;
					 _waypoint.DeviceY = p.y;
					 _waypoint.DeviceRect = new RectF(p.x-drawBitmap.getWidth()/2, p.y-drawBitmap.getHeight(), p.x+drawBitmap.getWidth()/2, p.y);
					 // Lines are drawn from the last one upward, each call returning the offset
					 // accumulated so far, so the first line ends up on top.
					 String[] strTexts = _waypoint.getName().split("\n");
					 Rect rect = new Rect();
					 int _offsetY = 0;
					 for(int i=strTexts.length-1;i>=0;i--){
						 _offsetY = drawString(display, canvas, strTexts[i], rect, p, _offsetY);
					 }
				}
			}
			// Filled by calcNavInfo as location X, Y then target X, Y, both in map units.
			double[] coord = new double[4];
			if (calcNavInfo(coord)) {
				PointF po1 = display.getDisplayTransformation().FromMapPointF(coord[0], coord[1]);
				PointF po2 = display.getDisplayTransformation().FromMapPointF(coord[2], coord[3]);
				canvas.drawLine(po1.x, po1.y, po2.x, po2.y, _NaviLine);
			}
		}
	}

	// Draws one label line above the symbol; lines wider than the view are split and drawn recursively.
	int drawString(IDisplay display, Canvas canvas, String strText, Rect rect, Point p, int _offsetY) {
		// Baseline y is p.y minus the symbol height, half the text height and the offset. With
		// text height 20 and offset 0 it sits 10 pixels above the symbol, and the offset returned
		// is 30. Only _WaypointSymbol height is used, even for the selected symbol.
		String[] strTexts2 = null;
		_TextSymbol.getTextBounds(strText, 0, strText.length(), rect);
		if (rect.width() < display.getDisplayTransformation().getViewWidth()) {
			canvas.drawText(strText, p.x, p.y - _WaypointSymbol.getHeight()
					- (int) (rect.height() / 2) - _offsetY, _TextOutlineSymbol);
			canvas.drawText(strText, p.x, p.y - _WaypointSymbol.getHeight()
					- (int) (rect.height() / 2) - _offsetY, _TextSymbol);
			_offsetY += rect.height() * 1.5;
			return _offsetY;
		}
		try{
			// Tries "(", then ",", then a space; the delimiter stays at the start of the second
			// piece. Requiring an index above 0 stops a piece that already begins with the
			// delimiter from splitting off an empty head again.
			if (strText.indexOf("(") > 0) {
				strTexts2 = new String[2];
				strTexts2[0] = strText.substring(0, strText.indexOf("("));
				strTexts2[1] = strText.substring(strText.indexOf("("));
			} else if (strText.indexOf(",") > 0) {
				strTexts2 = new String[2];
				strTexts2[0] = strText.substring(0, strText.indexOf(","));
				strTexts2[1] = strText.substring(strText.indexOf(","));
			} else if (strText.indexOf(" ") > 0) {
				strTexts2 = new String[2];
				strTexts2[0] = strText.substring(0, strText.indexOf(" "));
				strTexts2[1] = strText.substring(strText.indexOf(" "));
			} else {
				// With no delimiter the text is cut into ceil(width / viewWidth) equal character
				// runs, the last taking the remainder. For example, width 900 and view 400 give 3
				// pieces, so 10 characters split as 3, 3 and 4.
				strTexts2 = new String[(int) Math.ceil((double) rect.width()
						/ display.getDisplayTransformation().getViewWidth())];
				int _len = (int) (strText.length() / strTexts2.length);
				for (int s = 0; s < strTexts2.length; s++) {
					if (s == strTexts2.length - 1)
						strTexts2[s] = strText.substring(_len * s);
					else
						strTexts2[s] = strText.substring(_len * s, _len * (s + 1));
				}
			}
			// Pieces go second-first so the head ends up above, and any piece still too wide is
			// split again by the recursive call.
			for (int s = strTexts2.length - 1; s >= 0; s--) {
				_TextSymbol
						.getTextBounds(strTexts2[s], 0, strTexts2[s].length(), rect);
				_offsetY = drawString(display, canvas, strTexts2[s], rect, p, _offsetY);
			}
		}
		catch(Exception ex){Design.ShowToast(ex.toString(), Toast.LENGTH_LONG);}
		return _offsetY;
	}

	/**
	 * Reports only whether a navigation line is available; the computed coordinates are discarded.
	 */
	public boolean calcNavInfo() {
		double[] coord = new double[4];
		return calcNavInfo(coord);
	}

	private boolean calcNavInfo(double[] coord) {
		boolean bOK = false;
		if (_TargetID >= 0) {
			Waypoint pt = getTargetWaypoint();
			// Needs a valid target, navigation info that reports a GPS fix, a location adapter and
			// a non-null location; otherwise it returns false and coord is left untouched.
			if (pt != null && _NavInfo != null && _NavInfo.isGotGPSLocation()){
				PointD ptd = new PointD();
				double X = pt.getX();
				double Y = pt.getY();
				PointD ptWaypoint = new PointD();
				ptWaypoint.X= X;ptWaypoint.Y=Y;
				if(_Map!=null && _Map.getSpatialReference()!=null)
				{
					checkST();
					_ST.setTargetSpatialReference(_Map.getSpatialReference());
					ptd.X = X; ptd.Y=Y;
					_ST.Forward(ptd);
					X=ptd.X;Y=ptd.Y;
				}
				if (_LocationAdapter != null) {
					Location location = _LocationAdapter.getLocation();
					if (location == null)
						return bOK;
					// Longitude is used as X and latitude as Y, matching the axis order assumed
					// for waypoints.
					double tX = _LocationAdapter.getLocation().getLongitude();
					double tY = _LocationAdapter.getLocation().getLatitude();
					PointD ptGPS = new PointD();
					ptGPS.X=tX;ptGPS.Y=tY;
					if(_Map!=null && _Map.getSpatialReference()!=null)
					{
						checkST();
						_ST.setTargetSpatialReference(_Map.getSpatialReference());
						ptd.X = tX; ptd.Y=tY;
						_ST.Forward(ptd);
						tX=ptd.X;tY=ptd.Y;
					}
					coord[0] = tX;
					coord[1] = tY;
					coord[2] = X;
					coord[3] = Y;
					_NavInfo.setTargetName(pt.getName());
					// NavInformation receives the unprojected longitude/latitude points, while
					// coord holds the projected ones used for drawing.
					_NavInfo.setPosition(ptGPS, ptWaypoint);
					bOK = true;
				}
			}
		}
		return bOK;
	}

	/**
	 * Creates the list on first use and returns the new count, so the added waypoint's index is
	 * the result minus one.
	 */
	public int add(Waypoint wpt) {
		if (_WaypointList == null)
			_WaypointList = new WaypointList();
		_WaypointList.add(wpt);
		return _WaypointList.size();
	}

	public boolean remove(Waypoint wpt) {
		int index = indexOf(wpt);
		return index >= 0 && remove(index);
	}

	/**
	 * Indices above the removed one move down by one so they keep naming the same waypoint. For
	 * example, with target 5, removing index 2 makes the target 4.
	 */
	public boolean remove(int index) {
		boolean bRemoved = false;
		if (_WaypointList != null && index < _WaypointList.size()) {
			_WaypointList.remove(index);
			if (index < _TargetID)
				_TargetID--;
			if (index < _SelectID)
				_SelectID--;
			bRemoved = true;
		}
		return bRemoved;
	}

	public Waypoint get(int index) {
		if (_WaypointList != null && index < _WaypointList.size())
			return _WaypointList.get(index);
		else
			return null;
	}

	public int indexOf(Waypoint wpt) {
		if (_WaypointList != null)
			return _WaypointList.indexOf(wpt);
		else
			return -1;
	}

	public int size() {
		if (_WaypointList != null)
			return _WaypointList.size();
		else
			return 0;
	}

	/**
	 * Resets the target but leaves _SelectID as it was.
	 */
	public void clear() {
		if (_WaypointList != null)
			_WaypointList.clear();
		_TargetID = -1;
	}

	/**
	 * Always clears the selection; an out-of-range index keeps the previous target, which is
	 * returned.
	 */
	public int setTarget(int index) {
		_SelectID = -1;
		if (_WaypointList != null && index < _WaypointList.size() && index >= 0)
			_TargetID = index;
		return _TargetID;
	}

	/**
	 * Starts from -1, so a waypoint not in the list, or null, leaves no target; the selection is
	 * not changed here.
	 */
	public int setTarget(Waypoint wpt) {
		_TargetID = -1;
		if (_WaypointList != null && wpt != null)
			_TargetID = _WaypointList.indexOf(wpt);
		return _TargetID;
	}

	public int getTargetID() {
		return _TargetID;
	}

	public Waypoint getTargetWaypoint() {
		if (_TargetID >= 0 && _WaypointList != null && _TargetID < _WaypointList.size())
			return _WaypointList.get(_TargetID);
		else
			return null;
	}

	/**
	 * An out-of-range index leaves no selection and returns -1.
	 */
	public int setSelect(int index) {
		_SelectID = -1;
		if (_WaypointList != null && index < _WaypointList.size() && index >= 0)
			_SelectID = index;
		return _SelectID;
	}

	/**
	 * indexOf gives -1 for a waypoint not in the list, which again means no selection.
	 */
	public int setSelect(Waypoint wpt) {
		_SelectID = -1;
		if (_WaypointList != null && wpt != null)
			_SelectID = _WaypointList.indexOf(wpt);
		return _SelectID;
	}

	public int getSelectID() {
		return _SelectID;
	}

	/**
	 * Bounds-checked like getTargetWaypoint, so a stale index returns null instead of throwing.
	 */
	public Waypoint getSelectWaypoint() {
		if (_SelectID >= 0 && _WaypointList != null && _SelectID < _WaypointList.size())
			return _WaypointList.get(_SelectID);
		else
			return null;
	}
}
