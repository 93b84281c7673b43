/*
 * Renders augmented-reality markers onto a transparent surface and turns taps into feature-click
 * callbacks. RefreshOverlay runs only once the location adapter has a fix. It updates every marker
 * in the shared ARData store and keeps the ones on radar in a static cache. It draws them into a
 * reused offscreen bitmap and posts that bitmap to the SurfaceHolder. The overlay registers itself
 * as its own listener, so onClick hit-tests the rectangles in _DeviceWayPoints and notifies the
 * listeners with the feature at the same index in _InVisibleFeature. Private helpers draw radar
 * discs, push label rectangles down to avoid overlap, test polygon containment and project
 * bearings to screen x positions.
 */
package melvanix.runtime.sdk.AR;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.location.Location;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

import melvanix.runtime.sdk.controls.CameraView;
import melvanix.runtime.sdk.core.SimpleEnvelope;
import melvanix.runtime.sdk.definition.IAROverlay;
import melvanix.runtime.sdk.definition.IAROverlayListener;
import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.ILocationAdapter;
import melvanix.runtime.sdk.definition.ISensorAdapter;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.impl.AROverlay;
import melvanix.runtime.sdk.sgrenderer.LineGradientFillSymbol;
import melvanix.runtime.sdk.sgrenderer.SimpleFillSymbol;
import melvanix.runtime.sdk.sgrenderer.TextSymbol;
import melvanix.runtime.sdk.utility.ARPoint;
import melvanix.runtime.sdk.utility.SpatialAdapter;

public class FeatureArgumentedReality extends AROverlay implements IAROverlayListener {

    /**
     * Receives the feature that onClick found under a tap, once per registered listener.
     */
    public interface IOnWayPointClickListener {
        void onWayPointClick(IFeature wayPoint);
    }

    /**
     * Two radar looks, each carrying an int id (Default 0, Cross 1) that getValue returns.
     */
    public static enum RadarStyle {
        Default(0), Cross(1);

        private RadarStyle(int id) {
            this.id = id;
        }

        private final int id;

        public int getValue() {
            return id;
        }
    }

    /**
     * Registers this object as its own overlay listener, so the base class delivers onTouch and
     * onClick here. Tip paints are set up once: white fill at alpha 50 of 255, white 2px outline
     * at alpha 100, centred 34px title text, 20px content text, and a green content background at
     * alpha 70.
     */
    public FeatureArgumentedReality(Context context, CameraView cameraView, ISensorAdapter sensorAdapter, ILocationAdapter locationAdapter) {
        super(context);
        this.AddOverlayListener(this);
        this._CameraView = cameraView;
        this._SensorAdapter = sensorAdapter;
        this._LocationAdapter = locationAdapter;
        this._context = context;
        surfaceHolder = getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);

        _TipBackoundPa.setColor(Color.WHITE);
        _TipBackoundPa.setAlpha(50);
        _TipBackoundOutlinePa.setColor(Color.WHITE);
        _TipBackoundOutlinePa.setAlpha(100);
        _TipBackoundOutlinePa.setStyle(Paint.Style.STROKE);
        _TipBackoundOutlinePa.setStrokeWidth(2.0f);

        _TipTitlePa.setTextSize(34.0f);
        _TipTitlePa.setTextAlign(Paint.Align.CENTER);
        _TipContentPa.setTextSize(20.0f);
        _TipContentBackoundPa.setColor(Color.GREEN);
        _TipContentBackoundPa.setAlpha(70);

        _DeviceWayPoints = new ArrayList<SimpleEnvelope>();
    }

    /**
     * Hands the markers to the ARData store, which RefreshOverlay reads each frame; the feature
     * list from setFeatures is kept apart from it.
     */
    public void setMarker(Collection<Marker> markers) {
        ARData.addMarkers(markers);
    }

    /**
     * Keeps the caller's list by reference, so addFeature later appends to that same list; passing
     * null makes the next addFeature throw NullPointerException.
     */
    public void setFeatures(ArrayList<IFeature> features) {
        this._Feautes = features;
    }

    public void addFeature(IFeature feature) {
        this._Feautes.add(feature);
    }

    @Override
    public void RefreshOverlay() {
        // Any exception raised while drawing a frame is caught here and the frame is dropped
        // without rethrowing.
        try {
            Location _location = _LocationAdapter.getLocation();
            if (_location == null)
                return;
            int _width = getWidth();
            int _height = getHeight();
            // The bitmap is reused while the view size is unchanged and rebuilt on resize; a zero
            // width or height makes createBitmap throw IllegalArgumentException, which the outer
            // catch absorbs.
            if (bmp == null || _width != bmp.getWidth() || _height != bmp.getHeight())
                bmp = Bitmap.createBitmap(_width, _height, Bitmap.Config.ARGB_4444);

            Canvas _Canvas = new Canvas(bmp);
            // The reused bitmap still holds the previous frame, so it is cleared to fully
            // transparent before drawing.
            _Canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            // cache is static and shared by every instance, so it is emptied at the start of each
            // frame before it is refilled.
            cache.clear();
            List<Marker> collection = ARData.getMarkers();
            // Every marker is updated, including ones that end up hidden; only those reporting
            // isOnRadar afterwards are kept for drawing.
            for (Marker m : collection) {
                m.update(_Canvas, 0, 0);
                if (m.isOnRadar()) {
                    cache.add(m);
                }
            }
            collection = cache;
            // Walks the cache from its end to its start, so the first marker in the list is
            // painted last and ends up on top.
            for (ListIterator<Marker> iter = collection.listIterator(collection.size()); iter.hasPrevious(); ) {
                final Marker marker = iter.previous();
                marker.draw(_Canvas);

            }

            // A transparent format lets pixels cleared to zero alpha show whatever lies beneath
            // the surface.
            surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
            // lockCanvas can return null while the surface is not ready; the resulting
            // NullPointerException is absorbed by the catch and no frame is posted.
            Canvas viewcanvas = surfaceHolder.lockCanvas(null);
            viewcanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            viewcanvas.drawBitmap(bmp, 0, 0, null);
            surfaceHolder.unlockCanvasAndPost(viewcanvas);
        } catch (Exception ex) {
        }
    }

    /**
     * Draws a full-radius disc and then rings at one third, two thirds and the full radius; for a
     * radius of 150 that gives rings at 50, 100 and 150. A configured symbol replaces the matching
     * paint. The caller's line paint is left at stroke width 3, and takes the symbol's fill colour
     * when a line symbol is set.
     */
    private void DrawDefaultRadar(Canvas _Canvas, float radarCenterX, float radarCenterY, float radarRadiusPixelLength, Paint radarBackoundPaint, Paint radarCircleLinePaint) {
        if (_RedarBackgroundSymbol != null)
            _RedarBackgroundSymbol.DrawDeviceCircle(_Canvas, radarCenterX, radarCenterY, radarRadiusPixelLength);
        else
            _Canvas.drawCircle(radarCenterX, radarCenterY, radarRadiusPixelLength, radarBackoundPaint);

        if (_RedarCircleLineSymbol != null) {
            _RedarCircleLineSymbol.DrawDeviceCircle(_Canvas, radarCenterX, radarCenterY, radarRadiusPixelLength / 3.0f);
            _RedarCircleLineSymbol.DrawDeviceCircle(_Canvas, radarCenterX, radarCenterY, radarRadiusPixelLength / 3.0f * 2);
            _RedarCircleLineSymbol.DrawDeviceCircle(_Canvas, radarCenterX, radarCenterY, radarRadiusPixelLength);

            radarCircleLinePaint.setColor(_RedarCircleLineSymbol.getfillColor());
            radarCircleLinePaint.setStrokeWidth((float) 3.0);
            _Canvas.drawPoint(radarCenterX, radarCenterY, radarCircleLinePaint);
        } else {
            _Canvas.drawCircle(radarCenterX, radarCenterY, radarRadiusPixelLength / 3.0f, radarCircleLinePaint);
            _Canvas.drawCircle(radarCenterX, radarCenterY, radarRadiusPixelLength / 3.0f * 2, radarCircleLinePaint);
            _Canvas.drawCircle(radarCenterX, radarCenterY, radarRadiusPixelLength, radarCircleLinePaint);

            radarCircleLinePaint.setStrokeWidth((float) 3.0);
            _Canvas.drawPoint(radarCenterX, radarCenterY, radarCircleLinePaint);
        }
    }

    /**
     * Same disc and rings as the default radar, plus a horizontal and a vertical diameter through
     * the centre.
     */
    private void DrawCrossRadar(Canvas _Canvas, float radarCenterX, float radarCenterY, float radarRadiusPixelLength, Paint radarBackoundPaint, Paint radarCircleLinePaint) {
        if (_RedarBackgroundSymbol != null)
            _RedarBackgroundSymbol.DrawDeviceCircle(_Canvas, radarCenterX, radarCenterY, radarRadiusPixelLength);
        else
            _Canvas.drawCircle(radarCenterX, radarCenterY, radarRadiusPixelLength, radarBackoundPaint);
        if (_RedarCircleLineSymbol != null) {
            _RedarCircleLineSymbol.DrawDeviceCircle(_Canvas, radarCenterX, radarCenterY, radarRadiusPixelLength / 3.0f);
            _RedarCircleLineSymbol.DrawDeviceCircle(_Canvas, radarCenterX, radarCenterY, radarRadiusPixelLength / 3.0f * 2);
            _RedarCircleLineSymbol.DrawDeviceCircle(_Canvas, radarCenterX, radarCenterY, radarRadiusPixelLength);

            radarCircleLinePaint.setColor(_RedarCircleLineSymbol.getfillColor());
            _Canvas.drawLine(radarCenterX - radarRadiusPixelLength, radarCenterY, radarCenterX + radarRadiusPixelLength, radarCenterY, radarCircleLinePaint);
            _Canvas.drawLine(radarCenterX, radarCenterY - radarRadiusPixelLength, radarCenterX, radarCenterY + radarRadiusPixelLength, radarCircleLinePaint);
            // The stroke width is raised to 3 only after the diameters are drawn, so they keep the
            // caller's width while the centre dot is thicker.
            radarCircleLinePaint.setStrokeWidth((float) 3.0);
            _Canvas.drawPoint(radarCenterX, radarCenterY, radarCircleLinePaint);
        } else {
            _Canvas.drawCircle(radarCenterX, radarCenterY, radarRadiusPixelLength / 3.0f, radarCircleLinePaint);
            _Canvas.drawCircle(radarCenterX, radarCenterY, radarRadiusPixelLength / 3.0f * 2, radarCircleLinePaint);
            _Canvas.drawCircle(radarCenterX, radarCenterY, radarRadiusPixelLength, radarCircleLinePaint);
            _Canvas.drawLine(radarCenterX - radarRadiusPixelLength, radarCenterY, radarCenterX + radarRadiusPixelLength, radarCenterY, radarCircleLinePaint);
            _Canvas.drawLine(radarCenterX, radarCenterY - radarRadiusPixelLength, radarCenterX, radarCenterY + radarRadiusPixelLength, radarCircleLinePaint);
            radarCircleLinePaint.setStrokeWidth((float) 3.0);
            _Canvas.drawPoint(radarCenterX, radarCenterY, radarCircleLinePaint);
        }
    }

    /**
     * Compares the envelope with the rectangle at wayPointsIndex, using inclusive edges so
     * touching counts as overlap. On overlap it shifts the envelope down by 150 and recurses with
     * the next index; on no overlap it returns at once without looking at later rectangles. For
     * example, Y 0–40 against index 0 at Y 20–60 becomes 150–190 and is then checked against index
     * 1. The passed envelope is changed in place.
     */
    private SimpleEnvelope wayPointRectF(SimpleEnvelope wayPoint, final int wayPointsIndex) {
        int size = _DeviceWayPoints.size() - 1;
        if (_DeviceWayPoints.size() == 0)
            return wayPoint;
        if (wayPointsIndex > size)
            return wayPoint;
        SimpleEnvelope rc = _DeviceWayPoints.get(wayPointsIndex);
        if (wayPoint.MinX > rc.MaxX || wayPoint.MaxX < rc.MinX || wayPoint.MinY > rc.MaxY || wayPoint.MaxY < rc.MinY) {
            return wayPoint;
        } else {
            wayPoint.MinY += (double) 150;
            wayPoint.MaxY += (double) 150;
            return wayPointRectF(wayPoint, wayPointsIndex + 1);
        }

    }

    /**
     * Rescans the whole list from the start after every 150-unit shift, so the returned envelope
     * overlaps none of the rectangles. The loop ends once MinY has passed every MaxY it collides
     * with. The same envelope object is changed in place and returned.
     */
    private SimpleEnvelope wayPointRectF2(SimpleEnvelope wayPoint) {
        if (_DeviceWayPoints.size() == 0)
            return wayPoint;

        boolean isNeedCheck = true;
        while (isNeedCheck) {
            isNeedCheck = false;
            for (SimpleEnvelope rc : _DeviceWayPoints) {
                if (wayPoint.MinX > rc.MaxX || wayPoint.MaxX < rc.MinX || wayPoint.MinY > rc.MaxY || wayPoint.MaxY < rc.MinY) {
                    continue;
                } else {
                    wayPoint.MinY += (double) 150;
                    wayPoint.MaxY += (double) 150;

                    isNeedCheck = true;
                    break;
                }
            }
        }
        return wayPoint;
    }

    /**
     * Uses ray casting: it counts polygon edges crossed by a ray from p toward +x, and an odd
     * count means inside. Horizontal edges are skipped, and the half-open range [min y, max y)
     * counts a shared vertex only once. For the square (0,0),(10,0),(10,10),(0,10) and p=(5,5),
     * only the edge at x=10 lies right of p, so the count is 1 and p is inside. An empty vertex
     * list returns false.
     */
    private boolean isPolygonContainPoint(PointF p, List<PointF> vertexPointFs) {
        boolean isIn = false;
        int nCross = 0;
        for (int i = 0; i < vertexPointFs.size(); i++) {
            PointF p1 = (PointF) vertexPointFs.get(i);
            PointF p2 = (PointF) vertexPointFs.get((i + 1) % vertexPointFs.size());
            if (p1.y == p2.y)
                continue;
            if (p.y < Math.min(p1.y, p2.y))
                continue;
            if (p.y >= Math.max(p1.y, p2.y))
                continue;
            // The x where this edge crosses the horizontal line y = p.y, found by linear
            // interpolation between p1 and p2.
            double x = (double) (p.y - p1.y) * (double) (p2.x - p1.x) / (double) (p2.y - p1.y) + p1.x;
            if (x > p.x) {
                nCross++;
            }
        }
        if (nCross % 2 == 1) {
            isIn = true;
        }
        return isIn;
    }

    /**
     * Uses the Y difference when azimuth lies strictly within (45,135) or (215,305), and the X
     * difference otherwise. width is always the shorter view side and height the longer, whatever
     * the orientation. mobileX = |diff| * (width / sourceViewWidth + 1), so width 720,
     * sourceViewWidth 360 and diff 10 give 30. mobileY is half the longer side.
     */
    private ARPoint CalARPoint(double mobileViewWidth,
                               double mobileViewHeight,
                               double sourceViewWidth,
                               double targetX, double targetY,
                               double sourceX, double sourceY, double azimuth) {
        double mobileX = 0.0, mobileY = 0.0, width = 0.0, height = 0.0;
        boolean flag = false;
        if ((azimuth > 45 & azimuth < 135))
            flag = true;
        else if ((azimuth > 215 & azimuth < 305))
            flag = true;

        if (mobileViewWidth < mobileViewHeight) {
            width = mobileViewWidth;
            height = mobileViewHeight;
        } else {
            width = mobileViewHeight;
            height = mobileViewWidth;
        }
        double diffX = 0.0;
        if (flag) {
            diffX = Math.abs(targetY - sourceY);
            mobileX = diffX * (width / sourceViewWidth + 1);
        } else {
            diffX = Math.abs(targetX - sourceX);
            mobileX = diffX * (width / sourceViewWidth + 1);
        }

        mobileY = height / 2;
        return new ARPoint(mobileX, mobileY, 0);
    }

    /**
     * Maps the target's bearing onto a 45-degree view centred on azimuth, at width/45 pixels per
     * degree. The left edge is azimuth minus 22.5, wrapped into [0,360), and bearings under 45 are
     * raised by 360. Example: width 720 gives 16 px per degree; azimuth 90 puts the left edge at
     * 67.5; a target at 100 lands at x = 32.5 * 16 = 520. y is a quarter of the longer side.
     */
    private ARPoint CalARPoint2(double mobileViewWidth,
                               double mobileViewHeight,
                               double sourceViewWidth,
                               double targetX, double targetY,
                               double centerX, double centerY, double azimuth) {
        double mobileX = 0.0, mobileY = 0.0, width = 0.0, height = 0.0;
        
        if (mobileViewWidth < mobileViewHeight) {
            width = mobileViewWidth;
            height = mobileViewHeight;
        } else {
            width = mobileViewHeight;
            height = mobileViewWidth;
        }
        double Proportion = width / 45f;
        double TargetDegree = getDegree(centerX, centerY, targetX, targetY);
        double LeftDegree = azimuth - 22.5;
        if(LeftDegree<0)
            LeftDegree +=360;
        if (TargetDegree < 45)
            TargetDegree +=360;
        double inViewDegree = TargetDegree - LeftDegree;
        mobileX = inViewDegree * Proportion;
        mobileY = height / 4f;
        return new ARPoint(mobileX, mobileY, 0);
    }

    /**
     * Converts atan2's counter-clockwise angle into a clockwise angle in [0,360). From (0,0), a
     * point toward -y gives 0, +x gives 90, +y gives 180 and -x gives 270; for +x the raw value
     * 450 is reduced by 360.
     */
    private double getDegree(double x1, double y1, double x2, double y2) {
        double angle = Math.atan2(y2 - y1, x2 - x1) / Math.PI * 180;

        angle = -angle;

        if (angle < 0) {
            angle += 360;
        }

        angle = 360 - angle + 90;

        if (angle >= 360) {
            angle -= 360;
        }

        return angle;
    }

    /**
     * Projects a target onto the view. The bearing from the device location to (x,y) minus azimuth
     * and 180 gives the offset, and an offset below -270 is raised by 360. With the view taller
     * than wide, only offsets within ±45 degrees are placed, spreading ViewWidth_2 pixels over 45
     * degrees and lifting y from the bottom by distDegree/maxDistDegree of the height. Example:
     * ViewWidth_2 360, height 1280, offset 22.5 and ratio 0.25 give (540, 960). Otherwise the
     * limit is ±60 and the lift is ten times larger; targets out of range return null.
     */
    public static PointD GetARPosition(double x, double y, double distDegree, int ViewWidth_2, int ViewHeight, double maxDistDegree, Location location, float azimuth) {


        double _angle = SpatialAdapter.GetTargetAngle(location.getLongitude(), location.getLatitude(), x, y);
        if (_angle > 360) _angle -= 360;
        double _deltaAngle = _angle - azimuth - 180;
        if (_deltaAngle < -270)
            _deltaAngle += 360;

        if (ViewWidth_2 * 2 < ViewHeight) {
            if (_deltaAngle >= -45 && _deltaAngle <= 45) {
                double _posiY = distDegree * ViewHeight / maxDistDegree;
                double _deltaX = _deltaAngle * ViewWidth_2 / 45;
                float _x = (float) (ViewWidth_2 + _deltaX);
                float _y = (float) (ViewHeight - _posiY);
                PointD _point = new PointD(_x, _y);
                return _point;
            }
        } else {
            if (Math.abs(_deltaAngle) <= 60) {
                double _posiY = distDegree * ViewHeight / maxDistDegree;
                _posiY *= 10;
                double _deltaX = _deltaAngle * ViewWidth_2 / 60;
                float _x = (float) (ViewWidth_2 + _deltaX);
                float _y = (float) (ViewHeight - _posiY);
                PointD _point = new PointD(_x, _y);
                return _point;
            }
        }
        return null;
    }

    private SurfaceHolder surfaceHolder = null;
    private Context _context;
    private CameraView _CameraView;
    private Bitmap bmp = null;
    private ISensorAdapter _SensorAdapter;
    private ILocationAdapter _LocationAdapter;
    /**
     * Listeners are notified in insertion order, and one added twice is called twice per tap.
     */
    List<IOnWayPointClickListener> _OnWayPointClickListener = new ArrayList<IOnWayPointClickListener>();
    private static final List<Marker> cache = new ArrayList<Marker>();
    private Paint testPaint = new Paint();
    private Paint _TipBackoundPa = new Paint();
    private Paint _TipBackoundOutlinePa = new Paint();
    private Paint _TipContentBackoundPa = new Paint();
    private Paint _TipTitlePa = new Paint();
    private Paint _TipContentPa = new Paint();
    private Boolean _isShowAllScenery = true;
    private Bitmap bmpold = null;
    /**
     * Kept index-aligned with _InVisibleFeature: HitTest returns the feature at the index of the
     * matching rectangle.
     */
    private ArrayList<SimpleEnvelope> _DeviceWayPoints = null;

    private int _RadiusGeoLength = 1000;
    private boolean _RadarVisible = true;
    private RadarStyle _RadarStyle = RadarStyle.Default;
    private PointF _RedarCenter = null;
    private boolean _isShowLocation = false;
    private LineGradientFillSymbol _RedarBackgroundSymbol = null;
    private LineGradientFillSymbol _RedarCircleLineSymbol = null;
    private LineGradientFillSymbol _RedarFanSymbol = null;
    private SimpleFillSymbol _TipBackoundOutlineSymbol = null;
    private SimpleFillSymbol _TipBackoundSymbol = null;
    private SimpleFillSymbol _TipContentBackoundSymbol = null;
    private TextSymbol _TipTitleTextSymbol = null;
    private TextSymbol _TipContentTextSymbol = null;
    private ArrayList<IFeature> _Feautes = new ArrayList<IFeature>();
    private ArrayList<IFeature> _InVisibleFeature = new ArrayList<IFeature>();
    private Boolean _isACTION_DOWN = false;

    public void setRadiusGeoLength(int dist) {
        _RadiusGeoLength = dist;
    }

    public int getRadiusGeoLength() {
        return _RadiusGeoLength;
    }

    public void setRedarVisible(boolean visible) {
        _RadarVisible = visible;
    }

    public void setRedarPosition(PointF center) {
        _RedarCenter = center;
    }

    public void setRedarBackgroundSymbol(LineGradientFillSymbol redarBackgroundSymbol) {
        _RedarBackgroundSymbol = redarBackgroundSymbol;
    }

    public void setRedarCircleLineSymbol(LineGradientFillSymbol redarCircleLineSymbol) {
        _RedarCircleLineSymbol = redarCircleLineSymbol;
    }

    public void setRedarFanSymbol(LineGradientFillSymbol redarFanSymbol) {
        _RedarFanSymbol = redarFanSymbol;
    }

    public void setWaypointTipBackoundOutlineSymbol(SimpleFillSymbol waypointTipBackoundOutlineSymbol) {
        _TipBackoundOutlineSymbol = waypointTipBackoundOutlineSymbol;
    }

    public void setWaypointTipBackoundSymbol(SimpleFillSymbol waypointTipBackoundSymbol) {
        _TipBackoundSymbol = waypointTipBackoundSymbol;
    }

    public void setWaypointTipContentBackoundSymbol(SimpleFillSymbol waypointTipContentBackoundSymbol) {
        _TipContentBackoundSymbol = waypointTipContentBackoundSymbol;
    }

    public void setWaypointTipTitleSymbol(TextSymbol tipTitleTextSymbol) {
        _TipTitleTextSymbol = tipTitleTextSymbol;
    }

    public RadarStyle getRadarStyle() {
        return _RadarStyle;
    }

    /**
     * A null argument is ignored and the current style stays.
     */
    public void setRadarStyle(RadarStyle _RadarStyle) {
        if (_RadarStyle != null)
            this._RadarStyle = _RadarStyle;
    }

    public boolean isisShowLocation() {
        return _isShowLocation;
    }

    public void setisShowLocation(boolean _isShowLocation) {
        this._isShowLocation = _isShowLocation;
    }

    public void setWaypointTipContentTextSymbol(TextSymbol tipContentTextSymbol) {
        _TipContentTextSymbol = tipContentTextSymbol;
    }

    /**
     * Empties the click listeners, the hit rectangles and their paired features; markers and the
     * feature list are left untouched.
     */
    public void clear() {
        if (_OnWayPointClickListener != null) {
            _OnWayPointClickListener.clear();
        }

        if (_DeviceWayPoints != null) {
            _DeviceWayPoints.clear();
        }

        if (_InVisibleFeature != null) {
            _InVisibleFeature.clear();
        }
    }

    /**
     * Always returns true, so every touch is consumed. A tap on a waypoint reaches the listeners
     * once, through onClick on ACTION_UP.
     */
    @Override
    public boolean onTouch(IAROverlay sender, View arg0, MotionEvent arg1) {
        return true;
    }

    @Override
    public void onClick(IAROverlay sender, float x, float y) {
        // Touch coordinates are truncated toward zero before hit-testing.
        IFeature wayPoint = HitTest((int) x, (int) y);
        if (wayPoint != null) {
            int size = _OnWayPointClickListener.size();
            for (int index = 0; index < size; index++) {
                _OnWayPointClickListener.get(index).onWayPointClick(wayPoint);
            }
            return;
        } else {
            return;
        }
    }

    /**
     * Appends rather than replaces, so several listeners can be registered at once.
     */
    public final void setOnMarkerClickListener(IOnWayPointClickListener listener) {
        _OnWayPointClickListener.add(listener);
    }

    /**
     * ArrayList.remove(Object) drops only the first matching registration.
     */
    public final void removeOnMarkerClickListener(IOnWayPointClickListener listener) {
        _OnWayPointClickListener.remove(listener);
    }

    public final void clearOnMarkerClickListener() {
        _OnWayPointClickListener.clear();
    }

    /**
     * The first rectangle, in list order, whose overlap accepts the point wins. The returned
     * feature comes from _InVisibleFeature at that same index, so that list must be at least as
     * long, or IndexOutOfBoundsException is thrown. Returns null when nothing is hit.
     */
    public IFeature HitTest(int X, int Y) {
        for (int deviceWayPointIndex = 0; deviceWayPointIndex < _DeviceWayPoints.size(); deviceWayPointIndex++) {
            if (_DeviceWayPoints.get(deviceWayPointIndex).overlap(X, Y)) {
                IFeature waypoint = _InVisibleFeature.get(deviceWayPointIndex);
                return waypoint;
            }
        }
        return null;
    }

}
