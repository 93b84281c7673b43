/*
 * Draws a map layer from WMTS tiles. Renderer picks a tile-matrix level with CalLevel and derives
 * the tile size in map units and pixels. It then walks every tile index covering the view and
 * hands each one to DrawImage. DrawImage draws a tile from the in-memory buffer or the PNG file
 * cache, or else queues a download request. Three daemon threads per instance run LoadMapFromNet:
 * they pull queued requests, fetch the tile, store it through addBuffer in memory and on disk, and
 * notify the registered IThreadListener objects so the map can redraw. The queue, buffer, listener
 * list and rendering flag are static, so every WMTSLayer instance and its threads share them.
 */
package melvanix.runtime.sdk.ogc.wmts;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.core.MapLayer;
import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.IThreadListener;
import melvanix.runtime.sdk.definition.IThreadMapLayer;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.sgsfcoms.GeographicCoordinateSystem;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.utility.Drawing;
import melvanix.runtime.sdk.utility.Net;

public class WMTSLayer extends MapLayer implements IPersistXML,IThreadMapLayer {

    /**
     * Envelope seen by the previous Renderer call. When the view moves, the pending download queue
     * is cleared so tiles for the old view are not fetched.
     */
    private double _pastMinX=0,_pastMaxX=0,_pastMinY=0,_pastMaxY=0;
    private double _tilesLeft,_tilesTop,_tileMapWidth,_tileMapHeight,_TileViewSize;
    private int _ScaleIndex=0,_Layers=0,_tilesIndexMinX=0,_tilesIndexMaxX=0,_tilesIndexMinY=0,_tilesIndexMaxY=0;
    /**
     * Static queue of tile requests consumed by LoadMapFromNet. Access is synchronized on the list
     * itself, and ThreadMapLayer records which layer queued each request.
     */
    private static List<ThreadBitmapSetting> _ThreadBitmapSettings=new ArrayList<ThreadBitmapSetting>();
    private Canvas canvas;
    private IDisplayTransformation dispTrans;

    /**
     * Static memory cache shared by all instances. DrawImage looks entries up by full tile URL,
     * ignoring case, and addBuffer appends to it.
     */
    private static List<TileBuffer> _TileBuffers=new ArrayList<TileBuffer>();
    class TileBuffer
    {
        String urlString;
        Bitmap Image=null;
        int ScaleIndex;
        int XIndex;
        int YIndex;
        String Identifer;
        /**
         * Matches on scale and tile indices only; l is not consulted.
         */
        Boolean compare(int s,int l,int x,int y)
        {
            if(s==ScaleIndex&&x==XIndex&&y==YIndex)
                return true;
            return false;
        }
    }

    /**
     * Relative to the external storage root; createCacheFilePath appends the tile file name
     * directly after the trailing slash.
     */
    private String _cacheFolder="/wmtscache/";
    class ThreadBitmapSetting {
        IThreadMapLayer ThreadMapLayer=null;
        /**
         * X, Y and Size are the device position and pixel size captured when the request was
         * queued.
         */
        private String UrlString; int ScaleIndex,XIndex,YIndex,X,Y,Size;
        String Identifer;
    }

    /**
     * All three threads run the same LoadMapFromNet instance, so they compete for requests from
     * the one shared queue.
     */
    Thread loadMapThread,loadMapThread2,loadMapThread3;
    LoadMapFromNet _LoadMapFromNet=new LoadMapFromNet();

    private WMTSXMLContent _WMTSXMLContent=null;
    private String URL="";
    private String OriginalURL="";
    private double DPI=90.71;

    private String UserAccount="";
    private String UserPassword="";
    private String CodePage="";
    Boolean _SaveBuffer=true;

    public void setOriginalURL(String orinialURL){OriginalURL=orinialURL;}

    /**
     * Creates the cache folder and a .nomedia marker, which tells the Android media scanner to
     * skip it. Then starts three more looping daemon threads each time a layer is constructed; any
     * failure is only logged.
     */
    public WMTSLayer(WMTSXMLContent WMTSXMLContent,String mapLayerName,String url,String userName,String userPassword,String codePage){
        try
        {
            setEditable(false);
            _WMTSXMLContent=WMTSXMLContent;
            setName(mapLayerName);
            setTitle(mapLayerName);
            URL=url;
            UserAccount=userName;
            UserPassword=userPassword;
            CodePage=codePage;
            File _nomedia=new File(Environment.getExternalStorageDirectory().getPath()+_cacheFolder+"/.nomedia");
            File _cache=new File(Environment.getExternalStorageDirectory().getPath()+_cacheFolder);
            if(!_cache.isDirectory()) _cache.mkdirs();
            if(!_nomedia.exists()){try { _nomedia.createNewFile(); } catch (IOException e) { e.printStackTrace(); }}
            loadMapThread=new Thread(_LoadMapFromNet);loadMapThread2=new Thread(_LoadMapFromNet);loadMapThread3=new Thread(_LoadMapFromNet);
            loadMapThread.setDaemon(true); loadMapThread.start();loadMapThread2.setDaemon(true); loadMapThread2.start();
            loadMapThread3.setDaemon(true); loadMapThread3.start();

        }catch(Exception ex){Log.WriteLog("WMTSLayer","WMTSLayer","Excpetion: "+ex.toString());}
    }

    /**
     * Attribute names must match those written by SaveXML. If the DPI attribute is not a number,
     * parseDouble throws and LoadBasicXML is never reached.
     */
    public void LoadXML(Document document, Node node){
        Element element=(Element)node;
        UserAccount=element.getAttribute("userAccount");
        UserPassword=element.getAttribute("userPassword");
        OriginalURL=element.getAttribute("OriginalURL");
        DPI=Double.parseDouble(element.getAttribute("DPI"));
        CodePage=element.getAttribute("CodePage");
        LoadBasicXML(document,node);
    }

    public void SaveXML(Document document, Node node){
        Element element=(Element)node;
        element.setAttribute("clsid","melvanix.runtime.sdk.ogc.wmts.WMTSLayer");
        element.setAttribute("version","2.0.0.0");
        element.setAttribute("userAccount",UserAccount);
        element.setAttribute("userPassword",UserPassword);
        element.setAttribute("OriginalURL",OriginalURL);
        element.setAttribute("DPI",String.valueOf(DPI));
        element.setAttribute("CodePage",CodePage);
        SaveBasicXML(document,node);
    }

    Paint paint=new Paint();
    /**
     * Static: while any layer is rendering, every download thread idles in 10 ms sleeps, so tile
     * files and buffers are not being filled mid-draw.
     */
    private static boolean _isRendering=false;
    public void Renderer(IDisplay display){

        if(!getVisible())return;

        try{
            // Only the first tile matrix set of the capabilities content is ever used.
            WMTSXMLContent.TileMatrixSet tileMatrixSet= _WMTSXMLContent.getTileMatrixSets().get(0);
            dispTrans=display.getDisplayTransformation();
            canvas= display.getCanvas();
            paint.setColor(Color.WHITE);

            IEnvelope _viewEnv=dispTrans.getEnvelope();
            _ScaleIndex= CalLevel(dispTrans,_WMTSXMLContent,tileMatrixSet);

            // Drops two levels to draw coarser, larger tiles. For example, CalLevel returning 5
            // gives 3, while 2 stays 2 because 2-2 is not above zero.
            if((_ScaleIndex-2)>0&&tileMatrixSet.TileMatrixs.size()>2)_ScaleIndex-=2;

            // Any change to the view envelope discards every queued request, including those
            // queued by other layers, since the queue is static.
            if(_viewEnv.getMinX()!=_pastMinX||_viewEnv.getMaxX()!=_pastMaxX||
                    _viewEnv.getMinY()!=_pastMinY||_viewEnv.getMaxY()!=_pastMaxY){
                _pastMinX=_viewEnv.getMinX();
                _pastMaxX=_viewEnv.getMaxX();
                _pastMinY=_viewEnv.getMinY();
                _pastMaxY=_viewEnv.getMaxY();
                synchronized (_ThreadBitmapSettings) { _ThreadBitmapSettings.clear(); }
            }
            // Rescales the ScaleDenominator when the layer DPI differs from the 90.71 default; at
            // 90.71 the factor is 1.
            double pEditDPI = 90.71 / DPI;
            double pEdit = 0.9999527559055119;
            // Tile pixels divided by 90.71 pixels per inch give inches, times 0.0254 give metres,
            // times the scale denominator give ground metres. For 256 px and denominator 1000:
            // 256/90.71*0.0254*1000 ≈ 71.68 m.
            _tileMapWidth =  tileMatrixSet.TileMatrixs.get(_ScaleIndex).TileWidth / (90.71) * 0.0254 *
                    (tileMatrixSet.TileMatrixs.get(_ScaleIndex).ScaleDenominator *pEditDPI* pEdit);
            // Geographic systems use degrees: convert metres to degrees at the equator
            if (getSpatialReference() instanceof GeographicCoordinateSystem)_tileMapWidth = _tileMapWidth/111319.4907932733;
            // Tiles are treated as square in map units.
            _tileMapHeight =_tileMapWidth;


            // Projects two points one tile width apart to measure how many screen pixels a tile
            // spans.
            double _tmpMapLeft= GetEnvelope().getMinX();
            double _tmpMapTop= GetEnvelope().getMaxY();
            PointF p1= dispTrans.FromMapPointF(_tmpMapLeft,_tmpMapTop);
            PointF p2= dispTrans.FromMapPointF(_tmpMapLeft+_tileMapWidth,_tmpMapTop);

            _TileViewSize =(p2.x-p1.x);

            // Columns count rightward from CornerX and rows downward from CornerY, so the minimum
            // row uses the view's MaxY. With CornerX 0, width 100 and a view from 250 to 480,
            // columns 2 through 5 are visited.
            _tilesIndexMinX=(int)Math.floor((_viewEnv.getMinX()-tileMatrixSet.TileMatrixs.get(_ScaleIndex).CornerX)/_tileMapWidth);
            _tilesIndexMaxX=(int)Math.ceil((_viewEnv.getMaxX()-tileMatrixSet.TileMatrixs.get(_ScaleIndex).CornerX)/_tileMapWidth);
            _tilesIndexMinY=(int)Math.floor((tileMatrixSet.TileMatrixs.get(_ScaleIndex).CornerY-_viewEnv.getMaxY())/_tileMapHeight);
            _tilesIndexMaxY=(int)Math.ceil((tileMatrixSet.TileMatrixs.get(_ScaleIndex).CornerY-_viewEnv.getMinY())/_tileMapHeight);

            // Map coordinates of the top-left corner of the first tile in the range, converted
            // next to the device drawing origin.
            _tilesLeft=tileMatrixSet.TileMatrixs.get(_ScaleIndex).CornerX+_tilesIndexMinX*_tileMapWidth;
            _tilesTop=tileMatrixSet.TileMatrixs.get(_ScaleIndex).CornerY-_tilesIndexMinY*_tileMapHeight;

            Point _pointLT=dispTrans.FromMapPoint(_tilesLeft,_tilesTop);
            int _drawDeviceX=_pointLT.x;
            int _drawDeviceY=_pointLT.y;
            int _tmpDeviceX=_drawDeviceX;
            double scaleDenominator = tileMatrixSet.TileMatrixs.get(_ScaleIndex).ScaleDenominator;
            String tileMartixSetIdentifer=tileMatrixSet.Identifer;
            String tileMatrixIdentifer=tileMatrixSet.TileMatrixs.get(_ScaleIndex).Identifer;
            int martixWidth=(int)tileMatrixSet.TileMatrixs.get(_ScaleIndex).MatrixWidth;
            int martixHeight=(int)tileMatrixSet.TileMatrixs.get(_ScaleIndex).MatrixHeight;

            _isRendering=true;

            // Tiles outside the matrix are skipped, but the drawing cursor still advances so the
            // remaining tiles stay aligned.
            for(int indexY=_tilesIndexMinY;indexY<=_tilesIndexMaxY;indexY++){
                for(int indexX=_tilesIndexMinX;indexX<=_tilesIndexMaxX;indexX++){
                    if(indexX>=0&&indexY>=0&&indexX<martixWidth && indexY<martixHeight)
                     DrawImage(tileMatrixIdentifer,tileMartixSetIdentifer,indexX,indexY,_drawDeviceX,_drawDeviceY,_TileViewSize);

                    // Each step truncates to int, so rounding accumulates. With 255.7 px tiles the
                    // columns land at 0, 255, 510.
                    _drawDeviceX=(int)(_drawDeviceX+_TileViewSize);
                }
                _drawDeviceX=_tmpDeviceX;
                _drawDeviceY=(int)(_drawDeviceY+_TileViewSize);
            }

            Paint paint2 =new Paint();
            paint2.setStyle(Paint.Style.STROKE); paint2.setColor(Color.YELLOW);
            _isRendering=false;
        } catch(Exception ex){Log.WriteLog("WMTSLayer","Renderer","Excpetion: "+ex.toString());}
    }

    /**
     * Starts from the whole layer envelope width in pixels. While that exceeds 1.1 times the
     * level's TileWidth and another level exists, it halves the width and moves one level deeper.
     * For 4000 px and 256 px tiles: 4000, 2000, 1000, 500, then 250 stops, giving level 4. Returns
     * 0 on any exception.
     */
    int CalLevel(IDisplayTransformation dt,WMTSXMLContent WMTSXMLContent1,WMTSXMLContent.TileMatrixSet  tileMatrixSet){
        try
        {
            int _Level = 0;
            double _tmpMapLeft=GetEnvelope().getMinX();
            double _tmpMapTop=GetEnvelope().getMaxY();
            double _tmpImgMapWidth=GetEnvelope().getWidth();

            PointF p1;
            PointF p2;
            while (true)
            {
                p1 = dt.FromMapPointF(_tmpMapLeft, _tmpMapTop);
                p2 = dt.FromMapPointF(_tmpMapLeft + _tmpImgMapWidth, _tmpMapTop);
                if ((p2.x - p1.x) > (tileMatrixSet.TileMatrixs.get(_Level).TileWidth*11.0/10.0) && _Level < tileMatrixSet.TileMatrixs.size() - 1)
                {
                    _tmpImgMapWidth = _tmpImgMapWidth / 2;
                    _Level++;
                }
                else
                    break;
            }
            return _Level;

        }catch(Exception ex){Log.WriteLog("WMTSLayer","CalLevel","Excpetion: "+ex.toString());}
        return 0;
    }



    /**
     * The same name is built when reading in DrawImage and when writing in addBuffer, so both
     * sides must pass the same scale index, set identifier and tile indices.
     */
    String createCacheFilePath(String LayerName,int ScaleIndex,String identifer,int XIndex,int YIndex){
        return Environment.getExternalStorageDirectory().getPath()+_cacheFolder+LayerName+"_"+identifer+"_"+String.valueOf(ScaleIndex)+"_"+String.valueOf(XIndex)+"_"+String.valueOf(YIndex)+".png";
    }

    /**
     * Builds the GetTile URL by passing the base URL through Utility.ReplaceURL with the matrix
     * identifier and appending set, row and column. That URL is both the buffer key and the queue
     * key.
     */
    public  void DrawImage(String matrixIdentifer, String Identifer, int indexX, int indexY, int x, int y, double size) {
        try
        {
            String strPathName=URL;
            strPathName= Utility.ReplaceURL(strPathName, "TileMatrix=", ""+matrixIdentifer);
            strPathName+= "&TileMatrixSet="+Identifer;
            strPathName+= "&TileRow="+indexY;
            strPathName+= "&TileCol="+indexX;
            Bitmap _bmp=null;

            String path=createCacheFilePath(getName(),_ScaleIndex,Identifer,indexX,indexY);
            // Lookup order is memory buffer, then cached file, then the download queue.
            synchronized (_TileBuffers) {
            if(_SaveBuffer) {
                for (int i = 0; i < _TileBuffers.size(); i++) {
                    TileBuffer buffer = _TileBuffers.get(i);
                      if (buffer.urlString.compareToIgnoreCase(strPathName) == 0){
                            _bmp = buffer.Image;
                            break;
                    }
                }
            }
            boolean fileFlag=false;
            // A bitmap decoded here belongs only to this call; fileFlag marks it for recycling
            // after drawing.
            if(_bmp==null&& new File(path).exists()){
                _bmp = BitmapFactory.decodeFile(path);fileFlag=true;
            }


            // Not cached: queue the tile for the download threads unless already queued
            if(_bmp==null) {
                synchronized (_ThreadBitmapSettings) {
                boolean existFlag=false;
                // Skips queuing a URL that is already pending, so the same tile is not fetched by
                // two threads.
                for (int i = 0; i < _ThreadBitmapSettings.size(); i++) if (_ThreadBitmapSettings.get(i).UrlString.compareToIgnoreCase(strPathName) == 0) existFlag=true;
                if(!existFlag) {
                    ThreadBitmapSetting _ThreadBitmapSetting = new ThreadBitmapSetting();
                    _ThreadBitmapSetting.ThreadMapLayer = this;
                    _ThreadBitmapSetting.UrlString = strPathName;
                    _ThreadBitmapSetting.ScaleIndex = _ScaleIndex;_ThreadBitmapSetting.XIndex = indexX;_ThreadBitmapSetting.YIndex = indexY;
                    _ThreadBitmapSetting.X =x;_ThreadBitmapSetting.Y = y;
                    _ThreadBitmapSetting.Size = (int) size;_ThreadBitmapSetting.Identifer=Identifer;
                    _ThreadBitmapSettings.add(_ThreadBitmapSetting);
                }
                }
                // Nothing is drawn now; the tile appears on a later redraw, after the loader has
                // stored it and notified listeners.
                return;
            }
            canvas.drawBitmap(_bmp,new Rect(0,0,_bmp.getWidth(),_bmp.getHeight()),new Rect(x,y,(int)(x+size),(int)(y+size)),paint);
            // Only a bitmap decoded from file is recycled here. Buffered bitmaps stay owned by
            // _TileBuffers.
            if(fileFlag)_bmp.recycle();
            }
            Paint paint2 =new Paint();
            paint2.setStyle(Paint.Style.STROKE); paint2.setColor(Color.RED);
        } catch(Exception ex){Log.WriteLog("WMTSLayer","DrawImage","Excpetion: "+ex.toString());}
    }

    public void setDPI(double value){DPI=value;}
    public double getDPI(){return DPI;}

    class LoadMapFromNet implements Runnable{

        public LoadMapFromNet() {}

        @Override
        public void run() {
            try{
                while(true)
                {
                    if(_isRendering) { Thread.sleep(10); continue;}
                    // This size check runs without the lock, so the size is checked again under
                    // it, since another loader thread may take the last request in between.
                    if(_ThreadBitmapSettings.size()==0){ Thread.sleep(100);continue;}
                    ThreadBitmapSetting _ThreadBitmapSetting=null;
                    synchronized (_ThreadBitmapSettings) {
                        if(_ThreadBitmapSettings.size()!=0) _ThreadBitmapSetting=_ThreadBitmapSettings.remove(0);
                    }
                    if(_ThreadBitmapSetting==null) continue;
                    Bitmap _bmp=GetBitmapFromThreadBitmapSetting(_ThreadBitmapSetting);
                    if (_bmp != null) {
                        addBuffer(_bmp,_ThreadBitmapSetting.ScaleIndex,_ThreadBitmapSetting.UrlString,_ThreadBitmapSetting.Identifer,_ThreadBitmapSetting.XIndex,_ThreadBitmapSetting.YIndex);
                        // With buffering off, addBuffer stores nothing, and the fetched bitmap is
                        // discarded at once.
                        if(!_SaveBuffer)  _bmp.recycle();
                        // Notify listeners only when the queue is empty or on every fifth remaining tile
                        if(_ThreadBitmapSettings.size()!=0&&_ThreadBitmapSettings.size()%5!=0)continue;
                        for(int i=0;i<_Events.size();i++){
                            try { _Events.get(i).RunComplete(_ThreadBitmapSetting.ThreadMapLayer,_ThreadBitmapSettings.size(), true);
                            } catch (Exception ex) {Log.WriteLog("WMTSLayer","LoadMapFromNet","Excpetion: "+ex.toString());}
                        }
                    }
                }
            }catch(Exception ex){Log.WriteLog("WMTSLayer","LoadMapFromNet","Excpetion: "+ex.toString());}
        }
    }

    /**
     * A null result drops the request; the tile is only retried if a later DrawImage queues it
     * again.
     */
    Bitmap GetBitmapFromThreadBitmapSetting(ThreadBitmapSetting setting){
        return Net.getBitmapFromUrl(setting.UrlString);
    }

    void addBuffer(Bitmap _bmp,int ScaleIndex,String urlString,String Identifer,int XIndex,int YIndex)
    {
        if(_SaveBuffer) {
            synchronized (_TileBuffers) {
            // Evicts the oldest entry and recycles its bitmap once more than 100 are held, so the
            // list peaks at 101 entries.
            if (_TileBuffers.size() > 100) {_TileBuffers.get(0).Image.recycle();_TileBuffers.remove(0); }
            TileBuffer _TileBuffer = new TileBuffer();
            _TileBuffer.Image = _bmp; _TileBuffer.urlString = urlString;
            _TileBuffer.ScaleIndex = ScaleIndex;
             _TileBuffer.XIndex = XIndex; _TileBuffer.YIndex = YIndex;
            _TileBuffers.add(_TileBuffer);
            }
            // Also writes the tile as PNG, so later DrawImage calls find it in the file cache
            // after it has left the memory buffer.
            String path=createCacheFilePath(getName(),ScaleIndex,Identifer,XIndex,YIndex);
            Drawing.saveBitmap(_bmp,path);

        }
    }

    /**
     * Static listener list shared by all layers; RunComplete receives the layer that queued the
     * finished tile.
     */
    private static List<IThreadListener> _Events=new ArrayList<IThreadListener>();
    public void AddThreadListener(IThreadListener event){_Events.add(event);}
    public void RemoveThreadListener(IThreadListener event){_Events.remove(event);}
    public void ClearThreadListener(){_Events.clear();}
    public int getThreadListenerCount(){return _Events.size();}
    public int getThreadCount(){return _ThreadBitmapSettings.size();}

    public String getOriginalURL(){return OriginalURL;}
    public String  getUserAccount(){ return UserAccount;}
    public String getUserPassword(){ return UserPassword;}
    public String getCodePage(){ return CodePage;}
}
