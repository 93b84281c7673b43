/*
 * Downloads a Google static map image for a center, zoom and size, and keeps the last ten results
 * in two parallel lists with the URL as lookup key. Widths above 640 are split: two half-width
 * images, centered at the quarter and three-quarter points, are fetched by recursion and drawn
 * side by side. Any exception makes the method return null.
 */
package melvanix.runtime.sdk.onlinemap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.definition.PointD;

public class GetGoogleMap {

	/**
	 * Parallel lists: index i refers to the same entry in both, and the oldest entry is at index
	 * 0.
	 */
	static List<String> _urlStrings = new ArrayList<String>();
	static List<Bitmap> _Bitmaps = new ArrayList<Bitmap>();

	public static Bitmap getMap(double Longitude, double Latitude, int zoom, int width, int height, String mapType) {
		try {
			if(width>640){
				GV.setLng(Longitude);
				GV.setLat(Latitude);
				GV.zoom =zoom;
				// ToMapPoint measures from GV.scaleWidth and GV.scaleHeight, which this method
				// does not set, so the caller must set them to this width and height.
				PointD _pd=GV.ToMapPoint(width / 4,height / 2);
				 // Each half is requested 40 pixels taller and drawn at y -20, trimming 20 rows
				 // top and bottom. For example, an 800x400 request fetches two 400x440 images. A
				 // half wider than 640 is split again.
				 Bitmap _gbmp1=GetGoogleMap.getMap(_pd.X, _pd.Y,GV.zoom,width / 2,height + 40,mapType);
				 _pd=GV.ToMapPoint(width*3/4,height / 2);
				 Bitmap _gbmp2=GetGoogleMap.getMap(_pd.X, _pd.Y,GV.zoom,width / 2,height + 40,mapType);
				 Bitmap _gbmp=Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
				 Canvas c=new Canvas(_gbmp);
				 c.drawBitmap(_gbmp1, 0, -20, null);
				 c.drawBitmap(_gbmp2, width/2, -20, null);
				 return _gbmp;
			}
			String urlString = "http://maps.google.com/staticmap?center=" + String.valueOf(Latitude) + "," + String.valueOf(Longitude)
					+ "&zoom=" + String.valueOf(zoom) + "&size=" + String.valueOf(width) + "x" + String.valueOf(height)
					+ "&format=gif&maptype=" + mapType;
			int _index = _urlStrings.indexOf(urlString);
			if (_index != -1) {
				return (Bitmap) _Bitmaps.get(_index);
			}
			URL url = new URL(urlString);
			URLConnection conn = url.openConnection();
			conn.connect();
			Bitmap tempBitmap = BitmapFactory.decodeStream(conn.getInputStream());
			if (tempBitmap != null) {
				try {
					_urlStrings.add(urlString);
					_Bitmaps.add(tempBitmap);
					// After the eleventh entry is added, index 0 is dropped from both lists,
					// keeping ten.
					if (_Bitmaps.size() > 10) {
						_urlStrings.remove(0);
						_Bitmaps.remove(0);
					}
				} catch (Exception e) {

				}
			}
			if (tempBitmap == null) {
				return null;
			}
			return tempBitmap;
		} catch (Exception ex) {
			return null;
		}
	}
}
