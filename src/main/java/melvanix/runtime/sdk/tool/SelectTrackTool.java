/*
 * Lets the user drag a rectangle on the map and reports its extent in map coordinates. onTouch
 * fetches the map view, display and display transformation for each event and passes them to one
 * handler per action. Down records the start pixel and locks the view. Move repaints the surface
 * with the last map bitmap and a rectangle out to the finger. Up unlocks the view, turns the two
 * corners into a map envelope and passes it to each registered listener. The start pixel and the
 * map view are kept in fields between events, so the rectangle only starts where the finger did if
 * a down came first.
 */
package melvanix.runtime.sdk.tool;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.core.Envelope;
import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.impl.MapViewTool;
import melvanix.runtime.sdk.utility.Design;

public class SelectTrackTool extends MapViewTool
{
    /**
     * Field initializers run before this body, so _Paint already exists here; the rectangle
     * defaults to a white outline that SetPanStyle and SetPanColor can change later.
     */
    public SelectTrackTool()
    {
        _Paint.setColor(Color.WHITE);
        _Paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Listeners for finished selections; this is an ArrayList, so a listener added twice is called
     * twice.
     */
    List<OnSelectTrackListener> _OnSelectTrackListeners = new ArrayList<OnSelectTrackListener>();

    Paint _Paint = new Paint();
    IMapView _MapView = null;

    /**
     * Screen pixel where the current drag began, set on down and read by both move and up; before
     * any down it stays at 0.
     */
    float _downX = 0;
    float _downY = 0;


    @Override
    public boolean onTouch(IMapView sender, View view, MotionEvent event) {
        try
        {
            _MapView = sender;
            // Each path, including a missing view, display or transformation, returns true, so the
            // event is always reported as handled.
            if(_MapView == null) return true;
            IDisplay _Display = _MapView.getDisplay();
            if(_Display == null) return true;
            float _curX = event.getX();
            float _curY = event.getY();

            IDisplayTransformation _dispTrans = _Display.getDisplayTransformation();
            if(_dispTrans == null) return true;

            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (On_ACTION_MOVE(event, _Display, _dispTrans, _curX, _curY)==false) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    // 按下
                    if (On_ACTION_DOWN(event, _dispTrans, _curX, _curY)==false) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // 离开
                    if (On_ACTION_UP(event, _Display, _dispTrans, _curX, _curY)==false) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;
            }
        }
        catch (Exception ex)
        {
            Design.ExportException("MapExplorerTool.onTouch", ex.toString());
        }
        return true;
    }

    /**
     * 按下
     * @param e
     */
    Boolean On_ACTION_DOWN(MotionEvent e, IDisplayTransformation _dispTrans, float _curX, float _curY) {
        try
        {
            _downX = _curX;
            _downY = _curY;
            _MapView.setIsLocked(true);
        }
        catch (Exception ex)
        {
            Design.ExportException("MapExplorerTool.On_ACTION_DOWN", ex.toString());
        }
        return false;
    }

    Boolean On_ACTION_UP(MotionEvent e, IDisplay _Display, IDisplayTransformation _dispTrans, float _curX, float _curY) {
        try
        {
            // Unlocked first, before the envelope is built, so the lock set on down and move is
            // released even if a later step throws.
            _MapView.setIsLocked(false);
            double deviceMinX = 0;
            double deviceMaxX = 0;
            double deviceMinY = 0;
            double deviceMaxY = 0;

            // Sorts the corners so a drag in any direction works: down at (200,50) and up at
            // (80,150) give x from 80 to 200 and y from 50 to 150.
            if (_downX > _curX) {
                deviceMinX = _curX;
                deviceMaxX = _downX;
            } else {
                deviceMinX = _downX;
                deviceMaxX = _curX;
            }
            if (_downY > _curY) {
                deviceMinY = _curY;
                deviceMaxY = _downY;
            } else {
                deviceMinY = _downY;
                deviceMaxY = _curY;
            }

            PointD leftTop = _dispTrans.ToMapPoint((float) deviceMinX, (float) deviceMinY );
            PointD rightBottom = _dispTrans.ToMapPoint((float) deviceMaxX, (float) deviceMaxY );


            IEnvelope iEnve = new Envelope();
            iEnve.setMinX(leftTop.getX());
            iEnve.setMaxX(rightBottom.getX());
            // The bottom screen corner supplies MinY and the top corner MaxY, which matches a map
            // whose y grows opposite to screen y.
            iEnve.setMinY(rightBottom.getY());
            iEnve.setMaxY(leftTop.getY());

            for (int index = 0; index < _OnSelectTrackListeners.size(); index++) {
                _OnSelectTrackListeners.get(index).OnSelectTrackChange(iEnve);
            }

            // Invalidated here and again in the catch, so the view is asked to repaint over the
            // drag rectangle whether or not the listeners succeed.
            _MapView.invalidate(false);
        }
        catch (Exception ex)
        {
            _MapView.invalidate(false);
            Design.ExportException("MapExplorerTool.On_ACTION_UP", ex.toString());
        }
        return false;
    }

    /**
     * 拖动/移动
     * @param e
     */
    Boolean On_ACTION_MOVE(MotionEvent e, IDisplay _Display, IDisplayTransformation _dispTrans, float _curX, float _curY)
    {
        try {
            _MapView.setIsLocked(true);
            // Without a rendered bitmap there is nothing to draw under the box, so no frame is
            // drawn for this move.
            if(_Display.getBitmap()!=null)
            {
                Canvas c = _MapView.getSurfaceHolder().lockCanvas();
                try{
                    // Clears the surface, fills the background colour, then draws the last
                    // rendered map and a box from the down point to the finger.
                    c.drawColor(0, PorterDuff.Mode.CLEAR);
                    c.drawColor(_MapView.getBackgroundColor());
                    c.drawBitmap(_Display.getBitmap(), 0, 0, null);
                    c.drawRect(_downX, _downY, _curX, _curY, _Paint);
                } catch (Exception thex) {
                }
                // Kept outside the inner try, whose empty catch swallows drawing errors, so the
                // locked canvas is still posted back after a drawing failure.
                _MapView.getSurfaceHolder().unlockCanvasAndPost(c);
            }
        } catch (Exception ex) {
            Design.ExportException("MapExplorerTool.On_ACTION_MOVE", ex.toString());
            _MapView.setIsLocked(false);
        }
        return false;
    }

    public void SetPanStyle(Paint.Style style)
    {
        _Paint.setStyle(style);
    }
    public void SetPanColor(int color)
    {
        _Paint.setColor(color);
    }

    /**
     * 添加框选范围改变监听
     * @param listener
     */
    public void OnSelectTrackListener(OnSelectTrackListener listener) {
        _OnSelectTrackListeners.add(listener);
    }

    /**
     * Removes one occurrence of the listener from the same list that OnSelectTrackListener adds
     * to.
     */
    public   void removeOnViewerChangeListener(OnSelectTrackListener listener){
        _OnSelectTrackListeners.remove(listener);
    }
    public   void clearOnViewerChangeListener(){
        _OnSelectTrackListeners.clear();
    }

    public interface OnSelectTrackListener
    {
        void OnSelectTrackChange(IEnvelope envelope);
    }

}
