/*
 * Lets a user sketch a polyline on the map by touch. The first touch after a finish builds an
 * SGLineString, wraps it in a PolylineElement with the current line symbol and adds it to the map
 * view. Presses and lifts append points to that line, while moves paint a preview copy with the
 * finger position as an extra point straight onto the view's surface. The map view is locked from
 * press to lift. onFinish gives the element a clone of the line, empties the working line and
 * drops the element, so the next touch starts a new polyline.
 */
package melvanix.runtime.sdk.tool;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;

import melvanix.runtime.sdk.core.FeatureDraw;
import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.impl.MapViewTool;
import melvanix.runtime.sdk.mapelement.PolylineElement;
import melvanix.runtime.sdk.sgrenderer.SimpleLineSymbol;
import melvanix.runtime.sdk.sgs.SGSMapView;
import melvanix.runtime.sdk.sgsfcoms.SGLineString;
import melvanix.runtime.sdk.utility.Design;

public class PolylineElementTool extends MapViewTool
{
    /**
     * Starts as the constructor's view and is replaced by each onTouch sender; the
     * element-creation step casts this field to SGSMapView before that replacement happens.
     */
    private IMapView _MapView = null;
    private FeatureDraw _FeatureDraw = null;

    /**
     * Line holding the committed points; the element is built over this same object.
     */
    private SGLineString _SGLineString = null;

    /**
     * Copy of _SGLineString used only for the preview, rebuilt on every press, move and lift.
     */
    private SGLineString _TempSGLineString = null;

    /**
     * Element on the map for the line being drawn; null means no line is in progress and the next
     * touch creates one.
     */
    private PolylineElement _PolylineMapElement=null;

    private SimpleLineSymbol _SimpleLineSymbol = null;

    public PolylineElementTool(IMapView mapView)
    {
        _FeatureDraw = new FeatureDraw();

        _SimpleLineSymbol = new SimpleLineSymbol();

        this._MapView = mapView;
    }

    @Override
    public boolean onTouch(IMapView sender, View view, MotionEvent motionEvent)
    {
        try
        {
            // 没有正在绘制的线元素时，新建一个并加入地图
            if (_PolylineMapElement == null)
            {
                SGSMapView sgsMapView = (SGSMapView)_MapView;
                //
                _SGLineString = new SGLineString();
                //
                _PolylineMapElement = new PolylineElement(_SGLineString);
                _PolylineMapElement.setLineSymbol(_SimpleLineSymbol);
                sgsMapView.addMapElement(_PolylineMapElement);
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

            // Every handler returns false, so control always falls through to the final return
            // true; onTouch reports each event as handled, also when the view, display or
            // transformation is missing.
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
            // Locks the map for the gesture, appends the press point, copies the line and paints
            // the preview; a press followed by a lift adds two points, one where the finger landed
            // and one where it left.
            _MapView.setIsLocked(true);
            //
            _SGLineString.Points().add(_dispTrans.ToMapPoint(_curX,_curY));
            //
            _TempSGLineString = (SGLineString)_SGLineString.clone();
            //
            DrawTempPolylineView();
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
            _SGLineString.Points().add(_dispTrans.ToMapPoint(_curX,_curY));
            // 当前临时数据
            _TempSGLineString = (SGLineString)_SGLineString.clone();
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
            // The move point goes only into the clone, never into _SGLineString, so each move
            // shows one trailing point that the next move replaces.
            _MapView.setIsLocked(true);

            // curData
            _TempSGLineString = (SGLineString)_SGLineString.clone();
            // add Pt0
            _TempSGLineString.Points().add(_dispTrans.ToMapPoint(_curX, _curY));
            //
            DrawTempPolylineView();
        }
        catch (Exception ex)
        {
            Design.ExportException("MapExplorerTool.On_ACTION_MOVE", ex.toString());
        }
        return false;
    }
    // 执行临时绘制操作
    private void DrawTempPolylineView()
    {
        // Paints on the surface in a fixed order: clear, fill with the background colour, blit the
        // display's cached bitmap at 0,0, then draw _TempSGLineString on top. When the display has
        // no bitmap nothing is painted.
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

            _FeatureDraw.DrawGeometry(canvas, _TempSGLineString, _SimpleLineSymbol);

            // 释放画布DC
            _MapView.getSurfaceHolder().unlockCanvasAndPost(canvas);
        }
    }

    // 绘制完成时调用此方法
    @Override
    public void onFinish()
    {
        if (_PolylineMapElement == null) return;
        // The clone is taken before the points are cleared below; nulling the element field makes
        // the next onTouch build a new line and element.
        _PolylineMapElement.SetGeometry(_SGLineString.clone());
        _PolylineMapElement = null;
        // 清除掉数据
        _SGLineString.Points().clear();
    }

    // 设置符号
    public void setLineSymbol(SimpleLineSymbol simpleLineSymbol)
    {
        // Takes effect in the preview at once and for elements created afterwards; an element
        // already on the map keeps the symbol it was given at creation.
        this._SimpleLineSymbol = simpleLineSymbol;
    }

    // 获取符号
    public SimpleLineSymbol getLineSymbol()
    {
        return this._SimpleLineSymbol;
    }
}
