/*
 * Draws web-mercator raster tiles onto a display canvas. Renderer picks the zoom whose resolution
 * is closest to the current map scale, clamps the scale, finds the tiles covering the view and
 * draws the cached ones at once. Tiles missing from the cache go onto _ThreadBitmapSettings. Three
 * background threads running LoadMapFromNet take entries from that queue, call
 * CommonImpl.getOpenStreetMapTile, read the cached file and push it onto _DrawingTask. A fourth
 * thread running ViewUpdate draws those on the last canvas and notifies listeners; _isRendering
 * pauses the workers while Renderer rebuilds the queue, and _ThreadID stamps each render.
 */
package melvanix.runtime.sdk.onlinemap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.core.MapLayer;
import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.IThreadListener;
import melvanix.runtime.sdk.definition.IThreadMapLayer;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.sgsfcoms.CoordinateSystemWktReader;

//OpenStreetMap图层
public class OpenStreetMapLayer extends MapLayer implements IMapLayer, IThreadMapLayer, IPersistXML {

    //region 公有枚举
    //瓦片地图的类型
    public static enum MapType {
        /**
         * getValue returns these ids; getMapTypeString gives the text used in cache paths and XML.
         */
        STANDARD(0),
        CYCLE_MAP(1),
        TRANSPORT_MAP(2),
        MAP_QUEST(3);

        private final int id;

        private MapType(int id) {
            this.id = id;
        }

        public int getValue() {
            return id;
        }
    }
    //endregion

    //region 私有变量
    Canvas _canvas;
    /**
     * Last drawn view bounds; all four at zero means Renderer has not yet run, which triggers
     * initialization.
     */
    double _LastMaxX = 0;
    double _LastMaxY = 0;
    double _LastMinX = 0;
    double _LastMinY = 0;
    MapType _Maptype = MapType.STANDARD;
    double _ViewWidth = 0;
    double _ViewHeight = 0;
    /**
     * Volatile so the worker threads see it; while true they sleep 10 ms instead of touching the
     * queues Renderer is rebuilding.
     */
    volatile boolean _isRendering = false;

    Thread t1, t2, t3, t4,t5;
    LoadMapFromNet _LoadMapFromNet = new LoadMapFromNet();
    ViewUpdate _ViewUpdate = new ViewUpdate();
    /**
     * Each download thread sets its own flag true when it finds the queue empty and false when it
     * takes an item; ViewUpdate reports status 0 only when all three are true and both queues are
     * empty.
     */
    volatile boolean t1_done = false;
    volatile boolean t2_done = false;
    volatile boolean t3_done = false;
    boolean _OpenGoogleMap = false;
    boolean isInitialized = false;
    int _TilesNumber = 0; //受最大最小比例尺的限制，计算需要下载几张瓦片图
    IDisplayTransformation dispTrans;

    /**
     * Synchronized because Renderer adds while three workers remove(0); _DrawingTask is likewise
     * shared between the workers and ViewUpdate.
     */
    List<ThreadBitmapSetting> _ThreadBitmapSettings = Collections.synchronizedList(new ArrayList<ThreadBitmapSetting>());
    List<ThreadBitmapSetting> _EvenThreadBitmapSettings = new ArrayList<ThreadBitmapSetting>();
    List<ThreadBitmapSetting> _DrawingTask = Collections.synchronizedList(new ArrayList<ThreadBitmapSetting>());
    List<Thread> _Threads = new ArrayList<Thread>();
    List<IThreadListener> _Events = new ArrayList<IThreadListener>();
    GlobalMercator mercator = new GlobalMercator();
    /**
     * Millisecond timestamp of the latest Renderer call; every queued task copies it so ViewUpdate
     * can tell current tasks from older ones.
     */
    volatile long _ThreadID;
    /**
     * Zero means not yet captured; MaxScale is taken the first time zoom 0 is chosen, MinScale the
     * first time zoom 18 is.
     */
    double MaxScale = 0.0;
    double MinScale = 0.0;

    /**
     * Map scale divided by the chosen zoom's resolution; a tile is drawn 256 / PixelRatio pixels
     * wide, e.g. ratio 1 gives 256 px, ratio 0.5 gives 512 px.
     */
    double PixelRatio = 0.0;
    long totalTime= 0;

    /// <summary>
    /// 构造函数
    /// </summary>
    public OpenStreetMapLayer() {
        //默认属性修改
        this.setEditable(false);
        this.setName("OnlineMapLayer");
        this.setTitle("OpenStreetMap");

        //初始化全球网络墨卡托地图边界
        this.GetEnvelope().setMinX(-20037508.3427892);
        this.GetEnvelope().setMinY(-20037508.3427892);
        this.GetEnvelope().setMaxX(20037508.3427892);
        this.GetEnvelope().setMaxY(20037508.3427892);

        //创建并启动瓦片下载线程和画面刷新线程
        this.t1 = new Thread(_LoadMapFromNet, "t1");
        this.t2 = new Thread(_LoadMapFromNet, "t2");
        this.t3 = new Thread(_LoadMapFromNet, "t3");
        this.t4 = new Thread(_ViewUpdate);

        this.t1.setDaemon(true);
        this.t2.setDaemon(true);
        this.t3.setDaemon(true);
        this.t4.setDaemon(true);

        this.t1.start();
        this.t2.start();
        this.t3.start();
        this.t4.start();

        //设置图层投影为Web墨卡托投影
        this.setSpatialReference((ISpatialReference) CoordinateSystemWktReader.Parse(
                "PROJCS[\"Web_Mercator\",GEOGCS[\"Web_Sphere\",DATUM[\"D_Web\",SPHEROID[\"S_Web\",6378137,0]],PRIMEM[\"Greenwich\",0],UNIT[\"Degree\",0.0174532925199433]],PROJECTION[\"Mercator\",AUTHORITY[\"SG\",\"2\"]],PARAMETER[\"Central_Meridian\",0],PARAMETER[\"Standard_Parallel_1\",0],PARAMETER[\"False_Easting\",0],PARAMETER[\"False_Northing\",0],UNIT[\"Meter\",1]]"));
    }
	//endregion

    //region 公有属性

    /** 
     设置/获取 地图的风格
     
     <remarks>默认地图的风格为标准样式，设置<scale ref="MapType" /> 属性以获取不同的地图样式</remarks>
     */
    public void setMaptype(MapType value) {
        _Maptype = value;
    }

    public MapType getMaptype() {
        return _Maptype;
    }

    //endregion
	
	//region IDraw 接口
    //绘制显示
    /**
     在指定的显示对象上绘制图层
     @param display 显示对象
     */
    @Override
    public void Renderer(IDisplay display) {
        // An invisible layer leaves both queues and the stamp untouched.
        if(!this.getVisible()){
            return;
        }

        // New stamp first, so tiles still queued from the previous render are skipped by
        // ViewUpdate.
        _ThreadID = System.currentTimeMillis();
        _ThreadBitmapSettings.clear();
        _EvenThreadBitmapSettings.clear();
        _TilesNumber = 0;

        this._canvas = display.getCanvas();
        this.dispTrans = display.getDisplayTransformation();
        this._ViewWidth = this.dispTrans.getViewWidth();
        this._ViewHeight = this.dispTrans.getViewHeight();

        IEnvelope viewEnv = this.dispTrans.getEnvelope();
        double viewMaxX = viewEnv.getMaxX();
        double viewMinX = viewEnv.getMinX();
        double viewMaxY = viewEnv.getMaxY();
        double viewMinY = viewEnv.getMinY();
        //当前显示范围左上角/右下角所在的瓦片
        GlobalMercator.Tile LeftTopTile = null;
        GlobalMercator.Tile RightBottomTile = null;

        // Only the first call finds all zeros; isInitialized is never reset afterwards, and the
        // bounds stored below make the zero check fail from then on.
        if ((this._LastMaxX == 0.0)
                && (this._LastMaxY == 0.0)
                && (this._LastMinX == 0.0)
                && (this._LastMinY == 0.0))
        {
            this._LastMaxX = viewMaxX;
            this._LastMinX = viewMinX;
            this._LastMaxY = viewMaxY;
            this._LastMinY = viewMinY;
            this.isInitialized=true;
        }
        if(isInitialized) {
            //查找分辨率与当前比例尺最接近的缩放级别
            int closestZoom = 0;
            double minValue = mercator.Resolution(0);
            for (int z = 0; z < 19; z++) {
                double temp =  Math.abs(this.dispTrans.getMapScale() - mercator.Resolution(z));
                if (temp < minValue) {
                    minValue = temp;
                    closestZoom = z;
                }
            }
            // Shared static zoom; GetOpenStreetMap reads it for its wrap-around modulus.
            CommonImpl._Zoom = closestZoom;
            //限制最大/最小显示比例尺
            if ((this.MaxScale == 0.0) && (closestZoom == 0)) {
                this.MaxScale = this.dispTrans.getMapScale();
            } else if ((this.MaxScale != 0.0) && (this.dispTrans.getMapScale() > this.MaxScale)) {
                this.dispTrans.setMapScale(this.MaxScale);

                viewMaxX = this.dispTrans.getEnvelope().getMaxX();
                viewMinX = this.dispTrans.getEnvelope().getMinX();
                viewMaxY = this.dispTrans.getEnvelope().getMaxY();
                viewMinY = this.dispTrans.getEnvelope().getMinY();
            }
            if ((this.MinScale == 0.0) && (closestZoom == 18)) {
                this.MinScale = this.dispTrans.getMapScale();
            } else if ((this.MinScale != 0.0) && (this.dispTrans.getMapScale() < this.MinScale)) {
                this.dispTrans.setMapScale(this.MinScale);

                viewMaxX = this.dispTrans.getEnvelope().getMaxX();
                viewMinX = this.dispTrans.getEnvelope().getMinX();
                viewMaxY = this.dispTrans.getEnvelope().getMaxY();
                viewMinY = this.dispTrans.getEnvelope().getMinY();
            }

            double mapScale = this.dispTrans.getMapScale();
            double resolution = mercator.Resolution(closestZoom);
            // Uses the scale after clamping but the zoom chosen before it.
            this.PixelRatio = mapScale / resolution;

            this._isRendering = true;

            this._LastMaxX = viewMaxX;
            this._LastMinX = viewMinX;
            this._LastMaxY = viewMaxY;
            this._LastMinY = viewMinY;

            //获取当前显示区域所对应屏幕上的4个边的像素坐标点(像素坐标从左到右、上到下是递增的)
            PointD pixel_leftTop = mercator.MetersToPixels(viewMinX, viewMaxY, CommonImpl._Zoom);
            PointD pixel_rightBottom = mercator.MetersToPixels(viewMaxX, viewMinY, CommonImpl._Zoom);

            //根据边的像素坐标点反向计算Tile坐标值
            LeftTopTile = mercator.PixelsToTile(pixel_leftTop.X, pixel_leftTop.Y);
            RightBottomTile = mercator.PixelsToTile(pixel_rightBottom.X, pixel_rightBottom.Y);

            //leftTopTile->leftTopTileBounds (左上角的经纬度坐标)
            GlobalMercator.MinMaxBounds leftTopTileBounds = mercator.TileBounds(LeftTopTile.tx, LeftTopTile.ty, CommonImpl._Zoom);

            //leftTopTileBounds->左上角的屏幕像素坐标(由于左上角/右下角的瓦片的部分地理可能处于显示范围之外，所以只能这样获取)
            Point canvas_leftTopPoint = this.dispTrans.FromMapPoint(leftTopTileBounds.minx, leftTopTileBounds.maxy);

            //绘制瓦片地图
            GetOpenStreetMap(CommonImpl._Zoom, this._Maptype, LeftTopTile, RightBottomTile, canvas_leftTopPoint);
        }


        // Reached on every visible call, so workers resume once the queue is rebuilt.
        this._isRendering = false;
    }
	//endregion

    //region 私有函数

    private void GetOpenStreetMap(int zoomLevel, MapType mapType, GlobalMercator.Tile leftTopTile, GlobalMercator.Tile rightButtomTile, Point canvas_leftTopPoint) {
        // Tile rows count upward, so the top row has the larger ty; top 10 and bottom 8 give 3
        // rows.
        int YtileSize = leftTopTile.ty - rightButtomTile.ty + 1;
        int XtileSize = rightButtomTile.tx - leftTopTile.tx;

        // A negative span means the view crosses the 180° meridian; at zoom 2 (4 columns), left 3
        // and right 0 give -3 % 4 + 4 + 1 = 2 columns, namely 3 and 0.
        if (XtileSize >= 0) {
            XtileSize = XtileSize + 1;
        }
        else {
            //左与右跨越了180度经线时按一周的瓦片数折算
            XtileSize = (int) ((XtileSize) % Math.pow(2, CommonImpl._Zoom) + Math.pow(2, CommonImpl._Zoom) + 1);
        }
        _TilesNumber = XtileSize * YtileSize;

        for (int y = 0; y < YtileSize; y++) {
            for (int x = 0; x < XtileSize; x++) {
                // Java's % keeps the sign, so negative results get one world width added to land
                // in 0..2^zoom-1.
                int nextTileX = (int) ((leftTopTile.tx + x) % Math.pow(2, CommonImpl._Zoom));
                if (nextTileX < 0) {
                    nextTileX = (int) (nextTileX + Math.pow(2, CommonImpl._Zoom));
                }
                int nextTileY = leftTopTile.ty - y;
                // Rows beyond the poles are skipped, but y still advances so later rows stay
                // aligned on screen.
                if ((nextTileY > -1) && (nextTileY < Math.pow(2, CommonImpl._Zoom))) {
                    // Cache paths and queued tasks use the coordinates returned here, not the
                    // row-counted ones.
                    GlobalMercator.Tile googleTile = mercator.GoogleTile(nextTileX, nextTileY, CommonImpl._Zoom);
                    double pixel_tileSize = 256 / this.PixelRatio;

                    //当前瓦片对应的左上角的屏幕像素坐标
                    double drawLeftTopX = canvas_leftTopPoint.x + x * pixel_tileSize;
                    double drawLeftTopY = canvas_leftTopPoint.y + y * pixel_tileSize;

                    // A cache hit is drawn synchronously; if decoding returns null the tile is
                    // neither drawn nor queued.
                    String filePath = CommonImpl.createOSMCacheFilePath(zoomLevel, googleTile.tx, googleTile.ty, this.getMapTypeString(mapType));
                    Bitmap _bmp;
                    File file = new File(filePath);
                    if (file.exists()) {
                        _bmp = BitmapFactory.decodeFile(filePath);
                        if (_bmp != null) {
                            _canvas.drawBitmap(_bmp, null, new RectF((float) drawLeftTopX, (float) drawLeftTopY,(float) (drawLeftTopX + pixel_tileSize),
                                    (float) (drawLeftTopY + pixel_tileSize)), null);
                        }
                    }
                    else {
                        //缓存中没有该瓦片时查找父级瓦片，并加入下载队列
                        DrawUpper(zoomLevel, googleTile.tx, googleTile.ty, drawLeftTopX, drawLeftTopY, pixel_tileSize);
                        ThreadBitmapSetting _ThreadBitmapSetting = new ThreadBitmapSetting();
                        _ThreadBitmapSetting.threadID = _ThreadID;
                        _ThreadBitmapSetting.ThreadMapLayer = this;
                        _ThreadBitmapSetting.Left = drawLeftTopX;
                        _ThreadBitmapSetting.Top = drawLeftTopY;
                        _ThreadBitmapSetting.zoomLevel = zoomLevel;
                        _ThreadBitmapSetting.tileX = googleTile.tx;
                        _ThreadBitmapSetting.tileY = googleTile.ty;
                        _ThreadBitmapSetting.tileSize = pixel_tileSize;
                        _ThreadBitmapSettings.add(_ThreadBitmapSetting);
                    }
                }
            }
        }
    }

    /**
     * Parent tile indices halve per level; when the child is the odd (right or lower) half, its
     * parent starts one tile size further left or up, e.g. tileX 5 has parent 2 drawn at x -
     * tileSize.
     */
    void DrawUpper(int zoomLevel, int tileX, int tileY, double pixel_tileX, double pixel_tileY, double tileSize) {
        //计算父级瓦片的Tile坐标
        int zoomOutLevel = zoomLevel - 1;
        int zoomOutTileX = (int) (tileX / 2);
        int zoomOutTileY = (int) (tileY / 2);
        double draw_pixelX = pixel_tileX;
        double draw_pixelY = pixel_tileY;
        if (tileX % 2 == 1) {
            draw_pixelX = draw_pixelX - tileSize;
        }
        if (tileY % 2 == 1) {
            draw_pixelY = draw_pixelY - tileSize;
        }

        //能从缓存中找到父级的时候就中断循环
        while (zoomOutLevel > zoomLevel - 2 && zoomOutLevel > -1) {
            //stretchPixels是一张256x256瓦片图映射在canvas上的实际大小
            double stretchPixels = Math.pow(2, (zoomLevel - zoomOutLevel)) * tileSize;

            String urlFormat = "http://tile.openstreetmap.org/";
            String urlstr = String.format(urlFormat + "%d" + "/" + "%d" + "/" + "%d.png", zoomOutLevel,
                    zoomOutTileX, zoomOutTileY);

            // Same cache layout as the tiles themselves, keyed by the layer's current map type.
            String filePath = CommonImpl.createOSMCacheFilePath(zoomOutLevel, zoomOutTileX, zoomOutTileY, this.getMapTypeString(this._Maptype));
            File file = new File(filePath);
            Bitmap _bmp;

            //查找到父级瓦片图缓存时读取后返回
            if (file.exists()) {
                _bmp = BitmapFactory.decodeFile(filePath);
                return;
            } else {
                zoomOutLevel = zoomOutLevel - 1;
                zoomOutTileX = zoomOutTileX / 2;
                zoomOutTileY = zoomOutTileY / 2;
                // Moves the draw origin back half the enlarged size before the next, coarser
                // level.
                draw_pixelX = draw_pixelX - stretchPixels / 2;
                draw_pixelY = draw_pixelY - stretchPixels / 2;
            }
        }
    }
	//endregion

	//region IThreadMapLayer 实现（多线程）

    /**
     多线程状态移动监听
     */
    @Override
    public void AddThreadListener(IThreadListener event) {
        // Plain list; ViewUpdate walks it by index from its own thread.
        this._Events.add(event);
    }

    @Override
    public void RemoveThreadListener(IThreadListener event) {
        this._Events.remove(event);
    }

    /**
     清除所有线程监听
     */
    @Override
    public void ClearThreadListener() {
        this._Events.clear();
    }

    @Override
    public int getThreadListenerCount() {
        return this._Events.size();
    }

    //等待下载的瓦片数
    @Override
    public int getThreadCount() {
        // Counts tiles still waiting for download, not those downloaded but not yet drawn.
        return this._ThreadBitmapSettings.size();
    }

    class LoadMapFromNet implements Runnable {
        public LoadMapFromNet() {

        }
        //更新线程，为使用多线程打开网络地图
        @Override
        public void run() {
            try {
                while (true) {
                    // Waits while Renderer clears and refills the queue.
                    if (_isRendering) {
                        Thread.sleep(10);
                        continue;
                    }
                    // Idle path: mark this thread's flag done and poll again after 100 ms.
                    if (_ThreadBitmapSettings.size() == 0) {
                        if (Thread.currentThread().getName() == "t1") {
                            t1_done = true;
                        }
                        else if (Thread.currentThread().getName() == "t2") {
                            t2_done = true;
                        }
                        else if (Thread.currentThread().getName() == "t3") {
                            t3_done = true;
                        }
                        Thread.sleep(100);
                        continue;
                    }
                    try {
                        if (Thread.currentThread().getName() == "t1") {
                            t1_done = false;
                        }
                        else if (Thread.currentThread().getName() == "t2") {
                            t2_done = false;
                        }
                        else if (Thread.currentThread().getName() == "t3") {
                            t3_done = false;
                        }
                        //参数初始化
                        ThreadBitmapSetting _ThreadBitmapSetting = _ThreadBitmapSettings.remove(0);

                        // The bitmap actually handed on is read back from the cache file at the
                        // same path, with the map type taken at download time.
                        Bitmap _bmp = CommonImpl.getOpenStreetMapTile(_ThreadBitmapSetting.zoomLevel, _ThreadBitmapSetting.tileX, _ThreadBitmapSetting.tileY, getMapTypeString(_Maptype));
                        String filePath = CommonImpl.createOSMCacheFilePath(_ThreadBitmapSetting.zoomLevel, _ThreadBitmapSetting.tileX, _ThreadBitmapSetting.tileY, getMapTypeString(_Maptype));
                        _bmp = BitmapFactory.decodeFile(filePath);
                        ThreadBitmapSetting tempSetting = _ThreadBitmapSetting;
                        tempSetting.bitmap = _bmp;
                        // Carries the original stamp and screen rectangle; the bitmap is null if
                        // no file was found.
                        _DrawingTask.add(tempSetting);
                    }
                    catch (Exception e) {

                    }
                }
            }
            catch (Exception ex) {

            }
        }
    }

    /**
     * Single consumer of _DrawingTask, drawing on whatever canvas the last Renderer call stored.
     */
    class ViewUpdate implements Runnable {
        public ViewUpdate() {

        }

        @Override
        public void run() {
            try {
                while (true) {
                    if (_isRendering) {
                        Thread.sleep(10);
                        continue;
                    }
                    if (_DrawingTask.size() == 0) {
                        Thread.sleep(100);
                        continue;
                    }
                    try {
                        // Removed by the only consumer, so get(0) and remove(0) refer to the same
                        // task while workers append at the end.
                        ThreadBitmapSetting bitmapSetting = _DrawingTask.get(0);
                        _DrawingTask.remove(0);
                        // Tiles from older renders are discarded; positions are the ones computed
                        // when the task was queued.
                        if (bitmapSetting.threadID == _ThreadID) {
                            _canvas.drawBitmap(bitmapSetting.bitmap, null, new RectF((float) bitmapSetting.Left, (float) bitmapSetting.Top,(float) (bitmapSetting.Left + bitmapSetting.tileSize),(float)  (bitmapSetting.Top + bitmapSetting.tileSize)), null);
                        }
                        // Notifies when the queue is empty or holds an even count, about every
                        // other tile: 3 left gives no call, 2 left gives one; status is 0 when all
                        // workers are idle and nothing is pending, else 1.
                        if ((_DrawingTask.size()) == 0 || (_DrawingTask.size()) % 2 == 0) {
                            for (int i = 0; i < _Events.size(); i++) {
                                // A listener that throws does not stop the others or the drawing
                                // loop.
                                try {
                                    _Events.get(i).RunComplete(bitmapSetting.ThreadMapLayer, (t1_done && t2_done && t3_done) && (_ThreadBitmapSettings.size() + _DrawingTask.size()) == 0 ? 0 : 1, false);
                                }
                                catch (Exception e) {
                                }
                            }
                        }
                    }
                    catch (Exception e) {
                    }
                }
            }
            catch (Exception ex) {
            			
            }
        }
    }

    /**
     * One tile task: render stamp, owning layer, screen rectangle, zoom and tile indices, plus the
     * bitmap filled in after download.
     */
    class ThreadBitmapSetting {
        long threadID;
        IThreadMapLayer ThreadMapLayer = null;
        Bitmap bitmap ;
        double Left;
        double Top;
        int zoomLevel;
        int tileX;
        int tileY;
        double tileSize;
        Canvas _canvas;
        Boolean CheckUpper = false;
    }

    /**
     * Outlines a tile green for even tileX and red for odd, then prints its indices, its row in
     * the opposite order (2^zoom - y - 1, e.g. zoom 3, y 2 gives 5) and its zoom.
     */
    void DrawTileFrame(ThreadBitmapSetting ThreadBitmap){
        int x = (int)ThreadBitmap.Left;
        int y = (int)ThreadBitmap.Top;
        double tileSize = ThreadBitmap.tileSize;
        Paint p=new Paint();
        p.setStyle(Paint.Style.STROKE);
        if((ThreadBitmap.tileX%2)==0){
            p.setColor(Color.GREEN);
        }
        else{
            p.setColor(Color.RED);
        }

        _canvas.drawRect(new RectF(x, y, (float)(x+tileSize), (float)(y+tileSize)),p);
        Paint textPaint = new Paint();
        Typeface font =  Typeface.create(Typeface.SANS_SERIF,Typeface.BOLD);
        textPaint.setColor(Color.BLUE);
        textPaint.setTypeface(font);

        _canvas.drawText("Google: ("+ThreadBitmap.tileX+","+ThreadBitmap.tileY+")",x+93,y+110,textPaint);
        _canvas.drawText("TMS: ("+ThreadBitmap.tileX+","+(int)(Math.pow(2,ThreadBitmap.zoomLevel)-ThreadBitmap.tileY-1)+")",x +110,y+ 128,textPaint);
        _canvas.drawText("Zoom  "+ThreadBitmap.zoomLevel,x+103,y+146,textPaint);
    }

    /// <summary>
    /// 返回地图类型(string)
    /// </summary>
    /// <param name="mapType"></param>
    /// <returns></returns>
    String getMapTypeString(MapType mapType) {
        // Null or unmatched values fall back to STANDARD; these strings are the ones LoadXML
        // accepts.
        if (mapType == MapType.STANDARD)
            return "STANDARD";
        if (mapType == MapType.CYCLE_MAP)
            return "CYCLEMAP";
        if (mapType == MapType.TRANSPORT_MAP)
            return"TRANSPORTMAP";
        if (mapType == MapType.MAP_QUEST)
            return"MAPQUEST";
        return "STANDARD";
    }

    /**
     设置/获取 是否打开谷歌地图
     */
    public void setOpenGoogleMap(boolean value) {
        // Within this class the value is read only by the getter and SaveXML.
        _OpenGoogleMap = value;
    }

    public boolean getOpenGoogleMap() {
        return _OpenGoogleMap;
    }
	//endregion

    //region IPersistXML 实现
    /**
     从XML节点读取图层属性
     @param document XML文档
     @param node 图层在XML中的节点
     */
    @Override
    public void LoadXML(Document document, Node node) {

        {
            //读取基本图层属性
            LoadBasicXML(document, node);
            //新增属性：地图风格/是否打开谷歌地图
            Node n;
            // Matched case-insensitively; a missing attribute or an unknown value keeps the
            // current type.
            n = node.getAttributes().getNamedItem("mapType");
            if (n != null) {

                String mapType = node.getAttributes().getNamedItem("mapType").getTextContent();
                if (mapType.equalsIgnoreCase("STANDARD")) {
                    _Maptype = MapType.STANDARD;
                }
                else if (mapType.equalsIgnoreCase("CYCLEMAP")) {
                    _Maptype = MapType.CYCLE_MAP;
                }
                else if (mapType.equalsIgnoreCase("TRANSPORTMAP")) {
                    _Maptype = MapType.TRANSPORT_MAP;
                }
                else if (mapType.equalsIgnoreCase("MAPQUEST")) {
                    _Maptype = MapType.MAP_QUEST;
                }

            }


            n=  node.getAttributes().getNamedItem("openGoogleLayer");
            if (n != null) {
                String openGooelMap = node.getAttributes().getNamedItem("openGoogleLayer").getTextContent();
                // Boolean.valueOf gives true only for "true" in any case; any other text gives
                // false.
                _OpenGoogleMap = Boolean.valueOf(openGooelMap);
            }
        }
    }

    /**
     设置地图属性信息为XML
     @param document 用于生成XML节点的XML文档
     @param node 地图在XML中的根节点
     */

    @Override
    public void SaveXML(Document document, Node node) {
        //保存基本图层属性
        SaveBasicXML(document, node);

        // The cast requires the layer node to be an Element.
        Element element=(Element) node;
        //重写类名和版本号
        element.setAttribute("clsid", "melvanix.engine.sdk.onlinemap.openstreetmap");
        element.setAttribute("version", "2.0.0.0");

        // Written with the same strings LoadXML reads, so the type survives a save and load.
        element.setAttribute("mapType", getMapTypeString(_Maptype));
        element.setAttribute("openGoogleLayer", _OpenGoogleMap? "true" : "false");

    }
    //endregion
}
