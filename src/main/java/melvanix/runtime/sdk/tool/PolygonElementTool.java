/*
 * Lets a user sketch a polygon on the map by touch. The first touch after a finish builds a
 * Polygon with one LinearRing, wraps it in a PolygonElement with the current fill symbol and adds
 * it to the map view. Presses and lifts append vertices to that ring, while moves paint a preview
 * copy that has the finger position as an extra vertex straight onto the view's surface. The map
 * view is locked from press to lift. onFinish hands the element a clone of the polygon and drops
 * it, so the next touch starts a new polygon.
 */
package melvanix.runtime.sdk.tool;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;

import melvanix.runtime.sdk.core.FeatureDraw;
import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.ILinearRing;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.impl.MapViewTool;
import melvanix.runtime.sdk.mapelement.PolygonElement;
import melvanix.runtime.sdk.sgrenderer.SimpleFillSymbol;
import melvanix.runtime.sdk.sgs.SGSMapView;
import melvanix.runtime.sdk.sgsfcoms.LinearRing;
import melvanix.runtime.sdk.sgsfcoms.Polygon;
import melvanix.runtime.sdk.utility.Design;

public class PolygonElementTool extends MapViewTool
{
    /**
     * Starts as the constructor's view and is replaced by each onTouch sender; the
     * element-creation step casts this field to SGSMapView before that replacement happens.
     */
    private IMapView _MapView = null;
    private FeatureDraw _FeatureDraw = null;

    /**
     * Polygon of committed vertices; its only ring is also kept in _LinearRing so the handlers can
     * append to it directly.
     */
    private Polygon _Polygon = null;
    private LinearRing _LinearRing = null;

    /**
     * Copy of _Polygon used only for the preview, rebuilt on every press, move and lift.
     */
    private Polygon _TempPolygon = null;

    /**
     * Element on the map for the polygon being drawn; null means no polygon is in progress and the
     * next touch creates one.
     */
    private PolygonElement _PolygonMapElement=null;

    private SimpleFillSymbol _SimpleFillSymbol = null;

    public PolygonElementTool(IMapView mapView)
    {
        _FeatureDraw = new FeatureDraw();

        _SimpleFillSymbol = new SimpleFillSymbol();

        this._MapView = mapView;
    }

    @Override
    public boolean onTouch(IMapView sender, View view, MotionEvent motionEvent)
    {
        try
        {
            // 没有正在绘制的面元素时，新建一个并加入地图
            if (_PolygonMapElement == null)
            {
                SGSMapView sgsMapView = (SGSMapView)_MapView;
                //
                _Polygon = new Polygon();
                _LinearRing = new LinearRing();
                // The ring is added before the element is built, so the element wraps the same
                // polygon whose ring the handlers grow.
                _Polygon.getRings().add(_LinearRing);
                //
                _PolygonMapElement = new PolygonElement(_Polygon);
                _PolygonMapElement.setFillSymbol(_SimpleFillSymbol);
                sgsMapView.addMapElement(_PolygonMapElement);
                //
                _LinearRing.Points().clear();
            }

            // 将传入的MapView更新为本类的MapView
            this._MapView = sender;
            //
            if(_MapView == null) return true;

            IDisplay _Display = _MapView.getDisplay();
            if (_Display == null) return true;

            //
            float _curX = motionEvent.getX();
            float _curY = motionEvent.getY();

            //
            IDisplayTransformation _dispTrans = _Display.getDisplayTransformation();
            if(_dispTrans == null) return true;

            // Every handler returns false, so control always leaves the switch and reaches the
            // final return true; onTouch reports each event as handled, also when the view,
            // display or transformation is missing.
            switch (motionEvent.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    if(this.On_ACTION_DOWN(motionEvent,_dispTrans, _curX, _curY))
                        return true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (this.On_ACTION_MOVE(motionEvent, _Display, _dispTrans, _curX, _curY))
                        return true;
                    break;
                case MotionEvent.ACTION_UP:
                    if (this.On_ACTION_UP(motionEvent, _Display, _dispTrans, _curX, _curY))
                        return true;
                    break;
            }

        }
        catch (Exception ex)
        {
            Design.ExportException("MapExplorerTool.onTouch", ex.toString());
        }
        return true;
    }

    // 鼠标左键按下时的处理
    Boolean On_ACTION_DOWN(MotionEvent motionEvent,IDisplayTransformation _dispTrans,float _curX, float _curY)
    {
        try
        {
            // Locks the map for the gesture, appends the press point as a vertex, copies the
            // polygon and paints the preview; a press followed by a lift therefore adds two
            // vertices, one where the finger landed and one where it left.
            _MapView.setIsLocked(true);
            //
            _LinearRing.Points().add(_dispTrans.ToMapPoint(_curX,_curY));
            //
            _TempPolygon = (Polygon)_Polygon.clone();
            //
            DrawTempPolygonView();
        }
        catch (Exception ex)
        {
            Design.ExportException("MapExplorerTool.On_ACTION_DOWN", ex.toString());
        }
        return false;
    }
    // 鼠标左键抬起时的处理
    Boolean On_ACTION_UP(MotionEvent motionEvent,IDisplay _Display,IDisplayTransformation _dispTrans,float _curX, float _curY)
    {
        try
        {
            // Unlocks the map locked on press, appends the lift point and requests a normal view
            // redraw instead of the surface preview; the catch block invalidates too, so the view
            // refreshes even when the append fails.
            _MapView.setIsLocked(false);
            //
            _LinearRing.Points().add(_dispTrans.ToMapPoint(_curX,_curY));
            // 当前临时数据
            _TempPolygon = (Polygon)_Polygon.clone();
            // 刷新屏幕
            _MapView.invalidate(false);
        }
        catch (Exception ex)
        {
            // 刷新屏幕
            _MapView.invalidate(false);
            Design.ExportException("MapExplorerTool.On_ACTION_UP", ex.toString());
        }
        return false;
    }
    // 鼠标左键点下时移动鼠标的处理
    Boolean On_ACTION_MOVE(MotionEvent motionEvent,IDisplay _Display,IDisplayTransformation _dispTrans,float _curX, float _curY)
    {
        try
        {
            // The move point goes only into the clone's first ring, never into _LinearRing, so
            // each move shows one rubber-band vertex that the next move replaces.
            _MapView.setIsLocked(true);

            // curData
            _TempPolygon = (Polygon)_Polygon.clone();
            // add Pt0
            _TempPolygon.getRings().get(0).Points().add(_dispTrans.ToMapPoint(_curX, _curY));
            //
            DrawTempPolygonView();
        }
        catch (Exception ex)
        {
            Design.ExportException("MapExplorerTool.On_ACTION_MOVE", ex.toString());
        }
        return false;
    }
    // 执行临时绘制操作
    private void DrawTempPolygonView()
    {
        // Paints on the surface in a fixed order: clear, fill with the background colour, blit the
        // display's cached bitmap at 0,0, then draw _TempPolygon on top. When the display has no
        // bitmap nothing is painted.
        IDisplay _Display = _MapView.getDisplay();
        //
        if (_Display.getBitmap() != null)
        {
            //
            Canvas canvas = _MapView.getSurfaceHolder().lockCanvas();
            //
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            //
            canvas.drawColor(_MapView.getBackgroundColor());
            //
            canvas.drawBitmap(_Display.getBitmap(), 0, 0, null);

            _FeatureDraw.InitialDraw(_Display);

            _FeatureDraw.DrawGeometry(canvas, _TempPolygon, _SimpleFillSymbol);

            // 释放画布DC
            _MapView.getSurfaceHolder().unlockCanvasAndPost(canvas);
        }
    }

    // 绘制完成时调用此方法
    @Override
    public void onFinish()
    {
        if (_PolygonMapElement == null) return;
        // The element gets a clone taken at this moment; nulling the field makes the next onTouch
        // create a new Polygon, LinearRing and element instead of extending this one.
        _PolygonMapElement.SetGeometry(_Polygon.clone());
        _PolygonMapElement = null;
    }

    // 设置符号
    public void setFillSymbol(SimpleFillSymbol simpleFillSymbol)
    {
        // Takes effect in the preview at once and for elements created afterwards; an element
        // already on the map keeps the symbol it was given at creation.
        this._SimpleFillSymbol = simpleFillSymbol;
    }

    // 获取符号
    public SimpleFillSymbol getLineSymbol()
    {
        // Returns the fill symbol, whatever the method's name.
        return this._SimpleFillSymbol;
    }
}
