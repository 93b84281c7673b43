/*
 * Bitmap helpers: a rotating palette for assigning distinct colors, Base64 conversion of images in
 * PNG form, and saving a bitmap to a PNG file.
 */
package melvanix.runtime.sdk.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class Drawing {
	  static int[] RandomColors =new int[]{Color.CYAN,Color.BLUE,Color.YELLOW,Color.DKGRAY,Color.GREEN,Color.MAGENTA,Color.RED};
	  static int CurrentColorIndex=0;
	  public static int NextColor()
	  {
		  // Cycles through the seven colors in order, so the eighth call returns CYAN again; the
		  // index is static state shared by all callers.
		  int color =RandomColors[CurrentColorIndex];
		  CurrentColorIndex++;
		  if(CurrentColorIndex==RandomColors.length)
			  CurrentColorIndex=0;
		  return color;
	  }
	  
	  public static Bitmap getBitmapFromBase64String(String base64){
		  // Returns whatever BitmapFactory decodes, which is null when the bytes are not an image.
		  byte[] _bytesImage=Base64.decode(base64,Base64.DEFAULT);
		  return BitmapFactory.decodeByteArray(_bytesImage, 0, _bytesImage.length);
	  }
	  
	  public static String getBase64StringFromBitmap(Bitmap bitmap){
		  ByteArrayOutputStream baos = new ByteArrayOutputStream();
		  bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		  byte[] imageBytes = baos.toByteArray();
		  return Base64.encodeToString(imageBytes, Base64.DEFAULT);
	  }
	  public static void saveBitmap(Bitmap bmp, String filepath)
	  {
		  try{
			  File myDrawFile = new File(filepath);
			  BufferedOutputStream bos = null;
	           bos = new BufferedOutputStream(new FileOutputStream(myDrawFile));
			  bmp.compress(Bitmap.CompressFormat.PNG,90, bos);
			  bos.flush();
			  bos.close();
		  }catch(Exception ex)
		  {
			  // Write failures are logged through Design.ExportException, not thrown.
			  Design.ExportException("Drawing.saveBitmap",ex.toString());
		  }
		  
	  }
}
