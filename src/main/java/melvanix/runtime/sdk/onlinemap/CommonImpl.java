/*
 * Fetches map tiles from the Google static map service and from OpenStreetMap-style tile servers,
 * keeps them in memory keyed by request URL, and, when _SDcardMode is set, writes them as PNG
 * files under one cache folder per service. Each fetch method first makes sure the folder for the
 * map type and a ".nomedia" marker exist. It then builds a URL and returns the stored bitmap if
 * that URL was seen before; otherwise it downloads and decodes the image. Google images are
 * requested taller than a tile and cropped from 25 rows down to a 256x256 tile. Cache file names
 * come from createGoogleCacheFilePath and createOSMCacheFilePath, which read the folders at call
 * time, and GlobalMercator turns coordinates into the tile indices used in those names.
 */
package melvanix.runtime.sdk.onlinemap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.utility.Drawing;

/**
 * CommonImpl class manages the Google Map and the Open Street Map
 */
public class CommonImpl {
	/**
	 * In-memory Google tiles keyed by the full request URL; nothing in this class removes entries,
	 * so it grows with each distinct center, zoom and map type.
	 */
	static Map<String, Bitmap> _GoogleMapTiles = new HashMap<String, Bitmap>();
	/**
	 * In-memory OSM tiles keyed by URL; only getOpenStreetMapTileByURL adds entries, while
	 * getOpenStreetMapTile only reads them.
	 */
	static Map<String, Bitmap> _OpenStreetMapTiles = new HashMap<String, Bitmap>();
	/**
	 * Tile edge in pixels, used both for the requested image width and for the crop size.
	 */
	static int _maptileSize = 256;
	/**
	 * Holds the last zoom passed to getOpenStreetMapTile; nothing else in this class reads it.
	 */
	static int _Zoom = 4;
	static String _Format = "png";
	/**
	 * Sent as the sensor query parameter in every Google URL built here.
	 */
	static String _Sensor = "true";
	/**
	 * When true, the fetch methods create cache folders and write each downloaded tile to disk.
	 */
	static boolean _SDcardMode = true;
	/**
	 * Relative folder paths; SetOnlineMapToolSDFolder replaces both.
	 */
	static String _GooglecacheFolder = "sdcard/MapLayerCache/Google/";
	static String _OSMcacheFolder = "sdcard/MapLayerCache/OSM/";
	/**
	 * Shared converter used by getGoogleMapTile; Get4Tiles creates its own instance.
	 */
	static GlobalMercator mercator = new GlobalMercator();

	/**
	 * SetOnlineMapToolSDFolder method sets the cache folder
	 * @param path
	 */
	public static void SetOnlineMapToolSDFolder(String path) {
		// The path is concatenated as given, so it needs a trailing separator: "/data/maps/" gives
		// "/data/maps/Google/". Only later fetches use the new folders.
		_GooglecacheFolder = path + "Google/";
		_OSMcacheFolder = path + "OSM/";

	}
	
	/**
	 * getGoogleMapTile method returns one tile bitmap of Google Map.
	 * @param lat
	 * @param lon
	 * @param zoomLevel
	 * @param maptype
	 * @return Bitmap class
	 */
	public static Bitmap getGoogleMapTile(double lat, double lon, int zoomLevel, String maptype) {
		if (_SDcardMode) {
			File _nomedia = new File(_GooglecacheFolder + ".nomedia");
			File _cache = new File(_GooglecacheFolder + maptype + "/");
			// Create the Cache Folder
			if (!_cache.isDirectory()) {
				_cache.mkdirs();
			}
			// Create the nomedia File
			if (!_nomedia.exists()) {
				try {
					_nomedia.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Google Map URL
		String urlFormat = "http://maps.google.com/maps/api/staticmap?";
		double centerlatitude = lat;
		double centerlongitude = lon;
		// The image is requested at 256 wide by 306 tall (_maptileSize + 50), so cropping 256 rows
		// starting at row 25 leaves a square tile with 25 spare rows above and below. This URL is
		// also the memory cache key.
		String urlString = String.format(urlFormat + "center=%f,%f" + "&zoom=%d" + "&size=%d" + "x" + "%d" + "&format=%s"
				+ "&maptype=%s" + "&sensor=%s", centerlatitude, centerlongitude, zoomLevel, _maptileSize,
				_maptileSize + 50, _Format, maptype, _Sensor);
		Bitmap bMap = null;
		// If Cache exists, get data by Cache
		if (_GoogleMapTiles.containsKey(urlString)) {
			bMap = _GoogleMapTiles.get(urlString);
		} else {
			try {
				URL url = new URL(urlString);
				InputStream is = (InputStream) url.getContent();
				Bitmap bmp = BitmapFactory.decodeStream(is);
				// Keeps rows 25 to 280 of the 306-row image.
				bMap = Bitmap.createBitmap(bmp, 0, 25, _maptileSize, _maptileSize, null, false);
				_GoogleMapTiles.put(urlString, bMap);
				if (_SDcardMode) {
					// Builds the file name: lat/lon goes to meters, then to a bottom-origin tile,
					// then GoogleTile flips y to top-origin. For example, at zoom 1, tile row 0
					// becomes row 1.
					PointD meter_Point = mercator.LatLonToMeters(centerlatitude, centerlongitude);
					GlobalMercator.Tile tile = mercator.MetersToTile(meter_Point.X, meter_Point.Y, zoomLevel);
					GlobalMercator.Tile GoogleTile = mercator.GoogleTile(tile.tx, tile.ty, zoomLevel);
					Drawing.saveBitmap(bMap, createGoogleCacheFilePath(zoomLevel, GoogleTile.tx, GoogleTile.ty, maptype));
				}
			} catch (IOException e) {
				e.printStackTrace();
				System.out.println("Exception: CommonImpl.getGoogleMapTile()\n");
			}
		}
		return bMap;
	}
	
	/**
	 * Get4Tiles method is used to create 4 tiles bitmap image. 
	 * @param pixel_LeftButtomX
	 * @param pixel_LeftButtomY
	 * @param zoomLevel
	 * @param maptype
	 */
	public static void Get4Tiles(double pixel_LeftButtomX, double pixel_LeftButtomY, int zoomLevel, String maptype) {
		if (_SDcardMode) {
			File _nomedia = new File(_GooglecacheFolder + ".nomedia");
			File _cache = new File(_GooglecacheFolder + maptype + "/");
			// Create Cache Folder
			if (!_cache.isDirectory()) {
				_cache.mkdirs();
			}
			if (!_nomedia.exists()) {
				try {
					_nomedia.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		GlobalMercator mercator = new GlobalMercator();
		// Create Google Map URL
		String urlFormat = "http://maps.google.com/maps/api/staticmap?";
		// Adding 256 to both coordinates puts the request center at the shared corner of a 2x2
		// tile block whose lower-left corner is the given pixel. In GlobalMercator pixel space, y
		// grows northward.
		double centerPixelX = pixel_LeftButtomX + 256;
		double centerPixelY = pixel_LeftButtomY + 256;

		PointD centerMeterPoint = mercator.PixelsToMeters(centerPixelX, centerPixelY, zoomLevel);
		PointD centerLatlon = mercator.MetersToLatLon(centerMeterPoint.X, centerMeterPoint.Y);

		double centerlatitude = centerLatlon.Y;
		double centerlongitude = centerLatlon.X;
		String urlString = String.format(urlFormat + "center=%f,%f" + "&zoom=%d" + "&size=%d" + "x" + "%d" + "&format=%s"
				+ "&maptype=%s" + "&sensor=%s", centerlatitude, centerlongitude, zoomLevel, 512, 562, _Format, maptype, _Sensor);
		try {
			// Create bitmap picture by url
			URL url = new URL(urlString);
			InputStream is = (InputStream) url.getContent();
			Bitmap bmp_512x562 = BitmapFactory.decodeStream(is);
			// Image rows run top-down, so a y offset of 25 gives the northern row of tiles and 256
			// + 25 gives the southern one.
			Bitmap bmp_LeftTop = Bitmap.createBitmap(bmp_512x562, 0, 25, _maptileSize, _maptileSize, null, false);
			Bitmap bmp_RightTop = Bitmap.createBitmap(bmp_512x562, 256, 25, _maptileSize, _maptileSize, null, false);
			Bitmap bmp_LeftButtom = Bitmap.createBitmap(bmp_512x562, 0, 256 + 25, _maptileSize, _maptileSize, null, false);
			Bitmap bmp_RightButtom = Bitmap.createBitmap(bmp_512x562, 256, 256 + 25, _maptileSize, _maptileSize,
					null, false);
			// The order matches the loop, where i picks the column (0 left, 1 right) and j the row
			// (0 bottom, 1 top). So count runs through bottom-left, top-left, bottom-right,
			// top-right.
			Bitmap[] bmpALL = new Bitmap[] { bmp_LeftButtom, bmp_LeftTop, bmp_RightButtom, bmp_RightTop };
			int count = 0;
			// Adding 128 samples the middle of each tile so that MetersToTile never gets a
			// boundary pixel, which PixelsToTile would assign to the lower tile. For example, a
			// lower-left corner at (512,768) gives samples (640,896), (640,1152), (1152,896) and
			// (1152,1152).
			double pixel_x = pixel_LeftButtomX + 128;
			double pixel_y = pixel_LeftButtomY + 128;
			// Create 4 tiles bitmap picture
			// 1 3
			// 0 2
			for (int i = 0; i < 2; i++) {
				for (int j = 0; j < 2; j++) {
					double tempX = pixel_x + 256 * i;
					double tempY = pixel_y + 256 * j;
					PointD meter_Point = mercator.PixelsToMeters(tempX, tempY, zoomLevel);
					PointD latlon_Point = mercator.MetersToLatLon(meter_Point.X, meter_Point.Y);
					getGoogleMapTileURL(latlon_Point.Y, latlon_Point.X, zoomLevel, maptype);
					Bitmap bmp_256x256 = bmpALL[count++];
					GlobalMercator.Tile tile = mercator.MetersToTile(meter_Point.X, meter_Point.Y, zoomLevel);
					GlobalMercator.Tile GoogleTile = mercator.GoogleTile(tile.tx, tile.ty, zoomLevel);

					if (_SDcardMode) {
						Drawing.saveBitmap(bmp_256x256, createGoogleCacheFilePath(zoomLevel, GoogleTile.tx, GoogleTile.ty, maptype));
					}
					if (!bmp_512x562.isRecycled()) {
						bmp_512x562.recycle();
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("Exception: CommonImpl.Get4Tiles()\n");
		}
	}

	/**
	 * getOpenStreetMapTile method returns one tile bitmap of OSM
	 * @param zoomLevel
	 * @param tileX
	 * @param tileY
	 * @param maptype
	 * @return Bitmap class
	 */
	public static Bitmap getOpenStreetMapTile(int zoomLevel, int tileX, int tileY, String maptype) {
		if (_SDcardMode) {
			File _nomedia = new File(_OSMcacheFolder + ".nomedia");
			File _cache = new File(_OSMcacheFolder + maptype + "/");
			// Create Cache Folder
			if (!_cache.isDirectory()) {
				_cache.mkdirs();
			}
			if (!_nomedia.exists()) {
				try {
					_nomedia.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// maptype chooses the tile server, matched without regard to case; any other value keeps
		// the standard server.
		String urlFormat = "http://tile.openstreetmap.org/";
		if (maptype.equalsIgnoreCase("STANDARD")) {
			urlFormat = "http://tile.openstreetmap.org/";
		} else if (maptype.equalsIgnoreCase("CYCLEMAP")) {
			urlFormat = "http://c.tile.opencyclemap.org/cycle/";
		} else if (maptype.equalsIgnoreCase("TRANSPORTMAP")) {
			urlFormat = "http://tile2.opencyclemap.org/transport/";
		} else if (maptype.equalsIgnoreCase("MAPQUEST")) {
			urlFormat = "http://otile1.mqcdn.com/tiles/1.0.0/osm/";
		}
		_Zoom = zoomLevel;
		String urlString = String.format(urlFormat + "%d" + "/" + "%d" + "/" + "%d.png", zoomLevel, tileX, tileY);
		Bitmap bMap = null;
		if (_OpenStreetMapTiles.containsKey(urlString)) {
			bMap = _OpenStreetMapTiles.get(urlString);
		} else {
			try {
				URL url = new URL(urlString);
				InputStream is = (InputStream) url.getContent();
				bMap = BitmapFactory.decodeStream(is);
				if (_SDcardMode) {
					Drawing.saveBitmap(bMap, createOSMCacheFilePath(zoomLevel, tileX, tileY, maptype));
				}
				if (!bMap.isRecycled()) {
					bMap.recycle();
				}
			} catch (IOException e) {
				e.printStackTrace();
				System.out.println("Exception: CommonImpl.getOpenStreetMapTile()\n");
			}
		}
		return bMap;
	}

	/**
	 * getGoogleMapTileURL method returns the Google Map URL of one tile
	 * @param lat
	 * @param lon
	 * @param zoomLevel
	 * @param maptype
	 * @return String class
	 */
	public static String getGoogleMapTileURL(double lat, double lon, int zoomLevel, String maptype) {
		double centerlatitude = lat;
		double centerlongitude = lon;
		// Create Google Map URL
		String urlFormat = "http://maps.google.com/maps/api/staticmap?";
		// Builds the square 256x256 form of the URL that getGoogleMapTileByURL expects. This
		// differs from the 256x306 key used by getGoogleMapTile, so the two methods do not share
		// cache entries.
		String urlString = String.format(urlFormat + "center=%f,%f" + "&zoom=%d" + "&size=%d" + "x" + "%d" + "&format=%s"
				+ "&maptype=%s" + "&sensor=%s", centerlatitude, centerlongitude, zoomLevel, _maptileSize, _maptileSize, _Format, maptype,
				_Sensor);
		return urlString;
	}

	/**
	 * getGoogleMapTileByURL method gets one tile bitmap picture by url.
	 * @param urlString
	 * @param maptype
	 * @return Bitmap class
	 */
	public static Bitmap getGoogleMapTileByURL(String urlString, String maptype) {
		Bitmap bMap = null;
		if (_GoogleMapTiles.containsKey(urlString)) {
			bMap = _GoogleMapTiles.get(urlString);
		} else {
			try {
				// The download asks for 60 extra rows (316) and crops from row 25. The key is then
				// switched back to the 256x256 form, so it matches the URL the caller passed in.
				// If the URL has no "256x256", both replacements do nothing.
				urlString = urlString.replace("256x256", "256x316");
				URL url = new URL(urlString);
				InputStream is = (InputStream) url.getContent();
				Bitmap bmp = BitmapFactory.decodeStream(is);
				bMap = Bitmap.createBitmap(bmp, 0, 25, _maptileSize, _maptileSize, null, false);
				urlString = urlString.replace("256x316", "256x256");
				_GoogleMapTiles.put(urlString, bMap);
				if (_SDcardMode) {
					Drawing.saveBitmap(bMap, createGoogleCacheFilePath(0, 0, 0, maptype));
				}
			} catch (IOException e) {
				e.printStackTrace();
				System.out.println("Exception: CommonImpl.getGoogleMapTileByURL()\n");
			}
		}
		return bMap;
	}

	/**
	 * getOpenStreetMapTileByURL method gets one tile bitmap by url from OpenStreetMap.
	 * @param urlString
	 * @param maptype
	 * @return Bitmap class
	 */
	public static Bitmap getOpenStreetMapTileByURL(String urlString, String maptype) {
		Bitmap bMap = null;
		// The decoded bitmap is cached unchanged, with no cropping, under the caller's URL.
		if (_OpenStreetMapTiles.containsKey(urlString)) {
			bMap = _OpenStreetMapTiles.get(urlString);
		} else {
			try {
				URL url = new URL(urlString);
				InputStream is = (InputStream) url.getContent();
				bMap = BitmapFactory.decodeStream(is);
				_OpenStreetMapTiles.put(urlString, bMap);
				if (_SDcardMode) {
					Drawing.saveBitmap(bMap, createOSMCacheFilePath(0, 0, 0, maptype));
				}
			} catch (IOException e) {
				e.printStackTrace();
				System.out.println("Exception: CommonImpl.getOpenStreetMapTileByURL()\n");
			}
		}
		return bMap;
	}

	/**
	 * createGoogleCacheFilePath method returns the Google cache file path
	 * @param zoom
	 * @param x
	 * @param y
	 * @param maptype
	 * @return String class
	 */
	static String createGoogleCacheFilePath(int zoom, int x, int y, String maptype) {
		// For example, zoom 5, x 10, y 20 and map type "roadmap" give
		// "sdcard/MapLayerCache/Google/roadmap/5_10_20.png" with the default folder.
		return _GooglecacheFolder + maptype + "/" + String.valueOf(zoom) + "_" + String.valueOf(x) + "_" + String.valueOf(y) + ".png";
	}
	
	/**
	 * createOSMCacheFilePath method returns the OSM cache file path
	 * @param zoom
	 * @param x
	 * @param y
	 * @param maptype
	 * @return String class
	 */
	static String createOSMCacheFilePath(int zoom, int x, int y, String maptype) {
		// Same layout as the Google path, under the OSM folder.
		return _OSMcacheFolder + maptype + "/" + String.valueOf(zoom) + "_" + String.valueOf(x) + "_" + String.valueOf(y) + ".png";
	}

}
