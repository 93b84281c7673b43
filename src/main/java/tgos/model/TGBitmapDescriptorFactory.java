/*
 * Builds TGBitmapDescriptor objects from built-in encoded marker images, a hue value, an app
 * asset, a private file, an absolute path or a resource id. Each method decodes one Bitmap and
 * wraps it with setBitmap. Load failures are only printed, so the descriptor can carry a null
 * bitmap instead of failing.
 */
package tgos.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import melvanix.runtime.sdk.utility.Net;
import melvanix.runtime.sdk.utility.StringOperator;

import tgos.TGMapsInitializer;
import tgos.utility.Base64StringCollection;

/**
 *  類別來建立可用來建立物件 BitmapDescriptor 的物件， 相當於類別 Marker 的圖示。
 *
 */
public class TGBitmapDescriptorFactory {
	/**
	 * Read once when the class loads, so TGMapsInitializer._Context must be set before this class
	 * is first used, or its static initialization fails.
	 */
	static Resources _Resources = TGMapsInitializer._Context.getResources();
	/**
	 * 紅色
	 */
	public static final float HUE_RED = 0.0F;

	/**
	 * 橙色
	 */
	public static final float HUE_ORANGE = 30.0F;

	/**
	 * 黃色
	 */
	public static final float HUE_YELLOW = 60.0F;

	/**
	 * 緑色
	 */
	public static final float HUE_GREEN = 120.0F;

	/**
	 * 青色
	 */
	public static final float HUE_CYAN = 180.0F;

	/**
	 *  土耳其藍(天藍色)
	 */
	public static final float HUE_AZURE = 210.0F;

	/**
	 * 藍色
	 */
	public static final float HUE_BLUE = 240.0F;

	/**
	 * 紫羅蘭色
	 */
	public static final float HUE_VIOLET = 270.0F;

	/**
	 * 洋紅色
	 */
	public static final float HUE_MAGENTA = 300.0F;

	/**
	 * 粉紅色
	 */
	public static final float HUE_ROSE = 330.0F;

	/**
	 * 建立 BitmapDescriptor，代表預設的標記點陣圖映像。
	 */
	public static TGBitmapDescriptor defaultMarker() {
        // Decodes the built-in default marker image from its encoded string each time it is
        // called.
        Bitmap bitmap=StringOperator.FromBMPBase64String(Base64StringCollection.MARKER);
		TGBitmapDescriptor bmDescriptor = new TGBitmapDescriptor().setBitmap(bitmap);
		return bmDescriptor;
	}
	
	/**
	 * 建立 BitmapDescriptor，代表點陣圖映像的顏色： HUE_RED、 HUE_AZURE、 HUE_ROSE 或常數字HUE 值。注意， 僅會粗略轉換色相來顯示。
	 */
	public static TGBitmapDescriptor defaultMarker(float hue) {
		// Stays null if the remote fetch in the default branch fails.
		Bitmap bitmap = null;
		// The hue is truncated to int before matching, so 30.7 becomes 30 and selects orange,
		// while 29.9 becomes 29 and falls to the default branch.
		switch ((int)hue) {
		case (int)TGBitmapDescriptorFactory.HUE_RED: {
			bitmap = StringOperator.FromBMPBase64String(Base64StringCollection.MARKER_RED);
			break;
		}
		case (int)TGBitmapDescriptorFactory.HUE_ORANGE: {
			bitmap = StringOperator.FromBMPBase64String(Base64StringCollection.MARKER_ORANGE);
			break;
		}
		case (int)TGBitmapDescriptorFactory.HUE_YELLOW: {
			bitmap = StringOperator.FromBMPBase64String(Base64StringCollection.MARKER_YELLOW);
			break;
		}
		case (int)TGBitmapDescriptorFactory.HUE_GREEN: {
			bitmap = StringOperator.FromBMPBase64String(Base64StringCollection.MARKER_GREEN);
			break;
		}
		case (int)TGBitmapDescriptorFactory.HUE_CYAN: {
			bitmap = StringOperator.FromBMPBase64String(Base64StringCollection.MARKER_CYAN);
			break;
		}
		case (int)TGBitmapDescriptorFactory.HUE_AZURE: {
			bitmap = StringOperator.FromBMPBase64String(Base64StringCollection.MARKER_AZURE);
			break;
		}
		case (int)TGBitmapDescriptorFactory.HUE_BLUE: {
			bitmap = StringOperator.FromBMPBase64String(Base64StringCollection.MARKER_BLUE);
			break;
		}
		case (int)TGBitmapDescriptorFactory.HUE_VIOLET: {
			bitmap = StringOperator.FromBMPBase64String(Base64StringCollection.MARKER_VIOLET);
			break;
		}
		case (int)TGBitmapDescriptorFactory.HUE_MAGENTA: {
			bitmap = StringOperator.FromBMPBase64String(Base64StringCollection.MARKER_MAGENTA);
			break;
		}
		case (int)TGBitmapDescriptorFactory.HUE_ROSE: {
			bitmap = StringOperator.FromBMPBase64String(Base64StringCollection.MARKER_ROSE);
			break;
		}
		default: {
			// Any hue without a built-in image becomes a fully saturated, full-brightness colour.
			float[] HSV = new float[] {hue, (float)1.0, (float)1.0};
			int color = Color.HSVToColor(HSV);
			// An opaque colour has alpha 0xFF, so the hex string always has 8 digits; substring(2)
			// strips the alpha and keeps RGB, e.g. "ff00ff80" becomes "00ff80".
			String hue_string = Integer.toHexString(color);
			try {
				String request_string = new StringBuilder().append("http://www.googlemapsmarkers.com/v1/").append(hue_string.substring(2)).toString();
				// Each call makes a blocking HTTP request for the marker image, using the RGB hex
				// as the last path segment.
				bitmap = Net.getBitmapFromUrl(request_string);
			} catch (Exception ex) {
				// Any exception is only printed, and an empty descriptor is returned.
				System.out.println("Exception: BitmapDescriptorFactory: defaultMarker(float)");
			}
		}
		
		}

		TGBitmapDescriptor bmDescriptor = new TGBitmapDescriptor().setBitmap(bitmap);
		return bmDescriptor;
	}

	/**
	 * 建立 BitmapDescriptor，代表點陣圖映像（位於此方法的 assetName 參數中指定的名稱，其中包含於應用程式的非壓縮  assets  目錄中）。
	 * 
	 * @param assetName
	 *            映像資產的名稱。
	 */
	public static TGBitmapDescriptor fromAsset(String assetName) {
		InputStream is=null;
		// The asset is opened through the app's AssetManager by its name within the assets
		// directory.
		try {
			 is = TGMapsInitializer._Context.getAssets().open(assetName);
			} catch (IOException e) {
				e.printStackTrace();
				System.out.println("IOException: BitmapDescriptorFactory: fromAsset()");
			}
		// Decoding runs even after a failed open; the stream is then null.
		Bitmap image = BitmapFactory.decodeStream(is);

		TGBitmapDescriptor bmDescriptor = new TGBitmapDescriptor().setBitmap(image);
		return bmDescriptor;
	}

	/**
	 * 建立 BitmapDescriptor，代表指定的點陣圖。
	 * 
	 * @param image
	 *            點陣圖映像。
	 */
	public static TGBitmapDescriptor fromBitmap(Bitmap image) {
		TGBitmapDescriptor bmDescriptor = new TGBitmapDescriptor().setBitmap(image);
		return bmDescriptor;
	}

	/**
	 * 建立 BitmapDescriptor，代表指定檔案名稱的點陣圖映像。
	 * 
	 * @param fileName
	 *            該名稱的映像資產。
	 */
	public static TGBitmapDescriptor fromFile(String fileName) {
		FileInputStream is=null;
		// openFileInput reads only from the app's private files directory, so fileName must be a
		// plain name, not a path.
		try {
			 is = TGMapsInitializer._Context.openFileInput(fileName);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				System.out.println("FileNotFoundException: BitmapDescriptorFactory: fromFile()");
			}
		// Decoding runs even when the open failed and the stream is still null.
		Bitmap image = BitmapFactory.decodeStream(is);
		TGBitmapDescriptor bmDescriptor = new TGBitmapDescriptor().setBitmap(image);;
		return bmDescriptor;
	}

	/**
	 * 建立 BitmapDescriptor，代表與訊息路徑相符之檔案中的點陣圖映像（位於此方法 absolutePath 參數中指定的名稱）。
	 * @param absolutePath
	 *            圖像檔案的路徑 
	 */
	public static TGBitmapDescriptor fromPath(String absolutePath) {
	
		// BitmapFactory returns null when the file is missing or can't be decoded, and that null
		// is wrapped as is.
		Bitmap image = BitmapFactory.decodeFile(absolutePath);
		TGBitmapDescriptor bmDescriptor = new TGBitmapDescriptor().setBitmap(image);
		return bmDescriptor;
	}

	/**
	 * 建立 BitmapDescriptor，代表應用程式包裏儲存的點陣圖映像。
	 * @param resourceId
	 *            進行註冊之名稱的資源 ID 。          
	 */
	public static TGBitmapDescriptor fromResource(int resourceId) {
		// Uses the Resources object cached when the class loaded.
		Bitmap image = BitmapFactory.decodeResource(_Resources, resourceId);
		TGBitmapDescriptor bmDescriptor = new TGBitmapDescriptor().setBitmap(image);
		return bmDescriptor;
	}
	
}
