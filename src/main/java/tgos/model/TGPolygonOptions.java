/*
 * Collects the outline points, holes and style settings for a polygon through chained calls, each
 * of which returns the same instance. It holds the values only; nothing here draws or validates
 * them. Its getters return the stored lists themselves, so changes made through them alter the
 * options.
 */
package tgos.model;

import android.graphics.Color;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class TGPolygonOptions {

    /**
     * Points are kept in the order they are added and are never de-duplicated or closed here.
     */
    private List<TGLatLng> points = new ArrayList<TGLatLng>();
    private List<List<TGLatLng>> holes = new ArrayList<List<TGLatLng>>();
    private float strokeWidth = 10;
    private int strokeColor = Color.BLACK;
    private int fillColor = 0;
    private float ZIndex = 0;
    private boolean visibility = true;
    private boolean geodesic = false;

    public TGPolygonOptions add(TGLatLng latlng) {
        points.add(latlng);
        return this;
    }

    /**
     * Copies each array element into points, so later changes to the array do not affect the
     * options.
     */
    public TGPolygonOptions add(TGLatLng... Points) {
        for (TGLatLng point : Points)
            points.add(point);

        return this;
    }

    /**
     * 將多個Points加入集合
     *
     * @param Points
     * @return
     */
    public TGPolygonOptions addAll(Iterable<TGLatLng> Points) {
        // The argument must actually be a Collection; any other Iterable causes a
        // ClassCastException at this cast.
        points.addAll((Collection<TGLatLng>) Points);
        return this;
    }

    /**
     * 加入Points孔洞到顯示的多邊形
     *
     * @param Points
     * @return
     */
    public TGPolygonOptions addHoles(Iterable<TGLatLng> Points) {
        // Stores the passed list itself as one hole, without copying it; the argument must be a
        // List, and later changes to it show up in the options.
        holes.add((List<TGLatLng>) Points);
        return this;
    }

    /**
     * 加入Points孔洞到顯示的多邊形
     *
     * @param Points
     * @return
     */
    public TGPolygonOptions addHoles(TGLatLng... Points) {
        // Builds a fresh list from the array, so each call adds exactly one new hole.
        List<TGLatLng> hole = new ArrayList<TGLatLng>();
        for (TGLatLng point : Points)
            hole.add(point);

        holes.add(hole);
        return this;
    }

    /**
     * 設定FillColor
     *
     * @param Color
     * @return
     */
    public TGPolygonOptions fillColor(int Color) {
        fillColor = Color;
        return this;
    }

    /**
     * 設定測地頭屬性
     *
     * @param geodesicStatus
     * @return
     */
    public TGPolygonOptions geodesic(boolean geodesicStatus) {
        geodesic = geodesicStatus;
        return this;
    }

    /**
     * 設定邊框色
     *
     * @param Color
     * @return
     */
    public TGPolygonOptions strokeColor(int Color) {
        strokeColor = Color;
        return this;
    }

    /**
     * 設定邊框大小
     *
     * @param width
     * @return
     */
    public TGPolygonOptions strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    /**
     * 設定是否顯示
     *
     * @param visible
     * @return
     */
    public TGPolygonOptions visible(boolean visible) {
        visibility = visible;
        return this;
    }

    /**
     * 設定ZIndex
     *
     * @param zIndex
     * @return
     */
    public TGPolygonOptions zIndex(float zIndex) {
        ZIndex = zIndex;
        return this;
    }

    /**
     * Always returns 0.
     */
    public int describeContents() {
        return 0;
    }

    public int getFillColor() {
        return fillColor;
    }


    /**
     * 取得中間孔洞
     *
     * @return
     */
    public List<List<TGLatLng>> getHoles() {
        return holes;
    }

    /**
     * 取得Polygon的點
     *
     * @return points
     */
    public List<TGLatLng> getPoints() {
        return points;
    }

    /**
     * 獲取顯示的多邊形的邊框顏色
     *
     * @return
     */
    public int getStrokeColor() {
        return strokeColor;
    }

    /**
     * 獲取顯示的多邊形邊框的厚度（單位像素）。
     *
     * @return
     */
    public float getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * 獲取疊加順序值。
     *
     * @return
     */
    public float getZIndex() {
        return ZIndex;
    }

    /**
     * 顯示多邊形的地方是測地垂直的縮段
     *
     * @return
     */
    public boolean isGeodesic() {
        return geodesic;
    }

    public boolean isVisible() {
        return visibility;
    }

    public void writeToParcel(Parcel out, int flags) {

    }
}
