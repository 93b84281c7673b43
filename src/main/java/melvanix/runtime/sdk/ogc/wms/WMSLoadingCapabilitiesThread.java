/*
 * Requests a WMS GetCapabilities document, parses it with a SAX GetCapabilitiesHandler and copies
 * the result into a WMSMapLayer. The constructor calls run directly, so all of this happens on the
 * constructing thread before it returns. Progress goes to the given Handler as empty messages:
 * START first, then SUCCESS or one failure code. On success the map layer gets the service name
 * and title, an envelope grown from the layer bounding boxes, and the parsed dataset.
 */
package melvanix.runtime.sdk.ogc.wms;

import android.os.Handler;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import melvanix.runtime.sdk.core.Envelope;
import melvanix.runtime.sdk.utility.Design;

/**
 * Class to parse the GetCapabilities Document of a WMS Service.
 */
public class WMSLoadingCapabilitiesThread implements Runnable
{
	/**
	 * Each constant is sent as the what value of an empty message to the handler.
	 */
	public static final int SAXEX = 0;
	public static final int IOEX = 1;
	public static final int PARSCONFIGEX = 2;
	public static final int SUCCESS = 3;
	public static final int MFURLEX = 4;
	public static final int CONNECTEX = 5;
	public static final int UNKNOWNHEX = 6;
	public static final int START = 7;
	
	private Handler handler;
	private String url;
	private ParsedWMSDataSet data = null;
	private WMSMapLayer mapLayer;
	
	/**
	 * Provides a parsed GetCapabilities file.
	 * @param url String
	 * @param handler Handler
	 * @param mapLayer WMSMapLayer
	 */
	public WMSLoadingCapabilitiesThread(String url, Handler handler, WMSMapLayer mapLayer)
	{
		this.handler = handler;
		this.url = url;
		this.mapLayer = mapLayer;
		// Because run is called here, getData already holds the parsed dataset on return, or null
		// if the request or the parse threw.
		run();
	}
	
	/**
	 * Returns WMS data.
	 * @return ParsedWMSDataSet
	 */
	public ParsedWMSDataSet getData()
	{
		return data;
	}
	
	public void run()
	{
		try
		{
			// START is sent before the URL is built, so it reaches the handler even when building
			// the URL throws MalformedURLException.
			handler.sendEmptyMessage(START);
			if(data != null)
				data = null;
		    URL url = new URL(WMSUtils.generateGetCapabilitiesURL(this.url));
		    SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
	    	XMLReader xr = sp.getXMLReader();
	    	// Refuse external entities where the parser supports these features
	    	try
	    	{
	    		// A parser lacking either feature throws SAXException, which is ignored so parsing
	    		// still goes ahead.
	    		xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    		xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    	}
	    	catch(SAXException ignored)
	    	{
	    	}
	    	
	    	// This local handler shadows the Handler field inside the try block, which is why
	    	// SUCCESS is sent through this.handler.
	    	GetCapabilitiesHandler handler = new GetCapabilitiesHandler();
	    	xr.setContentHandler(handler);
	    	
	    	InputStream iStream = url.openStream(); 
	    	DataInputStream inStream = new DataInputStream(iStream);
	    	ByteArrayBuffer bb = new ByteArrayBuffer(500);
	    	int current=0;
			while((current = inStream.read()) != -1){
				bb.append(current);
			}
			EncodingUtils.getString(bb.toByteArray(), "ISO-8859-1");
			// The parser reads from a fresh stream opened on the same URL.
			InputSource in = new InputSource(url.openStream());
		  	
		  	xr.parse(in);
	    	data = handler.getParsedData();
	    	try
	    	{
	    		ParsedWMSDataSet _WMSdata = data;
	    		mapLayer.setName(data.name);
	    		mapLayer.setTitle(data.title);
	    		Envelope _Envelope = mapLayer.GetEnvelope();
	    		if( _WMSdata != null )
	    		{
	    			ParsedWMSDataSet.ParsedLayer rootLayer = _WMSdata.rootLayer;
	    			// An envelope whose maxX equals minX counts as unset, so it first takes the
	    			// root layer's bounding box, widened from float to double.
	    			if( _Envelope.getMaxX() == _Envelope.getMinX() )
	    			{
	    				_Envelope.setMinX( (double)rootLayer.bbox_minx );
	    				_Envelope.setMaxX( (double)rootLayer.bbox_maxx );
	    				_Envelope.setMinY( (double)rootLayer.bbox_miny );
	    				_Envelope.setMaxY( (double)rootLayer.bbox_maxy );
	    			}
	    			if(rootLayer != null && rootLayer.parsedLayers != null)
	    			{
	    				List<ParsedWMSDataSet.ParsedLayer> layers = rootLayer.parsedLayers;
	    				// Only the root's direct children are visited; each one grows the envelope
	    				// to the union of the boxes, e.g. an x range of 0 to 10 and a child from
	    				// -5 to 8 give -5 to 10.
	    				for(int i = 0; i < layers.size(); i++)
	    				{
	    					ParsedWMSDataSet.ParsedLayer layer = layers.get(i);
	    					// Zero-width children, such as a layer whose box fields kept their
	    					// default 0, add nothing to the envelope.
	    					if( layer == null || layer.bbox_minx == layer.bbox_maxx ) continue;
	    					if( _Envelope.getMaxX() == _Envelope.getMinX() )
	    					{
	    						_Envelope.setMinX( (double)layer.bbox_minx );
	    						_Envelope.setMaxX( (double)layer.bbox_maxx );
	    						_Envelope.setMinY( (double)layer.bbox_miny );
	    						_Envelope.setMaxY( (double)layer.bbox_maxy );
	    					}
	    					else
	    					{
	    						if( layer.bbox_minx < _Envelope.getMinX() )
			    					_Envelope.setMinX( (double)layer.bbox_minx );
			    				if( layer.bbox_maxx > _Envelope.getMaxX() )
			    					_Envelope.setMaxX( (double)layer.bbox_maxx );
			    				if( layer.bbox_miny < _Envelope.getMinY() )
			    					_Envelope.setMinY( (double)layer.bbox_miny );
			    				if( layer.bbox_maxy > _Envelope.getMaxY() )
			    					_Envelope.setMaxY( (double)layer.bbox_maxy );
	    					}
	    				}
	    			}
	    		}
	    	}
	    	catch(Exception ex)
	    	{
	    		// Failures while updating the map layer are exported here and do not stop the data
	    		// from being set or SUCCESS from being sent.
	    		Design.ExportException("WMSMapLayer.UpdateWMSCapabilities", ex.toString() );
	    	} 
	    	mapLayer.setWMSData(data);
	    	this.handler.sendEmptyMessage(SUCCESS);
        }
		// Reports each failure to the handler as an empty message.
		catch(ConnectException e) 
		{
			// ConnectException, UnknownHostException and MalformedURLException are IOException
			// subclasses, so these clauses must stay ahead of the IOException clause to keep their
			// own codes.
			handler.sendEmptyMessage(CONNECTEX);
		}
		catch(UnknownHostException e) 
		{
			handler.sendEmptyMessage(UNKNOWNHEX);
		}
		catch(MalformedURLException e) 
		{
			handler.sendEmptyMessage(MFURLEX);
		}
		catch (IOException e) 
		{
			handler.sendEmptyMessage(IOEX);
		} 
		catch (ParserConfigurationException e) 
		{
			handler.sendEmptyMessage(IOEX);
		} 
		catch (SAXException e) 
		{
			handler.sendEmptyMessage(SAXEX);
		}
	}
}
