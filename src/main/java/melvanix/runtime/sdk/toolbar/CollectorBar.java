/*
 * Runs an on-map drawing toolbar that collects, edits and finishes point, polyline or polygon
 * geometry. Collected vertices live in two parallel lists, map coordinates and screen pixels.
 * Every edit (add, remove, move, shift, resize, rotate) records an undo command, changes the map
 * list and then rebuilds the screen list through the display transformation. From the screen list
 * it derives an envelope plus move, resize and rotation handles, which hitTest reports as integer
 * codes and the draw methods render. The finish methods turn the map points into geometry objects,
 * merging them into the selected part of a multi-part geometry when one was supplied.
 */
package melvanix.runtime.sdk.toolbar;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.edit.UndoRedo;
import melvanix.runtime.sdk.sgsfcoms.LinearRing;
import melvanix.runtime.sdk.sgsfcoms.Polygon;
import melvanix.runtime.sdk.sgsfcoms.SGLineString;
import melvanix.runtime.sdk.sgsfcoms.SGMultiLineString;
import melvanix.runtime.sdk.sgsfcoms.SGMultiPoint;
import melvanix.runtime.sdk.sgsfcoms.SGPoint;
import melvanix.runtime.sdk.utility.Design;

/**
 * Toolbar whose buttons are created in a fixed order, and whose editing state is driven by a
 * caller that feeds it touches, hitTest codes and display changes.
 */
public class CollectorBar extends ToolBar {
    /**
     * Pixels added on every side of the raw point envelope to get the drawn boundary; half of it
     * (5, by integer division) is the corner radius of that boundary.
     */
    private static int _Expand = 10;

    /**
     * Side length in pixels of the square move marker and of each of the four resize handles.
     */
    private static int _MoveMarkSize = 40;
    /**
     * Part of the multi-part geometry in _FeatureGeo that the finish methods replace with the
     * collected points; every other part is copied unchanged.
     */
    private int _SelectedPartIndex = 0;
    /**
     * Geometry being edited; its runtime type decides which kind of result each finish method
     * builds, and null means a new single-part feature.
     */
    private IGeometry _FeatureGeo = null;

    private int _OriginX = 0;
    private int _OriginY = 0;
    private int _OffsetX = 0;
    private int _OffsetY = 0;
    private int _ButtonsPadding = 0;
    /**
     * Positions of the buttons in this toolbar, each taken from size() just before that button is
     * added, so get(index) returns that button.
     */
    private int _ButtonCollectorHeaderIndex = -1;
    private int _ButtonOKIndex = -1;
    private int _ButtonUndoIndex = -1;
    private int _ButtonRedoIndex = -1;
    private int _ButtonAddPointByGPSSingleIndex = -1;
    private int _ButtonAddPointByGPSContinuingIndex = -1;
    private int _ButtonAddPointByHandIndex = -1;

    private IDisplay _Disp = null;
    private boolean _GraphicVisible = true;

    /**
     * Must always have the same length and order as _RealPoint; the screen entries are rebuilt
     * from the map entries whenever the map view or the undo state changes.
     */
    private ArrayList<PointF> _ScreenPoint = null;//屏幕坐标系中的点
    private ArrayList<PointD> _RealPoint = null;//地图坐标系中的点

    /**
     * Works directly on the _RealPoint list and, after an undo or redo, hands back the list that
     * _RealPoint must then refer to.
     */
    private UndoRedo _UndoRedo = null;
    /**
     * Raw envelope (_Bnd fields) widened by _Expand pixels; the boundary and all handle rectangles
     * are placed from these values.
     */
    private float _MinX = Float.MAX_VALUE;//地理边界范围relative to the screen coordinates
    private float _MinY = Float.MAX_VALUE;
    private float _MaxX = -Float.MAX_VALUE;
    private float _MaxY = -Float.MAX_VALUE;

    /**
     * Tight envelope of _ScreenPoint in pixels; the ±Float.MAX_VALUE start values let the first
     * compared point replace all four bounds.
     */
    private float _BndMinX = Float.MAX_VALUE;//地理边界范围relative to the screen coordinates
    private float _BndMinY = Float.MAX_VALUE;
    private float _BndMaxX = -Float.MAX_VALUE;
    private float _BndMaxY = -Float.MAX_VALUE;

    private RectF _MoveRect = null;//移动rectangle relative to the screen coordinates
    /**
     * Four resize handles: index 0 at the top-left corner, 1 top-right, 2 bottom-right, 3
     * bottom-left, reported by hitTest as -10 to -13.
     */
    private ArrayList<RectF> _ResizeRects = null;//缩放rectangles relative to the screen coordinates
    /**
     * Screen pivot for rotation; always the centre of _RotateAnchorRect.
     */
    private PointF _RotateBase = null;//旋转基点relative to the screen coordinates
    private float _RotateRadius = 1.0f;//旋转区域radius relative to the screen coordinates

    private RectF _RotateAnchorRect = null;//旋转锚点区域relative to the screen coordinates

    private RectF _RotateFinishRect = null;//旋转完成按钮区域relative to the screen coordinates

    /**
     * Map coordinates of the rotation anchor, kept so the anchor can be moved back to the right
     * pixel after the map is panned or zoomed.
     */
    private PointD _RotateAnchorPosition = null;//旋转锚点的地图坐标

    /**
     * Angles in degrees from the pivot to the touch point at rotation start and now; their
     * difference is the rotation applied in preview and on commit.
     */
    private float _RotateInitAngle = 0.0f;//起始旋转角度

    private float _RotateNowAngle = 0.0f;//当前旋转角度

    /**
     * Set by enableMoving; only while true does hitTest report the move marker and resize handles,
     * and drawBoundary draw them.
     */
    private boolean _MoveFeature = false;
    private boolean _DraggingFeature = false;
    /**
     * 0 when no resize is in progress, otherwise the hitTest code of the grabbed handle, -10 to
     * -13.
     */
    private int _ResizingFeature = 0;
    /**
     * True while the rotation anchor, finish button and optional circle are shown; it also keeps
     * hitTest from looking at vertices.
     */
    private boolean _RotatingUI = false;
    private boolean _RotatingArea = false;
    private boolean _RotatingAnchor = false;
    private boolean _RotatingFeature = false;
    /**
     * Pixel offset added to every vertex when drawing, so a drag can be previewed before
     * shiftScreenCoordinates commits it.
     */
    private float _ScreenShiftX = 0.0f;
    private float _ScreenShiftY = 0.0f;
    /**
     * Current finger position during a resize.
     */
    private float _ScreenResizeX = 0.0f;
    private float _ScreenResizeY = 0.0f;
    /**
     * Gap between the touch that grabbed a resize handle and the envelope corner it controls, so
     * the corner follows the finger without jumping to it.
     */
    private float _ScreenOffsetX = 0.0f;
    private float _ScreenOffsetY = 0.0f;
    private SGPoint _SGPoint = null;
    private SGLineString _SGLineString = null;
    private SGMultiLineString _SGMultiLineString = null;
    private SGMultiPoint _SGMultiPoint = null;
    private Polygon _Polygon = null;
    /**
     * Canvas used by the no-argument drawGraphicsOnMap.
     */
    private Canvas _Canvas = null;

    private boolean _NeedUpdateCoordinates = true;

    private int _CollectorTool = CollectorToolID.None;
    /**
     * _Collecting marks an active collecting session; _CollectFinished stays true until the first
     * point is added and turns true again when a finish method succeeds, and while it is true the
     * OK button stays disabled.
     */
    private boolean _Collecting = false;
    private boolean _CollectFinished = true;

    /**
     * Index at which a new vertex should be inserted, set by hitTest when a segment midpoint is
     * hit; it keeps its previous value when nothing is hit.
     */
    private int _InsertedVertex = -1;
    private boolean _ConfirmToDeleteVertex = false;
    /**
     * Screen rectangle of the delete-vertex bitmap; null after clearConfirmDeleteVertex and
     * recreated by setConfirmToDeleteVertex.
     */
    private RectF _ConfirmMenu = null;
    /**
     * Vertex that removePoint deletes, or -1.
     */
    private int _DeleteVertex = -1;

    private Paint _TextPaint = null;
    private Paint _PointPaint = null;
    private Paint _StartPaintOut = null;
    private Paint _LinePaint = null;
    private Paint _EndPaint = null;
    private Paint _EndPaintOut = null;
    private Paint _MovingPaint = null;
    private Paint _MoveMarkerPaint = null;
    private Paint _EnvelopePaint = null;
    private Paint _InsertVertexPaint = null;
    private Paint _BitmapPaint = null;
    private Paint _RotatePaint = null;
    private Paint _RotateOutlinePaint = null;

    private Bitmap _DeletionBitmap = null;
    private Bitmap _RotateFinishBitmap = null;
    private Bitmap _RotatingAnchorBitmap = null;

    private int _RotateAreaColor = Color.argb(127, 127, 127, 255);
    private int _EditingOutlineColor = Color.argb(127, 64, 64, 255);

    private boolean _Snap = false;//是否支持Snap
    private int _SnapTolerance = 5;//屏幕捕捉限差

    /**
     * The display is kept for mapping between screen and map coordinates; Initialize relies on
     * _Resources having been set by the superclass constructor.
     */
    public CollectorBar(View anchor, Resources resources, IDisplay iDisp) {
        super(anchor, resources);
        _Disp = iDisp;
        Initialize();
    }

    /**
     * Drops collections, rectangles and undo history when the object is collected; every exception
     * is swallowed, and other throwables only print a stack trace.
     */
    @Override
    protected void finalize() {
        try {
            super.finalize();
            if (_Resources != null) {
                _Resources = null;
            }
            if (_ScreenPoint != null) {
                _ScreenPoint.clear();
                _ScreenPoint = null;
            }
            if (_RealPoint != null) {
                _RealPoint.clear();
                _RealPoint = null;
            }
            if (_MoveRect != null) {
                _MoveRect = null;
            }
            if (_ResizeRects != null) {
                _ResizeRects.clear();
                _ResizeRects = null;
            }
            if (_ConfirmMenu != null) {
                _ConfirmMenu = null;
            }
            if (_RotateBase != null) {
                _RotateBase = null;
            }
            if (_RotateAnchorRect != null) {
                _RotateAnchorRect = null;
            }
            if (_RotateFinishRect != null) {
                _RotateFinishRect = null;
            }
            if (_UndoRedo != null) {
                _UndoRedo.clear();
                _UndoRedo = null;
            }

        } catch (Exception ex) {
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Adds the seven buttons in display order: header, continuous GPS, single GPS, draw by hand,
     * OK, undo and redo. Each index field is read from size() before the add, so reordering these
     * blocks changes the indices without breaking the getters.
     */
    private void Initialize() {
        this.setButtonsDirection(ButtonsDirection.Horizontal);
        this.setButtonsAlignment(ButtonsAlignment.LeftTop);
        this.setButtonsBackgroundRange(ButtonsBackgroundRange.FitButtons);
        this.setOrigin(_OriginX, _OriginY);
        this.setOffset(_OffsetX, _OffsetY);
        this.setButtonsPadding(_ButtonsPadding);

        ToolBarItem item = null;

        //——————————————————————————————————————————
        // 采集条头部
        _ButtonCollectorHeaderIndex = this.size();
        item = new ToolBarItem();
        item.setID(CollectorBarID.CollectorHeader);
        item.setName("Collector");
        item.setIcon(_Resources.getDrawable(R.drawable.collector_header));
        item.setBackground(_Resources.getDrawable(R.drawable.collectorbar_header_backgrounds));
        this.add(item);

        // 从GPS连续取点
        _ButtonAddPointByGPSContinuingIndex = this.size();
        item = new ToolBarItem();
        item.setID(CollectorBarID.AddPointByGPSContinuing);
        item.setName("+GPS");
        item.setIcon(_Resources.getDrawable(R.drawable.collector_add_gps_cont));
        item.setSelectedIcon(_Resources.getDrawable(R.drawable.collector_add_gps_cont_selected));
        item.setDisabledIcon(_Resources.getDrawable(R.drawable.collector_add_gps_cont_disabled));
        item.setBackground(_Resources.getDrawable(R.drawable.collectorbar_item_backgrounds));
        this.add(item);

        // 从GPS取单点
        _ButtonAddPointByGPSSingleIndex = this.size();
        item = new ToolBarItem();
        item.setID(CollectorBarID.AddPointByGPSSingle);
        item.setName("+GPS");
        item.setIcon(_Resources.getDrawable(R.drawable.collector_add_gps));
        item.setDisabledIcon(_Resources.getDrawable(R.drawable.collector_add_gps_disabled));
        item.setBackground(_Resources.getDrawable(R.drawable.collectorbar_item_backgrounds));
        this.add(item);

        // 在地图取多点
        _ButtonAddPointByHandIndex = this.size();
        item = new ToolBarItem();
        item.setID(CollectorBarID.AddPointByHand);
        item.setName("+Draw");
        item.setIcon(_Resources.getDrawable(R.drawable.collector_add_hand));
        item.setSelectedIcon(_Resources.getDrawable(R.drawable.collector_add_hand_selected));
        item.setDisabledIcon(_Resources.getDrawable(R.drawable.collector_add_hand_disabled));
        item.setBackground(_Resources.getDrawable(R.drawable.collectorbar_item_backgrounds));
        this.add(item);

        // 线要素或面要素OK编辑要素
        _ButtonOKIndex = this.size();
        item = new ToolBarItem();
        item.setID(CollectorBarID.OK);
        item.setName("OK");
        item.setIcon(_Resources.getDrawable(R.drawable.collector_ok));
        item.setDisabledIcon(_Resources.getDrawable(R.drawable.collector_ok_disabled));
        item.setBackground(_Resources.getDrawable(R.drawable.collectorbar_item_backgrounds));
        this.add(item);

        // 线要素或面要素回退
        _ButtonUndoIndex = this.size();
        item = new ToolBarItem();
        item.setID(CollectorBarID.Undo);
        item.setName("Undo");
        item.setIcon(_Resources.getDrawable(R.drawable.collector_undo));
        item.setDisabledIcon(_Resources.getDrawable(R.drawable.collector_undo_disabled));
        item.setBackground(_Resources.getDrawable(R.drawable.collectorbar_item_backgrounds));
        this.add(item);

        // 线要素或面要素撤回回退
        _ButtonRedoIndex = this.size();
        item = new ToolBarItem();
        item.setID(CollectorBarID.Redo);
        item.setName("Redo");
        item.setIcon(_Resources.getDrawable(R.drawable.collector_redo));
        item.setDisabledIcon(_Resources.getDrawable(R.drawable.collector_redo_disabled));
        item.setBackground(_Resources.getDrawable(R.drawable.collectorbar_item_backgrounds));
        this.add(item);
        //——————————————————————————————————————————
        // 设置采集条中几个重要属性的值
        // 以上各类按钮（包括头按钮）大小一致
        this.setButtonsSizeMode(ButtonsSizeMode.Same);
        // 头按钮位置
        this.setHeaderButtonIndex(_ButtonCollectorHeaderIndex);
        this.setButtonsTitleColor(Color.WHITE);
        this.setButtonsTitleSize(16.0f);
        this.setButtonsTitleVisible(false);
        // Must run after the buttons exist, because it leads to paint and list setup that later
        // calls setButtonsEnabled on the button indices.
        InitializeCollectorTool();
    }

    /**
     * Creates the paints, the two point lists and the undo manager bound to the map-point list,
     * then starts in polyline mode with no session running.
     */
    private void InitializeCollectorTool() {
        //画笔、位图初始化
        InitializePaint();

        //各类集合初始化
        _ScreenPoint = new ArrayList<PointF>();
        _RealPoint = new ArrayList<PointD>();
        //undo&redo机制
        _UndoRedo = new UndoRedo();
        // The undo manager mutates its container and may hand back a different list, so the
        // listener re-reads it into _RealPoint before rebuilding screen coordinates; without this
        // the two point lists would drift apart.
        if (_UndoRedo != null) {
            _UndoRedo.setContainer(_RealPoint);
            _UndoRedo.setChangedListener(new UndoRedo.UndoRedoChangedListener() {
                @Override
                public void onChanged() {
                    _RealPoint = _UndoRedo.getContainer();
                    if (_Disp != null) {
                        updateScreenCoordinates(_Disp);
                    }
                }
            });
        }

        // 默认模式是线要素模式，并且未开始采集
        _CollectorTool = CollectorToolID.CollectPolyline;
        _Collecting = false;
        _CollectFinished = true;

        // 移动和缩放的位置
        _MoveRect = new RectF();
        // Exactly four resize rectangles; updateRectangle and hitTest address them by index 0 to
        // 3.
        _ResizeRects = new ArrayList<RectF>();
        _ResizeRects.add(new RectF());
        _ResizeRects.add(new RectF());
        _ResizeRects.add(new RectF());
        _ResizeRects.add(new RectF());

        //"确认删除顶点"菜单
        _ConfirmMenu = new RectF();

        //rotation
        _RotateBase = new PointF();
        _RotateAnchorRect = new RectF();
        _RotateFinishRect = new RectF();
    }

    /**
     * Each paint and bitmap is created only if still null, so calling this again keeps existing
     * objects and any colour changes made to them.
     */
    private void InitializePaint() {
        if (_PointPaint == null) {
            _PointPaint = new Paint();
            _PointPaint.setColor(Color.argb(127, 192, 192, 192));
            _PointPaint.setAntiAlias(true);
            _PointPaint.setStyle(Paint.Style.STROKE);
            _PointPaint.setStrokeWidth(2);
        }

        // Copies _PointPaint, so _PointPaint must be created first; only the colour differs.
        if (_StartPaintOut == null) {
            _StartPaintOut = new Paint(_PointPaint);
            _StartPaintOut.setColor(Color.RED);
        }

        if (_TextPaint == null) {
            _TextPaint = new Paint();
            _TextPaint.setColor(Color.RED);
            _TextPaint.setStyle(Paint.Style.STROKE);
            _TextPaint.setStrokeWidth(2);
            _TextPaint.setTextSize(20);
        }

        if (_LinePaint == null) {
            _LinePaint = new Paint();
            _LinePaint.setColor(Color.RED);
            _LinePaint.setAntiAlias(true);
            _LinePaint.setStyle(Paint.Style.STROKE);
            _LinePaint.setStrokeCap(Paint.Cap.ROUND);
            _LinePaint.setStrokeJoin(Paint.Join.ROUND);
            _LinePaint.setStrokeWidth(2);
        }

        if (_EndPaint == null) {
            _EndPaint = new Paint();
            _EndPaint.setColor(Color.GREEN);
            _EndPaint.setAntiAlias(true);
            _EndPaint.setStyle(Paint.Style.STROKE);
            _EndPaint.setStrokeWidth(2);
        }

        if (_EndPaintOut == null) {
            _EndPaintOut = new Paint(_PointPaint);
            _EndPaintOut.setColor(Color.GREEN);
        }

        // Dashed blue stroke used for the moving, resizing and rotating preview of the path.
        if (_MovingPaint == null) {
            _MovingPaint = new Paint();
            _MovingPaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 1));
            _MovingPaint.setColor(Color.BLUE);
            _MovingPaint.setAntiAlias(true);
            _MovingPaint.setStyle(Paint.Style.STROKE);
            _MovingPaint.setStrokeWidth(3);
        }

        // Dashed boundary and handle paints take _EditingOutlineColor, which
        // setEditingOutlineColor changes later.
        if (_EnvelopePaint == null) {
            _EnvelopePaint = new Paint();
            _EnvelopePaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 1));
            _EnvelopePaint.setColor(_EditingOutlineColor);
            _EnvelopePaint.setAntiAlias(true);
            _EnvelopePaint.setStyle(Paint.Style.STROKE);
            _EnvelopePaint.setStrokeWidth(3);
        }

        if (_MoveMarkerPaint == null) {
            _MoveMarkerPaint = new Paint();
            _MoveMarkerPaint.setPathEffect(new DashPathEffect(new float[]{2, 2}, 1));
            _MoveMarkerPaint.setColor(_EditingOutlineColor);
            _MoveMarkerPaint.setAntiAlias(true);
            _MoveMarkerPaint.setStyle(Paint.Style.STROKE);
            _MoveMarkerPaint.setStrokeWidth(3);
        }

        if (_InsertVertexPaint == null) {
            _InsertVertexPaint = new Paint();
            _InsertVertexPaint.setColor(Color.argb(191, 255, 0, 0));
            _InsertVertexPaint.setAntiAlias(true);
            _InsertVertexPaint.setStyle(Paint.Style.STROKE);
            _InsertVertexPaint.setStrokeCap(Paint.Cap.ROUND);
            _InsertVertexPaint.setStrokeJoin(Paint.Join.ROUND);
            _InsertVertexPaint.setStrokeWidth(1);
        }

        if (_BitmapPaint == null) {
            _BitmapPaint = new Paint();
        }

        if (_RotateOutlinePaint == null) {
            _RotateOutlinePaint = new Paint();
            _RotateOutlinePaint.setPathEffect(new DashPathEffect(new float[]{2, 2}, 1));
            _RotateOutlinePaint.setColor(_RotateAreaColor);
            _RotateOutlinePaint.setAntiAlias(true);
            _RotateOutlinePaint.setStyle(Paint.Style.STROKE);
            _RotateOutlinePaint.setStrokeWidth(3);
        }

        if (_RotatePaint == null) {
            _RotatePaint = new Paint();
            _RotatePaint.setPathEffect(new DashPathEffect(new float[]{2, 2}, 1));
            _RotatePaint.setColor(_RotateAreaColor);
            _RotatePaint.setAntiAlias(true);
            _RotatePaint.setStyle(Paint.Style.FILL);
            _RotatePaint.setStrokeWidth(3);
        }

        // Clearing the canvas here leaves the no-argument drawGraphicsOnMap with nothing to draw
        // until a canvas is stored.
        _Canvas = null;

        // Bitmaps for the delete confirmation, rotation finish button and rotation anchor; their
        // sizes set the hit rectangles built later.
        if (_DeletionBitmap == null) {
            _DeletionBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.survey_rm_vertex);
        }

        if (_RotateFinishBitmap == null) {
            _RotateFinishBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.survey_rotate_ok);
        }

        if (_RotatingAnchorBitmap == null) {
            _RotatingAnchorBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.survey_rotate);
        }
    }

    /**
     * Changes the colour of the already created boundary and handle paints; needs InitializePaint
     * to have run, which the constructor ensures.
     */
    public void setEditingOutlineColor(int color) {
        _EditingOutlineColor = color;
        _EnvelopePaint.setColor(_EditingOutlineColor);
        _MoveMarkerPaint.setColor(_EditingOutlineColor);
    }

    public void setSnap(boolean snapping) {
        _Snap = snapping;
    }

    public void setSnapTolerance(int pixels) {
        _SnapTolerance = pixels;
    }

    public boolean getSnap() {
        return _Snap;
    }

    public int getSnapTolerance() {

        return _SnapTolerance;
    }

    /**
     * The drag, resize, rotate and anchor-move modes exclude one another: each setter sets its own
     * flag and clears the others.
     */
    public void setDraggingFeature(boolean dragging) {
        _DraggingFeature = dragging;
        _ResizingFeature = 0;
        _RotatingFeature = false;
        _RotatingAnchor = false;
    }

    public void setRotatingFeature(boolean rotating) {
        _RotatingFeature = rotating;
        _DraggingFeature = false;
        _ResizingFeature = 0;
        _RotatingAnchor = false;
    }

    /**
     * Unlike the other mode setters, this one leaves _RotatingFeature as it is, so the anchor can
     * move during a rotation session.
     */
    public void setRotatingAnchorMoving(boolean movingRotatingAnchor) {
        _RotatingAnchor = movingRotatingAnchor;
        _DraggingFeature = false;
        _ResizingFeature = 0;
    }

    /**
     * Angle in degrees from the pivot to the touch, via atan2(dy, dx). With pivot (100,100), a
     * touch at (200,100) gives 0 and one at (100,200) gives 90, which on screen (y pointing down)
     * is a clockwise quarter turn.
     */
    public void beginRotating(float x, float y) {
        _RotateInitAngle = (float) Math.toDegrees
                (
                        Math.atan2(y - _RotateBase.y,
                                x - _RotateBase.x)
                );
    }

    /**
     * Records which handle was grabbed and how far the touch lies outside the matching envelope
     * corner. Example for -10 (top-left): _BndMinX 100, touch x 85 gives offset 15; a later finger
     * x of 60 then puts the new left edge at 60+15=75. For the right-side handles the offset is x
     * minus _BndMaxX, and it is subtracted later.
     */
    public void setResizingFeature(int resizing, float x, float y) {
        _ResizingFeature = resizing;
        if (_ResizingFeature == -10) {
            _ScreenOffsetX = _BndMinX - x;
            _ScreenOffsetY = _BndMinY - y;
        } else if (_ResizingFeature == -11) {
            _ScreenOffsetX = x - _BndMaxX;
            _ScreenOffsetY = _BndMinY - y;
        } else if (_ResizingFeature == -12) {
            _ScreenOffsetX = x - _BndMaxX;
            _ScreenOffsetY = y - _BndMaxY;
        } else if (_ResizingFeature == -13) {
            _ScreenOffsetX = _BndMinX - x;
            _ScreenOffsetY = y - _BndMaxY;
        }

        setScreenResize(x, y);
        _DraggingFeature = false;
        _RotatingFeature = false;
        _RotatingAnchor = false;
    }

    public boolean isDraggingFeature() {
        return _DraggingFeature;
    }

    public boolean isRotatingFeature() {
        return _RotatingFeature;
    }

    public boolean isMovingRotatingAnchor() {
        return _RotatingAnchor;
    }

    public void setScreenShift(float x, float y) {
        _ScreenShiftX = x;
        _ScreenShiftY = y;
    }

    /**
     * Current finger position for the resize preview; resizeScreenCoordinates gets the final
     * position as arguments.
     */
    public void setScreenResize(float x, float y) {
        _ScreenResizeX = x;
        _ScreenResizeY = y;
    }

    /**
     * Current angle, computed the same way as beginRotating; the preview and the commit rotate by
     * this angle minus the start angle.
     */
    public void setScreenRotate(float x, float y) {
        _RotateNowAngle = (float) Math.toDegrees
                (
                        Math.atan2(y - _RotateBase.y,
                                x - _RotateBase.x)
                );
    }

    public void setRotatingArea(boolean on) {
        _RotatingArea = on;
    }

    public boolean getRotatingArea() {
        return _RotatingArea;
    }

    /**
     * Moves the rotation pivot and its bitmap to the touch and stores the new map position of the
     * anchor.
     */
    public void setScreenRotateAnchor(float x, float y) {
        updateRotateAnchorPosition(x, y);
    }

    public void drawGraphicsOnMap() {
        drawGraphicsOnMap(_Canvas);
    }

    /**
     * Draws the geometry for the current tool, then the delete-confirmation bitmap, then the
     * rotation controls, so the controls stay on top. Nothing is drawn while hidden or without a
     * canvas; any exception is shown as an alert and stops the rest of the drawing for that call.
     */
    public void drawGraphicsOnMap(Canvas canvas) {
        if ((_GraphicVisible) &&
                (canvas != null)) {
            try {
                if (_CollectorTool == CollectorToolID.CollectPoint) {
                    drawPoint(canvas);
                } else if ((_CollectorTool == CollectorToolID.CollectPolyline) ||
                        (_CollectorTool == CollectorToolID.CollectPolygon)) {
                    drawPolylineOrPolygon(canvas);
                }

                //"确认删除顶点"菜单
                if (_ConfirmToDeleteVertex == true) {
                    canvas.drawBitmap(_DeletionBitmap, _ConfirmMenu.left, _ConfirmMenu.top, _BitmapPaint);
                }

                //rotation
                if (_RotatingUI == true) {
                    // The circle is drawn twice, filled and as a dashed outline, with both paints
                    // in the same translucent colour.
                    if (_RotatingArea == true) {
                        RectF oval = new RectF();
                        oval.left = _RotateBase.x - _RotateRadius;
                        oval.right = _RotateBase.x + _RotateRadius;
                        oval.top = _RotateBase.y - _RotateRadius;
                        oval.bottom = _RotateBase.y + _RotateRadius;
                        canvas.drawOval(oval, _RotatePaint);
                        canvas.drawCircle(_RotateBase.x, _RotateBase.y, _RotateRadius, _RotateOutlinePaint);
                    }
                    canvas.drawBitmap(_RotatingAnchorBitmap, _RotateAnchorRect.left, _RotateAnchorRect.top, _BitmapPaint);
                    canvas.drawBitmap(_RotateFinishBitmap, _RotateFinishRect.left, _RotateFinishRect.top, _BitmapPaint);
                }
            } catch (Exception ex) {
                Design.ShowAlert("CollectorBar.drawGraphicsOnMap()", ex.getMessage());
            }
        }
    }

    /**
     * True when any collected point exists.
     */
    public boolean needClear() {
        if (_RealPoint.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Acts only while the delete confirmation is pending, and removes the vertex chosen in
     * setConfirmToDeleteVertex from both lists at the same index so they stay parallel. The undo
     * command is recorded first, while the removed point's value is still readable. The
     * confirmation state is not cleared here.
     */
    public void removePoint() {
        if (_ConfirmToDeleteVertex == true) {
            if (_ScreenPoint.size() > 0) {
                if (_UndoRedo != null) {
                    _UndoRedo.InsertCommandForRemoveVertex(_DeleteVertex, _RealPoint.get(_DeleteVertex));
                }
                _ScreenPoint.remove(_DeleteVertex);
                _RealPoint.remove(_DeleteVertex);
            }
            setButtonsEnabled();
        }
        // The envelope is recomputed from scratch, because removing an outer vertex can shrink it
        // and that cannot be done incrementally.
        updateEnvelope();
    }

    /**
     * Inserts a vertex at index in both lists. The first point of a session starts collecting and
     * sets the envelope to that single point; later points only widen it. updateRectangle then
     * repositions the handles from the widened envelope.
     */
    public void addPoint(int index, PointF screenPoint, PointD mapPoint) {
        PointD prevPoint = null;

        // 初始状态未采集，就用此点给包络矩形赋值
        if (_ScreenPoint.size() <= 0) {
            _Collecting = true; // 开始采集
            _CollectFinished = false;
            _BndMinX = screenPoint.x;
            _BndMinY = screenPoint.y;
            _BndMaxX = screenPoint.x;
            _BndMaxY = screenPoint.y;
        }

        if (_RealPoint.size() > 0) {
            prevPoint = _RealPoint.get(index);
        }

        boolean bCanbeAdd = true;

        if (bCanbeAdd == true) {
            PointD newMapPoint = new PointD();
            newMapPoint.X = mapPoint.X;
            newMapPoint.Y = mapPoint.Y;

            PointF newScrPoint = new PointF();
            newScrPoint.x = screenPoint.x;
            newScrPoint.y = screenPoint.y;

            // The undo command is recorded with the inserted index before the lists change, so
            // undo can later remove that same position.
            if (_UndoRedo != null) {
                _UndoRedo.InsertCommandForAddVertex(index, newMapPoint);
            }
            _ScreenPoint.add(index, newScrPoint);
            _RealPoint.add(index, newMapPoint);

            // 与已采集的点进行比较，更新包络范围
            if (newScrPoint.x < _BndMinX) {
                _BndMinX = newScrPoint.x;
            }
            if (newScrPoint.x > _BndMaxX) {
                _BndMaxX = newScrPoint.x;
            }
            if (newScrPoint.y < _BndMinY) {
                _BndMinY = newScrPoint.y;
            }
            if (newScrPoint.y > _BndMaxY) {
                _BndMaxY = newScrPoint.y;
            }

            setButtonsEnabled(); //通过_Points集合的元素个数控制按钮
        }
        updateRectangle();
    }

    /**
     * Appends a vertex; the undo command takes the current size as the insertion index, i.e. the
     * position the new point is about to occupy.
     */
    public void addPoint(PointF screenPoint, PointD mapPoint) {
        PointD prevPoint = null;

        // 初始状态未采集，就用此点给包络矩形赋值
        if (_ScreenPoint.size() <= 0) {
            _Collecting = true; // 开始采集
            _CollectFinished = false;
            _BndMinX = screenPoint.x;
            _BndMinY = screenPoint.y;
            _BndMaxX = screenPoint.x;
            _BndMaxY = screenPoint.y;
        }

        if (_RealPoint.size() > 0) {
            prevPoint = _RealPoint.get(_RealPoint.size() - 1);
        }

        boolean bCanbeAdd = true;

        if (bCanbeAdd == true) {
            PointD newMapPoint = new PointD();
            newMapPoint.X = mapPoint.X;
            newMapPoint.Y = mapPoint.Y;

            PointF newScrPoint = new PointF();
            newScrPoint.x = screenPoint.x;
            newScrPoint.y = screenPoint.y;

            if (_UndoRedo != null) {
                _UndoRedo.InsertCommandForAddVertex(_RealPoint.size(), newMapPoint);
            }
            _ScreenPoint.add(newScrPoint);
            _RealPoint.add(newMapPoint);

            // 与已采集的点进行比较，更新包络范围
            if (newScrPoint.x < _BndMinX) {
                _BndMinX = newScrPoint.x;
            }
            if (newScrPoint.x > _BndMaxX) {
                _BndMaxX = newScrPoint.x;
            }
            if (newScrPoint.y < _BndMinY) {
                _BndMinY = newScrPoint.y;
            }
            if (newScrPoint.y > _BndMaxY) {
                _BndMaxY = newScrPoint.y;
            }

            setButtonsEnabled(); //通过_Points集合的元素个数控制按钮
        }

        updateRectangle();
    }

    /**
     * Empties both point lists and the undo history, and drops every built result and the edited
     * geometry, so the getters return null until the next finish. The envelope is reset to its
     * empty start values.
     */
    public void clearPoints() {
        _ScreenPoint.clear();
        _RealPoint.clear();
        if (_UndoRedo != null) {
            _UndoRedo.clear();
        }
        _SGPoint = null;
        _SGLineString = null;
        _SGMultiLineString = null;
        _SGMultiPoint = null;
        _FeatureGeo = null;
        _Polygon = null;
        updateEnvelope();
    }

    public ArrayList<PointF> getScreenPoint() {
        return _ScreenPoint;
    }

    /**
     * Switching tools throws away the current points. The session is marked collecting but
     * finished, so the first addPoint begins the real session; point mode hides the OK button.
     */
    public void changeToCollectPoint() {
        clearPoints();
        _CollectorTool = CollectorToolID.CollectPoint;
        _Collecting = true; //点要素可以不用点击按钮去直接采集
        _CollectFinished = true;
        setPointSelected();
        setButtonsEnabled();
    }

    public void changeToCollectPolyline() {
        clearPoints();
        _CollectorTool = CollectorToolID.CollectPolyline;
        _Collecting = true;
        _CollectFinished = true;
        setPolylineSelected();
        setButtonsEnabled();
    }

    public void changeToCollectPolygon() {
        clearPoints();
        _CollectorTool = CollectorToolID.CollectPolygon;
        _Collecting = true;
        _CollectFinished = true;
        setPolygonSelected();
        setButtonsEnabled();
    }

    /**
     * Undo(1) goes through the changed listener, which re-reads _RealPoint and rebuilds the screen
     * points; buttons and envelope are refreshed afterwards. Returns false when there is nothing
     * to undo.
     */
    public boolean undo() {
        boolean undo = false;

        if (_UndoRedo != null) {
            if (_UndoRedo.IsUndoPossible()) {
                _UndoRedo.Undo(1);
                setButtonsEnabled();
                updateEnvelope();
                undo = true;
            }
        }

        return undo;
    }

    public boolean redo() {
        boolean redo = false;

        if (_UndoRedo != null) {
            if (_UndoRedo.IsRedoPossible()) {
                _UndoRedo.Redo(1);
                setButtonsEnabled();
                updateEnvelope();
                redo = true;
            }
        }

        return redo;
    }


    /**
     * Returns the toolbar to an idle state: no delete confirmation, no points or history, no move,
     * drag, resize or rotation, and no session in progress. Always returns true.
     */
    public boolean cancelTask() {
        boolean cancel = true;

        clearConfirmDeleteVertex();

        if (_UndoRedo != null) {
            _UndoRedo.clear();
        }

        clearPoints();

        _MoveFeature = false;
        _DraggingFeature = false;
        _ResizingFeature = 0;

        stopRotating();

        _Collecting = false;
        _CollectFinished = true;

        setButtonsEnabled();
        return cancel;
    }

    public int getInsertedVertex() {
        return _InsertedVertex;
    }

    /**
     * Places the delete bitmap centred above the touched point, 1.5 bitmap heights higher so it
     * does not cover the vertex. With a 40×40 bitmap and point (200,300): left 180, top 240, right
     * 220, bottom 280.
     */
    public boolean setConfirmToDeleteVertex(PointF point, int index) {
        _ConfirmToDeleteVertex = true;
        if (_ConfirmMenu == null) {
            _ConfirmMenu = new RectF();
        }
        if (_ConfirmMenu != null && _DeletionBitmap != null) {
            _ConfirmMenu.left = point.x - _DeletionBitmap.getWidth() / 2;
            _ConfirmMenu.top = (float) (point.y - _DeletionBitmap.getHeight() * 1.5);
            _ConfirmMenu.right = _ConfirmMenu.left + _DeletionBitmap.getWidth();
            _ConfirmMenu.bottom = _ConfirmMenu.top + _DeletionBitmap.getHeight();
        }
        _DeleteVertex = index;
        return true;
    }

    public boolean clearConfirmDeleteVertex() {
        _ConfirmToDeleteVertex = false;
        _ConfirmMenu = null;
        _DeleteVertex = -1;
        return true;
    }

    /**
     * Turns on rotate mode and builds the rotation controls, clamping the corner (ox, oy) to
     * rect's right and bottom edges. Example: ox 1200, oy 800, rect right 1080, bottom 1920 gives
     * the corner (1080, 800).
     */
    public boolean startRotating(RectF rect, float x, float y, float ox, float oy) {
        setRotatingFeature(true);
        float ex = ox;
        float ey = oy;
        if (ex > rect.right) {
            ex = rect.right;
        }
        if (ey > rect.bottom) {
            ey = rect.bottom;
        }
        return this.setRotatingUI(x, y, ex, ey);
    }

    /**
     * Leaves rotate mode and zeroes both angles, so a later preview starts with no rotation;
     * returns true.
     */
    public boolean stopRotating() {
        setRotatingFeature(false);
        _RotatingAnchor = false;
        _RotateInitAngle = 0.0f;
        _RotateNowAngle = 0.0f;
        return this.clearRotatingUI();
    }

    /**
     * The circle radius is a quarter of the smaller corner coordinate: with corner (1080, 800) it
     * is 200. The finish button sits 1.25 bitmap sizes in from that corner, so for a 64-pixel
     * bitmap its left edge is 1080-80=1000. The anchor is placed at (x, y).
     */
    public boolean setRotatingUI(float x, float y, float ex, float ey) {
        _RotateRadius = ex < ey ? ex / 4.0f : ey / 4.0f;
        updateRotateAnchorPosition(x, y);

        _RotateFinishRect.left = (float) (ex - _RotateFinishBitmap.getWidth() * 1.25);
        _RotateFinishRect.top = (float) (ey - _RotateFinishBitmap.getHeight() * 1.25);
        _RotateFinishRect.right = _RotateFinishRect.left + _RotateFinishBitmap.getWidth();
        _RotateFinishRect.bottom = _RotateFinishRect.top + _RotateFinishBitmap.getHeight();

        _RotatingUI = true;
        _RotatingArea = true;

        return _RotatingUI;
    }

    /**
     * Centres the anchor bitmap on (x, y), then stores the map coordinates of that pixel for later
     * reprojection.
     */
    private void updateRotateAnchorPosition(float x, float y) {
        replaceRotateAnchorRect(x, y);

        if (_RotateAnchorPosition == null) {
            _RotateAnchorPosition = new PointD();
        }

        if (_RotateAnchorPosition != null) {
            PointD realPoint = _Disp.getDisplayTransformation().ToMapPoint(x, y);
            _RotateAnchorPosition.X = realPoint.X;
            _RotateAnchorPosition.Y = realPoint.Y;
        }
    }

    /**
     * The pivot is taken from the centre of the anchor rectangle, so it moves together with the
     * anchor bitmap.
     */
    private void replaceRotateAnchorRect(float x, float y) {
        _RotateAnchorRect.left = x - _RotatingAnchorBitmap.getWidth() / 2;
        _RotateAnchorRect.top = y - _RotatingAnchorBitmap.getHeight() / 2;
        _RotateAnchorRect.right = _RotateAnchorRect.left + _RotatingAnchorBitmap.getWidth();
        _RotateAnchorRect.bottom = _RotateAnchorRect.top + _RotatingAnchorBitmap.getHeight();
        _RotateBase.x = _RotateAnchorRect.centerX();
        _RotateBase.y = _RotateAnchorRect.centerY();
    }

    public boolean clearRotatingUI() {
        _RotatingUI = false;
        return true;
    }

    /**
     * Returns -3 for no hit, -4 for the delete menu, -5 for the rotation anchor, -6 for the
     * rotation finish button, -7 for inside the rotation circle, -2 for the move marker, -10 to
     * -13 for resize handles, a vertex index of 0 or more, or -1 for a segment midpoint. Rotation
     * controls are checked after the menu and override it.
     */
    public int hitTest(float x, float y) {
        int hit = -3;

        if (_ConfirmToDeleteVertex == true) {
            if (_ConfirmMenu.contains(x, y)) {
                hit = -4;
            }
        }

        if (_RotatingUI == true) {
            if (_RotateAnchorRect.contains(x, y)) {
                hit = -5;
            }
            else if (_RotateFinishRect.contains(x, y)) {
                hit = -6;
            }
            else if (_RotatingArea == true) {
                if (Math.sqrt((x - _RotateBase.x) * (x - _RotateBase.x) + (y - _RotateBase.y) * (y - _RotateBase.y)) < _RotateRadius) {
                    hit = -7;
                }

            }
        }

        // 旋转界面显示时或已命中菜单/旋转控件时，不再检测顶点
        if ((_RotatingUI == false) && ((hit > -4) || (hit < -7)) && (_ScreenPoint.size() > 0)) {
            // Vertices and midpoints match within a 20-pixel square, not a circle: the x and y
            // distances are tested separately.
            float thresh = 20;
            boolean bGot = false;

            // Move and resize handles come before vertices, and only when moving is enabled
            // outside point mode; the first handle rectangle containing the touch gives code
            // -(i+10).
            if (_MoveFeature == true && _CollectorTool != CollectorToolID.CollectPoint) {
                if (_MoveRect.contains(x, y)) {
                    hit = -2;
                    bGot = true;
                }

                if (!bGot) {
                    for (int i = 0; i < _ResizeRects.size(); i++) {
                        RectF bnd = _ResizeRects.get(i);
                        if (bnd.contains(x, y)) {
                            hit = (i + 10) * -1;
                            bGot = true;
                            break;
                        }
                    }
                }

            }

            if (!bGot) {
                if (_ScreenPoint.size() != 1) {
                    // The first vertex in list order inside the tolerance wins, so with
                    // overlapping vertices the lower index is reported.
                    for (int i = 0; i < _ScreenPoint.size(); i++) {
                        PointF pt = _ScreenPoint.get(i);
                        if ((Math.abs(pt.x - x) <= thresh) && (Math.abs(pt.y - y) <= thresh)) {
                            hit = i;
                            bGot = true;
                            break;
                        }
                    }
                } else {
                    PointF pt = _ScreenPoint.get(0);
                    if ((Math.abs(pt.x - x) <= thresh) && (Math.abs(pt.y - y) <= thresh)) {
                        hit = 0;
                        bGot = true;
                    }
                }
            }

            // Midpoints are checked only when no vertex or handle matched. Example: vertices (0,0)
            // and (100,0) have midpoint (50,0); a touch at (60,10) is within 20 in both axes,
            // giving -1 with _InsertedVertex set to 1.
            if (!bGot && _ScreenPoint.size() > 1) {
                for (int i = 0; i < _ScreenPoint.size() - 1; i++) {
                    PointF pt1 = _ScreenPoint.get(i);
                    PointF pt2 = _ScreenPoint.get(i + 1);
                    PointF pt = new PointF((pt1.x + pt2.x) / 2, (pt1.y + pt2.y) / 2);
                    if ((Math.abs(pt.x - x) <= thresh) && (Math.abs(pt.y - y) <= thresh)) {
                        hit = -1;
                        _InsertedVertex = i + 1;
                        bGot = true;
                        break;
                    }
                }
            }
        }

        return hit;
    }

    /**
     * Needs at least one point; only the first collected point is used. For a multipoint every
     * part is rebuilt, and the part at _SelectedPartIndex takes the collected point; any other
     * edited type gives a new single point. On success the session ends and the undo history is
     * cleared.
     */
    public boolean finishCollectPoint() {
        boolean featureOK = false;

        if (_ScreenPoint.size() >= 1) {
            //判断传入要素类型
            if (_FeatureGeo instanceof SGPoint) {
                _SGPoint = new SGPoint();
                _SGPoint.setX(_RealPoint.get(0).X);
                _SGPoint.setY(_RealPoint.get(0).Y);
            } else if (_FeatureGeo instanceof SGMultiPoint) {
                SGMultiPoint multiPoint = (SGMultiPoint) _FeatureGeo;
                int partSize = multiPoint.NumGeometries();
                List<SGPoint> _SGPoints = new ArrayList<>();
                for (int partIndex = 0; partIndex < partSize; partIndex++) {
                    SGPoint partPoint = new SGPoint();
                    if (partIndex == _SelectedPartIndex) {
                        partPoint.setX(_RealPoint.get(0).X);
                        partPoint.setY(_RealPoint.get(0).Y);
                    } else {
                        // Each part of the multipoint is read as an SGPoint, which this cast
                        // requires.
                        partPoint.setX(((SGPoint) multiPoint.GetGeometry(partIndex)).getX());
                        partPoint.setY(((SGPoint) multiPoint.GetGeometry(partIndex)).getY());
                    }
                    _SGPoints.add(partPoint);
                }
                _SGMultiPoint = new SGMultiPoint(_SGPoints);
            } else {
                _SGPoint = new SGPoint();
                _SGPoint.setX(_RealPoint.get(0).X);
                _SGPoint.setY(_RealPoint.get(0).Y);
            }

            featureOK = true;
            _Collecting = false;
            _CollectFinished = true;

            clearConfirmDeleteVertex();

            if (_UndoRedo != null) {
                _UndoRedo.clear();
            }

            setButtonsEnabled();
        }

        return featureOK;
    }

    /**
     * Needs at least two points. A pending rotation is committed first, so the result matches the
     * rotated preview. Every part's coordinates are copied into new PointD objects, so later edits
     * to _RealPoint do not change the built geometry.
     */
    public boolean finishCollectPolyline() {
        boolean featureOK = false;

        if (_ScreenPoint.size() >= 2) {
            featureOK = true;

            if (_RotatingFeature == true) {
                rotateScreenCoordinates(_Disp);
                stopRotating();
            }

            if (_FeatureGeo instanceof SGMultiLineString) {
                _SGMultiLineString = new SGMultiLineString();
                SGMultiLineString orgMultiLineString = (SGMultiLineString) _FeatureGeo;
                int partSize = orgMultiLineString.GetPoints().size();
                for (int partIndex = 0; partIndex < partSize; partIndex++) {
                    List<PointD> points = orgMultiLineString.GetPoints().get(partIndex);
                    if (partIndex == _SelectedPartIndex) {
                        points = _RealPoint;
                    } else {
                        points = orgMultiLineString.GetPoints().get(partIndex);
                    }
                    List<PointD> clonePoint = new ArrayList<>();
                    for (int i = 0; i < points.size(); i++) {
                        clonePoint.add(new PointD(points.get(i).X, points.get(i).Y));
                    }
                    _SGMultiLineString.AddPart(clonePoint);
                }
            } else {
                _SGLineString = new SGLineString();

                for (int i = 0; i < _RealPoint.size(); i++) {
                    PointD pt = new PointD(_RealPoint.get(i).X, _RealPoint.get(i).Y);
                    _SGLineString.Points().add(pt);
                }
            }

            _Collecting = false;
            _CollectFinished = true;

            clearConfirmDeleteVertex();

            if (_UndoRedo != null) {
                _UndoRedo.clear();
            }

            setButtonsEnabled();
        }

        return featureOK;
    }

    /**
     * Needs at least three points; any pending rotation is committed first. Each ring is closed by
     * appending its first point when the last one differs: points A, B, C give ring A, B, C, A,
     * while A, B, C, A stays unchanged.
     */
    public boolean finishCollectPolygon() {
        boolean featureOK = false;

        if (_ScreenPoint.size() >= 3) {
            featureOK = true;

            if (_RotatingFeature == true) {
                rotateScreenCoordinates(_Disp);
                stopRotating();
            }
            //判断传入要素类型
            _Polygon = new Polygon();
            if (_FeatureGeo instanceof Polygon) {
                LinearRing _LinearRing = new LinearRing();
                Polygon polygon = (Polygon) _FeatureGeo;
                int parts = polygon.getPartsNum();
                // For an existing polygon every part becomes its own ring, and only the part at
                // _SelectedPartIndex is replaced by the collected points.
                for (int partIndex = 0; partIndex < parts; partIndex++) {
                    List<PointD> points = polygon.getPart(partIndex);
                    if (partIndex == _SelectedPartIndex) {
                        points = _RealPoint;
                    } else {
                        points = polygon.getPart(partIndex);
                    }
                    for (int i = 0; i < points.size(); i++) {
                        PointD pt = new PointD(points.get(i).X, points.get(i).Y);
                        _LinearRing.Points().add(pt);
                        if (i == points.size() - 1) {
                            // 首尾不重合时闭合环
                            if ((points.get(0).X != pt.X) ||
                                    (points.get(0).Y != pt.Y)) {
                                _LinearRing.Points().add(new PointD(points.get(0).X, points.get(0).Y));
                            }
                        }
                    }
                    _Polygon.getRings().add(_LinearRing);
                    _LinearRing = new LinearRing();
                }

            } else {
                _Polygon = new Polygon();
                LinearRing _LinearRing = new LinearRing();

                for (int i = 0; i < _RealPoint.size(); i++) {
                    PointD pt = new PointD(_RealPoint.get(i).X, _RealPoint.get(i).Y);
                    _LinearRing.Points().add(pt);
                    if (i == _RealPoint.size() - 1)
                    {
                        // 首尾不重合时闭合环
                        if ((_RealPoint.get(0).X != pt.X) ||
                                (_RealPoint.get(0).Y != pt.Y))
                        {
                            _LinearRing.Points().add(new PointD(_RealPoint.get(0).X, _RealPoint.get(0).Y));
                        }
                    }
                }
                _Polygon.getRings().add(_LinearRing);
            }

            _Collecting = false;
            _CollectFinished = true;

            clearConfirmDeleteVertex();

            if (_UndoRedo != null) {
                _UndoRedo.clear();
            }

            setButtonsEnabled();
        }

        return featureOK;
    }

    /**
     * The single point takes precedence over the multipoint when both are set.
     */
    public IGeometry getPoint() {
        if (_SGPoint != null)
            return _SGPoint;
        if (_SGMultiPoint != null)
            return _SGMultiPoint;
        else
            return null;
    }

    public IGeometry getPolyline() {
        if (_SGLineString != null)
            return _SGLineString;
        if (_SGMultiLineString != null)
            return _SGMultiLineString;
        else
            return null;
    }

    public Polygon getPolygon() {
        return _Polygon;
    }

    /**
     * While a polyline is collected, OK needs two or more points; for a polygon it needs three.
     * Whatever the tool, the undo and redo buttons are then set from the undo manager, which
     * overrides the undo state set in the polygon branch.
     */
    private void setButtonsEnabled() {
        if (_CollectorTool == CollectorToolID.CollectPolyline) { //线要素需特殊处理
            if (_CollectFinished == false) {
                if (_ScreenPoint.size() >= 2) {
                    get(_ButtonOKIndex).setEnabled(true);
                } else if (_ScreenPoint.size() >= 1) {
                    get(_ButtonOKIndex).setEnabled(false);
                } else {
                    get(_ButtonOKIndex).setEnabled(false);
                }
            } else {
                get(_ButtonOKIndex).setEnabled(false);
            }
        } else if (_CollectorTool == CollectorToolID.CollectPolygon) { //面要素需特殊处理,因为undo&&redo原因，一样的禁用按钮
            if (_CollectFinished == false) {
                if (_ScreenPoint.size() >= 3) {
                    get(_ButtonOKIndex).setEnabled(true);
                    get(_ButtonUndoIndex).setEnabled(true);
                } else if (_ScreenPoint.size() >= 1) {
                    get(_ButtonOKIndex).setEnabled(false);
                    get(_ButtonUndoIndex).setEnabled(true);
                } else {
                    get(_ButtonOKIndex).setEnabled(false);
                    get(_ButtonUndoIndex).setEnabled(false);
                }
            } else {
                get(_ButtonOKIndex).setEnabled(false);
            }

        }

        if (_UndoRedo != null) {
            if (_UndoRedo.IsUndoPossible() == true) {
                get(_ButtonUndoIndex).setEnabled(true);
            } else {
                get(_ButtonUndoIndex).setEnabled(false);
            }

            if (_UndoRedo.IsRedoPossible() == true) {
                get(_ButtonRedoIndex).setEnabled(true);
            } else {
                get(_ButtonRedoIndex).setEnabled(false);
            }
        }
    }

    /**
     * Skipped while rotation controls are shown. Draws the widened envelope as a rounded
     * rectangle, plus the move marker as a circle inscribed in _MoveRect and the four resize
     * squares when moving is enabled.
     */
    private void drawBoundary(Canvas canvas) {
        if (_RotatingUI == true) {
            return;
        }

        canvas.drawRoundRect(new RectF(_MinX, _MinY, _MaxX, _MaxY), _Expand / 2, _Expand / 2, _EnvelopePaint);
        if (_MoveFeature == true && _CollectorTool != CollectorToolID.CollectPoint) {
            canvas.drawCircle(_MoveRect.centerX(), _MoveRect.centerY(), _MoveRect.width() / 2, _MoveMarkerPaint);
            for (int i = 0; i < _ResizeRects.size(); i++) {
                canvas.drawRect(_ResizeRects.get(i), _MoveMarkerPaint);
            }
        }
    }

    /**
     * In point mode only the boundary around the point is drawn here.
     */
    private void drawPoint(Canvas canvas) {
        if (_ScreenPoint.size() > 0) {
            PointF ptStart = new PointF();//屏幕上找到的第一个点
            ptStart.x = _ScreenPoint.get(0).x + _ScreenShiftX;
            ptStart.y = _ScreenPoint.get(0).y + _ScreenShiftY;

            drawBoundary(canvas);
        }
    }

    /**
     * Works out each vertex's drawing position in one of two ways. With no resize, the drag shift
     * is added. During a resize, every vertex is mapped from the old envelope into the box being
     * dragged: with an envelope x range of 100 to 300 and a new range of 100 to 400, scaleX is 1.5
     * and a vertex at x 200 is drawn at 100+100×1.5=250.
     */
    private void drawPolylineOrPolygon(Canvas canvas) {
        if (_ScreenPoint.size() > 0) {
            Path path = null;

            PointF ptStart = new PointF();//屏幕上找到的第一个点
            PointF ptEnd = new PointF();//屏幕上找到的最后一个点

            if (_ResizingFeature == 0) { //未拖动缩放
                ptStart.x = _ScreenPoint.get(0).x + _ScreenShiftX;
                ptStart.y = _ScreenPoint.get(0).y + _ScreenShiftY;
                ptEnd.x = _ScreenPoint.get(_ScreenPoint.size() - 1).x + _ScreenShiftX;
                ptEnd.y = _ScreenPoint.get(_ScreenPoint.size() - 1).y + _ScreenShiftY;

                if (_ScreenPoint.size() > 1) {
                    path = new Path();
                    path.moveTo(ptStart.x, ptStart.y);
                    for (int i = 1; i < _ScreenPoint.size(); i++) {
                        PointF pt = new PointF();
                        pt.x = _ScreenPoint.get(i).x + _ScreenShiftX;
                        pt.y = _ScreenPoint.get(i).y + _ScreenShiftY;
                        path.lineTo(pt.x, pt.y);
                    }
                }
            } else {
                float fromX = 0;
                float fromY = 0;
                float toX = 0;
                float toY = 0;

                // The dragged corner follows the finger plus the grab offset, and the opposite
                // corner stays at the envelope bound.
                if (_ResizingFeature == -10) {
                    fromX = _ScreenResizeX + _ScreenOffsetX;
                    fromY = _ScreenResizeY + _ScreenOffsetY;
                    toX = _BndMaxX;
                    toY = _BndMaxY;
                } else if (_ResizingFeature == -11) {
                    fromX = _BndMinX;
                    fromY = _ScreenResizeY + _ScreenOffsetY;
                    toX = _ScreenResizeX - _ScreenOffsetX;
                    toY = _BndMaxY;
                } else if (_ResizingFeature == -12) {
                    fromX = _BndMinX;
                    fromY = _BndMinY;
                    toX = _ScreenResizeX - _ScreenOffsetX;
                    toY = _ScreenResizeY - _ScreenOffsetY;
                } else if (_ResizingFeature == -13) {
                    fromX = _ScreenResizeX + _ScreenOffsetX;
                    fromY = _BndMinY;
                    toX = _BndMaxX;
                    toY = _ScreenResizeY - _ScreenOffsetY;
                }
                float scaleX = (toX - fromX) / (_BndMaxX - _BndMinX);
                float scaleY = (toY - fromY) / (_BndMaxY - _BndMinY);

                ptStart.x = fromX + (_ScreenPoint.get(0).x - _BndMinX) * scaleX;
                ptStart.y = fromY + (_ScreenPoint.get(0).y - _BndMinY) * scaleY;

                ptEnd.x = fromX + (_ScreenPoint.get(_ScreenPoint.size() - 1).x - _BndMinX) * scaleX;
                ptEnd.y = fromY + (_ScreenPoint.get(_ScreenPoint.size() - 1).y - _BndMinY) * scaleY;

                if (_ScreenPoint.size() > 1) {
                    path = new Path();
                    path.moveTo(ptStart.x, ptStart.y);
                    for (int i = 1; i < _ScreenPoint.size(); i++) {
                        PointF pt = new PointF();
                        pt.x = fromX + (_ScreenPoint.get(i).x - _BndMinX) * scaleX;
                        pt.y = fromY + (_ScreenPoint.get(i).y - _BndMinY) * scaleY;
                        path.lineTo(pt.x, pt.y);
                    }
                }
            }

            // Idle editing shows the full view: boundary, solid path, green closing line for
            // polygons, red start square, circles on inner vertices, insertion markers at segment
            // midpoints and a green end square. Inner vertices and midpoints use the unshifted
            // stored positions.
            if (_RotatingFeature == false && _DraggingFeature == false && _ResizingFeature == 0) {
                drawBoundary(canvas);

                if (path != null) {
                    canvas.drawPath(path, _LinePaint);

                    if ((_CollectorTool == CollectorToolID.CollectPolygon) && (_ScreenPoint.size() > 2)) {
                        canvas.drawLine(ptEnd.x, ptEnd.y, ptStart.x, ptStart.y, _EndPaint);
                    }
                }

                float r = 7;

                canvas.drawRect(ptStart.x - r / 2, ptStart.y - r / 2, ptStart.x + r / 2, ptStart.y + r / 2, _PointPaint);
                canvas.drawRect(ptStart.x - r, ptStart.y - r, ptStart.x + r, ptStart.y + r, _StartPaintOut);

                if (_ScreenPoint.size() > 2) {
                    for (int i = 1; i < _ScreenPoint.size() - 1; i++) {
                        canvas.drawCircle(_ScreenPoint.get(i).x, _ScreenPoint.get(i).y, r / 2, _PointPaint);
                        canvas.drawCircle(_ScreenPoint.get(i).x, _ScreenPoint.get(i).y, r, _StartPaintOut);
                    }
                }

                // Each midpoint marker is a diamond with a cross, drawn at the same midpoints that
                // hitTest tests for insertion.
                if (_ScreenPoint.size() > 1) {
                    for (int i = 0; i < _ScreenPoint.size() - 1; i++) {
                        PointF pt1 = _ScreenPoint.get(i);
                        PointF pt2 = _ScreenPoint.get(i + 1);
                        PointF pt = new PointF((pt1.x + pt2.x) / 2, (pt1.y + pt2.y) / 2);
                        canvas.drawLine(pt.x - r, pt.y, pt.x, pt.y - r, _InsertVertexPaint);
                        canvas.drawLine(pt.x, pt.y - r, pt.x + r, pt.y, _InsertVertexPaint);
                        canvas.drawLine(pt.x + r, pt.y, pt.x, pt.y + r, _InsertVertexPaint);
                        canvas.drawLine(pt.x, pt.y + r, pt.x - r, pt.y, _InsertVertexPaint);
                        canvas.drawLine(pt.x - r, pt.y, pt.x + r, pt.y, _InsertVertexPaint);
                        canvas.drawLine(pt.x, pt.y - r, pt.x, pt.y + r, _InsertVertexPaint);

                    }

                    canvas.drawRect(ptEnd.x - r / 2, ptEnd.y - r / 2, ptEnd.x + r / 2, ptEnd.y + r / 2, _PointPaint);
                    canvas.drawRect(ptEnd.x - r, ptEnd.y - r, ptEnd.x + r, ptEnd.y + r, _EndPaintOut);
                }
            } else if (path != null) {
                canvas.save();
                if (_RotatingFeature == true) {
                    canvas.rotate(_RotateNowAngle - _RotateInitAngle, _RotateBase.x, _RotateBase.y);
                }

                canvas.drawPath(path, _MovingPaint);

                if ((_CollectorTool == CollectorToolID.CollectPolygon) && (_ScreenPoint.size() > 2)) {
                    canvas.drawLine(ptEnd.x, ptEnd.y, ptStart.x, ptStart.y, _MovingPaint);
                }
                canvas.restore();
            }
        }
    }

    public boolean getGraphicVisible() {
        return _GraphicVisible;
    }

    public void setGraphicVisible(boolean visible) {
        _GraphicVisible = visible;
    }

    public boolean isNeedUpdateCoordinates() {
        return _NeedUpdateCoordinates;
    }

    public void setNeedUpdateCoordinates(boolean needUpdate) {
        _NeedUpdateCoordinates = needUpdate;
    }

    public boolean isCollectFinished() {
        return _CollectFinished;
    }

    public boolean isCollecting() {
        return _Collecting;
    }

    public int getCollectorTool() {
        return _CollectorTool;
    }

    public int getPointsCount() {
        int nSize = 0;
        if (_ScreenPoint != null)
            nSize = _ScreenPoint.size();
        return nSize;
    }

    /**
     * Rebuilds every screen point from its map point through the display transformation, then the
     * envelope and handles. Call it after the map view changes; the undo listener calls it too.
     * While rotation controls are shown the anchor is reprojected from its stored map position,
     * and any exception is shown as an alert.
     */
    public void updateScreenCoordinates(IDisplay iDisp) {
        try {
            _ScreenPoint.clear();

            for (int i = 0; i < _RealPoint.size(); i++) {
                //对_Points集合进行从地图坐标系(实距离)到屏幕坐标系(屏幕像素)的转换
                Point scrPoint = iDisp.getDisplayTransformation().FromMapPoint(_RealPoint.get(i).X, _RealPoint.get(i).Y);
                _ScreenPoint.add(new PointF(scrPoint.x, scrPoint.y));
            }
            updateEnvelope();

            if (_RotatingUI) {
                Point scrPoint = iDisp.getDisplayTransformation()
                        .FromMapPoint(_RotateAnchorPosition.X, _RotateAnchorPosition.Y);
                replaceRotateAnchorRect(scrPoint.x, scrPoint.y);
            }
        } catch (Exception ex) {
            Design.ShowAlert("CollectorBar.updateScreenCoordinates", ex.toString());
        }
    }

    /**
     * Moves one vertex, recording the undo command before the stored coordinates are overwritten.
     * The map point is changed in place, and the matching screen point is set from the
     * transformation. An out-of-range index changes nothing, but the envelope is still recomputed.
     */
    public void updateScreenCoordinate(IDisplay iDisp, int index, PointD mapPoint) {
        if (_RealPoint.size() > 0) {
            if (index >= 0 && index < _RealPoint.size()) {
                if (_UndoRedo != null) {
                    _UndoRedo.InsertCommandForMoveVertex(index, mapPoint);
                }
                _RealPoint.get(index).X = mapPoint.X;
                _RealPoint.get(index).Y = mapPoint.Y;
                Point point = iDisp.getDisplayTransformation().FromMapPoint(mapPoint);
                _ScreenPoint.get(index).x = point.x;
                _ScreenPoint.get(index).y = point.y;
            }
        }
        updateEnvelope();
    }

    /**
     * Commits a drag. Each screen point is shifted in place and converted to map coordinates; the
     * undo command gets that list, and _RealPoint receives separate copies so the two do not share
     * objects. The screen points are then rebuilt from the map points.
     */
    public void shiftScreenCoordinates(IDisplay iDisp, float xShift, float yShift) {
        if (_ScreenPoint.size() > 0) {
            ArrayList<PointD> changedPoint = new ArrayList<PointD>();

            for (int i = 0; i < _ScreenPoint.size(); i++) {
                PointF tmpPoint = _ScreenPoint.get(i);
                tmpPoint.x += xShift;
                tmpPoint.y += yShift;

                PointD mapPoint = iDisp.getDisplayTransformation().ToMapPoint(tmpPoint.x, tmpPoint.y);
                changedPoint.add(new PointD(mapPoint.X, mapPoint.Y));
            }

            if (_UndoRedo != null) {
                _UndoRedo.InsertCommandForMoveOrResizeFeature(changedPoint);
            }

            _RealPoint.clear();
            for (PointD pt : changedPoint) {
                _RealPoint.add(new PointD(pt.X, pt.Y));
            }

            updateScreenCoordinates(iDisp);
        }

        updateEnvelope();
    }

    /**
     * Commits the rotation previewed by canvas.rotate, using the same angle and pivot so the
     * result matches. Standard 2D rotation about the pivot: pivot (0,0), point (10,0) and a
     * 90-degree difference give (0,10). The undo command is recorded with the rotated map points.
     */
    public void rotateScreenCoordinates(IDisplay iDisp) {
        if (_ScreenPoint.size() > 0) {
            float radian = (float) Math.toRadians(_RotateNowAngle - _RotateInitAngle);

            ArrayList<PointD> changedPoint = new ArrayList<PointD>();

            for (int i = 0; i < _ScreenPoint.size(); i++) {
                PointF tmpPoint = _ScreenPoint.get(i);

                float nX = (float) (_RotateBase.x + Math.cos(radian) * (tmpPoint.x - _RotateBase.x) - Math.sin(radian) * (tmpPoint.y - _RotateBase.y));
                float nY = (float) (_RotateBase.y + Math.sin(radian) * (tmpPoint.x - _RotateBase.x) + Math.cos(radian) * (tmpPoint.y - _RotateBase.y));

                PointD mapPoint = iDisp.getDisplayTransformation().ToMapPoint(nX, nY);
                changedPoint.add(new PointD(mapPoint.X, mapPoint.Y));
            }

            if (_UndoRedo != null) {
                _UndoRedo.InsertCommandForRotateFeature(changedPoint);
            }

            _RealPoint.clear();
            for (PointD pt : changedPoint) {
                _RealPoint.add(new PointD(pt.X, pt.Y));
            }

            updateScreenCoordinates(iDisp);
        }

        updateEnvelope();
    }

    /**
     * Commits a resize with the same corner mapping as the preview in drawPolylineOrPolygon, so
     * _ResizingFeature must still hold the grabbed handle code and the envelope must be the one
     * used when the drag began.
     */
    public void resizeScreenCoordinates(IDisplay iDisp, float xResize, float yResize) {
        float fromX = 0;
        float fromY = 0;
        float toX = 0;
        float toY = 0;

        if (_ResizingFeature == -10) {
            fromX = xResize + _ScreenOffsetX;
            fromY = yResize + _ScreenOffsetY;
            toX = _BndMaxX;
            toY = _BndMaxY;
        } else if (_ResizingFeature == -11) {
            fromX = _BndMinX;
            fromY = yResize + _ScreenOffsetY;
            toX = xResize - _ScreenOffsetX;
            toY = _BndMaxY;
        } else if (_ResizingFeature == -12) {
            fromX = _BndMinX;
            fromY = _BndMinY;
            toX = xResize - _ScreenOffsetX;
            toY = yResize - _ScreenOffsetY;
        } else if (_ResizingFeature == -13) {
            fromX = xResize + _ScreenOffsetX;
            fromY = _BndMinY;
            toX = _BndMaxX;
            toY = yResize - _ScreenOffsetY;
        }
        float scaleX = (toX - fromX) / (_BndMaxX - _BndMinX);
        float scaleY = (toY - fromY) / (_BndMaxY - _BndMinY);
        if (_ScreenPoint.size() > 0) {
            ArrayList<PointD> changedPoint = new ArrayList<PointD>();

            for (int i = 0; i < _ScreenPoint.size(); i++) {
                PointF tmpPoint = new PointF();
                tmpPoint.x = fromX + (_ScreenPoint.get(i).x - _BndMinX) * scaleX;
                tmpPoint.y = fromY + (_ScreenPoint.get(i).y - _BndMinY) * scaleY;

                PointD mapPoint = iDisp.getDisplayTransformation().ToMapPoint(tmpPoint.x, tmpPoint.y);
                changedPoint.add(new PointD(mapPoint.X, mapPoint.Y));
            }

            if (_UndoRedo != null) {
                _UndoRedo.InsertCommandForMoveOrResizeFeature(changedPoint);
            }

            _RealPoint.clear();
            for (PointD pt : changedPoint) {
                _RealPoint.add(new PointD(pt.X, pt.Y));
            }

            updateScreenCoordinates(iDisp);
        }

        updateEnvelope();
    }

    /**
     * Derives handle positions from the raw envelope. The move marker is centred horizontally just
     * below the boundary; the resize squares sit outside the four corners. When the boundary is
     * narrower than a marker, the bottom squares are pushed outward so they do not overlap it: for
     * a single point at x 100, the boundary runs 90 to 110 (width 20), offset is 10, the move
     * marker spans 80 to 120, and the bottom squares span 120 to 160 and 40 to 80.
     */
    public void updateRectangle() {
        _MinX = _BndMinX - _Expand;
        _MaxX = _BndMaxX + _Expand;
        _MinY = _BndMinY - _Expand;
        _MaxY = _BndMaxY + _Expand;

        _MoveRect.left = _MinX + ((_MaxX - _MinX) / 2 - _MoveMarkSize / 2);
        _MoveRect.right = _MoveRect.left + _MoveMarkSize;
        _MoveRect.top = _MaxY;
        _MoveRect.bottom = _MaxY + _MoveMarkSize;

        _ResizeRects.get(0).left = _MinX - _MoveMarkSize;
        _ResizeRects.get(0).right = _MinX;
        _ResizeRects.get(0).top = _MinY - _MoveMarkSize;
        _ResizeRects.get(0).bottom = _MinY;

        _ResizeRects.get(1).left = _MaxX;
        _ResizeRects.get(1).right = _MaxX + _MoveMarkSize;
        _ResizeRects.get(1).top = _MinY - _MoveMarkSize;
        _ResizeRects.get(1).bottom = _MinY;

        float offset = 0;
        if ((_MaxX - _MinX) < _MoveMarkSize) {
            offset = (_MoveMarkSize - (_MaxX - _MinX)) / 2;
        }

        _ResizeRects.get(2).left = _MaxX + offset;
        _ResizeRects.get(2).right = _MaxX + _MoveMarkSize + offset;
        _ResizeRects.get(2).top = _MaxY;
        _ResizeRects.get(2).bottom = _MaxY + _MoveMarkSize;

        _ResizeRects.get(3).left = _MinX - _MoveMarkSize - offset;
        _ResizeRects.get(3).right = _MinX - offset;
        _ResizeRects.get(3).top = _MaxY;
        _ResizeRects.get(3).bottom = _MaxY + _MoveMarkSize;
    }

    /**
     * Recomputes the tight envelope from every screen point, leaving the start values in place
     * when there are none, then repositions the handles.
     */
    public void updateEnvelope() {
        _BndMinX = Float.MAX_VALUE;
        _BndMinY = Float.MAX_VALUE;
        _BndMaxX = -Float.MAX_VALUE;
        _BndMaxY = -Float.MAX_VALUE;

        if (_ScreenPoint.size() > 0) {
            if (_ScreenPoint.size() != 1) {
                for (int i = 0; i < _ScreenPoint.size(); i++) {
                    PointF screenPoint = _ScreenPoint.get(i);
                    if (screenPoint.x < _BndMinX) {
                        _BndMinX = screenPoint.x;
                    }
                    if (screenPoint.x > _BndMaxX) {
                        _BndMaxX = screenPoint.x;
                    }
                    if (screenPoint.y < _BndMinY) {
                        _BndMinY = screenPoint.y;
                    }
                    if (screenPoint.y > _BndMaxY) {
                        _BndMaxY = screenPoint.y;
                    }
                }
            } else {
                PointF screenPoint = _ScreenPoint.get(0);
                _BndMinX = screenPoint.x;
                _BndMinY = screenPoint.y;
                _BndMaxX = screenPoint.x;
                _BndMaxY = screenPoint.y;
            }
        }

        updateRectangle(); //同时更新移动和缩放框
    }

    /**
     * Selecting hand drawing in point mode drops the edited geometry, so finishCollectPoint then
     * builds a new single point instead of replacing a multipoint part.
     */
    public void setAddPointByHandTool(boolean selected) {
        getAddPointByHandItem().setSelected(selected);
        if (selected && _CollectorTool == CollectorToolID.CollectPoint) {
            _FeatureGeo = null;
        }
    }

    /**
     * Shows the move and resize handles and lets hitTest report them; point mode ignores this.
     */
    public void enableMoving(boolean enabled) {
        _MoveFeature = enabled;
    }

    /**
     * The OK button is hidden in point mode and shown for polylines and polygons.
     */
    private void setPointSelected() {
        get(_ButtonOKIndex).setVisible(false);
    }

    private void setPolylineSelected() {
        get(_ButtonOKIndex).setVisible(true);
    }

    private void setPolygonSelected() {
        get(_ButtonOKIndex).setVisible(true);
    }

    public ToolBarItem getHeaderItem() {
        return get(_ButtonCollectorHeaderIndex);
    }

    public ToolBarItem getAddPointByGPSContinuingItem() {
        return get(_ButtonAddPointByGPSContinuingIndex);
    }

    public ToolBarItem getAddPointByGPSSingleItem() {
        return get(_ButtonAddPointByGPSSingleIndex);
    }

    public ToolBarItem getAddPointByHandItem() {
        return get(_ButtonAddPointByHandIndex);
    }

    public ToolBarItem getOKItem() {
        return get(_ButtonOKIndex);
    }

    public ToolBarItem getUndoItem() {
        return get(_ButtonUndoIndex);
    }

    public ToolBarItem getRedoItem() {
        return get(_ButtonRedoIndex);
    }

    /**
     * Selects which part of the edited geometry the finish methods replace; it should be a valid
     * part index of that geometry.
     */
    public void setPartIndex(int partIndex) {
        _SelectedPartIndex = partIndex;
    }

    /**
     * Its type chooses the result: SGPoint or SGMultiPoint for points, SGMultiLineString for
     * lines, Polygon for areas; any other value builds a new single-part geometry.
     */
    public void setFeatureGeo(IGeometry geo) {
        _FeatureGeo = geo;
    }
}
