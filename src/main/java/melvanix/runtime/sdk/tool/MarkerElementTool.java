/*
 * Adds a marker to the map wherever a finger goes down. The touch point is converted to map
 * coordinates, wrapped in an SGPoint and a MarkerElement that carries the current point symbol,
 * and added to the view as an SGSMapView. The view is locked from down through any moves, then
 * unlocked and redrawn with invalidate(false) on up. Moving the finger does not move or add
 * markers.
 */
package melvanix.runtime.sdk.tool;

import android.view.MotionEvent;
import android.view.View;

import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.impl.MapViewTool;
import melvanix.runtime.sdk.mapelement.MarkerElement;
import melvanix.runtime.sdk.sgrenderer.SimplePointSymbol;
import melvanix.runtime.sdk.sgs.SGSMapView;
import melvanix.runtime.sdk.sgsfcoms.SGPoint;
import melvanix.runtime.sdk.utility.Design;

public class MarkerElementTool extends MapViewTool
{
    /**
     * Replaced by the sender on every touch, so the constructor's view is only a starting value.
     */
    private IMapView _MapView = null;
    private SimplePointSymbol _SimplePointSymbol = null;

    public MarkerElementTool(IMapView mapView)
    {
        _SimplePointSymbol = new SimplePointSymbol();
        _MapView = mapView;
    }

    @Override
    public boolean onTouch(IMapView sender,View view,MotionEvent event)
    {
        // Every path, including a logged exception, returns true, so the tool consumes each event.
        try
        {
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
                    if(!On_ACTION_DOWN(event, _dispTrans, _curX, _curY))return true;
                    return true;
                case (MotionEvent.ACTION_UP) :
                    if(!On_ACTION_UP(event,_Display,_dispTrans,_curX,_curY))return true;
                    return true;
                case (MotionEvent.ACTION_MOVE) :
                    if(!On_ACTION_MOVE(event, _Display, _dispTrans, _curX, _curY))return true;
                    break;
            }
            return true;
        }
        catch (Exception ex)
        {
            Design.ExportException("MapExplorerTool.onTouch", ex.toString()); return true;
        }
    }

    Boolean On_ACTION_DOWN(MotionEvent event,IDisplayTransformation _dispTrans,float _curX,float _curY)
    {
        try
        {
            _MapView.setIsLocked(true);
            // If the view is not an SGSMapView, this cast throws and the catch logs it, so no
            // marker is added.
            SGSMapView sgsMapView = (SGSMapView)_MapView;
            SGPoint point = new SGPoint();
            // The marker sits at the map point under the finger at the moment of touch-down.
            PointD pointD = _dispTrans.ToMapPoint(_curX, _curY);
            point.setX(pointD.getX());
            point.setY(pointD.getY());
            MarkerElement markerMapElement = new MarkerElement(point);
            markerMapElement.setPointSymbol(_SimplePointSymbol);
            sgsMapView.addMapElement(markerMapElement);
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
            // Unlocks the view and redraws it so the new marker appears.
            _MapView.setIsLocked(false);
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
            // Moves only keep the view locked; the marker already placed stays where it is.
            _MapView.setIsLocked(true);
            return false;
        }
        catch (Exception ex)
        {
            Design.ExportException("MapExplorerTool.On_ACTION_MOVE", ex.toString());return false;
        }
    }

    @Override
    public void onFinish()
    {
    }

    /**
     * The symbol given here is attached to markers created after the call.
     */
    public void setMarkerSymbol(SimplePointSymbol pointSymbol)
    {
        _SimplePointSymbol = pointSymbol;
    }

    public SimplePointSymbol getMarkerSymbol()
    {
        return  _SimplePointSymbol;
    }

}
