/*
 * Keeps a list of TGMarker objects, draws them onto the map, and lets the user drag or click them.
 * DrawOverlay removes markers flagged as no longer existing, draws the visible ones, and saves the
 * display transformation and the first layer's spatial reference. onTouch then uses those saved
 * values to turn a dragged marker's screen position into a new WGS84 position. The drag state
 * lives in _draggingMarker and currentTool across the down, move and up events. Both dragging and
 * clicking repaint straight onto the surface from the cached map bitmap instead of waiting for a
 * full redraw.
 */
package tgos.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.core.DisplayTransformation;
import melvanix.runtime.sdk.core.MapLayer;
import melvanix.runtime.sdk.core.SGMapView;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.IMapViewListener;
import melvanix.runtime.sdk.definition.IMapViewOverlay;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.ITool;
import melvanix.runtime.sdk.definition.PointD;

import tgos.TGTransformation;

/**
 * 地圖標記覆蓋層
 *
 */
public class TGMarkerOverlay implements IMapViewOverlay, IMapViewListener {

    /**
     * Markers in drawing order: later entries are painted over earlier ones, and SortMaker
     * reorders this list by zIndex.
     */
    List<TGMarker> _Markers = new ArrayList<TGMarker>();
    boolean _Visible = true;
    /**
     * Marker picked on ACTION_DOWN and kept until ACTION_UP; while it is set, further ACTION_DOWN
     * events do not pick another marker.
     */
    TGMarker _draggingMarker = null;
    /**
     * Saved by each DrawOverlay call; ACTION_MOVE uses it to map screen pixels to map units, so at
     * least one draw must happen before a drag can work.
     */
    DisplayTransformation _DispTrans = null;
    ISpatialReference _TargetSR = null;//marker的座標系統

    @Override
    public boolean getVisible() {

        return _Visible;
    }

    @Override
    public void setVisible(boolean visible) {

        _Visible = visible;
    }

    @Override
    public void DrawOverlay(IMapView sender, Canvas canvas) {
        // The transformation and the spatial reference are saved on every draw so that later touch
        // handling uses the current view.
        _DispTrans = (DisplayTransformation) sender.getDisplay().getDisplayTransformation();

        // Assumes the map has at least one layer; that layer's spatial reference is taken as the
        // markers' coordinate system.
        MapLayer layer = (MapLayer) sender.getMap().getLayers().get(0);
        _TargetSR = layer.getSpatialReference();

        //判斷Marker是否存在
        for (int i = 0; i < _Markers.size(); i++) {
            if (_Markers.get(i).getExist() == false) {
                _Markers.remove(i);

                // After a removal the index is set to -1, so the loop's increment restarts the
                // scan at 0 and no marker is skipped when the later ones shift down.
                i = -1;
                continue;
            }

        }
        //將Marker畫上地圖
        for (int i = 0; i < _Markers.size(); i++) {
            if (_Markers.get(i).isVisible() == true) {
                _Markers.get(i).DrawMarker(sender, canvas);
            }
        }


    }

    /**
     * 加入Marker
     *
     * @param marker
     */
    public void addMarker(TGMarker marker) {
        _Markers.add(marker);

    }

    /**
     * 取得Marker
     *
     * @param index
     * @return
     */
    public TGMarker getMarker(int index) {
        return _Markers.get(index);
    }

    /**
     * 取得Markers數量
     *
     * @return
     */
    public int getMarkerSize() {
        return _Markers.size();
    }

    @Override
    public void InvalidateStarting(IMapView sender, Boolean redraw) {


    }

    @Override
    public void BeforeDraw(IMapView sender) {


    }

    @Override
    public void DrawStarting(IMapView sender, Canvas canvas) {


    }

    @Override
    public void DrawCacheFinished(IMapView sender, Canvas canvas) {


    }

    @Override
    public void DrawFinished(IMapView sender, Canvas canvas) {


    }

    @Override
    public void BeforeDisplay(IMapView sender, Canvas canvas) {


    }

    /**
     * The map's tool, saved at the start of a gesture so ACTION_UP can restore it after
     * ACTION_MOVE has cleared it.
     */
    ITool currentTool = null;

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        int x = (int) event.getX();
        int y = (int) event.getY();
        // The tool is saved only when none is held yet, so the null that ACTION_MOVE sets during a
        // drag is never saved over the real tool.
        if (currentTool == null)
            currentTool = ((IMapView) view).getCurrentTool();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (_draggingMarker == null) {
                    // The end of the previous drag has been reported on its ACTION_UP.
                    for (int indexMarker = 0; indexMarker < _Markers.size(); indexMarker++)
                        _Markers.get(indexMarker).setEndDrag(false);
                    // The first marker in list order that both contains the point and is draggable
                    // wins, even when a later, overlapping marker is drawn above it.
                    for (int indexMarker = 0; indexMarker < _Markers.size(); indexMarker++) {
                        if (_Markers.get(indexMarker).isContains(x, y) && _Markers.get(indexMarker).isDraggable()) {
                            _draggingMarker = _Markers.get(indexMarker);
                            break;
                        }
                    }
                    if (_draggingMarker != null) {
                        _draggingMarker.setDragging(true);

                        _draggingMarker.setBeginDrag(true);
                        _draggingMarker.setEndDrag(false);
                    }
                    return true;
                }

            }
            // Also reached when a drag is already in progress, so a second ACTION_DOWN is consumed
            // without any change.
            return true;


            // Restores the saved tool and clears it, whether or not a marker was being dragged.
            case MotionEvent.ACTION_UP: {
                ((IMapView) view).setCurrentTool(currentTool);
                currentTool = null;
                if (_draggingMarker != null) {
                    //Marker Drag End點
                    _draggingMarker.setDragging(false);
                    _draggingMarker.setBeginDrag(false);
                    _draggingMarker.setEndDrag(true);
                    _draggingMarker = null;
                }
            }
            return true;
            case MotionEvent.ACTION_MOVE: {

                // A drag only moves the marker while it is visible; otherwise the move event is
                // still consumed but nothing is drawn.
                if (_draggingMarker != null && _draggingMarker.isVisible() == true) {
                    ((IMapView) view).setCurrentTool(null);
                    //========地圖快取========================
                    //地圖拖曳後，若尚未重繪，先於背景截圖。
                    Bitmap bitmap = ((IMapView) view).getDisplay().getBitmap();


                    //以貼圖方式畫上地圖。
                    Canvas canvas = ((IMapView) view).getSurfaceHolder().lockCanvas();
                    canvas.drawColor(((IMapView) view).getBackgroundColor());//重繪背景顏色
                    // The map is repainted from the display's cached bitmap, then the other
                    // visible markers are drawn on top, and the dragged marker is drawn last so it
                    // appears above them.
                    canvas.drawBitmap(bitmap, 0, 0, null);
                    //==============畫出所有Marker============
                    for (int indexMarker = 0; indexMarker < _Markers.size(); indexMarker++) {
                        if (_Markers.get(indexMarker).equals(_draggingMarker) == false &&
                                _Markers.get(indexMarker).isVisible() == true) {
                            _Markers.get(indexMarker).DrawMarker((IMapView) view, canvas);
                        }
                    }
                    //==============Drag Marker修改座標==========================================
                    int iconHeight = _draggingMarker.getIcon().getBitmap().getHeight();
                    // Shifts the touch point down by half the icon height before converting it;
                    // for example, with a 40-pixel icon and a touch at y=100, the position is
                    // taken from y=120.
                    y = y + iconHeight / 2;

                    TGLatLng Latlng_Point = new TGLatLng();

                    // Screen pixels become map units in the layer's system; the result is passed
                    // to SpatialReferenceToWGS84 together with _TargetSR before it is stored on
                    // the marker.
                    PointD meter_Point = _DispTrans.ToMapPoint(x, y);
                    Latlng_Point.X = meter_Point.X;
                    Latlng_Point.Y = meter_Point.Y;

                    //將螢幕座標(以圖資轉換)
                    TGTransformation.SpatialReferenceToWGS84(_TargetSR, Latlng_Point);


                    _draggingMarker.setPosition(Latlng_Point);
                    _draggingMarker.DrawMarker((IMapView) view, canvas);

                    ((SGMapView) view).getQuickExplorer().Draw(canvas, ((IMapView) view).getDisplay().getDisplayTransformation());

                    //貼圖畫上背景
                    ((IMapView) view).getSurfaceHolder().unlockCanvasAndPost(canvas);
                    return true;
                }

            }
            return true;
            default:
                // Other actions, such as cancel, are not handled, and they leave _draggingMarker
                // and the saved tool as they were.
                return false;
        }
    }


    @Override
    public void onClick(IMapView sender, float x, float y) {

        //========地圖快取========================
        //地圖拖曳後，若尚未重繪，先於背景截圖。
        Bitmap bitmap = sender.getDisplay().getBitmap();
        //以貼圖方式畫上地圖。
        Canvas canvas = sender.getSurfaceHolder().lockCanvas();
        canvas.drawColor(sender.getBackgroundColor());//重繪背景顏色
        canvas.drawBitmap(bitmap, 0, 0, null);
        //==============畫出所有Marker============
        for (int indexMarker = 0; indexMarker < _Markers.size(); indexMarker++) {

            //是否顯示選中的MarkInfo
            if (_Markers.get(indexMarker).isContains(x, y)) {
                // Every marker under the click point has its info window toggled, not only the
                // topmost one, and this happens before the marker is drawn, so the redraw shows
                // the new state.
                if (_Markers.get(indexMarker).isInfoWindowShown())
                    _Markers.get(indexMarker).hideInfoWindow();
                else
                    _Markers.get(indexMarker).shownInfoWindow();
            }
            if (_Markers.get(indexMarker).isVisible() == true) {
                _Markers.get(indexMarker).DrawMarker(sender, canvas);
            }
        }

        ((SGMapView)sender).getQuickExplorer().Draw(canvas, sender.getDisplay().getDisplayTransformation());

        //貼圖畫上背景
        sender.getSurfaceHolder().unlockCanvasAndPost(canvas);

    }


    /**
     * 將傳入的集合最小的放在集合的左邊
     */
    public void SortMaker() {
        // Replaces the list with a new sorted list; markers with a smaller zIndex come first and
        // are drawn first, so markers with a larger zIndex cover them.
        _Markers = SortMarkerZIndex(_Markers);
    }

    /**
     * zIndex小的在後面。
     */
    public List<TGMarker> SortMarkerZIndex(List<TGMarker> list) {
        // Lists with zero or one element are returned as they are; the recursion stops here.
        if (list.size() < 2) return list;
        TGMarker pivot = list.get(list.size() / 2);
        // The middle element becomes the pivot and is taken out of the list it was passed, so the
        // caller's list loses that element.
        list.remove(list.size() / 2);
        List<TGMarker> less = new ArrayList<TGMarker>();
        List<TGMarker> greater = new ArrayList<TGMarker>();
        List<TGMarker> result = new ArrayList<TGMarker>();

        for (int i = 0; i < list.size(); i++) {
            int n = list.get(i).getZindex();
            // Markers with a zIndex equal to the pivot's go to less, so they end up before the
            // pivot; for example, with zIndex values 3,1,3 and the pivot being the 1, the result
            // is 1,3,3.
            if (n > pivot.getZindex()) {
                greater.add(list.get(i));
            } else {
                less.add(list.get(i));
            }
        }
        result.addAll(SortMarkerZIndex(less));
        result.add(pivot);
        result.addAll(SortMarkerZIndex(greater));
        return result;
    }
}
