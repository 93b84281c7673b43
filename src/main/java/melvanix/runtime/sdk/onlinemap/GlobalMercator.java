/*
 * Converts between latitude/longitude, spherical Mercator meters, pixels at a zoom level and
 * 256-pixel tile indices, on a sphere of radius 6378137. Meters are centered at (0,0), and
 * originShift is half the world width. Pixels start at the south-west corner with y growing
 * northward, and tiles follow the same bottom-origin numbering until GoogleTile flips y. Tile and
 * MinMaxBounds are inner classes, so creating one needs a GlobalMercator instance.
 */
package melvanix.runtime.sdk.onlinemap;

import melvanix.runtime.sdk.definition.PointD;

public class GlobalMercator {
	int tileSize = 256;
	/**
	 * Meters per pixel at zoom 0: the world circumference spread over one 256-pixel tile.
	 * Resolution halves it at each zoom.
	 */
	double initialResolution = 2 * Math.PI * 6378137 / tileSize;
	/*
	 * 156543.03392804062 for tileSize 256 pixels
	 */
	double originShift = 2 * Math.PI * 6378137 / 2.0;

	/*
	 * 20037508.342789244
	 */

	public class Tile {
		int tx = 0;
		int ty = 0;

		public Tile(int x, int y) {
			this.tx = x;
			this.ty = y;
		}
	}

	public class MinMaxBounds {
		double minx = 0;
		double miny = 0;
		double maxx = 0;
		double maxy = 0;

		public MinMaxBounds(double minX, double minY, double maxX, double maxY) {
			this.minx = minX;
			this.miny = minY;
			this.maxx = maxX;
			this.maxy = maxY;
		}
	}

	public PointD LatLonToMeters(double lat, double lon) {
		double mx = lon * originShift / 180;
		// For example, lat 0 gives tan(π/4) = 1 and a log of 0, so my is 0; lon 180 gives mx =
		// originShift.
		double my = Math.log(Math.tan((90 + lat) * Math.PI / 360)) / (Math.PI / 180);
		my = my * originShift / 180;
		PointD meterXY = new PointD(mx, my);
		return meterXY;
	}

	public PointD MetersToLatLon(double mx, double my) {
		double lon = (mx / originShift) * 180;
		double lat = (my / originShift) * 180;
		// Inverts the latitude formula in LatLonToMeters.
		lat = 180 / Math.PI * (2 * Math.atan(Math.exp(lat * Math.PI / 180)) - Math.PI / 2);
		PointD latlonPoint = new PointD(lon, lat);
		return latlonPoint;
	}

	public PointD PixelsToMeters(double px, double py, int zoom) {
		double res = Resolution(zoom);
		double mx = px * res - originShift;
		double my = py * res - originShift;
		PointD meterXY = new PointD(mx, my);
		return meterXY;
	}

	public PointD MetersToPixels(double mx, double my, int zoom) {
		double res = Resolution(zoom);
		double px = (mx + originShift) / res;
		double py = (my + originShift) / res;
		// Pixel values are truncated toward zero to whole numbers.
		PointD pixelsPoint = new PointD((int) px, (int) py);
		return pixelsPoint;
	}

	public Tile PixelsToTile(double px, double py) {
		// ceil minus 1 puts exact multiples of 256 in the lower tile: px 256 gives tile 0, px
		// 256.5 gives tile 1, and px 0 gives -1.
		int tx = (int) (Math.ceil(px / (float) (tileSize)) - 1);
		int ty = (int) (Math.ceil(py / (float) (tileSize)) - 1);
		Tile tile = new Tile(tx, ty);
		return tile;
	}

	public PointD PixelsToRaster(double px, double py, int zoom) {
		int mapSize = tileSize << zoom;
		// Flips y against the full map height of 256·2^zoom to get a top-origin raster y.
		PointD rasterPoint = new PointD(px, mapSize - py);
		return rasterPoint;
	}

	public Tile MetersToTile(double mx, double my, int zoom) {
		double res = Resolution(zoom);
		Tile tile = PixelsToTile((mx + originShift) / res, (my + originShift) / res);
		return tile;
	}

	public MinMaxBounds TileBounds(int tx, int ty, int zoom) {
		// For example, tile (1,0) at zoom 1 spans pixels 256 to 512 in x and 0 to 256 in y.
		PointD min_pToM = PixelsToMeters(tx * tileSize, ty * tileSize, zoom);
		PointD max_pToM = PixelsToMeters((tx + 1) * tileSize, (ty + 1) * tileSize, zoom);
		MinMaxBounds tileBounds = new MinMaxBounds(min_pToM.X, min_pToM.Y, max_pToM.X, max_pToM.Y);
		return tileBounds;
	}

	public MinMaxBounds TileLatLonBounds(int tx, int ty, int zoom) {
		MinMaxBounds bounds = TileBounds(tx, ty, zoom);
		PointD min_LatLon = MetersToLatLon(bounds.minx, bounds.miny);
		PointD max_LatLon = MetersToLatLon(bounds.maxx, bounds.maxy);
		MinMaxBounds latlonBounds = new MinMaxBounds(min_LatLon.X, min_LatLon.Y, max_LatLon.X, max_LatLon.Y);
		return latlonBounds;
	}

	public double Resolution(int zoom) {
		return initialResolution / Math.pow(2, zoom);
	}

	public Tile GoogleTile(int tx, int ty, int zoom) {
		// Flips the row to top-origin numbering: at zoom 2, row 0 becomes 3 and row 3 becomes 0.
		Tile tileXY = new Tile(tx, ((int) (Math.pow(2, zoom) - 1)) - ty);
		return tileXY;
	}
}
