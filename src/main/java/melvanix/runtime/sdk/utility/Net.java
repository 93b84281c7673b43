/*
 * Fetches content over HTTP with static helpers: saving a URL's bytes to a file, decoding a URL
 * into a Bitmap, reading a response body as text in a chosen charset, posting a form string, and
 * uploading a file as multipart. Each call opens its own HttpURLConnection or Apache
 * DefaultHttpClient, and the overloads only fill in a timeout, charset or empty session id before
 * delegating. Failures mostly stay inside: file calls return false, image calls return null, and
 * text calls return the exception's text. HttpRequestMessage is the one that throws, on any status
 * other than 200.
 */
package melvanix.runtime.sdk.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.StrictMode;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;

public class Net 
{
	/**
	 * Public and static, but none of this class's methods read or write it.
	 */
	public static String SessionID;

	/**
	 * Installs StrictMode policies. Disk reads, disk writes and network use on the calling thread
	 * are only logged, while a leaked SQLite object is logged and then kills the process through
	 * penaltyDeath.
	 */
	public static void enableNetwork()
	{
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
	       .detectDiskReads()
	       .detectDiskWrites()
	       .detectNetwork()
	       .penaltyLog()
	       .build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
		.detectLeakedSqlLiteObjects()
		.detectLeakedSqlLiteObjects()
		.penaltyLog()
		.penaltyDeath()
		.build());

	}// enableNetwork
	
	public static Boolean getFileAndSave(String urlstring,String filepath)
	{
		// 60*1000 = 60000 ms, used as both the connect and the read timeout.
		return getFileAndSave(urlstring,filepath,60*1000);
	}//getFileAndSave
	
	public static Boolean getFileAndSave(String urlstring,String filepath,int timeout)
	{
		try
		{
			URL url = new URL(urlstring);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.connect();
			// getInputStream throws on an HTTP error status, so that case returns false before an
			// existing file at filepath is deleted.
			BufferedInputStream is = new BufferedInputStream(conn.getInputStream());
			File file = new File(filepath);
			try {
				if ( file.exists()) file.delete();
			}
			catch(Exception ex) {
			}
			IO.createDir(filepath);
			FileOutputStream fos = new FileOutputStream(file);
			byte[] b = new byte[8192];
			int l = 0;
			// Copies in 8 KB chunks until read returns -1 at end of stream.
			while ((l = is.read(b)) != -1) {
				fos.write(b, 0, l);
			}
			fos.close();
			is.close();
			return true;
		} 
		catch (Exception ex) 
		{
			// A bad URL, timeout, error status or write failure all end here as false.
			return false;
		}
	}// getFileAndSave

	public static Bitmap getBitmapFromUrl(String urlString)
	{
		// The session id is passed as empty, and the two-argument version never uses it.
		return getBitmapFromUrl(urlString,"");
	}//getBitmapFromUrl

	public static Bitmap getBitmapFromUrl(String urlString, String sessionid)
	{
		try {
			URL url = new URL(urlString);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			conn.setRequestMethod("GET");
			conn.setConnectTimeout(30 *1000);
			conn.setReadTimeout(30*1000);
			conn.connect();
			
			Bitmap _bmp = null;
			InputStream is = null;
			BufferedInputStream bis = null;

			// If getInputStream throws, the URL is fetched again as UTF-8 text and its bytes are
			// decoded. When that decode fails, is stays null and the method returns null.
			try {
				is = conn.getInputStream();
			}
			catch(Exception ex_is)
			{
				String _str = getTextFromUrl(urlString, "utf8");
				byte[] _bytes = _str.getBytes();
				_bmp = BitmapFactory.decodeByteArray(_bytes, 0, _bytes.length);
				if ( (_bmp!=null)) return _bmp;
			}

			if ( is==null)
			{
				return null;
			}
		
			try
			{
				bis = new BufferedInputStream(is);
				// First attempt: decode straight from the buffered response stream.
				if (bis!=null) _bmp = BitmapFactory.decodeStream(bis);
			}
			catch (Exception ex2)
			{
				Design.ExportException("Net.getBitmapFromUrl",ex2.toString());
			}
			
			try
			{
				if ((_bmp == null) && (bis!=null) && (!IO.getFileExtension(urlString).equals("bin")))
				{
					String filepath = "\\sdcard\\temp." + urlString.substring(urlString.length()-3,urlString.length());
					File file = new File(filepath);
					if ( file.exists()) file.delete();
					FileOutputStream fos = new FileOutputStream(file);
					byte[] b = new byte[8192];
					int l = 0;
					while ((l = bis.read(b)) != -1) {
						fos.write(b, 0, l);
					}
					fos.close();
					bis.close();

					if (file.exists()) _bmp = BitmapFactory.decodeFile(filepath);
				}
			}
			catch(Exception ex)
			{
			}

			// Last attempt: asks the connection for its input stream again and decodes it through
			// a DataInputStream, ignoring any error.
			if ( (_bmp==null) && (conn.getInputStream()!=null) )
			{
				try
				{
					DataInputStream dis = new DataInputStream(conn.getInputStream());
	    				_bmp = BitmapFactory.decodeStream(dis);
				}
				catch(Exception ex)
				{
				}
	    		}
	    		
	    		if ( bis!=null) bis.close();
	    		conn.disconnect();
			
			return _bmp;
		}
		catch (Exception ex)
		{
			// Covers a bad URL or a failed connect. The failure is reported with the URL in
			// brackets, and null is returned.
			Design.ExportException("Net.getBitmapFromUrl","[" + urlString + "] " + ex.toString() );
			return null;
		}
  	}//getBitmapFromUrl
	
	public static Bitmap LoadImageFromWebOperations(String url)
	{
		try{
			// Uses URL.getContent with the connection's default timeouts. Any failure, including a
			// content object that is not an InputStream, gives null.
			InputStream is = (InputStream) new URL(url).getContent();
		    Bitmap d = BitmapFactory.decodeStream(is);
		    return d;
		}catch (Exception e) {
		    return null;
		}
	}//LoadImageFromWebOperations
	
	public static String getTextFromUrl(String urlString)
	{
		// Defaults to the BIG5 charset.
		return getTextFromUrl(urlString,"BIG5");
	}//getTextFromUrl
	
	/**
	 * Performs a GET through DefaultHttpClient, with Timeout in milliseconds used for both connect
	 * and socket reads (0 means no limit). A 200 response returns the body; any other status
	 * throws Exception("HttpCode:" + status), for example "HttpCode:404".
	 */
	public static String HttpRequestMessage(String uri,int Timeout) throws Exception
	{
		HttpGet request = new HttpGet();
    	
		DefaultHttpClient httpClient = new DefaultHttpClient();
    	HttpParams httpParameters = new BasicHttpParams();
		int timeoutConnection = Timeout;   
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		int timeoutSocket = Timeout;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		httpClient.setParams(httpParameters);
    		
    	request.setURI(URI.create(uri));
    	HttpResponse response = null;

		response = httpClient.execute(request);

		int statusCode = response.getStatusLine().getStatusCode();
		if ( statusCode == 200 )
		{
       		BufferedReader in = null; 
	    	in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));		
	    	StringBuffer sb = new StringBuffer("");
	    	String line = "";
	    	String NL = System.getProperty("line.separator");
	    	// readLine strips line endings and the platform separator is appended after every
	    	// line. So "a\r\nb" becomes "a\nb\n" on Android, including a trailing separator.
	    	while((line = in.readLine()) != null)
	    	{
	    		sb.append(line + NL);
	    	}

	    	String txt = sb.toString();
	    		 
	        if(in != null) in.close();
	        
	        // Only clears local references; nothing is closed here.
	        httpClient = null;
	        request = null;
	        response = null;
	        return txt;
		}
		else 
		{
			httpClient = null;
	        request = null;
	        response = null;
			throw new Exception("HttpCode:" + statusCode);
		}
	}//HttpRequestMessage
	
	/**
	 * Uses 45 s timeouts and ignores sessionid. The body is read one byte at a time into a
	 * ByteArrayBuffer that starts at 500 bytes and grows, then decoded with charset through
	 * EncodingUtils.
	 */
	public static String getTextFromUrl(String urlString,String charset,String sessionid)
	{
		try {
			URL url = new URL(urlString);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			conn.setRequestMethod("GET");
			conn.setConnectTimeout(45*1000);
			conn.setReadTimeout(45*1000);
			conn.connect();
			
			InputStream iStream = conn.getInputStream();
			DataInputStream inStream = new DataInputStream(iStream);
			 
			ByteArrayBuffer bb = new ByteArrayBuffer(500);
			int current = 0;
			try
			{
				// A read error stops the loop but keeps the bytes already read, so partial text is
				// returned rather than an error.
				while ((current = inStream.read()) != -1) {
					bb.append(current);
				}
			}
			catch (Exception ex3)
			{
				conn.disconnect();
			}
			conn.disconnect();
			String s = EncodingUtils.getString(bb.toByteArray(),charset);
			return s;
		}
		catch (Exception ex)
		{
    			// Returns the exception's toString in place of the body, so callers get error text
    			// such as an UnknownHostException description.
    			return ex.toString();
		}
  	}//getTextFromUrl 
	
	/**
	 * Uses POST with 10 s timeouts and writes postParameter as the request body.
	 */
	public static String getTextFromUrlByPost(String urlString,String postParameter,String charset)
	{
		try {
			URL url = new URL(urlString);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches (false);
			conn.setConnectTimeout(10*1000);
			conn.setReadTimeout(10*1000);
			conn.connect();
			
			DataOutputStream output = null; 
			//form parameters 
			output = new DataOutputStream (conn.getOutputStream());
			// writeBytes keeps only the low 8 bits of each char, so postParameter must already be
			// URL-encoded ASCII such as "a=1&b=2".
			output.writeBytes (postParameter); 
			output.flush ();
			output.close ();
			
			//read
			DataInputStream inStream = new DataInputStream(conn.getInputStream());
			 
			ByteArrayBuffer bb = new ByteArrayBuffer(500);
			int current = 0;
			try
			{
				// As in the GET version, a mid-stream read error returns the bytes read so far,
				// decoded with charset.
				while ((current = inStream.read()) != -1) {
					bb.append(current);
				}
			}
			catch (Exception ex3)
			{
				conn.disconnect();
			}
			conn.disconnect();
			String s = EncodingUtils.getString(bb.toByteArray(),charset);
			return s;
		}
		catch (Exception ex)
		{
			return ex.toString();
		}
  	}//getTextFromUrlByPost
	
	public static String getTextFromUrl(String urlString,String charset)
	{
		// Passes an empty session id, which the three-argument version does not use.
		return getTextFromUrl(urlString,charset,"");
	}//getTextFromUrl

  	/**
  	 * Builds a browser-compatible multipart body from a fixed UTF-8 text part plus the file under
  	 * key. It returns true once execute returns any response, whatever the status, and false if
  	 * building or sending throws.
  	 */
  	public static Boolean uploadFileByPost(String url, String key, File file) {
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The only text field sent is name "test" with value "test".
            params.add(new BasicNameValuePair("test", "test"));

            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            for (Iterator iterator = params.iterator(); iterator.hasNext();) {
                NameValuePair item = (NameValuePair) iterator.next();
                entity.addPart(item.getName(),
                        new StringBody(item.getValue(), Charset.forName("UTF-8")));
            }

            entity.addPart(key, new FileBody(file));
            HttpPost post = new HttpPost(url);
            post.setEntity(entity);
			HttpClient client = new DefaultHttpClient();
			HttpContext mHttpContext = new BasicHttpContext();

            try {
				HttpResponse response= client.execute(post,mHttpContext);
				response.getEntity();
			return true;
            } catch (Exception e) {
				return false;
            }
		}catch(Exception  ex ){
			return false;
		}
    }  	//uploadFileByPost  
}
