/*
 * Plays audio on a MediaPlayer from a Runnable. An address containing "http" is first downloaded
 * to a temporary file on external storage and played from that file's descriptor, while any other
 * string is handed to the player as a Uri. The constructor only stores the context, address and
 * player, and run() does all the work, so the player must accept a new data source when run() is
 * called. Exceptions are caught and discarded, so the caller gets no error and no completion
 * signal.
 */
package melvanix.runtime.sdk.utility;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/*****
 * 播放 音訊。
 */
public class ThreadAudio implements Runnable 
{
	  Context _Context = null ;
	  String _urlString = ""; 
	  MediaPlayer _MediaPlayer = null;
	  /*****
	   * 建構子。
	   * @param context Context
	   * @param urlString String (網址)
	   * @param mediaPlayer MediaPlayer 
	   */
	  public ThreadAudio(Context context, String urlString , MediaPlayer  mediaPlayer)
	  {
		 _Context = context;
		 _urlString = urlString ;
		 _MediaPlayer = mediaPlayer;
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
	        	       _urlString = _urlString.trim();
	         	       if (_urlString.indexOf("http") >= 0)
	         	       { 
			         	    String filepath =  "/sdcard/temp." + _urlString.substring(_urlString.length() - 3, _urlString.length()); 
			         	    URL Url = new URL(_urlString); 
			         	    //建立連線
			         	    HttpURLConnection conn = (HttpURLConnection) Url.openConnection();
			         	    conn.setConnectTimeout(1000 * 60);
			         	    conn.setReadTimeout(1000 * 60);
			         	    conn.connect();  
			         	    //進行網路讀取資料
			         	    BufferedInputStream is = new BufferedInputStream(conn.getInputStream());
			         	    File file = new File(filepath); 
			         	    FileOutputStream fos = new FileOutputStream(file); 
			         	    byte[] b = new byte[8192];
			        	    int l = 0; 
			         	    while((l = is.read(b)) != -1) { fos.write(b, 0, l); }
			         	    fos.close();
			                is.close(); 
			                Thread.sleep(1000); 
			                File _File = new File(filepath);  
			     		    if (_File.exists())
			     		    {
			     		    	FileInputStream fis = new FileInputStream(_File);
			     		    	// setDataSource, prepare and start must run in this order, and
			     		    	// prepare() blocks this worker thread until the player is ready.
			     		    	_MediaPlayer.setDataSource(fis.getFD()); 
			     		    	_MediaPlayer.prepare();
			     		    	_MediaPlayer.start(); 
			     		    } 
			            } 
	         	       	else
	         	       	{
	         	       	  _MediaPlayer.setDataSource( _Context,  Uri.parse(_urlString));
	         	       	  _MediaPlayer.prepare();
	         	       	  _MediaPlayer.start(); 
	         	       	}  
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
