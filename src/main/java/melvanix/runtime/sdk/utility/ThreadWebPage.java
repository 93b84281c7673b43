/*
 * Configures a WebView with zoom controls and JavaScript enabled, then loads the stored address
 * into it when run() is called; an empty address does nothing.
 */
package melvanix.runtime.sdk.utility;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/*****
 * (執行緒)瀏覽器網頁。 
 */
public class ThreadWebPage implements Runnable 
{
	 Context _Context = null ;
	 String _urlString = ""; 
	 WebView _WebView = null; 
	 /*****
	  * 建構子。
	  * @param context Context
	  * @param urlString String
	  * @param webView WebView
	  */
	 public ThreadWebPage(Context context, String urlString , WebView webView)
	  {
		 _Context = context;
		 _urlString = urlString ; 
		 _WebView = webView;  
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
	        	    	 // Settings are applied before loadUrl so that they already hold for the
	        	    	 // first page.
	        	    	 WebSettings webSettings = _WebView.getSettings();
	        	    	 webSettings.setSupportZoom(true);
	        	    	 webSettings.setBuiltInZoomControls(true);
	        	    	 webSettings.setJavaScriptEnabled(true);
	        	    	 _WebView.loadUrl(_urlString);
	      	        }
	        	    catch (Exception exc)
	      		    { 
	        	        // Clearing the address makes a later run() on this instance skip loading,
	        	        // since the check above compares against the "" literal.
	        	        _urlString = "";
	         	    }  
	             }
  	       	   }
	    	  catch (Exception exc)
	    	  {  
	              
	    	   } 
	     }
}
