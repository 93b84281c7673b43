package melvanix.runtime.sdk.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class StringOperator 
{
	/***
	* 將 String 轉換為 Base64String。
    * @param str String
    * @return Base64 string
    */
    static public String FromStringToBase64String(String str )
    {
        // getBytes() uses the platform default charset, and FromBase64String decodes with the same
        // default, so text only round-trips where both ends share that charset. Base64.DEFAULT
        // also inserts line breaks into the output.
        return Base64.encodeToString(str.getBytes(), Base64.DEFAULT);
    }
    /***
    * 將 Base64  String 轉成為 String。
    * @param str String
    * @return String.
    */
    static public String FromBase64String(String str)
    { 
         byte[]  decodedBytes = Base64.decode(str, Base64.DEFAULT);
         return new String(decodedBytes);
    }
    /***
    * 將 圖片(Bitmap) 轉換為 Base64String。
    * @param bm Bitmap
    * @return Base64 string
    */
    static public  String BMPToBase64String(Bitmap bm) 
    {   
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        String _image = Base64.encodeToString(b, Base64.DEFAULT);
        return _image;
    }
    /***
    * 將 Base64String 轉換為  圖片(Bitmap) 。
    * @param encodedImage String
    * @return Bitmap
    */
    static public Bitmap FromBMPBase64String(String encodedImage) 
    {
        byte[] decodedBytes = Base64.decode(encodedImage, Base64.DEFAULT);
        // Returns null when the decoded bytes are not an image that BitmapFactory can read.
        Bitmap decodedByte =   BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length); 
        return decodedByte;
    }
}
