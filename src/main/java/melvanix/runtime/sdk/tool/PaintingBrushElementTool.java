/*
 * Freehand drawing tool. Each finger move appends the map point under the finger to a working line
 * and repaints a preview: the display's cached bitmap with the line drawn on top in the current
 * line symbol. On finger-up, a clone of the line becomes a PolylineElement added to the
 * SGSMapView, and the working line is emptied for the next stroke. The view stays locked from down
 * to up.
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

/**<b>画笔绘制工具类。</b><br/>*/
public class PaintingBrushElementTool extends MapViewTool
{
    private IMapView _MapView = null;
    private FeatureDraw _FeatureDraw = null;
    /**
     * Working stroke: filled by moves, copied into an element on up, then emptied.
     */
    private SGLineString _SGLineString = null;
    private SimpleLineSymbol _SimpleLineSymbol = null;

    public PaintingBrushElementTool(IMapView mapView)
    {
        _FeatureDraw = new FeatureDraw();
        _SGLineString = new SGLineString();
        _SimpleLineSymbol = new SimpleLineSymbol();
        _MapView = mapView;
    }

    @Override
    public boolean onTouch(IMapView sender,View view,MotionEvent event)
    {
        try
        {
            // Replaced by the sender on every touch; handlers and RefreshView use this view.
            _MapView = sender;
            if(_MapView==null)return true;
            IDisplay _Display = _MapView.getDisplay();
            if(_Display==null)return true;
            float _curX = event.getX();
            float _curY = event.getY();
            IDisplayTransformation _dispTrans=_Display.getDisplayTransformation();
            if(_dispTrans==null)return true;
            switch (event.getAction())
            {
                case (MotionEvent.ACTION_DOWN) :
                    if(!On_ACTION_DOWN(event,_dispTrans,_curX,_curY))return true;
                    return true;
                case (MotionEvent.ACTION_UP) :
                    if(!On_ACTION_UP(event,_Display,_dispTrans,_curX,_curY))return true;
                    return true;
                case (MotionEvent.ACTION_MOVE) :
                    if(!On_ACTION_MOVE(event,_Display,_dispTrans,_curX,_curY))return true;
                    break;
            }
            return true;
        }
        catch (Exception ex)
        {
            Design.ExportException("MapExplorerTool.onTouch",ex.toString()); return true;
        }
    }

    Boolean On_ACTION_DOWN(MotionEvent event,IDisplayTransformation _dispTrans,float _curX,float _curY)
    {
        try
        {
            // Touch-down adds no point. It only locks the view and repaints, so a tap with no
            // moves yields an element built from an empty line.
            _MapView.setIsLocked(true);
            RefreshView();
            return false;
        }
        catch(Exception ex)
        {
            Design.ExportException("MapExplorerTool.On_ACTION_DOWN",ex.toString());return false;
        }
    }

    Boolean On_ACTION_UP(MotionEvent event,IDisplay _Display,IDisplayTransformation _dispTrans,float _curX,float _curY)
    {
        try
        {
            _MapView.setIsLocked(false);
            // Views that are not SGSMapView get no element, but the stroke is still cleared.
            if(_MapView instanceof  SGSMapView)
            {
                SGSMapView sgsMapView = (SGSMapView)_MapView;
                // The clone is taken before the clear below, so the element is built from the
                // stroke as it stood when the finger lifted.
                PolylineElement polylineMapElement = new PolylineElement((SGLineString)_SGLineString.clone());
                polylineMapElement.setLineSymbol(_SimpleLineSymbol);
                sgsMapView.addMapElement(polylineMapElement);
            }
            _SGLineString.Points().clear();
            _MapView.invalidate(false);
            return false;
        }
        catch (Exception ex)
        {
            _MapView.invalidate(false);
            Design.ExportException("MapExplorerTool.On_ACTION_UP", ex.toString());return false;
        }
    }

    Boolean On_ACTION_MOVE(MotionEvent event,IDisplay _Display,IDisplayTransformation _dispTrans,float _curX,float _curY)
    {
        try
        {
            _MapView.setIsLocked(true);
            // Points are stored in map coordinates, so the stroke stays tied to the map rather
            // than to the screen.
            _SGLineString.Points().add(_dispTrans.ToMapPoint(_curX,_curY));
            RefreshView();
            return false;
        }
        catch (Exception ex)
        {
            Design.ExportException("MapExplorerTool.On_ACTION_MOVE", ex.toString());return false;
        }
    }

    /**
     * Repaints the surface with the cached display bitmap at (0,0) and the working line on top. It
     * does nothing when the display has no bitmap.
     */
    private void RefreshView()
    {
        IDisplay display = _MapView.getDisplay();
        if (display.getBitmap() != null)
        {
            Canvas canvas = _MapView.getSurfaceHolder().lockCanvas();
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            canvas.drawColor(_MapView.getBackgroundColor());
            canvas.drawBitmap(display.getBitmap(), 0, 0, null);
            // FeatureDraw is initialised from the display before each draw so the line is placed
            // using its current state.
            _FeatureDraw.InitialDraw(display);
            _FeatureDraw.DrawGeometry(canvas, _SGLineString, _SimpleLineSymbol);
            _MapView.getSurfaceHolder().unlockCanvasAndPost(canvas);
        }
    }

    /**
     * The symbol given here is used for later previews and the elements added on up.
     */
    public void setPaintingBrushSymbol(SimpleLineSymbol simpleLineSymbol)
    {
        _SimpleLineSymbol = simpleLineSymbol;
    }

    public SimpleLineSymbol getPaintingBrushSymbol()
    {
        return  _SimpleLineSymbol;
    }
}
