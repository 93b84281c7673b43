/*
 * Loads one Bitmap into the public bitmap field on a Runnable. When the address starts with "http"
 * the image is fetched through Net.getBitmapFromUrl; otherwise the address is decoded as a local
 * file path. The listener is called only when loading yields null, with (this, 0, false). On
 * success nothing is called, so callers read bitmap themselves.
 */
package melvanix.runtime.sdk.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import melvanix.runtime.sdk.definition.IThreadListener;

/*****
 * (執行緒) 單一影像。    
 */
public class ThreadSingleImage implements Runnable 
{
	  Activity _Activity = null;
	  Context _Context = null;
	  String _urlString = "";
	  IThreadListener _Listener = null;
	  public Bitmap bitmap;
	  /*****
	   * 建構子。
	   * @param activity Activity
	   * @param context Context
	   * @param urlString String (網址)
	   * @param listener (執行緒完成後的引用監聽器)
	   */
	  public ThreadSingleImage(Activity activity , Context context , String urlString , IThreadListener listener)
	  {
		 _Activity = activity;
		 _Context = context;  
		 _urlString = urlString; 
		 _Listener = listener;
	  } 
	  /***
	     * 執行緒。
	     */
	    @Override
		public void run()
	    {  
	    	  try
  	       	  { 
  	        	 if (_urlString != "")
	             { 
	        	    try
	         	    {  
	         	       // Unlike ThreadAudio, "http" must be at position 0, so "/data/http.png" is
	         	       // treated as a file path.
	         	       if (_urlString.indexOf("http") == 0)
	         	       {       
	         	    	   bitmap = Net.getBitmapFromUrl(_urlString);
	         	       }
	         	       else
	         	       {
	         	        	bitmap = BitmapFactory.decodeFile(_urlString);
	         	       }                                 
	         	       if (bitmap == null && _Listener != null ) {  _Listener.RunComplete(this,0,false);   }
	      	        }
	        	    catch (Exception exc)
	      		    {  
	      	  		  
	         	    }  
	             }
  	       	   }
	    	  catch (Exception exc)
	    	  {  
	              
	    	   } 
	     }
}
