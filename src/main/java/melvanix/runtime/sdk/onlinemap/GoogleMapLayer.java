/*
 * Draws a Web Mercator tile map onto a display. Each Renderer call picks the zoom level whose
 * resolution best matches the display scale and works out the tile range covering the view. Tiles
 * already in the local cache are drawn straight onto the display canvas. Missing tiles get a
 * scaled parent tile as a placeholder on the thread canvas and are queued in
 * _ThreadBitmapSettings. A daemon LoadMapFromNet thread, started in the constructor, drains that
 * queue while no render runs, fetches tiles into the cache, draws those whose pass stamp still
 * matches _ThreadID and notifies the registered IThreadListener objects.
 */
package melvanix.runtime.sdk.onlinemap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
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

public class GoogleMapLayer extends MapLayer implements IMapLayer,
		IThreadMapLayer, IPersistXML {

	/**
	 * The numeric ids are only exposed through getValue; the layer itself stores the type as the
	 * lowercase string in _Maptype.
	 */
	public enum MapType {
		ROADMAP(0), SATELLITE(1), TERRAIN(2), HYBRID(3);
		private final int id;

		MapType(int id) {
			this.id = id;
		}

		public int getValue() {
			return id;
		}
	}

	/**
	 * All four last-extent fields at zero mean Renderer has not run yet; the first pass fills them
	 * and sets isInitialized.
	 */
	double _LastMaxX = 0;
	double _LastMaxY = 0;
	double _LastMinX = 0;
	double _LastMinY = 0;
	String _Maptype = "roadmap";
	double _ViewWidth = 0;
	double _ViewHeight = 0;
	Canvas _canvas;
	Canvas _tcanvas;
	/**
	 * Read by the download thread without a lock: while true it sleeps in 10 ms steps and takes no
	 * queue items, so the queue is not drained while Renderer rebuilds it.
	 */
	volatile boolean _isRendering = false;
	Thread loadMapThread;
	LoadMapFromNet _LoadMapFromNet = new LoadMapFromNet();
	boolean _OpenGoogleMap = true;
	boolean isInitialized = false;
	/**
	 * After GetGoogleMap it holds the count of tiles queued for download, since cached and
	 * out-of-range tiles are subtracted from the full grid size.
	 */
	int _TilesNumber = 0;// 地图块数量

	IDisplayTransformation dispTrans;
	/**
	 * Used as a FIFO queue: Renderer clears and fills it, and the download thread removes index 0
	 * while holding the list's lock.
	 */
	List<ThreadBitmapSetting> _ThreadBitmapSettings = Collections.synchronizedList(new ArrayList<ThreadBitmapSetting>());
	List<Thread> _Threads = new ArrayList<Thread>();
	List<IThreadListener> _Events = new ArrayList<IThreadListener>();
	GlobalMercator mercator = new GlobalMercator();
	/**
	 * Timestamp of the latest render pass; queued items carry the stamp they were created with and
	 * are drawn by the worker only if it still matches.
	 */
	volatile long _ThreadID;

	/**
	 * Zero means the bound has not been captured yet; see the clamping in Renderer.
	 */
	double MaxScale = 0;
	double MinScale = 0;
	double _mapScale;
	double _resolution;

	public GoogleMapLayer() {

		this.setEditable(false);
		this.setName("OnlineMapLayer");
		this.setTitle("GoogleMap");

		// 20037508.3427892 is π × 6378137, the half-width of the Web Mercator world square for the
		// spheroid radius given in the WKT below.
		this.GetEnvelope().setMinX(-20037508.3427892);
		this.GetEnvelope().setMinY(-20037508.3427892);
		this.GetEnvelope().setMaxX(20037508.3427892);
		this.GetEnvelope().setMaxY(20037508.3427892);

		// 启动地图块下载线程
		loadMapThread = new Thread(_LoadMapFromNet);
		// Daemon, so the endless worker loop does not keep the process alive; one worker exists
		// per layer instance and is never stopped.
		loadMapThread.setDaemon(true);
		loadMapThread.start();

		this.setSpatialReference((ISpatialReference) CoordinateSystemWktReader
				.Parse("PROJCS[\"Web_Mercator\",GEOGCS[\"Web_Sphere\",DATUM[\"D_Web\",SPHEROID[\"S_Web\",6378137,0]],PRIMEM[\"Greenwich\",0],UNIT[\"Degree\",0.0174532925199433]],PROJECTION[\"Mercator\",AUTHORITY[\"SG\",\"2\"]],PARAMETER[\"Central_Meridian\",0],PARAMETER[\"Standard_Parallel_1\",0],PARAMETER[\"False_Easting\",0],PARAMETER[\"False_Northing\",0],UNIT[\"Meter\",1]]"));
	}

	public void setMaptype(MapType type) {

		// A null type matches none of the branches and leaves the current string unchanged.
		if (type == MapType.ROADMAP) {
			_Maptype = "roadmap";
		} else if (type == MapType.SATELLITE) {
			_Maptype = "satellite";
		} else if (type == MapType.TERRAIN) {
			_Maptype = "terrain";
		} else if (type == MapType.HYBRID) {
			_Maptype = "hybrid";
		}
	}

	/// <summary>
	/// GoogleMap的地图类型
	/// </summary>
	public MapType getMaptype() {

		// LoadXML can store any text, so unknown strings report as ROADMAP while _Maptype itself
		// keeps the raw value used in cache paths.
		if (_Maptype.equalsIgnoreCase("roadmap")) {
			return MapType.ROADMAP;
		} else if (_Maptype.equalsIgnoreCase("satellite")) {
			return MapType.SATELLITE;
		} else if (_Maptype.equalsIgnoreCase("terrain")) {
			return MapType.TERRAIN;
		} else if (_Maptype.equalsIgnoreCase("hybrid")) {
			return MapType.HYBRID;
		} else {
			return MapType.ROADMAP;
		}
	}

	public void Renderer(IDisplay display) {

		if (!this.getVisible())
			return;

		// A new pass stamp, so any download still queued or in flight from an earlier pass skips
		// its draw.
		_ThreadID = System.currentTimeMillis();// 换取当前毫秒值
		_isRendering = true;
		// Dropping pending requests here means only tiles of the current view get downloaded.
		_ThreadBitmapSettings.clear();
		_TilesNumber = 0;

		_canvas = display.getCanvas();
		_tcanvas = display.getThreadCanvas();
		dispTrans = display.getDisplayTransformation();

		_ViewWidth = dispTrans.getViewWidth();
		_ViewHeight = dispTrans.getViewHeight();

		IEnvelope viewEnv = dispTrans.getEnvelope();
		double viewMaxX = viewEnv.getMaxX();
		double viewMinX = viewEnv.getMinX();
		double viewMaxY = viewEnv.getMaxY();
		double viewMinY = viewEnv.getMinY();
		GlobalMercator.Tile LeftTopTile = null;
		GlobalMercator.Tile RightBottomTile = null;

		if (_LastMaxX == 0 && _LastMaxY == 0 && _LastMinX == 0
				&& _LastMinY == 0) {
			_LastMaxX = viewMaxX;
			_LastMinX = viewMinX;
			_LastMaxY = viewMaxY;
			_LastMinY = viewMinY;
			isInitialized = true;
		}

		if (isInitialized) {
			// 变相的设置最大比例尺
			int closestZoom = 0;
			// Starting minValue at Resolution(0) with a strict less-than keeps zoom 0 when no
			// level is closer, and ties keep the lower zoom.
			double minValue = mercator.Resolution(0);
			for (int z = 0; z < 22; z++) {
				double temp = Math.abs(dispTrans.getMapScale()
						- mercator.Resolution(z));
				if (temp < minValue) {
					minValue = temp;
					closestZoom = z;
				}
			}

			// The zoom is stored in a static field of CommonImpl, so it is shared with other users
			// of that class; all later tile math in this pass reads it from there.
			CommonImpl._Zoom = closestZoom;

			// The first scale that maps to zoom 0 becomes the upper bound. Later larger scales are
			// reset to it, and the envelope is re-read because setMapScale changes the view.
			if (MaxScale == 0 && closestZoom == 0) {
				MaxScale = dispTrans.getMapScale();
			} else if (MaxScale != 0) {
				if (dispTrans.getMapScale() > MaxScale) {
					dispTrans.setMapScale(MaxScale);
					viewMaxX = dispTrans.getEnvelope().getMaxX();
					viewMinX = dispTrans.getEnvelope().getMinX();
					viewMaxY = dispTrans.getEnvelope().getMaxY();
					viewMinY = dispTrans.getEnvelope().getMinY();
				}
			}

			// Likewise, the first scale that maps to zoom 21 becomes the lower bound.
			if (MinScale == 0 && closestZoom == 21) {
				MinScale = dispTrans.getMapScale();
			} else if (MinScale != 0) {
				if (dispTrans.getMapScale() < MinScale) {
					dispTrans.setMapScale(MinScale);
					viewMaxX = dispTrans.getEnvelope().getMaxX();
					viewMinX = dispTrans.getEnvelope().getMinX();
					viewMaxY = dispTrans.getEnvelope().getMaxY();
					viewMinY = dispTrans.getEnvelope().getMinY();
				}
			}

			_mapScale = dispTrans.getMapScale();
			_resolution = mercator.Resolution(closestZoom);
			_isRendering = true;
			_LastMaxX = viewMaxX;
			_LastMinX = viewMinX;
			_LastMaxY = viewMaxY;
			_LastMinY = viewMinY;
			// The top-left view corner is (minX, maxY) and the bottom-right is (maxX, minY), since
			// map Y grows northwards.
			PointD pixel_leftTop = mercator.MetersToPixels(viewMinX, viewMaxY,
					CommonImpl._Zoom);
			PointD pixel_rightBottom = mercator.MetersToPixels(viewMaxX,
					viewMinY, CommonImpl._Zoom);
			LeftTopTile = mercator.PixelsToTile(
					pixel_leftTop.X, pixel_leftTop.Y);
			RightBottomTile = mercator.PixelsToTile(
					pixel_rightBottom.X,
					pixel_rightBottom.Y);

			/*
			 * 开始处理个各个坐标系的转换，以便算出地图块的offset
			 */
			GlobalMercator.MinMaxBounds leftTopTileBounds = mercator.TileBounds(
					LeftTopTile.tx, LeftTopTile.ty, CommonImpl._Zoom);
			// The top-left tile's north-west corner in canvas coordinates lies at or left of and
			// above the view origin; every tile is then placed at this point plus whole multiples
			// of the drawn tile size.
			Point canvas_leftTopPoint = dispTrans.FromMapPoint(
					leftTopTileBounds.minx, leftTopTileBounds.maxy);
			// canvas_leftTopPoint的x、y 就是地图块的offset
			GetGoogleMap(CommonImpl._Zoom, _Maptype, LeftTopTile, RightBottomTile,
					canvas_leftTopPoint);
		}

		_isRendering = false;

	}

	private void GetGoogleMap(int zoomLevel, String mapType,
			GlobalMercator.Tile leftTopTile, GlobalMercator.Tile rightButtomTile,
			Point canvas_leftTopPoint) {

		int XtileSize = 0;
		// Tile rows count up northwards, so the top row has the larger ty.
		int YtileSize = leftTopTile.ty - rightButtomTile.ty + 1;
		XtileSize = rightButtomTile.tx - leftTopTile.tx;
		if (XtileSize >= 0) {
			XtileSize = XtileSize + 1;
		} else {
			// The view crosses the ±180° seam. For example, zoom 2 has 4 columns; a left tx of 3
			// and a right tx of 0 give -3 % 4 + 4 + 1 = 2 columns (3 and 0).
			XtileSize = (int) (XtileSize % Math.pow(2, CommonImpl._Zoom)
					+ Math.pow(2, CommonImpl._Zoom) + 1);
		}

		// 计算出该区域地图块的数量
		_TilesNumber = XtileSize * YtileSize;

		GlobalMercator.Tile googleTile;

		for (int y = 0; y < YtileSize; y++) {
			for (int x = 0; x < XtileSize; x++) {
				// 经度方向瓦片越界时回绕
				int nextTileX = (int) ((leftTopTile.tx + x) % Math.pow(2,
						CommonImpl._Zoom));
				if (nextTileX < 0) {
					nextTileX = (int) (nextTileX + Math.pow(2, CommonImpl._Zoom));
				}
				int nextTileY = (leftTopTile.ty - y);
				// Rows outside [0, 2^zoom) lie beyond the poles and are neither drawn nor queued.
				if (nextTileY > -1 && nextTileY < Math.pow(2, CommonImpl._Zoom)) {
					googleTile = mercator.GoogleTile(nextTileX, nextTileY,
							CommonImpl._Zoom);

					// The tile's centre pixel is converted to lat/lon because the tile URL is
					// built from a centre point.
					int pixel_x = nextTileX * 256 + 128;// 取得中间点像素坐标
					int pixel_y = nextTileY * 256 + 128;// 取得中间点像素坐标

					PointD meterPoint = mercator.PixelsToMeters(pixel_x,
							pixel_y, CommonImpl._Zoom);
					PointD latlonPoint = mercator.MetersToLatLon(
							meterPoint.X, meterPoint.Y);

					String urlString = CommonImpl.getGoogleMapTileURL(
							latlonPoint.Y, latlonPoint.X, zoomLevel,
							mapType);
					// The 256-pixel tile is scaled by the chosen zoom's resolution over the
					// current map scale, so a scale of half that resolution gives 512 pixels.
					double pixel_tileSize = (256.0 * _resolution / _mapScale);
					double drawLeftTopX = canvas_leftTopPoint.x
							+ x * pixel_tileSize;
					double drawLeftTopY = canvas_leftTopPoint.y
							+ y * pixel_tileSize;

					String filePath = CommonImpl.createGoogleCacheFilePath(
							zoomLevel, googleTile.tx, googleTile.ty, _Maptype);
					// A cached tile is drawn right away on the display canvas and needs no
					// download.
					if (new File(filePath).exists())// 本地是否存在
					{
						Bitmap _bmp = BitmapFactory.decodeFile(filePath);

						if (_bmp != null)
							_canvas.drawBitmap(_bmp, null, new RectF(
									(float) drawLeftTopX, (float) drawLeftTopY,
									(float) (drawLeftTopX + pixel_tileSize),
									(float) (drawLeftTopY + pixel_tileSize)), null);

						_TilesNumber--; // 本地存在 ，就不用网上下载了。TilesNumber数量减一
					} else {
						// The parent placeholder goes onto the thread canvas first, so the area
						// shows something until the download finishes.
						DrawUpper(zoomLevel, googleTile.tx, googleTile.ty,
								drawLeftTopX, drawLeftTopY, mapType,
								pixel_tileSize);

						// Holds everything the worker needs, so it does not rely on this pass's
						// fields later; tileX/tileY are the googleTile indices used for the cache
						// path.
						ThreadBitmapSetting _ThreadBitmapSetting = new ThreadBitmapSetting();
						_ThreadBitmapSetting.threadID = _ThreadID;
						_ThreadBitmapSetting.ThreadMapLayer = this;
						_ThreadBitmapSetting.lat = latlonPoint.Y;
						_ThreadBitmapSetting.lon = latlonPoint.X;
						_ThreadBitmapSetting.Left = drawLeftTopX;
						_ThreadBitmapSetting.Top = drawLeftTopY;
						_ThreadBitmapSetting.zoomLevel = zoomLevel;
						_ThreadBitmapSetting.tileX = googleTile.tx;
						_ThreadBitmapSetting.tileY = googleTile.ty;
						_ThreadBitmapSetting.maptype = mapType;
						_ThreadBitmapSetting.URL = urlString;
						_ThreadBitmapSetting.tileSize = (int) pixel_tileSize;

						_ThreadBitmapSettings.add(_ThreadBitmapSetting);
					}
				} else {
					_TilesNumber--; // 对于纬度方向上瓦片越界,不需要计数
				}

			}
		}
	}

	/// <summary>
	/// 从下载的地图块中将其上级的地图块缩放绘制。
	/// </summary>
	void DrawUpper(int zoomLevel, int tileX, int tileY, double pixel_tileX,
			double pixel_tileY, String maptype, double tileSize) {

		// A parent tile covers twice the child's drawn size. An odd child index shifts the
		// parent's corner back by one drawn tile size on that axis, so the child's area lines up
		// with its half of the parent.
		int zoomOutLevel = zoomLevel - 1;
		int zoomOutTileX = tileX / 2;
		int zoomOutTileY = tileY / 2;
		double draw_pixelX = pixel_tileX;
		double draw_pixelY = pixel_tileY;

		if (tileX % 2 == 1) {
			draw_pixelX = draw_pixelX - tileSize;
		}

		if (tileY % 2 == 1) {

			draw_pixelY = draw_pixelY - tileSize;
		}

		// The condition admits only zoomLevel - 1, so the body runs at most once and never at zoom
		// 0; on a cache miss the placeholder area is left as it is.
		while (zoomOutLevel > zoomLevel - 2 && zoomOutLevel > -1)
		{
			double stretchPixels = Math.pow(2, (zoomLevel - zoomOutLevel))
					* tileSize;

			int pixel_x = zoomOutTileX * 256 + 128;// 取得中间点像素坐标
			int pixel_y = zoomOutTileY * 256 + 128;// 取得中间点像素坐标
			// The row is flipped against the parent level's pixel height (2^level × 256) before
			// converting to metres.
			int TMS_pixel_y = (int) (Math.pow(2, zoomOutLevel) * 256)
					- pixel_y;

			PointD meterPoint = mercator.PixelsToMeters(pixel_x, TMS_pixel_y,
					zoomOutLevel);
			PointD latlonPoint = mercator.MetersToLatLon(meterPoint.X,
					meterPoint.Y);

			CommonImpl.getGoogleMapTileURL(latlonPoint.Y,
					latlonPoint.X, zoomOutLevel, maptype);

			String filePath = CommonImpl.createGoogleCacheFilePath(zoomOutLevel,
					zoomOutTileX, zoomOutTileY, _Maptype);
			if (new File(filePath).exists())// 本地是否存在
			{
				Bitmap _bmp = BitmapFactory.decodeFile(filePath);

				if (_bmp != null)
					_tcanvas.drawBitmap(_bmp, null, new Rect((int) draw_pixelX,
							(int) draw_pixelY, (int) (draw_pixelX + stretchPixels),
							(int) (draw_pixelY + stretchPixels)), null);

				return;
			}

			zoomOutLevel = zoomOutLevel - 1;

			zoomOutTileX = (int) (zoomOutTileX / 2);
			zoomOutTileY = (int) (zoomOutTileY / 2);

			draw_pixelX = draw_pixelX - stretchPixels / 2;
			draw_pixelY = draw_pixelY - stretchPixels / 2;
		}

	}

	/**
	 * The listeners are called from the download thread after tiles finish.
	 */
	public void AddThreadListener(IThreadListener event) {

		_Events.add(event);
	}

	public void RemoveThreadListener(IThreadListener event) {

		_Events.remove(event);
	}

	public void ClearThreadListener() {

		_Events.clear();
	}

	public int getThreadListenerCount() {
		return _Events.size();
	}

	/**
	 * Returns the number of tile requests still waiting in the queue, not a count of running
	 * threads.
	 */
	public int getThreadCount() {
		return _ThreadBitmapSettings.size();
	}

	/// <summary>
	/// 异步方式
	/// </summary>
	class LoadMapFromNet implements Runnable {

		public LoadMapFromNet() {

		}

		public void run() {

			try {
				while (true) {
					// The worker polls: 10 ms while a render runs, 100 ms while the queue is
					// empty, otherwise one item per iteration.
					if (_isRendering) {
						Thread.sleep(10);
					} else if (_ThreadBitmapSettings.size() == 0) {
						Thread.sleep(100);
					} else {
						// Any failure for one item drops that item, and the loop goes on with the
						// next.
						try {
							ThreadBitmapSetting _ThreadBitmapSetting;
							synchronized (_ThreadBitmapSettings) {
								// Re-checked under the lock because Renderer may have started or
								// cleared the queue after the unlocked checks; continue leaves the
								// block and restarts the loop.
								if (_isRendering || _ThreadBitmapSettings.isEmpty())
									continue;
								_ThreadBitmapSetting = _ThreadBitmapSettings
										.remove(0);
							}

							int zoom;
							String tileURL;

							zoom = _ThreadBitmapSetting.zoomLevel;
							tileURL = _ThreadBitmapSetting.URL;
							String tilePath = CommonImpl.createGoogleCacheFilePath(
									_ThreadBitmapSetting.zoomLevel,
									_ThreadBitmapSetting.tileX,
									_ThreadBitmapSetting.tileY, _Maptype);
							// 如果该地图块不存在，就下载它
							if (new File(tilePath).exists() == false) {
								// Zoom 0 has a single tile, which is fetched by its centre
								// lat/lon.
								if (zoom == 0) {
									CommonImpl.getGoogleMapTile(_ThreadBitmapSetting.lat,
											_ThreadBitmapSetting.lon,
											_ThreadBitmapSetting.zoomLevel,
											_ThreadBitmapSetting.maptype);
								} else {
									// 构造加载左下角的瓦片
									// 下载四块瓦片
									int LeftButtomTileX = _ThreadBitmapSetting.tileX;
									// The row is converted to TMS numbering, then both indices are
									// rounded down to even, so the 2×2 block sharing a parent is
									// fetched together. For example, zoom 3, tileX 5, tileY 2
									// gives TMS row 8 - 1 - 2 = 5, which becomes 4; the column
									// becomes 4, giving pixel origin (1024, 1024).
									int LeftButtomTileY = (int) Math.pow(2, zoom)
											- 1 - _ThreadBitmapSetting.tileY;

									if (LeftButtomTileX % 2 == 1) {
										LeftButtomTileX = LeftButtomTileX
												- 1;// 经度方向
									}
									if (LeftButtomTileY % 2 == 1) {
										LeftButtomTileY = LeftButtomTileY
												- 1;
									}

									double pixel_LeftButtomX = LeftButtomTileX * 256;
									double pixel_LeftButtomY = LeftButtomTileY * 256;

									CommonImpl.Get4Tiles(pixel_LeftButtomX,
											pixel_LeftButtomY, zoom,
											_ThreadBitmapSetting.maptype);
								}
							}

							// 当且仅当线程ID与当前的线程ID一致时才去绘制，以保证最新的视图会被显示
							if (_ThreadBitmapSetting.threadID == _ThreadID) {
								String filePath = CommonImpl
										.createGoogleCacheFilePath(
												_ThreadBitmapSetting.zoomLevel,
												_ThreadBitmapSetting.tileX,
												_ThreadBitmapSetting.tileY,
												_Maptype);
								Bitmap _bmp = BitmapFactory
										.decodeFile(filePath);

								_canvas.drawBitmap(
										_bmp,
										null,
										new RectF(
												(float) (_ThreadBitmapSetting.Left),
												(float) (_ThreadBitmapSetting.Top),
												(float) (_ThreadBitmapSetting.Left + _ThreadBitmapSetting.tileSize),
												(float) (_ThreadBitmapSetting.Top + _ThreadBitmapSetting.tileSize)),
										null);
							}

							// 每完成5块或全部完成时才通知监听者
							if (_ThreadBitmapSettings.size() != 0
									&& (_ThreadBitmapSettings.size() % 5) != 0)
								continue;

							// Listeners are told only when the queue is empty or its size is a
							// multiple of 5. The flag is true only when the queue is empty and
							// more than one tile was queued this pass. Each listener's exception
							// is dropped so the rest still run.
							for (int i = 0; i < _Events.size(); i++) {
								try {

									_Events.get(i)
											.RunComplete(
													_ThreadBitmapSetting.ThreadMapLayer,
													_ThreadBitmapSettings
															.size(),
													_ThreadBitmapSettings
															.size() == 0
															&& _TilesNumber > 1);

								} catch (Exception ex) {
								}
							}
						} catch (Exception ex) {
						}
					}
				}
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * One queued tile request: the pass stamp, the canvas rectangle to draw into, the tile
	 * indices, and the centre lat/lon and URL used for fetching.
	 */
	class ThreadBitmapSetting {

		long threadID;
		IThreadMapLayer ThreadMapLayer = null;
		Bitmap bitmap;
		double Left;
		double Top;
		double lat;
		double lon;
		int zoomLevel;
		int tileX;
		int tileY;
		String maptype;
		String URL;

		int tileSize;
		Canvas _canvas;
		Boolean CheckUpper = false;
	}

	/// <summary>
	/// 仅用于调试地图块坐标框架显示
	/// </summary>
	void DrawTileFrame(ThreadBitmapSetting ThreadBitmap) {
		// A debug aid: it outlines the tile and labels it near the middle of a 256-pixel tile,
		// showing the TMS row as 2^zoom - tileY - 1.
		int x = (int) ThreadBitmap.Left;
		int y = (int) ThreadBitmap.Top;
		double tileSize = ThreadBitmap.tileSize;

		Paint p = new Paint();
		p.setStyle(Paint.Style.STROKE);
		p.setColor(Color.RED);
		_canvas.drawRect(new RectF(x, y, (float) (x + tileSize),
				(float) (y + tileSize)), p);

		Paint textPaint = new Paint();
		Typeface tf = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
		textPaint.setColor(Color.BLUE);
		textPaint.setTypeface(tf);
		_canvas.drawText("Google: (" + ThreadBitmap.tileX + ","
				+ ThreadBitmap.tileY + ")", x + 93, y + 110, textPaint);
		_canvas.drawText(
				"TMS: ("
						+ ThreadBitmap.tileX
						+ ","
						+ (int) (Math.pow(2, ThreadBitmap.zoomLevel)
								- ThreadBitmap.tileY - 1) + ")", x + 110,
				y + 128, textPaint);
		_canvas.drawText("Zoom  " + ThreadBitmap.zoomLevel, x + 103, y + 146,
				textPaint);
		_canvas.drawText("Tile size: " + ThreadBitmap.tileSize, x + 103,
				y + 160, textPaint);
	}

	public boolean getOpenGoogleMap() {
		return _OpenGoogleMap;
	}

	public void LoadXML(Document document, Node node) {

		this.LoadBasicXML(document, node);
		// When the attribute is absent, the current type is kept.
		if (node.getAttributes().getNamedItem("mapType") != null) {
			_Maptype = node.getAttributes().getNamedItem("mapType")
					.getTextContent();
		}
	}

	public void SaveXML(Document document, Node node) {

		this.SaveBasicXML(document, node);
		Element element = (Element) node;
		// The clsid, version and mapType written here are what LoadXML and the layer loader read
		// back; mapType is the raw string.
		element.setAttribute("clsid",
				"melvanix.engine.sdk.onlinemap.googlemaplayer");
		element.setAttribute("version", "2.0.0.0");
		element.setAttribute("mapType", _Maptype);
	}

}
