/*
 * Keeps a list of TGPolygon objects and draws the visible ones both when the cached map drawing
 * finishes and when the overlay is drawn. Before each pass it drops polygons whose remove() flag
 * has been set. Touch and click events are not handled.
 */
package tgos.model;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.IMapViewListener;
import melvanix.runtime.sdk.definition.IMapViewOverlay;

/**
 * 地圖多邊形覆蓋層
 *
 */
public class TGPolygonOverlay implements IMapViewOverlay, IMapViewListener {

    /**
     * Polygons in drawing order; later entries are painted over earlier ones.
     */
    List<TGPolygon> _Polygon = new ArrayList<TGPolygon>();
    boolean _Visible = true;

    /**
     * 加入Polygon
     *
     * @param polygon
     */
    public void addPolyline(TGPolygon polygon) {
        _Polygon.add(polygon);

    }

    /**
     * 取得Polygon
     *
     * @param index
     * @return
     */
    public TGPolygon getPolyline(int index) {
        return _Polygon.get(index);
    }

    /**
     * 取得Polygon數量
     *
     * @return
     */
    public int getPolylineSize() {
        return _Polygon.size();
    }

    @Override
    public void InvalidateStarting(IMapView sender, Boolean redraw) {


    }

    @Override
    public void BeforeDraw(IMapView sender) {


    }

    @Override
    public void DrawStarting(IMapView sender, Canvas canva) {


    }

    @Override
    public void DrawCacheFinished(IMapView sender, Canvas canvas) {

        // The same draw runs here and in DrawOverlay, so a map redraw can paint the polygons
        // twice.
        draw(sender,canvas);

    }

    @Override
    public void DrawFinished(IMapView sender, Canvas canvas) {


    }

    @Override
    public void BeforeDisplay(IMapView sender, Canvas canvas) {


    }

    @Override
    public boolean onTouch(View sender, MotionEvent event) {

        // Returns false without doing anything, so this overlay reports every touch as not
        // handled.
        return false;
    }

    @Override
    public void onClick(IMapView sender, float x, float y) {


    }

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

        draw(sender,canvas);

    }

    private void draw(IMapView sender, Canvas canvas)
    {
        //====判斷Polygon======================
        for (int i = 0; i < _Polygon.size(); i++) {
            if (_Polygon.get(i).getExist() == false) {
                _Polygon.remove(i);

                // Resetting to -1 restarts the scan from index 0 after a removal, so polygons that
                // shift down into the freed slot are still checked.
                i = -1;
                continue;
            }
        }
        //===Draw Polygon=======================
        for (int i = 0; i < _Polygon.size(); i++) {
            if (_Polygon.get(i).isVisible() == true) {
                _Polygon.get(i).DrawPolygon(sender, canvas);
            }
        }
    }
}
