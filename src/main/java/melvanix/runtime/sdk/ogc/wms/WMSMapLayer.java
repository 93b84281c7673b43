package melvanix.runtime.sdk.ogc.wms;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Message;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.core.MapLayer;
import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.Net;

/**
 * Support WMS Service Maplayer
 */
public class WMSMapLayer extends MapLayer implements IPersistXML
{
	private String _SelectedWMS = null;
	private String _WMSGetMapBaseURL = null;
	private WMSLoadingCapabilitiesThread _ParseWMSThread = null;
	private ParsedWMSDataSet _WMSdata = null;
	private Paint semitransparent;
	private boolean _bCustomizedLayer = false;
	private String[] _CustomizedWMSLayer = null;
	
	public WMSMapLayer()
	{
		setEditable(false);
		this.semitransparent = new Paint();
	}
	
	/**
	 * Parsing WMS Capabilities and create GetMap URL
	 * @param url WMS URL, including getcapabiltiies string
	 */
	public WMSMapLayer(String url)
	{
		this.setEditable(false);
		this.semitransparent = new Paint();
		this._SelectedWMS = url;
		UpdateWMSCapabilities(); 
	}
	
	/**
	 * Download and parse the WMS Capabilities in another thread
	 */
	private void UpdateWMSCapabilities()
	{
		if(null != _SelectedWMS && _SelectedWMS.length() > 0)
		{
			if(null != _ParseWMSThread)
			{
				_ParseWMSThread = null;
			}
			// The layer has no data, and draws nothing, until the handler receives SUCCESS from
			// this thread.
			_ParseWMSThread = new WMSLoadingCapabilitiesThread(_SelectedWMS,handleUpdateWMSFinished,this);
		}
	}

	/**
	 * Handler for loading WMS Thread
	 */
	private WMSLoadingCapabilitiesHandler handleUpdateWMSFinished = new WMSLoadingCapabilitiesHandler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			// Only SUCCESS replaces the data with the thread's parse result; START and any other
			// code leave it unchanged.
			case WMSLoadingCapabilitiesThread.SUCCESS:

				if(_WMSdata != null)
				{
					_WMSdata = null;
				}
				_WMSdata = _ParseWMSThread.getData();
				break;
				
			case WMSLoadingCapabilitiesThread.START:
				break;
			}
		}
	};

	/**
	 * Create WMS GetMap string and draw in screen 
	 */
	private void UpdateWMSMapView(IDisplay display)
	{
		if(_WMSdata != null)
		{	
			_WMSdata = _ParseWMSThread.getData();
		}
		
		if(_WMSdata != null)
		{
			// update display info for WMSUtils
			WMSUtils.setWidth(display.getBitmap().getWidth());
			WMSUtils.setHeight(display.getBitmap().getHeight());
		
			String[] visible_layers = null;
			// Customized layers take the place of the capability's visible layers only while the
			// flag is set; if the flag is set with a null array, nothing is drawn.
			if(_bCustomizedLayer)
			{
				visible_layers = _CustomizedWMSLayer;
			}
			else
			{
				visible_layers = _WMSdata.getVisibleLayers();
			}
			if(null != visible_layers)
			{
				_WMSGetMapBaseURL = WMSUtils.generateGetMapBaseURL(_WMSdata.getMapURL,visible_layers,null);
				if(_WMSGetMapBaseURL != null)
				{
					WMSLoader<String> newLoader = new WMSLoader<String>(_WMSGetMapBaseURL,null);
					PointD[] corners = newLoader.corners(0,0,display,this.getSpatialReference());
					String getmap = WMSUtils.generateGetMapURL(newLoader.getMapBaseURL,corners[0],corners[1]);					
					
					// The fetch runs on the rendering call. A null result skips drawing for this
					// frame.
					Bitmap bmp = Net.getBitmapFromUrl(getmap);
					if(bmp != null)
					{
						// The image is drawn at the origin with this layer's alpha and recycled
						// right after, because it is used for one frame only.
						display.getCanvas().drawBitmap(bmp, 0, 0, semitransparent);
						bmp.recycle();
					}
				}	
			}
		}
		else
		{
			// This is reported on every render until capabilities have been parsed.
			Design.ExportException("WMSMapLayer.UpdateWMSMapView", "WMSdata is null!");
		}
	}
	
	public void setTransparency(int number)
	{
		// Android Paint alpha ranges from 0 (transparent) to 255 (opaque).
		semitransparent.setAlpha(number);
	}
	
	/**
	 * 設定WMS Data
	 * @param data the parsed WMS data
	 */
	void setWMSData(ParsedWMSDataSet data)
	{
		_WMSdata = data;
	}
	
	/**
	 * 取得WMS Data
	 * @return the parsed WMS data
	 */
	public ParsedWMSDataSet getWMSData()
	{
		return _WMSdata;
	}
	public int getAlpha()
	{
		return semitransparent.getAlpha();
	}
	/**
	 * 設定alpha number
	 * @param value alpha number
	 */
	public void setAlpha(int value)
	{
		semitransparent.setAlpha(value);
	}
	
	@Override
	public void Renderer(IDisplay display)
	{
		// A null or empty URL renders nothing, with no error report.
		if(null != _SelectedWMS && _SelectedWMS.length() > 0)
		{
			this.UpdateWMSMapView(display);
		}
	}

	@Override
	public void LoadXML(Document doc, Node node)
	{
		try
		{
			super.LoadBasicXML(doc, node);
		}
		catch(Exception ex)
		{
			Design.ShowAlert("WMSMapLayer.LoadXML", ex.toString());
		}
	}

	@Override
	public void SaveXML(Document doc, Node node)
	{
		try
		{
			Element ele = (Element)node;
			// The clsid and version are written before the basic layer attributes; LoadXML reads
			// back only the basic attributes.
			ele.setAttribute("clsid", "MelvaNix.Engine.Mobile.OGC.WMSMapLayer");
			ele.setAttribute("version", "2.0.0.0");
			super.SaveBasicXML(doc, node);
		}
		catch(Exception ex)
		{
			Design.ExportException("WMSMapLayer.SaveXML", ex.toString());
		}
	}
	
	/**
	 * Enable the customized WMS Layer
	 * The user specified layer can be on the display
	 * You need to call enableCustomizedLayer(true,new String[]) first, then call the WMS layer renderer, 
	 * and then call again enableCustomizedLayer(false) to reset adopting the default
	 * 
	 * @param enabled false to dismiss the customized layer, true to enable the customized layer
	 */
	public void enableCustomizedLayer(boolean enabled)
	{
		this._bCustomizedLayer = enabled;
	}
	
	/**
	 * Enable the customized WMS Layer
	 * The user specified layer can be on the display
	 * You need to call enableCustomizedLayer(true,new String[]) first, then call the WMS layer renderer, 
	 * and then call again enableCustomizedLayer(false) to reset adopting the default
	 * 
	 * @param enabled false to dismiss the customized layer, true to enable the customized layer
	 * @param WMSLayers the customized WMS Layer
	 */
	public void enableCustomizedLayer(boolean enabled, String[] WMSLayers)
	{
		this._bCustomizedLayer = enabled;
		this._CustomizedWMSLayer = WMSLayers;
	}
	
	/**
	 * Specify the layer to be displayed
	 * First, you need to customize WMS Layer, followed to enable the customized layer to that layer
	 * and then you can display the specified layer
	 * 
	 * @param WMSLayers the user defined WMS Layer
	 */
	public void setCustomizedLayer(String[] WMSLayers)
	{
		// This only replaces the array; it takes effect while the customized flag is set.
		this._CustomizedWMSLayer = WMSLayers;
	}
	
	/**
	 * Get layers visible in this display 
	 */
	public String[] getWMSVisibleLayer()
	{
		if(this._WMSdata != null)
			return _WMSdata.getVisibleLayers();
		else
			return null;
	}
}
