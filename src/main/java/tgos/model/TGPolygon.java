package tgos.model;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.core.DisplayTransformation;
import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.onlinemap.GlobalMercator;

import tgos.TGTransformation;

/**
 * 在地圖上多邊形
 *
 */
public final class TGPolygon {

    /**
     * These are the WGS84 points kept as given. The *_Level1 lists hold their conversion into
     * targetSR, and Levels 2 and 3 are thinned copies of Level1.
     */
    private List<TGLatLng> points;
    private List<List<TGLatLng>> holes;

    //把Wgs84轉成地圖座標系統 存下來 不用每次都換
    private List<TGLatLng> points_Level1 = new ArrayList<TGLatLng>();
    private List<List<TGLatLng>> holes_Level1 = new ArrayList<List<TGLatLng>>();
    //Level1的點去除距離小於Divide的點 當成Level2
    double Divide_1 = 13.385416666666666;
    private List<TGLatLng> points_Level2 = new ArrayList<TGLatLng>();
    private List<List<TGLatLng>> holes_Level2 = new ArrayList<List<TGLatLng>>();
    //Level1的點去除距離小於Divide的點 當成Level3
    double Divide_2 = 133.85416666666666;
    private List<TGLatLng> points_Level3 = new ArrayList<TGLatLng>();
    private List<List<TGLatLng>> holes_Level3 = new ArrayList<List<TGLatLng>>();


    private float strokeWidth = 10;
    private int strokeColor = Color.BLACK;
    private int fillColor = 0;
    private float ZIndex = 0;
    private boolean visibility = true;
    private boolean geodesic = false;
    private boolean _exist = true;
    /**
     * This must be set before setPoints or setHoles, since both convert through it and read its
     * name.
     */
    private ISpatialReference targetSR = null;//polygon的座標系統

    @Override
    public boolean equals(Object other) {
        if (other == null) return false;
        if (!(other instanceof TGPolygon))
            return false;
        if (points == ((TGPolygon) other).getPoints() && holes == ((TGPolygon) other).getHoles() && strokeWidth == ((TGPolygon) other).getStrokeWidth() &&
                strokeColor == ((TGPolygon) other).getStrokeColor() && fillColor == ((TGPolygon) other).getFillColor() &&
                ZIndex == ((TGPolygon) other).getZIndex() && visibility == ((TGPolygon) other).isVisible() && geodesic == ((TGPolygon) other).isGeodesic()
                ) {
            return true;
        }
        return false;
    }

    public ISpatialReference getTargetSR() {
        return targetSR;
    }

    public void setTargetSR(ISpatialReference targetSR) {
        this.targetSR = targetSR;
    }

    /**
     * Gets the polygon's fill color, in the color format 0xAARRGGBB.
     * The default value is transparent (0x00000000).
     *
     * @return fillColor
     */
    public int getFillColor() {
        return fillColor;
    }

    /**
     * 中間孔洞
     * Gets the polygon's holes. If no holes have been specified, returns null.
     *
     * @return holes
     */
    public List<List<TGLatLng>> getHoles() {
        return holes;
    }

    /**
     * Gets the polygon's id, derived from its hash code.
     *
     * @return id id of the Polygon
     */
    public String getId() {
        return String.valueOf(this.hashCode());
    }

    /**
     * Gets the polygon's points. Returns null if no points have been set.
     *
     * @return points
     */
    public List<TGLatLng> getPoints() {
        return this.points;
    }

    /**
     * Gets the polygon's stroke color, in the color format 0xAARRGGBB.
     * The default value is black (0xff000000).
     *
     * @return strokeColor
     */
    public int getStrokeColor() {
        return strokeColor;
    }

    /**
     * Gets the polygon's stroke width, in screen pixels.
     * The default value is 10.
     *
     * @return strokeWidth
     */
    public float getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * Gets the polygon's zIndex value.
     * The default value is 0.
     *
     * @return zIndex
     */
    public float getZIndex() {
        return ZIndex;
    }

    public int hasCode() {
        return this.hashCode();
    }

    /**
     * Indicates whether the segments of the polygon should be drawn as geodesics.
     */
    public boolean isGeodesic() {
        return geodesic;
    }

    /**
     * 取得polygon是否顯示出來，false隱藏
     *
     * @return 是否為Visible
     */
    public boolean isVisible() {
        return visibility;
    }

    /**
     * 移除Polygon 呼叫此物件會在下次DrawOverlay時移除此物件
     */
    public void remove() {
        // Removal is deferred: the owning overlay drops the polygon on its next draw.
        _exist = false;
    }

    /**
     * 取得此物件是否存在
     */
    boolean getExist() {
        return _exist;
    }


    /**
     * 設定FillColor
     */
    public void setFillColor(int Color) {
        fillColor = Color;
    }

    public void setGeodesic(boolean geodesicStatus) {
        geodesic = geodesicStatus;
    }

    /**
     * 設定中空孔洞
     *
     * @param Holes
     */
    public void setHoles(List<? extends List<TGLatLng>> Holes) {
        // Each call rebuilds the hole level lists, so holes from earlier calls are replaced.
        holes = (List<List<TGLatLng>>) Holes;
        holes_Level1 = new ArrayList<List<TGLatLng>>();
        holes_Level2 = new ArrayList<List<TGLatLng>>();
        holes_Level3 = new ArrayList<List<TGLatLng>>();
        //轉換ListPoint的座標系統 使用第一層點
        for (List<TGLatLng> hole : holes) {
            holes_Level1.add(TGTransformation.WGS84toSpatialReference(targetSR, hole));
        }

        //========自動產生第二 和第三層點=================
        if (!targetSR.getName().equalsIgnoreCase("GCS_WGS_1984")) {//WGS84 不需要2,3層
            for (List<TGLatLng> hole : holes_Level1)
                holes_Level2.add(SimplifyLinePoints(hole, Divide_1));

            for (List<TGLatLng> hole : holes_Level1)
                holes_Level3.add(SimplifyLinePoints(hole, Divide_2));
        } else {
            holes_Level2 = holes_Level1;
            holes_Level3 = holes_Level1;
        }
    }

    /**
     * 設定點集合
     *
     * @param Points
     */
    public void setPoints(List<TGLatLng> Points) {
        // The caller's list is stored as given, and all three levels are rebuilt from it.
        points = Points;
        //**轉換ListPoint的座標系統
        points_Level1 = TGTransformation.WGS84toSpatialReference(targetSR, points);
        //===========自動產生第二 和第三層點===============
        if (!targetSR.getName().equalsIgnoreCase("GCS_WGS_1984")) {//WGS84 不需要2,3層
            points_Level2 = SimplifyLinePoints(points_Level1, Divide_1);
            points_Level3 = SimplifyLinePoints(points_Level1, Divide_2);
        } else {
            points_Level2 = points_Level1;
            points_Level3 = points_Level1;
        }
    }

    /**
     * 將原來的點列轉為較為精簡的點列
     *
     * @param originPts 原始點列
     * @param divide    要分割結果到多細
     * @return 切割後新的點列
     */
    private List<TGLatLng> SimplifyLinePoints(List<TGLatLng> originPts, double divide) {
        List<TGLatLng> Simplify_points = new ArrayList<TGLatLng>();
        // An input with two or fewer points produces an empty list.
        if (originPts.size() > 2) {
            Simplify_points.add(originPts.get(0));

            // The first and last points are always kept. An interior point is kept only if it lies
            // more than divide from the last kept point. For example, with divide 13.4, points at
            // 0, 5, 10, 20, 30 along a line give 0, 20, 30.
            for (int i = 1; i < originPts.size() - 1; i++) {
                TGLatLng nextPt = originPts.get(i);
                double dis = TwoPtDistance(Simplify_points.get(Simplify_points.size() - 1), nextPt);
                if (dis > divide)
                    Simplify_points.add(nextPt);
            }
            Simplify_points.add(originPts.get(originPts.size() - 1));
        }
        return Simplify_points;
    }

    /**
     * 計算兩點的距離
     *
     * @param pt1
     * @param pt2
     * @return 相距距離
     */
    private double TwoPtDistance(TGLatLng pt1, TGLatLng pt2) {
        // This is a planar Euclidean distance in the units of the converted coordinates.
        return Math.sqrt((pt1.getLon() - pt2.getLon()) * (pt1.getLon() - pt2.getLon()) + (pt1.getLat() - pt2.getLat()) * (pt1.getLat() - pt2.getLat()));
    }

    /**
     * 設定邊框色
     */
    public void setStrokeColor(int Color) {
        strokeColor = Color;
    }

    /**
     * 設定邊框大小
     */
    public void setStrokeWidth(float Width) {
        strokeWidth = Width;
    }

    /**
     * 設定Visibility
     *
     * @param visible
     */
    public void setVisible(boolean visible) {
        visibility = visible;
    }

    /**
     * 設定ZIndex
     *
     * @param zIndex
     */
    public void setZIndex(float zIndex) {
        ZIndex = zIndex;
    }

    /**
     * 畫上Map
     *
     * @param sender Map
     * @param canvas 畫家
     */
    public void DrawPolygon(IMapView sender, Canvas canvas) {

        GlobalMercator gm = new GlobalMercator();

        DisplayTransformation dispTrans = (DisplayTransformation) sender.getDisplay().getDisplayTransformation();
        List<Point> outlinePoints = new ArrayList<Point>();
        //================== 處理螢幕座標=================================================
        List<TGLatLng> points_97 = points_Level1;
        IEnvelope iEnve = sender.getDisplay().getDisplayTransformation().getEnvelope();

        // For example, a width of 20000 gives 20, which selects Level2. A width of 200000 gives
        // 200, which selects Level3. Below 13.39 the Level1 points are used.
        if (iEnve.getWidth() / 1000.0 >= Divide_2) points_97 = points_Level3;
        else if (iEnve.getWidth() / 1000.0 >= Divide_1) points_97 = points_Level2;

        int index = 0;
        for (TGLatLng latlngPoint : points_97) {

            //將地圖座標轉至螢幕座標
            Point pixel_point = dispTrans.FromMapPoint(latlngPoint);

            outlinePoints.add(pixel_point);

            //多邊形封閉---塞入頭 原始 已經封閉 不用做這一塊
            if (index == points.size() - 1 &&
                    outlinePoints.get(0).x != pixel_point.x && outlinePoints.get(0).y != pixel_point.y) {//第一個點 不等於最後一個點
                outlinePoints.add(outlinePoints.get(0));
            }
            index++;
        }
        //================== 處理中間孔 螢幕座標=================================================
        List<List<Point>> holeList = new ArrayList<List<Point>>();
        List<List<TGLatLng>> hole_97 = holes_Level1;
        if (iEnve.getWidth() / 1000.0 >= Divide_2) hole_97 = holes_Level3;
        else if (iEnve.getWidth() / 1000.0 >= Divide_1) hole_97 = holes_Level2;

        for (List<TGLatLng> hole : hole_97) {
            List<Point> singleHole = new ArrayList<Point>();

            for (int i = 0; i < hole.size(); i++) {
                TGLatLng latlngPoint = hole.get(i);

                //將地圖座標轉至螢幕座標
                Point pixel_point = dispTrans.FromMapPoint(latlngPoint);

                singleHole.add(pixel_point);
                //多邊形封閉---塞入頭 原始 已經封閉 不用做這一塊
                if (i == hole.size() - 1 &&
                        singleHole.get(0).x != pixel_point.x && singleHole.get(0).y != pixel_point.y) {//第一個點 不等於最後一個點
                    singleHole.add(singleHole.get(0));
                }
            }
            holeList.add(singleHole);
        }
        //================== 將螢幕座標畫上地圖=================================================
        if (outlinePoints.isEmpty()) return;
        Path myPath = new Path();
        myPath.moveTo(outlinePoints.get(0).x, outlinePoints.get(0).y);
        for (Point point : outlinePoints)
            myPath.lineTo(point.x, point.y);
        myPath.close();

        for (List<Point> hole : holeList) {
            if (hole.isEmpty()) continue;
            myPath.moveTo(hole.get(0).x, hole.get(0).y);
            for (Point point : hole)
                myPath.lineTo(point.x, point.y);
            myPath.close();
        }

        Paint paint = new Paint();
        // EVEN_ODD makes the hole subpaths cut out of the outline fill.
        myPath.setFillType(Path.FillType.EVEN_ODD);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawPath(myPath, paint);

        // The stroke reuses the filled path, so hole edges are outlined too. A width of 0 or less
        // skips the stroke.
        if (strokeWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            canvas.drawPath(myPath, paint);
        }
    }


}
