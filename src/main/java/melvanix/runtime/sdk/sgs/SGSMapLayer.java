/*
 * Connects to a remote map agent over HTTP, logs in, downloads a resource configuration, and draws
 * the map as one image per view or as a grid of tiles. connect builds every endpoint URL from the
 * server URL, credentials and resource path, then calls GetResource. GetResource runs RunLogin and
 * then the recursive ParseNodeList, which fills the shared ResourceSettings with layers, scale
 * levels, cache settings, editable layers and toolkits. In tile mode Renderer computes the tile
 * range for the view and calls DrawImage for each tile. Tiles found in neither the memory buffer
 * nor the disk cache are queued in _ThreadBitmapSettings for the daemon LoadMapFromNet thread,
 * while drawUpper fills the gaps from other scale levels. The feature query, edit and toolkit
 * methods reuse the derived URLs and turn the XML "result" node into SGSFeatureInfo lists.
 */
package melvanix.runtime.sdk.sgs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import melvanix.runtime.sdk.core.SimpleEnvelope;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.IThreadListener;
import melvanix.runtime.sdk.definition.IThreadMapLayer;
import melvanix.runtime.sdk.definition.SGOGT;
import melvanix.runtime.sdk.exception.MelvaNixLicenseException;
import melvanix.runtime.sdk.sgsfcoms.CoordinateSystemWktReader;
import melvanix.runtime.sdk.utility.Drawing;
import melvanix.runtime.sdk.utility.Net;
import melvanix.runtime.sdk.utility.XML;

public class SGSMapLayer extends melvanix.runtime.sdk.core.MapLayer implements
	 melvanix.runtime.sdk.definition.IMapLayer, melvanix.runtime.sdk.definition.IPersistXML,
		melvanix.runtime.sdk.definition.IGeoDataset, melvanix.runtime.sdk.definition.IThreadMapLayer,
        melvanix.runtime.sdk.definition.ITileLayer,melvanix.runtime.sdk.definition.ISGSService{

	/**
	 * Leaves the layer unloaded, so Renderer returns at once until connect or LoadXML has loaded a
	 * resource.
	 */
	public SGSMapLayer() {
	}

	public SGSMapLayer(String serverurl, String username, String password,
			List<String> paths) throws MelvaNixLicenseException {
		// connect returns false for every failure: a lock flag, a failed login or an unreadable
		// resource. All of them surface as the same license exception.
		if (connect(serverurl, username, password, paths) == false)
			throw new MelvaNixLicenseException(
					"MelvaNix Server Connection Fail, Please Check Accuount, Password and permission");
	}

	String _serverurl = "";
	String _toolkitUrl = "";
	String _username = "";
	String _password = "";
	/**
	 * URL-encoded path segments. SaveXML writes them in this encoded form and LoadXML decodes them
	 * before passing them back to connect, which encodes them again.
	 */
	List<String> _paths = null;
    /**
     * Layer names read from the AllowLayers element. GetResource compares them case-insensitively
     * with SGSLayer names to set Editable.
     */
    List<String> _AllowEditServers  = new ArrayList<>();
	/**
	 * Agent endpoint that always ends in "/", so request verbs such as "Login?" can be appended
	 * directly.
	 */
	String _baseurl = "";
	/**
	 * GetResource request URL carrying the credentials and ResourceName. Each of the following
	 * URLs is made from it by replacing the "GetResource" verb.
	 */
	String _resurl = "";
	String _updateurl = "";
	String _getFeaturesGIDurl = "";
	String _getFeaturesInfoUrl = "";
	String _queryFeaturesInfoUrl = "";
	String _getLayerInforamtion= "";
	/**
	 * Set by GetResource to the GetImage verb when the configuration has no scale levels, and to
	 * GetCacheImage otherwise.
	 */
	String _imageurl = "";
	/**
	 * connect turns this into the root plus one raw path segment per level. For example, root
	 * "sdcard/.sgscache/" with paths ["a","b"] gives "sdcard/.sgscache/a/b/", so tiles of
	 * different resources go to different folders.
	 */
	String _cacheFolder = "sdcard/.sgscache/";
	/**
	 * The base folder that connect starts from, taken from _cacheFolder on the first connect.
	 */
	String _cacheRoot = null;
	/**
	 * Set only after a resource has been parsed. Renderer draws nothing while it is false.
	 */
	Boolean _isLoaded = false;
	/**
	 * Parsed resource state shared by rendering, scale snapping and the toolkit methods. connect
	 * clears its lists and GetResource refills them.
	 */
	ResourceSettings _ResSettings = new ResourceSettings();
	String _SRWellKnownText = "";

	/**
	 * Returns true only when the design lock flag is off and GetResource succeeds. Whatever the
	 * result, the URLs and cache folder are rebuilt from the arguments first.
	 */
	public boolean connect(String serverurl, String username, String password,List<String> paths) {

		// Restarting from the root keeps repeated connects from stacking path segments; without it
		// a second connect with ["a"] would give ".../a/a/".
		if (_cacheRoot == null)
			_cacheRoot = _cacheFolder;
		_cacheFolder = _cacheRoot;
		// The lists are cleared so that a reconnect does not append a second copy of the layers,
		// scales, toolkits and editable names. SelLayerIndex is not reset here, so a selection set
		// beforehand survives.
		_ResSettings.LayerCount = 0;
		_ResSettings.SGSLayers.clear();
		_ResSettings.ScaleList.clear();
		_ResSettings.toolkit.clear();
		_AllowEditServers.clear();
		_serverurl = serverurl;
		_username = username;
		_password = password;

		// The last path segment names the layer. An empty list makes get(-1) throw here, before
		// any request is sent.
		setName (paths.get(paths.size() - 1));
		setTitle (paths.get(paths.size() - 1));

		// Creates each nested cache folder in turn, using the raw, unencoded segment names.
		for (int i = 0; i < paths.size(); i++) {
			_cacheFolder += paths.get(i) + "/";
			File _cache = new File(_cacheFolder);
			if (_cache.exists() == false)
				_cache.mkdirs();
		}
		try {
			// Segments are encoded for use in query strings. An encoding exception is ignored and
			// leaves the list with only the segments encoded so far.
			_paths = new ArrayList<String>();
			for (int i = 0; i < paths.size(); i++)
				_paths.add(URLEncoder.encode(paths.get(i), "UTF-8"));
		} catch (Exception ex) {
		}
		try {
			// A URL that already contains "ashx" is taken as the full agent address. Any other URL
			// gets "/SGSPWS/SGSPAgent.ashx/" appended.
			if (_serverurl.indexOf("ashx") < 0) {
				_baseurl = _serverurl + "/SGSPWS/SGSPAgent.ashx" + "/";
			} else
				_baseurl = _serverurl;
			if (_baseurl.substring(_baseurl.length() - 1).equals("/") == false) {
				_baseurl += "/";
			}

			// Joins every segment but the last with backslashes to form the resource folder. For
			// example, ["a","b","c"] gives "a\b", and the name then becomes "a\b\c.cfg"; a single
			// segment ["c"] gives "c.cfg".
			String _ResPath = "";
			for (int i = 0; i < _paths.size() - 1; i++) {
				if (_ResPath.length() != 0)
					_ResPath += "\\";
				_ResPath += _paths.get(i);
			}
			if (_ResPath.length() != 0)
				_ResPath = "GetResource?Username=" + _username + "&Password="+ _password + "&ResourceName=" + _ResPath + "\\"
						+ _paths.get(_paths.size() - 1) + ".cfg";
			else
				_ResPath = "GetResource?Username=" + _username + "&Password="
						+ _password + "&ResourceName="
						+ _paths.get(_paths.size() - 1) + ".cfg";

			_resurl = _baseurl + _ResPath;
			// These URLs must exist before GetResource runs, because ParseNodeList calls
			// getSGSLayerInformation, which uses _getLayerInforamtion, for every Layer element.
			_updateurl = _resurl.replace("GetResource", "Update");
			_getFeaturesGIDurl = _resurl.replace("GetResource", "GetGIDs");
			_getFeaturesInfoUrl = _resurl.replace("GetResource", "GetFeatures");
			_queryFeaturesInfoUrl = _resurl.replace("GetResource", "Query");
			_getLayerInforamtion = _resurl.replace("GetResource", "GetLayerInformation");


		} catch (Exception ex) {
			melvanix.runtime.sdk.utility.Design.ExportException(
					"SGSMapLayer", ex.toString());
		}

		// The && short-circuits, so no login or resource request is sent while the lock flag is
		// set.
		if (melvanix.runtime.sdk.utility.Design.IsLockOpenLayer == false
				&& GetResource() == true) {
			// The loader thread is created at most once per instance. Later connects reuse it, and
			// it reads the refreshed fields.
			if (_isThreadMode == true && loadMapThread == null) {
				loadMapThread = new Thread(_LoadMapFromNet);
				loadMapThread.setDaemon(true);
				loadMapThread.start();
			}
			return true;
		}
		return false;
	}

	/**
	 * Sends the Login request and reads Status and Edition from the first "result" element found
	 * anywhere in the reply.
	 */
	Boolean RunLogin() {
		String loginResult = Net.getTextFromUrl(_baseurl + "Login?Username="+ _username + "&Password=" + _password, "UTF-8");
		Document doc = null;
		try {
			doc = XML.getDocumentFromString(loginResult);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String status = "";
		String version = "";
		String editon = "";
		// When the reply cannot be parsed, doc stays null and status stays empty, so the check
		// below fails.
		if(doc!= null){
			NodeList _nodes = doc.getChildNodes();
			Node resultNode = ParseNodeList(_nodes, "result");
			status = XML.getAttributeTextFromNode(resultNode, "Status");
			version = XML.getAttributeTextFromNode(resultNode, "Version");
			editon = XML.getAttributeTextFromNode(resultNode, "Edition");
		}
		// Login succeeds only with Status "true" (case-insensitive) and either Edition "2", "2.0",
		// "3" or "3.0", or a positive license query.
		if (status.equalsIgnoreCase("true")	&& (((editon.equalsIgnoreCase("2.0") || editon.equalsIgnoreCase("2")) || (editon.equalsIgnoreCase("3.0") || editon.equalsIgnoreCase("3")))|| melvanix.runtime.sdk.license.LicenseInspect.QueryLicense(-1618069986) == true)) {
			return true;
		} else {
			// On failure _resurl is cleared, so URLs derived from it later are unusable until the
			// next connect.
			_isLoaded = false;
			_resurl = "";
			melvanix.runtime.sdk.utility.Design.ExportException("InitializeSession", "CreateConnetion Fail![" + loginResult + "]");
			return false;
		}
	}

	/**
	 * Runs the login, downloads the configuration text, parses it into _ResSettings and the layer
	 * envelope, then chooses the image verb. Returns false on any failure, after logging it.
	 */
	boolean GetResource() {
		try {
			if (RunLogin() == false)
				return false;
			// An empty or null reply counts as a failed load.
			String _ResourceTxt = Net.getTextFromUrl(_resurl, "UTF-8");
			if (_ResourceTxt == null || _ResourceTxt.length() == 0) {
				_isLoaded = false;
				// the password is masked before the url is logged
				melvanix.runtime.sdk.utility.Design.ExportException("GetResource", "GetResource Fail! ["+ _resurl.replace("&Password=" + _password, "&Password=***") + "]");
				return false;
			} else {
				try {
					Document doc = XML.getDocumentFromString(_ResourceTxt);
					if (doc != null) {
						NodeList _nodes = doc.getChildNodes();
						// -1 in every field marks an unset envelope for the min/max merging in
						// ParseNodeList.
						SimpleEnvelope _env = new SimpleEnvelope(-1, -1, -1,-1);
						if (_nodes != null) {
							ParseNodeList(_nodes, _env);
						}
						this.GetEnvelope().setMinX(_env.MinX);
						this.GetEnvelope().setMaxX( _env.MaxX);
						this.GetEnvelope().setMinY( _env.MinY);
						this.GetEnvelope().setMaxY( _env.MaxY);
                        // _Layers is taken from LayerCount, which can exceed SGSLayers.size();
                        // Renderer checks for that case.
                        _Layers =  _ResSettings.LayerCount;
						if (_ResSettings.ScaleList.size() == 0)
							_imageurl = _resurl.replace("GetResource", "GetImage");
						else
							_imageurl = _resurl.replace("GetResource", "GetCacheImage");
						_isLoaded = true;
                        // Every layer whose name matches an AllowLayers entry, ignoring case,
                        // becomes Editable. Layers that match none keep false.
                        for (int sgsLayerIndex = 0; sgsLayerIndex < _ResSettings.SGSLayers.size(); sgsLayerIndex++){
                            for (int  editServerIndex = 0 ; editServerIndex < _AllowEditServers.size() ; editServerIndex++){
                                if (_ResSettings.SGSLayers.get(sgsLayerIndex).Name.equalsIgnoreCase(_AllowEditServers.get(editServerIndex)))
                                    _ResSettings.SGSLayers.get(sgsLayerIndex).Editable = true;
                            }
                        }
						return true;
					}
				} catch (Exception ex) {
					melvanix.runtime.sdk.utility.Design.ExportException("SGSTileMapLayer.GetResource",ex.toString() + "\nUrl: ["+ _resurl.replace("&Password=" + _password, "&Password=***") + "]\nText: [" + _ResourceTxt+ "]");
					return false;
				}
			}
			return true;
		} catch (Exception ex) {
			melvanix.runtime.sdk.utility.Design.ExportException("SGSTileMapLayer.GetResource", ex.toString());
			return false;
		}
	}

	/**
	 * Depth-first search in document order. It returns the first node with the exact tag name, or
	 * null when there is none.
	 */
	Node ParseNodeList(NodeList _nodes, String tagName) {
		for (int i = 0; i < _nodes.getLength(); i++) {
			Node _node = _nodes.item(i);
			try {
				if (_node.getNodeName().equals(tagName)) {
					return _node;
				}
			} catch (Exception ex) {
				melvanix.runtime.sdk.utility.Design.ExportException("SGSTileMapLayer.ParseNodeList",ex.toString() + "\nNode Name: "+ _node.getNodeName());
			}
			if (_node.getChildNodes() != null) {
				Node _found = ParseNodeList(_node.getChildNodes(), tagName);
				if (_found != null)
					return _found;
			}
		}
		return null;
	}

	/**
	 * Visits every node depth-first, including the children of nodes it has just handled, and
	 * dispatches on the tag name. Each branch writes into _ResSettings or _env. An exception in a
	 * branch is logged and only that node is skipped.
	 */
	void ParseNodeList(NodeList _nodes, SimpleEnvelope _env) {
		for (int i = 0; i < _nodes.getLength(); i++) {
			Node _node = _nodes.item(i);
			try {
				if (_node.getNodeName().equals("LayerContent")) {
					// The spatial reference is set only while none exists, so the first non-empty
					// reference text found wins. The "SparialReference" spelling is tried before
					// "SpatialReference".
					if (getSpatialReference() == null) {
						Node _nodeSR = XML.getNodeFromNodeList(_node.getChildNodes(), "SparialReference");
						if (_nodeSR != null) {
							_SRWellKnownText = _nodeSR.getTextContent();
							if (_SRWellKnownText.length() != 0)
								setSpatialReference((ISpatialReference) CoordinateSystemWktReader.Parse(_SRWellKnownText));
						} else {
							_nodeSR = XML.getNodeFromNodeList(_node.getChildNodes(), "SpatialReference");
							if (_nodeSR != null) {
								_SRWellKnownText = _nodeSR.getTextContent();
								if (_SRWellKnownText.length() != 0)
									setSpatialReference((ISpatialReference) CoordinateSystemWktReader.Parse(_SRWellKnownText));
							}
						}
					}
				} else if (_node.getNodeName().equals("Layer")) {
					// The count rises before the fields are parsed. A Layer whose Envelope
					// attributes fail to parse is counted but never added to SGSLayers.
					_ResSettings.LayerCount++;
					SGSLayer _SGSLayer = new SGSLayer();
					_SGSLayer.Name = XML.getAttributeTextFromNode(_node, "Name");
					// Sends one GetLayerInformation request for each Layer element, while the
					// resource is being parsed.
					_SGSLayer.SGSLayerInfo = getSGSLayerInformation(_SGSLayer.Name);
					Node _nodeEnv = XML.getNodeFromNodeList(_node.getChildNodes(), "Envelope");
					_SGSLayer.MinX = Double.parseDouble(XML.getAttributeTextFromNode(_nodeEnv, "Left"));
					_SGSLayer.MaxX = Double.parseDouble(XML.getAttributeTextFromNode(_nodeEnv, "Right"));
					_SGSLayer.MinY = Double.parseDouble(XML.getAttributeTextFromNode(_nodeEnv, "Bottom"));
					_SGSLayer.MaxY = Double.parseDouble(XML.getAttributeTextFromNode(_nodeEnv, "Top"));
					_SGSLayer.Visible = true;
					_ResSettings.SGSLayers.add(_SGSLayer);
					// Merges each layer into the union envelope; -1 means unset. For example,
					// layers with MinX 100 and then 50 leave MinX at 50. A real coordinate of -1
					// is treated as unset as well.
					if (_env.MinX == -1 || _SGSLayer.MinX < _env.MinX)
						_env.MinX = _SGSLayer.MinX;
					if (_env.MaxX == -1 || _SGSLayer.MaxX > _env.MaxX)
						_env.MaxX = _SGSLayer.MaxX;
					if (_env.MinY == -1 || _SGSLayer.MinY < _env.MinY)
						_env.MinY = _SGSLayer.MinY;
					if (_env.MaxY == -1 || _SGSLayer.MaxY > _env.MaxY)
						_env.MaxY = _SGSLayer.MaxY;
				} else if (_node.getNodeName().equals("CacheSetting")) {
					// Tile size, grid origin and document envelope. Without a CacheSetting element
					// the ResourceSettings defaults stay in place.
					_ResSettings.TileWidth = Integer.parseInt(XML.getAttributeTextFromNode(_node, "TileWidth"));
					_ResSettings.TileHeight = Integer.parseInt(XML.getAttributeTextFromNode(_node, "TileHeight"));
					_ResSettings.OriginLeft = Double.parseDouble(XML.getAttributeTextFromNode(_node, "CornerLeft"));
					_ResSettings.OriginLower = Double.parseDouble(XML.getAttributeTextFromNode(_node, "CornerLower"));
					Node _nodeEnv = XML.getNodeFromNodeList(_node.getChildNodes(), "Envelope");
					_ResSettings.DocumentEnvelope.MinX = Double.parseDouble(XML.getAttributeTextFromNode(_nodeEnv, "Left"));
					_ResSettings.DocumentEnvelope.MinY = Double.parseDouble(XML.getAttributeTextFromNode(_nodeEnv, "Bottom"));
					_ResSettings.DocumentEnvelope.MaxX = Double.parseDouble(XML.getAttributeTextFromNode(_nodeEnv, "Right"));
					_ResSettings.DocumentEnvelope.MaxY = Double.parseDouble(XML.getAttributeTextFromNode(_nodeEnv, "Top"));
					// Overwrites the merged layer envelope with the document envelope. A Layer
					// element that appears later can still widen it through the min/max checks.
					_env.MinX = _ResSettings.DocumentEnvelope.MinX;
					_env.MaxX = _ResSettings.DocumentEnvelope.MaxX;
					_env.MinY = _ResSettings.DocumentEnvelope.MinY;
					_env.MaxY = _ResSettings.DocumentEnvelope.MaxY;
				} else if (_node.getNodeName().equals("Scales")) {
					// Factor values are appended in document order, so ScaleList indexes follow
					// the configuration order.
					for (int n = 0; n < _node.getChildNodes().getLength(); n++) {
						Node _node2 = _node.getChildNodes().item(n);
						if (_node2.getNodeName().equals("Scale")) {
							for (int s = 0; s < _node2.getChildNodes().getLength(); s++) {
								Node _node3 = _node2.getChildNodes().item(s);
								if (_node3.getNodeName().equals("Factor")) {
									_ResSettings.ScaleList.add(Double
											.parseDouble(_node3.getTextContent()));
								}
							}
						}
					}
					// Starts at the last scale index. If no Factor was found this gives -1, and
					// GetResource then uses the GetImage verb.
					_ScaleIndex = _ResSettings.ScaleList.size() - 1;
                }else if (_node.getNodeName().equals("AllowLayers")){
                    for (int n = 0; n < _node.getChildNodes().getLength(); n++) {
                        Node _node2 = _node.getChildNodes().item(n);
                        if (_node2.getNodeName().equals("AllowLayer")) {
                            String editLayer = _node2.getTextContent();
                            _AllowEditServers.add(editLayer);
                        }
                    }
                }
                else if (_node.getNodeName().equals("Toolkits")){
                    // Each Toolkit element becomes an SGSToolkit with its Name, GroupName and
                    // Output text. Parameter children add SGSToolkitParameter entries.
                    for (int n = 0; n < _node.getChildNodes().getLength(); n++) {
                        Node _node2 = _node.getChildNodes().item(n);
                        if (_node2.getNodeName().equals("Toolkit")) {
                            SGSToolkit toolkit = new SGSToolkit();
                            for (int s = 0; s < _node2.getChildNodes().getLength(); s++) {
                                Node _node3 = _node2.getChildNodes().item(s);
                                if(_node3.getNodeName().equals("Name")) {
                                    toolkit.Name = _node3.getTextContent();
                                }else if(_node3.getNodeName().equals("GroupName")){
                                    toolkit.GroupName = _node3.getTextContent();
                                }else if(_node3.getNodeName().equals("Output")){
                                    toolkit.Output = _node3.getTextContent();
                                }else if (_node3.getNodeName().equals("Parameter")) {
                                    for (int p = 0; p < _node3.getChildNodes().getLength(); p ++){
                                        Node _node4 = _node3.getChildNodes().item(p);
                                        SGSToolkitParameter parameter = new SGSToolkitParameter();
                                        if (_node4.getNodeName().equals("Name"))
                                            parameter.Name = _node4.getTextContent();
                                        else if (_node4.getNodeName().equals("Type"))
                                            parameter.Type = _node4.getTextContent();
                                        else if (_node4.getNodeName().equals("Control"))
                                            parameter.Control = _node4.getTextContent();
                                        else if (_node4.getNodeName().equals("Data"))
                                            parameter.Data = _node4.getTextContent();
                                        else if (_node4.getNodeName().equals("Optional"))
                                            parameter.Optional = _node4.getTextContent();
                                        toolkit.toolkitParameters.add(parameter);
                                    }
                                }
                            }
                            _ResSettings.toolkit.add(toolkit);
                        }
                    }
                }
			} catch (Exception ex) {
				melvanix.runtime.sdk.utility.Design.ExportException("SGSTileMapLayer.ParseNodeList",ex.toString() + "\nNode Name: "+ _node.getNodeName());
			}
			if (_node.getChildNodes() != null) {
				ParseNodeList(_node.getChildNodes(), _env);
			}
		}
	}

	/**
	 * Returns the live list, not a copy, so changing Visible on an entry changes what the next
	 * Renderer pass draws.
	 */
	public List<SGSLayer> getLayers() {
		return _ResSettings.SGSLayers;
	}

	public String getSRWellKnownText() {
		return _SRWellKnownText;
	}

	public String getConnectionResurlString() {
		return _resurl;
	}
	public String getConnectionSGSLayerInformationString(){
		return _getLayerInforamtion;
	}
	public int getTransparency(){
		return _Transparency;
	}
	/**
	 * The value is a percentage of transparency. 0 gives alpha 255, 50 gives 255 - (int)127.5 =
	 * 128, and 100 gives alpha 0.
	 */
	public void setTransparency(int value) {
		_Transparency = value;
		int v = 255 - (int) (2.55 * _Transparency);
		paint.setAlpha(v);
	}

	/**
	 * True while Renderer computes and draws tiles. The loader thread polls it and waits so it
	 * does not draw in the middle of a pass.
	 */
	boolean _isRendering = false;

	/**
	 * Draws one image for the whole view, or a grid of tiles when scale levels exist. It reads its
	 * view envelope, scale and canvases from the display each call.
	 */
	@Override
	public void Renderer(melvanix.runtime.sdk.definition.IDisplay display) {
		if (_isLoaded == false)
			return;
		Log.i("Tag", "Render Start");
		// These references are stored in fields because DrawImage, drawUpper and the loader thread
		// draw through them after this call returns.
		dispTrans = display.getDisplayTransformation ();
		canvas = display.getCanvas();
		tcanvas = display.getThreadCanvas();

		if (canvas== null)
			return;
		melvanix.runtime.sdk.definition.IEnvelope _viewEnv = dispTrans.getEnvelope();

		if (_ResSettings.ScaleList.size() == 0) { // no scale levels: one image for the whole view
			try {
				// Checks whether any layer is hidden. When none are, the request omits LayerName
				// and the server draws all layers.
				boolean _anyHide = false;
				for (int i = 0; i < _ResSettings.SGSLayers.size(); i++) {
					if (_ResSettings.SGSLayers.get(i).Visible == false) {
						_anyHide = true;
						break;
					}
				}
				Bitmap _bmp = null;
				if (_anyHide) {
					// Visible names are URL-encoded and comma-joined, for example "roads,rivers".
					// When every layer is hidden the string stays empty and nothing is requested
					// or drawn.
					String _showLayers = "";
					for (int i = 0; i < _ResSettings.SGSLayers.size(); i++) {
						if (_ResSettings.SGSLayers.get(i).Visible) {
							if (_showLayers.length() > 0)
								_showLayers += ",";
							_showLayers += URLEncoder.encode(_ResSettings.SGSLayers.get(i).Name, "UTF-8");
						}
					}

					if (_showLayers.length() > 0) {
						// The view envelope goes in as Left=minX, Top=maxY, Right=maxX,
						// Bottom=minY with the view size in pixels. The result fills the canvas
						// from 0,0. The empty file path keeps these images out of the disk cache.
						_bmp = GetBitmapFromUrl(_imageurl + "&LayerName="
								+ _showLayers + "&Left=" + String.valueOf(_viewEnv.getMinX()) + "&Top="
								+ String.valueOf(_viewEnv.getMaxY()) + "&Right="
								+ String.valueOf(_viewEnv.getMaxX()) + "&Bottom="
								+ String.valueOf(_viewEnv.getMinY()) + "&Width="
								+ String.valueOf(dispTrans.getViewWidth())
								+ "&Height="
								+ String.valueOf(dispTrans.getViewHeight()), "");
					}
				} else {
					_bmp = GetBitmapFromUrl(_imageurl + "&Left="
							+ String.valueOf(_viewEnv.getMinX()) + "&Top="
							+ String.valueOf(_viewEnv.getMaxY()) + "&Right="
							+ String.valueOf(_viewEnv.getMaxX()) + "&Bottom="
							+ String.valueOf(_viewEnv.getMinY()) + "&Width="
							+ String.valueOf(dispTrans.getViewWidth())
							+ "&Height="
							+ String.valueOf(dispTrans.getViewHeight()), "");
				}
				if (_bmp != null) {
					canvas.drawBitmap(_bmp, 0, 0, paint);
					_bmp.recycle();
				}
			} catch (Exception ex) {
				melvanix.runtime.sdk.utility.Design.ExportException(
						"SGSTileMapLayer.Renderer", ex.toString());
			}
			return;
		} else {
			_isRendering = true;
			try {
				// The grid geometry is recomputed only when the view envelope differs from the
				// previous render. The _past* fields hold that previous envelope.
				if (_viewEnv.getMinX() != _pastMinX
						|| _viewEnv.getMaxX() != _pastMaxX
						|| _viewEnv.getMinY() != _pastMinY
						|| _viewEnv.getMaxY() != _pastMaxY) {
					_pastMinX = _viewEnv.getMinX();
					_pastMaxX = _viewEnv.getMaxX();
					_pastMinY = _viewEnv.getMinY();
					_pastMaxY = _viewEnv.getMaxY();
					// Pixel size of one tile at the current level is TileWidth times the level
					// scale divided by the map scale, times the scale ratio. For example,
					// TileWidth 512, level scale 1000, map scale 2000 and ratio 1 give 256 pixels.
					_TileViewSize = _ResSettings.TileWidth
							* ((_ResSettings.ScaleList.get(_ScaleIndex) / dispTrans.getMapScale()) * dispTrans.getScaleRatio());
					// Map width of one tile is the map distance spanned by _TileViewSize pixels.
					// Tiles are square in map units, so TileHeight is not used here.
					_tileMapWidth = dispTrans.ToMapPoint ((int) _TileViewSize, 0).X
							- dispTrans.ToMapPoint (0, 0).X;
					_tileMapHeight = _tileMapWidth;
					// Tile column is floor((x - OriginLeft) / tile width), with the view edge
					// clamped to the document envelope. For example, origin 110000, tile width 500
					// and view MinX 111234 give column floor(1234/500) = 2.
					if (_viewEnv.getMinX() >= _ResSettings.DocumentEnvelope.MinX)
						_tilesMinX = (int) java.lang.Math.floor((_viewEnv
								.getMinX() - _ResSettings.OriginLeft)
								/ _tileMapWidth);
					else
						_tilesMinX = (int) java.lang.Math
								.floor((_ResSettings.DocumentEnvelope.MinX - _ResSettings.OriginLeft)/ _tileMapWidth);
					if (_viewEnv.getMaxX() <= _ResSettings.DocumentEnvelope.MaxX)
						_tilesMaxX = (int) java.lang.Math.floor((_viewEnv
								.getMaxX() - _ResSettings.OriginLeft)
								/ _tileMapWidth);
					else
						_tilesMaxX = (int) java.lang.Math
								.floor((_ResSettings.DocumentEnvelope.MaxX - _ResSettings.OriginLeft)
										/ _tileMapWidth);
					// Rows are counted upward from OriginLower and clamped the same way, so
					// _tilesMaxY is the topmost row in view.
					if (_viewEnv.getMinY() >= _ResSettings.DocumentEnvelope.MinY)
						_tilesMinY = (int) java.lang.Math.floor((_viewEnv
								.getMinY() - _ResSettings.OriginLower)
								/ _tileMapHeight);
					else
						_tilesMinY = (int) java.lang.Math
								.floor((_ResSettings.DocumentEnvelope.MinY - _ResSettings.OriginLower)
										/ _tileMapHeight);
					if (_viewEnv.getMaxY() <= _ResSettings.DocumentEnvelope.MaxY)
						_tilesMaxY = (int) java.lang.Math.floor((_viewEnv
								.getMaxY() - _ResSettings.OriginLower)
								/ _tileMapHeight);
					else
						_tilesMaxY = (int) java.lang.Math
								.floor((_ResSettings.DocumentEnvelope.MaxY - _ResSettings.OriginLower)
										/ _tileMapHeight);
					// Left edge of column _tilesMinX, and top edge of row _tilesMaxY (hence the
					// +1). For example, OriginLower 2400000, tile height 500 and _tilesMaxY 3 give
					// a top of 2402000.
					_tilesLeft = _ResSettings.OriginLeft + (_tilesMinX * _tileMapWidth);
					_tilesTop = _ResSettings.OriginLower+ ((_tilesMaxY + 1) * _tileMapHeight);

				}

				// Pending tiles from an earlier view are dropped, so the loader only fetches tiles
				// this pass still needs.
				_ThreadBitmapSettings.clear();
				if (bgpaint == null)
					bgpaint = new Paint();

				bgpaint.setColor(display.getBackgroundColor());

				// Cache paths of fallback tiles drawn during this pass. drawUpper checks it so
				// each fallback tile is drawn at most once.
				List<String> _upperImageFP = new ArrayList<String>();

				// Device position of the grid's top-left corner. Each layer's tiles are laid out
				// from here.
				melvanix.runtime.sdk.definition.Point _pointLT = dispTrans
						.FromMapPoint(_tilesLeft, _tilesTop);

				int _drawDeviceX = _pointLT.x;
				int _drawDeviceY = _pointLT.y;
				int _tmpDeviceX = _drawDeviceX;
				int _tmpDeviceY = _drawDeviceY;

				// Layers go from the last index down to 0, so a lower index is painted later and
				// covers higher ones when tiles draw synchronously.
				for (int l = _Layers - 1; l >= 0; l--) {
					// When fewer layers were parsed than counted, every index is drawn regardless
					// of Visible. The || also keeps get(l) from running past the list's end.
					if (_ResSettings.SGSLayers.size() < _Layers
							|| _ResSettings.SGSLayers.get(l).Visible) {
						_drawDeviceX = _tmpDeviceX;
						_drawDeviceY = _tmpDeviceY;
						double _curX = _tilesLeft;
						double _curY = _tilesTop;
						// Rows run from top to bottom and columns from left to right. The int +=
						// double assignment truncates each step; for example, 100 + 255.6 becomes
						// 355.
						for (int y = _tilesMaxY; y >= _tilesMinY; y--) {
							for (int x = _tilesMinX; x <= _tilesMaxX; x++) {
								DrawImage(dispTrans, _ScaleIndex, l, x, y, _curX, _curY, _tileMapWidth, _tileMapHeight, _upperImageFP, _drawDeviceX, _drawDeviceY, _TileViewSize);
								_curX += _tileMapWidth;
								_drawDeviceX += _TileViewSize;
							}
							_curX = _tilesLeft;
							_curY -= _tileMapHeight;
							_drawDeviceX = _tmpDeviceX;
							_drawDeviceY += _TileViewSize;
						}
					}
				}
			} catch (Exception ex) {
				melvanix.runtime.sdk.utility.Design.ExportException(
						"SGSTileMapLayer.Renderer_2", ex.toString());
			}
			_isRendering = false;
		}
		Log.i("Tag", "Render End");
	}

	/**
	 * Restores transparency and the selected layer index from attributes, then reconnects from the
	 * saved ConnectionSetting. Any exception, including a missing Paths element, is logged and
	 * also skips LoadBasicXML.
	 */
	@Override
	public void LoadXML(Document document, Node node) {
		try {
			for (int i = 0; i < node.getAttributes().getLength(); i++) {
				if (node.getAttributes().item(i).getNodeName().equals("Transparency"))
					setTransparency(Integer.parseInt(node.getAttributes().item(i).getTextContent()));
				// The selection is set before connect runs. connect does not reset SelLayerIndex,
				// so the saved value survives.
				if (node.getAttributes().item(i).getNodeName().equals("SelectedSGSMapLayer"))
					setSelectedSGSLayerIndex(Integer.parseInt(node.getAttributes().item(i).getTextContent()));
			}
			Node _CSNode = XML.getNodeFromNodeList(node.getChildNodes(),"ConnectionSetting");
			if (_CSNode != null) {
                String serverurl = "";
                String username = "";
                String password = "";
                List<String> paths = new ArrayList<>();
				for (int i = 0; i < _CSNode.getAttributes().getLength(); i++) {
					if (_CSNode.getAttributes().item(i).getNodeName().equals("ServerUrl")) {
						serverurl = _CSNode.getAttributes().item(i).getTextContent();
                    }else if (_CSNode.getAttributes().item(i).getNodeName().equals("Username")) {
						username = _CSNode.getAttributes().item(i).getTextContent();
                    }else if (_CSNode.getAttributes().item(i).getNodeName().equals("Password")) {
						password = _CSNode.getAttributes().item(i).getTextContent();
					}
				}
				Node _PathsNode = XML.getNodeFromNodeList(_CSNode.getChildNodes(), "Paths");
				for (int i = 0; i < _PathsNode.getChildNodes().getLength(); i++) {
					if (_PathsNode.getChildNodes().item(i).getNodeName().equals("Path")) {
						// Saved paths are stored encoded. They are decoded here because connect
						// encodes them again.
						String path = java.net.URLDecoder.decode(_PathsNode.getChildNodes().item(i).getTextContent(),"UTF-8");
						paths.add(path);
					}
				}
				connect(serverurl,username,password,paths);

			}
			// The saved name and title override those connect takes from the last path.
			LoadBasicXML(document, node);
		} catch (Exception ex) {
			melvanix.runtime.sdk.utility.Design.ExportException("SGSTileMapLayer.LoadXML", ex.toString());
		}
	}

	/**
	 * Writes the class id and version, the basic layer XML, transparency, the selected index, and
	 * the connection data needed by LoadXML. _paths must already be set by connect.
	 */
	@Override
	public void SaveXML(Document document, Node node) {
		Element element = (Element) node;
		element.setAttribute("clsid","MelvaNix.Engine.Mobile.SGSMapLayer");
		element.setAttribute("version", "2.0.0.0");

		SaveBasicXML(document, node);
		element.setAttribute("Transparency", String.valueOf(_Transparency));
		element.setAttribute("SelectedSGSMapLayer",	String.valueOf(getSeletedSGSLayerIndex()));
		Element ConnectionSettingElement = document.createElement("ConnectionSetting");
		ConnectionSettingElement.setAttribute("ServerUrl", _serverurl);
		ConnectionSettingElement.setAttribute("Username", _username);
		ConnectionSettingElement.setAttribute("Password", _password);
		Element PathsElement = document.createElement("Paths");
		// Paths are written in their encoded form, one Path element each, in connect order.
		for (int i = 0 ; i < _paths.size(); i++){
			Element PathElement = document.createElement("Path");
			PathElement.setTextContent(_paths.get(i));
			PathsElement.appendChild(PathElement);
		}
		ConnectionSettingElement.appendChild(PathsElement);
		element.appendChild(ConnectionSettingElement);
	}

	/**
	 * Returns the raw names of visible layers joined by commas, or an empty string when none are
	 * visible.
	 */
	String getVisibleLayer() {
		String ss = "";
		for (int i = 0; i < _ResSettings.SGSLayers.size(); i++) {
			if (_ResSettings.SGSLayers.get(i).Visible) {
				if (ss.length() != 0)
					ss += ",";
				ss += _ResSettings.SGSLayers.get(i).Name;
			}
		}
		return ss;
	}
    /**
     * One layer from the resource configuration: its envelope, server-side details, whether
     * Renderer draws it, and whether it may be edited.
     */
    public class SGSLayer {
        public String Name = "";
        public double MinX = 0;
        public double MaxX = 0;
        public double MinY = 0;
        public double MaxY = 0;
        public SGSLayerInfo SGSLayerInfo;
        public Boolean Visible;
        public Boolean Editable;
        public SGSLayer(){
            SGSLayerInfo = new SGSLayerInfo();
            Visible = true;
            Editable = false;
        }
    }
    /**
     * Layer details from GetLayerInformation. Edition and FeatureCount stay -1, and LayerType
     * stays Unknown, when the reply does not supply them.
     */
    public class SGSLayerInfo {
        public String Name = "";
        public int Edition = -1;
        public SGOGT LayerType = SGOGT.SGO_GT_Unknown;
        public int FeatureCount = -1;
        public melvanix.runtime.sdk.definition.ISpatialReference SpatialReference = null;
        public melvanix.runtime.sdk.definition.IFields fields = new melvanix.runtime.sdk.core.Fields();
    }
    public class SGSFieldInfo{
        public String fieldName = "";
        public String fieldValue = "";
    }
    /**
     * One feature from a query reply: its ID, geometry WKT, and its field name/value pairs in
     * reply order.
     */
    public class SGSFeatureInfo{
        public List<SGSFieldInfo> SGSFieldInfo = new ArrayList<SGSFieldInfo>();
        public String ID = "";
        public String geoWKT = "";
    }

	/**
	 * Parsed configuration. The tile size and origin defaults apply only when the resource has no
	 * CacheSetting. SelLayerIndex -1 means no layer is selected.
	 */
	class ResourceSettings {
		int LayerCount = 0;
		int SelLayerIndex = -1;
		int TileWidth = 512;
		int TileHeight = 512;
		double OriginLeft = 110000;
		double OriginLower = 2400000;
		List<SGSLayer> SGSLayers = new ArrayList<SGSLayer>();
		List<Double> ScaleList = new ArrayList<Double>();
		List<SGSToolkit> toolkit = new ArrayList<SGSToolkit>();
		SimpleEnvelope DocumentEnvelope = new SimpleEnvelope();

	}

	/**
	 * Draws the tile at scale index, layer index and x/y grid position into the square of side
	 * size at device x,y. Returns true if it was drawn now. Otherwise it draws fallbacks and
	 * queues the tile for the loader thread.
	 */
	Boolean DrawImage(melvanix.runtime.sdk.definition.IDisplayTransformation dispTrans, int ScaleIndex, int LayerIndex, int XIndex, int YIndex, double Left, double Top, double Width, double Height, List<String> _upperImageFP, int x, int y, double size) {
		try {
			Bitmap _bmp = null;

			// When buffering is on, the in-memory buffer is checked first, keyed by scale, layer
			// and grid position.
			if (_SaveBuffer) {
				for (int i = 0; i < _SGSBuffers.size(); i++) {
					SGSBuffer _set = _SGSBuffers.get(i);
					if (_set.compare(ScaleIndex, LayerIndex, XIndex, YIndex)) {
						_bmp = _set.Image;
						break;
					}
				}
			}
			String _cacheFilePath = createCacheFilePath(ScaleIndex, LayerIndex,
					XIndex, YIndex);
			// Next the disk cache is tried. The network is fetched synchronously only when
			// threading is off or no listeners are registered; otherwise a miss is left to the
			// queue.
			if (_bmp == null) {
				if (new File(_cacheFilePath).exists()) {
					_bmp = GetBitmapFromFilePath(_cacheFilePath);
					if (_bmp != null)
						addBuffer(_bmp, ScaleIndex, LayerIndex, XIndex, YIndex);
				} else if (_isThreadMode == false || _Events.size() == 0) {

					String _urlString = createImageUrl(ScaleIndex, LayerIndex, XIndex, YIndex);
					_bmp = GetBitmapFromUrl(_urlString, _cacheFilePath);
					if (_bmp != null)
						addBuffer(_bmp, ScaleIndex, LayerIndex, XIndex, YIndex);
				}
			}

			if (_bmp != null) {
				canvas.drawBitmap(_bmp, new Rect(0, 0, _bmp.getWidth(), _bmp
						.getHeight()), new Rect(x, y, x + (int) size,
						y + (int) size), paint);
				// Without buffering nothing else holds the bitmap, so it is recycled right after
				// drawing.
				if (!_SaveBuffer)
					_bmp.recycle();
				return true;
			} else {
				// Uses the tile's centre in map units, Left + Width/2 and Top - Height/2, to look
				// for an already cached tile at the following scale indexes to show meanwhile.
				drawUpper(ScaleIndex + 1, (int) LayerIndex, Left + Width / 2,
						Top - Height / 2, _upperImageFP);
				// The queued entry keeps everything the loader needs to fetch, draw at x,y with
				// side Size, and buffer the tile later.
				ThreadBitmapSetting _ThreadBitmapSetting = new ThreadBitmapSetting();
				_ThreadBitmapSetting.ThreadMapLayer = this;
				_ThreadBitmapSetting.UrlString = createImageUrl(ScaleIndex, LayerIndex, XIndex, YIndex);
				_ThreadBitmapSetting.CacheFilePath = _cacheFilePath;
				_ThreadBitmapSetting.ScaleIndex = ScaleIndex;
				_ThreadBitmapSetting.LayerIndex = LayerIndex;
				_ThreadBitmapSetting.XIndex = XIndex;
				_ThreadBitmapSetting.YIndex = YIndex;
				_ThreadBitmapSetting.Left = Left;
				_ThreadBitmapSetting.Top = Top;
				_ThreadBitmapSetting.Width = Width;
				_ThreadBitmapSetting.Height = Height;
				_ThreadBitmapSetting._canvas = canvas;
				_ThreadBitmapSetting.X = x;
				_ThreadBitmapSetting.Y = y;
				_ThreadBitmapSetting.Size = (int) size;
				_ThreadBitmapSettings.add(_ThreadBitmapSetting);
				return false;
			}
		} catch (Exception ex) {
			melvanix.runtime.sdk.utility.Design.ExportException(
					"SGSTileMapLayer.DrawImage", ex.toString());
		}
		return false;
	}

	/**
	 * Starting at ScaleIndex, looks at each later scale level for the tile that contains map point
	 * X,Y. It draws the first one found in the buffer or disk cache onto the thread canvas and
	 * then stops. It never fetches from the network.
	 */
	void drawUpper(int ScaleIndex, int LayerIndex, double X, double Y,
			List<String> _upperImageFP) {
		for (int s = ScaleIndex; s < _ResSettings.ScaleList.size(); s++) {

			try {
				// Tile size at level s is computed the same way as in Renderer, but with that
				// level's scale.
				double _TmpViewSize = _ResSettings.TileWidth
						* ((_ResSettings.ScaleList.get(s) / dispTrans.getMapScale()) * dispTrans.getScaleRatio());
				double _TmpMapWidth = dispTrans.ToMapPoint(0 + (float) _TmpViewSize, 0).X
						- dispTrans.ToMapPoint(0, 0).X;
				double _TmpMapHeight = _TmpMapWidth;
				int _TileX;
				// Only the lower bounds are clamped to the document envelope. A point left of or
				// below it uses the document edge's tile.
				if (X >= _ResSettings.DocumentEnvelope.MinX)
					_TileX = (int) java.lang.Math.floor((X - _ResSettings.OriginLeft)
							/ _TmpMapWidth);
				else
					_TileX = (int) java.lang.Math
							.floor((_ResSettings.DocumentEnvelope.MinX - _ResSettings.OriginLeft)/ _TmpMapWidth);
				int _TileY;
				if (Y >= _ResSettings.DocumentEnvelope.MinY)
					_TileY = (int) java.lang.Math.floor((Y - _ResSettings.OriginLower)/ _TmpMapHeight);
				else
					_TileY = (int) java.lang.Math
							.floor((_ResSettings.DocumentEnvelope.MinY - _ResSettings.OriginLower)/ _TmpMapHeight);
				String _cacheFilePath = createCacheFilePath(s, LayerIndex,
						_TileX, _TileY);
				// The same fallback tile was already drawn in this pass, so nothing more is needed
				// for this point.
				for (int i = 0; i < _upperImageFP.size(); i++) {
					if (_upperImageFP.get(i).endsWith(_cacheFilePath)) {
						return;
					}
				}
				// Map-unit corners of the found tile, computed as in Renderer: column left edge
				// and row top edge.
				double _TmpLeft = _ResSettings.OriginLeft + (_TileX * _TmpMapWidth);
				double _TmpsTop = _ResSettings.OriginLower + ((_TileY + 1) * _TmpMapHeight);
				Bitmap _bmp = null;
				if (_SaveBuffer) {
					for (int i = 0; i < _SGSBuffers.size(); i++) {
						SGSBuffer _set = _SGSBuffers.get(i);
						if (_set.compare(s, LayerIndex, _TileX, _TileY)) {
							_bmp = _set.Image;
							break;
						}
					}
				}
				if (_bmp == null && new File(_cacheFilePath).exists() == true)
					_bmp = GetBitmapFromFilePath(_cacheFilePath);

				if (_bmp != null) {
					PointF _pointLT = dispTrans.FromMapPointF(_TmpLeft, _TmpsTop);
					PointF _pointRB = dispTrans.FromMapPointF(_TmpLeft + _TmpMapWidth, _TmpsTop - _TmpMapHeight);
					// A width or height one pixel past a multiple of TileWidth is trimmed. For
					// example, 513 with TileWidth 512 gives remainder 1 and becomes 512.
					if ((_pointRB.x - _pointLT.x) % _ResSettings.TileWidth == 1)
						_pointRB.x -= 1;
					if ((_pointRB.y - _pointLT.y) % _ResSettings.TileWidth == 1)
						_pointRB.y -= 1;

					// Fallbacks go to the thread canvas, not the main canvas that the tiles use.
					tcanvas.drawBitmap(_bmp, new Rect(0, 0, _bmp.getWidth(), _bmp.getHeight()),
							new Rect((int) _pointLT.x, (int) _pointLT.y, (int) _pointRB.x, (int) _pointRB.y), paint);
					_upperImageFP.add(_cacheFilePath);
					return;
				}
			} catch (Exception ex) {

			}
		}
	}

	/**
	 * The loader thread's source for a queued tile: the disk cache file if present, otherwise a
	 * download that also writes the cache file.
	 */
	Bitmap GetBitmapFromThreadBitmapSetting(ThreadBitmapSetting setting) {
		if (new File(setting.CacheFilePath).exists() == true)
			return GetBitmapFromFilePath(setting.CacheFilePath);
		else {
			return GetBitmapFromUrl(setting.UrlString, setting.CacheFilePath);
		}
	}

	/**
	 * Returns null when the file cannot be decoded or decoding throws.
	 */
	Bitmap GetBitmapFromFilePath(String filePath) {
		try {
			return BitmapFactory.decodeFile(filePath);
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Downloads the image and, when disk caching is on and a path is given, saves it there. A save
	 * failure shows an alert, but the downloaded bitmap is still returned.
	 */
	Bitmap GetBitmapFromUrl(String urlString, String filePath) {
		Bitmap _bmp = Net.getBitmapFromUrl(urlString);
		try {
			if (_bmp != null && _SaveCache && filePath.length() > 0) {
				Drawing.saveBitmap(_bmp, filePath);
			}
		} catch (Exception ex) {
			melvanix.runtime.sdk.utility.Design.ShowAlert("GetBitmapFromUrl.SaveCache", ex.toString());
		}
		return _bmp;
	}

	/**
	 * Background loop that drains the tile queue in first-in order and draws each tile onto the
	 * layer's current canvas field. An InterruptedException from either sleep reaches the outer
	 * catch and ends the thread.
	 */
	class LoadMapFromNet implements Runnable {
		public void run() {
			try {
				while (true) {
					// Waits in 10 ms steps while Renderer is laying out tiles.
					if (_isRendering) {
						Thread.sleep(10);
						continue;
					}

					ThreadBitmapSetting _ThreadBitmapSetting = null;
					// Taking the entry inside a lock on the shared list keeps the size check and
					// the removal together.
					synchronized (_ThreadBitmapSettings) {
						if (_ThreadBitmapSettings.size() != 0)
							_ThreadBitmapSetting = _ThreadBitmapSettings.remove(0);
					}
					// An empty queue is polled every 100 ms.
					if (_ThreadBitmapSetting == null) {
						Thread.sleep(100);
						continue;
					}
					try {
						// A tile that cannot be loaded is dropped without notifying listeners. Any
						// exception for one tile is swallowed and the loop continues.
						Bitmap _bmp = GetBitmapFromThreadBitmapSetting(_ThreadBitmapSetting);
						if (_bmp != null) {

							Rect _rectSrc = new Rect(0, 0, _bmp.getWidth(), _bmp.getHeight());
							Rect _rectDst = new Rect(_ThreadBitmapSetting.X, _ThreadBitmapSetting.Y, _ThreadBitmapSetting.X + _ThreadBitmapSetting.Size, _ThreadBitmapSetting.Y + _ThreadBitmapSetting.Size);
							canvas.drawBitmap(_bmp, _rectSrc, _rectDst, paint);
							addBuffer(_bmp, _ThreadBitmapSetting.ScaleIndex, _ThreadBitmapSetting.LayerIndex, _ThreadBitmapSetting.XIndex, _ThreadBitmapSetting.YIndex);
							if (!_SaveBuffer)
								_bmp.recycle();
							// Listeners are notified only when the queue is empty or the remaining
							// count is a multiple of 5. For example, 7 left skips, 5 left
							// notifies, and 0 left notifies.
							if (_ThreadBitmapSettings.size() != 0 && _ThreadBitmapSettings.size() % 5 != 0)
								continue;
							// The last argument is true only when the queue is empty and more than
							// one layer exists. A listener that throws does not stop the others.
							for (int i = 0; i < _Events.size(); i++) {
								try {
									_Events.get(i).RunComplete(_ThreadBitmapSetting.ThreadMapLayer,_ThreadBitmapSettings.size(),	_ThreadBitmapSettings.size() == 0 && _Layers > 1);
								} catch (Exception ex) {
								}
							}
						}
					} catch (Exception exx) {
					}
				}
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * A buffered tile bitmap with its scale, layer and grid key. compare matches only when all
	 * four match.
	 */
	class SGSBuffer {
		Bitmap Image = null;
		int ScaleIndex;
		int LayerIndex;
		int XIndex;
		int YIndex;

		Boolean compare(int s, int l, int x, int y) {
			if (s == ScaleIndex && l == LayerIndex && x == XIndex
					&& y == YIndex)
				return true;
			else
				return false;
		}
	}

	/**
	 * One queued tile request, created by DrawImage and consumed by the loader thread.
	 */
	class ThreadBitmapSetting {
		IThreadMapLayer ThreadMapLayer = null;
		private String UrlString, CacheFilePath;
		double Left, Top, Width, Height;
		int ScaleIndex, LayerIndex, XIndex, YIndex, X, Y, Size;
		Canvas _canvas;
		Boolean CheckUpper = false;
	}

	/**
	 * A server toolkit parsed from the Toolkits element. excuteToolkitProcess sends GroupName as
	 * Class and Name as Method.
	 */
	public class SGSToolkit{
        public String Name = "";
        public String GroupName = "";
        public String Output = "";
        public List<SGSToolkitParameter> toolkitParameters = new ArrayList<SGSToolkitParameter>();
    }
    public class SGSToolkitParameter{
        public String Name = "";
        public String Type = "";
        public String Control = "";
        public String Data = "";
        public String Optional = "";
    }
	/**
	 * Loader thread started by the first successful connect in thread mode.
	 */
	Thread loadMapThread;
	LoadMapFromNet _LoadMapFromNet = new LoadMapFromNet();
	/**
	 * View envelope of the previous tiled render. Renderer recomputes the tile grid only when the
	 * envelope differs.
	 */
	double _pastMinX = 0.0D, _pastMaxX = 0.0D, _pastMinY = 0.0D,
			_pastMaxY = 0.0D;
	/**
	 * Index into ScaleList used for tile requests and cache paths. It is set from the Scales
	 * element and by CheckMapScele.
	 */
	int _ScaleIndex = 0;
	/**
	 * Layer count from the configuration. Renderer loops over this many layer indexes.
	 */
	int _Layers = 0;
	int _tilesMinX = 0, _tilesMaxX = 0, _tilesMinY = 0, _tilesMaxY = 0;
	double _tilesLeft, _tilesTop, _tileMapWidth, _tileMapHeight, _TileViewSize;
	/**
	 * When true, connect starts the loader thread and DrawImage may queue tiles instead of
	 * fetching them at once.
	 */
	Boolean _isThreadMode = true;
	List<SGSBuffer> _SGSBuffers = new ArrayList<SGSBuffer>();
	/**
	 * Synchronized list shared between the rendering thread, which clears and adds, and the loader
	 * thread, which removes.
	 */
	List<ThreadBitmapSetting> _ThreadBitmapSettings = Collections.synchronizedList(new ArrayList<ThreadBitmapSetting>());
	Canvas canvas, tcanvas;
	Paint bgpaint = null;
	Paint paint = new Paint();
	melvanix.runtime.sdk.definition.IDisplayTransformation dispTrans;
	/**
	 * Controls whether downloaded tiles are written to the disk cache folder.
	 */
	Boolean _SaveCache = true;
	/**
	 * Off by default, so DrawImage and the loader recycle bitmaps after drawing instead of keeping
	 * them in _SGSBuffers.
	 */
	Boolean _SaveBuffer = false;
	int _Transparency = 0;
	Boolean _TileMode = true;

	/**
	 * Returns the highest index whose scale times 0.6 is at or below the map scale. For example,
	 * with scales [1000, 2000, 4000] and map scale 1500: 2400 > 1500, then 1200 <= 1500, so it
	 * returns 1. With no scales it returns 0; when none match, it returns the current _ScaleIndex.
	 */
	public int CalScaleIndex (melvanix.runtime.sdk.definition.IDisplayTransformation dt) {
		try {
			if (_ResSettings.ScaleList.size() == 0)
				return 0;
			for (int i = _ResSettings.ScaleList.size() - 1; i >= 0; i--) {
				if (_ResSettings.ScaleList.get(i) * 0.6 <= dt.getMapScale()) {
					return i;
				}
			}
			return _ScaleIndex;
		} catch (Exception ex) {
			melvanix.runtime.sdk.utility.Design.ExportException("SGSTileMapLayer.CalScaleIndex",ex.toString() + "["	+ String.valueOf(_ResSettings.ScaleList.size()) + "]");
			return _ScaleIndex;
		}
	}

	/**
	 * For example, scale 2, layer 0, column 5, row 3 append
	 * "&ScaleIndex=2&LayerIndex=0&XIndex=5&YIndex=3" to the image URL.
	 */
	String createImageUrl(int ScaleIndex, int LayerIndex, int XIndex, int YIndex) {
		return _imageurl + "&ScaleIndex=" + String.valueOf(ScaleIndex) + "&LayerIndex=" + String.valueOf(LayerIndex)
				+ "&XIndex=" + String.valueOf(XIndex) + "&YIndex=" + String.valueOf(YIndex);
	}

	/**
	 * For example, the same key gives "<cache folder>2_0_5_3.png". The folder already holds the
	 * resource path, so keys from different resources do not collide.
	 */
	String createCacheFilePath(int ScaleIndex, int LayerIndex, int XIndex,
			int YIndex) {
		return _cacheFolder + String.valueOf(ScaleIndex) + "_"
				+ String.valueOf(LayerIndex) + "_" + String.valueOf(XIndex)
				+ "_" + String.valueOf(YIndex) + ".png";
	}

	/**
	 * Stores the bitmap only when buffering is on. Once more than 50 entries exist, the oldest is
	 * recycled and removed before adding, so the list peaks at 51.
	 */
	void addBuffer(Bitmap _bmp, int ScaleIndex, int LayerIndex, int XIndex,
			int YIndex) {
		if (_SaveBuffer) {
			if (_SGSBuffers.size() > 50) {
				_SGSBuffers.get(0).Image.recycle();
				_SGSBuffers.remove(0);
			}
			SGSBuffer _SGSBuffer = new SGSBuffer();
			_SGSBuffer.Image = _bmp;
			_SGSBuffer.ScaleIndex = ScaleIndex;
			_SGSBuffer.LayerIndex = LayerIndex;
			_SGSBuffer.XIndex = XIndex;
			_SGSBuffer.YIndex = YIndex;
			_SGSBuffers.add(_SGSBuffer);
		}
	}

	/**
	 * Listeners told about loader progress. While any are registered, DrawImage leaves network
	 * fetches to the loader thread.
	 */
	List<IThreadListener> _Events = new ArrayList<IThreadListener>();
	public void AddThreadListener(IThreadListener event) {
		_Events.add(event);
	}

	public void RemoveThreadListener(IThreadListener event) {
		_Events.remove(event);
	}

	public void ClearThreadListener() {
		_Events.clear();
	}

	public int getThreadListenerCount() {
		return _Events.size();
	}

	public int getThreadCount() {
		return _ThreadBitmapSettings.size();
	}
	/**
	 * Last chosen level, the map scale seen before snapping, and the map scale after snapping.
	 * CheckMapScele compares against them.
	 */
	Integer _pastLevel = -1;
	double _pastMapScale = -1;
	double _pastOriMapScale = -1;
	/**
	 * Snaps the view's map scale to one of the configured levels and stores the level in
	 * _ScaleIndex. It does nothing without scale levels or a display transformation.
	 */
	@Override
	public void CheckMapScele(melvanix.runtime.sdk.definition.IMapView sender,boolean IsAutoAdjustMapScale) {
		try {
			if (_ResSettings == null || _ResSettings.ScaleList == null || _ResSettings.ScaleList.size() == 0 || sender.getDisplay().getDisplayTransformation() == null )
					return;
			int s = -1;
			// If the map scale equals the scale seen on the previous call, the remembered level is
			// reused without recomputing.
			if (_pastOriMapScale == sender.getDisplay().getDisplayTransformation().getMapScale() && _pastLevel != -1)
				s = _pastLevel;
			else {
				s = CalScaleIndex(sender.getDisplay().getDisplayTransformation());
				// With auto-adjust on, a change of scale that CalScaleIndex maps back to the
				// current level still moves one level. For example, at level 1 snapped to 2000,
				// zooming to 1800 gives 1800 < 2000, so the level becomes 0. Steps stay within the
				// list bounds.
				if (IsAutoAdjustMapScale && s == _ScaleIndex && _pastMapScale != sender.getDisplay().getDisplayTransformation().getMapScale()) {
					if (sender.getDisplay().getDisplayTransformation().getMapScale() < _pastMapScale) {
						if (s > 0)
							s -= 1;
					} else {
						if (s < _ResSettings.ScaleList.size() - 1)
							s += 1;
					}
				}
			}
			_pastOriMapScale = sender.getDisplay().getDisplayTransformation().getMapScale();
			// Writes the level's scale back into the view, so the display shows exactly a
			// configured level.
			sender.getDisplay().getDisplayTransformation().setMapScale(_ResSettings.ScaleList.get(s));
			_ScaleIndex = s;
			_pastLevel = s;
			_pastMapScale = sender.getDisplay().getDisplayTransformation().getMapScale();
		} catch (Exception ex) {
			melvanix.runtime.sdk.utility.Design.ExportException("SGSMapLayer.CheckMapScele", ex.toString());
		}
	}
	public float getMinZoomLevel() {
		return 0;
	}
	/**
	 * Returns the number of configured scales, which is one more than the highest valid index.
	 */
	public float getMaxZoomLevel() {
		return _ResSettings.ScaleList.size();
	}
	/**
	 * Returns 0 for any index outside the list.
	 */
	public double getResourceScaleByIndex(int index) {
		if(index >= 0 && index < _ResSettings.ScaleList.size())
			return _ResSettings.ScaleList.get(index);
		return 0;
	}
	public double getCurrentScaleIndex() {
		return _ScaleIndex;
	}
	/**
	 * Posts the layer name, GIDs, geometry and field values to the Update URL. It then reads the
	 * feature back with QueryFeatureInfoByGID using the first GID in the reply. Returns null when
	 * the reply has no GID.
	 */
	public List<SGSFeatureInfo> UpdateFeature(String LayerName, String GID, String wktGeo, String strFields){
		String tempLayerName = LayerName;
		try {
			strFields = java.net.URLEncoder.encode(strFields, "UTF-8");
			tempLayerName = java.net.URLEncoder.encode(tempLayerName,"UTF-8");
			wktGeo = java.net.URLEncoder.encode(wktGeo,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String str = _updateurl;
		// LayerName, GEOM and Values are URL-encoded above; the GID string is sent as given.
		String parameter = "&LayerName=" + tempLayerName + "&GIDs=" + GID +
				"&GEOM=" + wktGeo + "&Values=" + strFields;

		String updateResult= Net.getTextFromUrlByPost(str, parameter, "UTF-8");

		Document doc = null;
		try {
			doc = XML.getDocumentFromString(updateResult);
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<String> GIDs = new ArrayList<String>();
		if(doc!= null){
			NodeList nodeList = doc.getChildNodes();
			Node resultNode = ParseNodeList(nodeList, "result");
			GIDs = XML.ParseAttributeValue(resultNode,"GID");
		}
		if (GIDs.size() > 0){
			return QueryFeatureInfoByGID(LayerName, GIDs.get(0));
		}
		return null;
	}
	/**
	 * Creates a feature by sending the Update request with an empty GIDs value, then reads it back
	 * using the first GID in the reply. Returns null when the reply has no GID.
	 */
	public List<SGSFeatureInfo> CreateFeature(String LayerName, String wktGeo, melvanix.runtime.sdk.definition.IFields _Fields, Object[] _Values){
		String tempLayerName = LayerName;
		try {
			tempLayerName = java.net.URLEncoder.encode(tempLayerName, "UTF-8");
			wktGeo = java.net.URLEncoder.encode(wktGeo,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String str = _updateurl + "&LayerName=" + tempLayerName + "&GIDs=" +
				"&GEOM=" + wktGeo;
		// Values are joined in field order, one per field in _Fields, so _Values needs at least
		// _Fields.size() entries. The joined string is encoded afterwards; for example, [1, "a"]
		// gives "1,a" and then "1%2Ca".
		if(_Fields != null && _Values!= null){
			String strFields = "";
			for (int fieldIndex = 0 ; fieldIndex < _Fields.size(); fieldIndex++ ){
				strFields += _Values[fieldIndex];
				if(fieldIndex != _Fields.size() -1)
					strFields += ",";
			}
			try {
				strFields = java.net.URLEncoder.encode(strFields, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			str += "&Values=" + strFields;
		}

		String updateResult = Net.getTextFromUrl(str, "UTF-8");
		Document doc = null;
		try {
			doc = XML.getDocumentFromString(updateResult);
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<String> GIDs = new ArrayList<String>();
		if(doc!= null){
			NodeList nodeList = doc.getChildNodes();
			Node resultNode = ParseNodeList(nodeList, "result");
			GIDs = XML.ParseAttributeValue(resultNode,"GID");
		}
		if (GIDs.size() > 0){
			return QueryFeatureInfoByGID(LayerName, GIDs.get(0));
		}
		return null;
	}
	/**
	 * Deletes by sending the Update request with only LayerName and GIDs. Success means the reply
	 * text contains "Feature GID".
	 */
	public boolean DeleteFeatue(String LayerName, String GIDs){
		String tempLayerName = LayerName;
		try {
			tempLayerName = java.net.URLEncoder.encode(tempLayerName, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String str = _updateurl + "&LayerName=" + tempLayerName + "&GIDs=" + GIDs;
		String updateResult = Net.getTextFromUrl(str, "UTF-8");
		if(updateResult != null && updateResult.contains("Feature GID"))
			return true;
		else
			return false;
	}
	/**
	 * Fetches the layer's GIDs, then sends one GetFeatures request per GID, so n features cost n +
	 * 1 requests. Returns null only when the GID reply cannot be parsed.
	 */
	public List<SGSFeatureInfo> QueryAllFeaturesSGSFeatureInfo(String LayerName){

		String tempLayerName = LayerName;
		try {
			tempLayerName = java.net.URLEncoder.encode(LayerName, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String str = _getFeaturesGIDurl + "&LayerName=" + tempLayerName;
		String updateResult = Net.getTextFromUrl(str, "UTF-8");

		Document doc = null;
		try {
			doc = XML.getDocumentFromString(updateResult);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		List<String> GIDs = null;
		if(doc!= null){
			NodeList nodeList = doc.getChildNodes();
			Node resultNode = ParseNodeList(nodeList, "result");
			GIDs = XML.ParseNodeList(resultNode,"GID");
		}
		List<SGSFeatureInfo> sgsFeatureInfo= new ArrayList<SGSFeatureInfo>();
		for (int i = 0; GIDs != null && i < GIDs.size(); i++){
			List<SGSFeatureInfo> tempSGSFeatureInfo = QueryFeatureInfoByGID(LayerName, GIDs.get(i));
			for (int sgsFeatureIndex = 0; tempSGSFeatureInfo != null && sgsFeatureIndex < tempSGSFeatureInfo.size(); sgsFeatureIndex++ )
				sgsFeatureInfo.add(tempSGSFeatureInfo.get(sgsFeatureIndex));
		}

		return sgsFeatureInfo;
	}
	/**
	 * Returns the layer's GIDs from the GetGIDs request. Returns null when the reply cannot be
	 * parsed or yields no document.
	 */
	public List<String> QueryAllFeaturesID(String LayerName){

		String tempLayerName = LayerName;
		try {
			tempLayerName = java.net.URLEncoder.encode(LayerName, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String str = _getFeaturesGIDurl + "&LayerName=" + tempLayerName;
		String updateResult = Net.getTextFromUrl(str, "UTF-8");

		Document doc = null;
		try {
			doc = XML.getDocumentFromString(updateResult);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		List<String> GIDs = null;
		if(doc!= null){
			NodeList nodeList = doc.getChildNodes();
			Node resultNode = ParseNodeList(nodeList, "result");
			GIDs = XML.ParseNodeList(resultNode,"GID");
		}
		return GIDs;
	}
	/**
	 * Fetches the features for the given GIDs with GetFeatures and parses the first "result" node
	 * of the reply.
	 */
	public List<SGSFeatureInfo> QueryFeatureInfoByGID(String LayerName, String FeatureID){
		String tempLayerName = LayerName;

		try {
			tempLayerName = java.net.URLEncoder.encode(tempLayerName, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String str = _getFeaturesInfoUrl + "&LayerName=" + tempLayerName + "&GIDs=" + FeatureID;

		String updateResult = Net.getTextFromUrl(str, "UTF-8");

		Document doc = null;
		try {
			doc = XML.getDocumentFromString(updateResult);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		NodeList nodeList = doc.getChildNodes();
		Node resultNode = ParseNodeList(nodeList, "result");
		return parseSGSFeatureInfoXML(resultNode);
	}
	/**
	 * Sends the geometry as WKT in GEOM to the Query URL and parses the "result" node.
	 */
	public List<SGSFeatureInfo> QueryFeatureInfoByGeo(String LayerName, String wktGeo){
		String tempLayerName = LayerName;
		try {
			tempLayerName = java.net.URLEncoder.encode(tempLayerName, "UTF-8");
			wktGeo = java.net.URLEncoder.encode(wktGeo, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String str = _queryFeaturesInfoUrl + "&LayerName=" + tempLayerName + "&GEOM=" + wktGeo;

		String updateResult = Net.getTextFromUrl(str, "UTF-8");

		Document doc = null;
		try {
			doc = XML.getDocumentFromString(updateResult);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		NodeList nodeList = doc.getChildNodes();
		Node resultNode = ParseNodeList(nodeList, "result");
		return parseSGSFeatureInfoXML(resultNode);
	}
	/**
	 * Sends a query expression in EXPR to the Query URL and parses the "result" node.
	 */
	public List<SGSFeatureInfo> QueryFeatureInfoByExp(String LayerName, String exp){
		String tempLayerName = LayerName;
		try{
			tempLayerName = java.net.URLEncoder.encode(tempLayerName);
			exp = java.net.URLEncoder.encode(exp,"UTF-8");
		}catch (UnsupportedEncodingException e){
			e.printStackTrace();
		}
		String str = _queryFeaturesInfoUrl + "&LayerName=" + tempLayerName + "&EXPR=" + exp;

		String updateResult = Net.getTextFromUrl(str, "UTF-8");

		Document doc = null;
		try {
			doc = XML.getDocumentFromString(updateResult);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		NodeList nodeList = doc.getChildNodes();
		Node resultNode = ParseNodeList(nodeList, "result");
		return parseSGSFeatureInfoXML(resultNode);
	}
	/**
	 * Result cap applied by parseSGSFeatureInfoXML.
	 */
	private long _LimitCount = 500;

	/**
	 * Builds one SGSFeatureInfo per child named "Feature" (case-insensitive). Returns null if
	 * anything throws, such as a null resultNode.
	 */
	private List<SGSFeatureInfo> parseSGSFeatureInfoXML(Node resultNode){

		try{
			List<SGSFeatureInfo> sgsFeaureInfoList = new ArrayList<SGSFeatureInfo>();
			for (int i = 0; i < resultNode.getChildNodes().getLength();i++){
				Node featureNode = resultNode.getChildNodes().item(i);
				if(featureNode.getNodeName().equalsIgnoreCase("Feature")){
					SGSFeatureInfo sgsFeatureInfo = new SGSFeatureInfo();
					sgsFeatureInfo.ID = XML.getAttributeTextFromNode(featureNode, "ID");
					for (int featureNodeIndex = 0 ; featureNodeIndex < featureNode.getChildNodes().getLength();
						 featureNodeIndex ++){
						Node featureChildNode = featureNode.getChildNodes().item(featureNodeIndex);
						// Each element child of Values becomes one field, with its tag as the name
						// and its text as the value.
						if(featureChildNode.getNodeName().equalsIgnoreCase("Values")){
							for (int fieldNodeIndex = 0 ; fieldNodeIndex < featureChildNode.getChildNodes().getLength();
								 fieldNodeIndex++){
								Node FieldNode = featureChildNode.getChildNodes().item(fieldNodeIndex);
								if(FieldNode.getNodeType() == Node.ELEMENT_NODE){
									Element fieldElement = (Element)FieldNode;
									SGSFieldInfo sgsFidldInfo= new SGSFieldInfo();
									sgsFidldInfo.fieldName = fieldElement.getNodeName();
									sgsFidldInfo.fieldValue = fieldElement.getTextContent();
									sgsFeatureInfo.SGSFieldInfo.add(sgsFidldInfo);
								}
							}
						}
						else if(featureChildNode.getNodeName().equalsIgnoreCase("Geometry")){
							sgsFeatureInfo.geoWKT = featureChildNode.getTextContent();
						}
					}
					sgsFeaureInfoList.add(sgsFeatureInfo);
					// The check runs after adding, so the list stops at _LimitCount + 1 entries;
					// for example, 501 with the default of 500.
					if(sgsFeaureInfoList.size() > _LimitCount)
						return sgsFeaureInfoList;
				}
			}
			return sgsFeaureInfoList;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	public List<SGSLayer> getSGSLayers(){
		return _ResSettings.SGSLayers;
	}
	public int getSeletedSGSLayerIndex(){
		return _ResSettings.SelLayerIndex;
	}
	/**
	 * Stored in ResourceSettings and written by SaveXML. connect does not clear it.
	 */
	public void setSelectedSGSLayerIndex(int index){
		_ResSettings.SelLayerIndex = index;
	}
	/**
	 * Requests GetLayerInformation for one layer and fills an SGSLayerInfo from the LayerInfo
	 * attributes and its field elements. With no parseable reply it returns the defaults.
	 * Exceptions are not caught here, so during resource parsing they skip that Layer.
	 */
	public SGSLayerInfo getSGSLayerInformation(String LayerName){
		String tempLayerName = LayerName;
		SGSLayerInfo sgsLayerInfo = new SGSLayerInfo();
		try {
			tempLayerName = java.net.URLEncoder.encode(tempLayerName,"UTF-8");

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String str = _getLayerInforamtion + "&LayerName=" + tempLayerName;
		String updateResult= Net.getTextFromUrl(str, "UTF-8");
		Document doc = null;
		try {
			doc = XML.getDocumentFromString(updateResult);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String LayerInfoName = "";
		String Edition = "";
		String GeometryType = "";
		String FeatureCount = "";
		String SpatialReference = "";
		List<String> GIDs = null;
		if(doc!= null){
			NodeList nodeList = doc.getChildNodes();
			Node resultNode = ParseNodeList(nodeList, "result");
			for (int i = 0 ; i < resultNode.getChildNodes().getLength(); i ++){
				Node layerInfoNode = resultNode.getChildNodes().item(i);
				String fieldName = "";
				String fieldValue = "";
				String textContent = "";
				if (layerInfoNode.getNodeType()== Node.ELEMENT_NODE){
					if (layerInfoNode.getNodeName().equalsIgnoreCase("LayerInfo")){
						for (int arrributeIndex = 0 ; arrributeIndex < layerInfoNode.getAttributes().getLength();
							 arrributeIndex++){
							Node node = layerInfoNode.getAttributes().item(arrributeIndex);
							if (node.getNodeType() == Node.ATTRIBUTE_NODE){
								if(node.getNodeName().equalsIgnoreCase("Name"))
									sgsLayerInfo.Name = node.getNodeValue();
								if(node.getNodeName().equalsIgnoreCase("Edition"))
									sgsLayerInfo.Edition = Integer.parseInt(node.getNodeValue());
								// Geometry codes other than 1, 2 and 3 leave LayerType as Unknown.
								if(node.getNodeName().equalsIgnoreCase("GeometryType")){
									if(node.getNodeValue().equalsIgnoreCase("1")) //point
										sgsLayerInfo.LayerType = SGOGT.SGO_GT_Point;
									if(node.getNodeValue().equalsIgnoreCase("2")) //line
										sgsLayerInfo.LayerType = SGOGT.SGO_GT_LineString;
									if(node.getNodeValue().equalsIgnoreCase("3")) //polygon
										sgsLayerInfo.LayerType = SGOGT.SGO_GT_Polygon;
								}
								if(node.getNodeName().equalsIgnoreCase("FeatureCount"))
									sgsLayerInfo.FeatureCount = Integer.parseInt(node.getNodeValue());
								if(node.getNodeName().equalsIgnoreCase("SpatialReference"))
									sgsLayerInfo.SpatialReference = (ISpatialReference) melvanix.runtime.sdk.sgsfcoms.
											CoordinateSystemWktReader.Parse(node.getNodeValue());
							}
						}
						// Every element child of LayerInfo is treated as a container. Each of its
						// element children becomes one Field built from its Name, Type, Length and
						// Precision attributes.
						for (int layerInfoChildNoeIndex = 0; layerInfoChildNoeIndex < layerInfoNode.getChildNodes().getLength();
							 layerInfoChildNoeIndex++){
							Node fieldsNode = layerInfoNode.getChildNodes().item(layerInfoChildNoeIndex);
							if (fieldsNode.getNodeType() == Node.ELEMENT_NODE){
								for (int fieldNodeIndex = 0; fieldNodeIndex < fieldsNode.getChildNodes().getLength(); fieldNodeIndex++){
									Node fieldNode = fieldsNode.getChildNodes().item(fieldNodeIndex);
									if (fieldNode.getNodeType() == Node.ELEMENT_NODE){
										melvanix.runtime.sdk.core.Field field = new melvanix.runtime.sdk.core.Field();
										for (int arrributeIndex = 0 ; arrributeIndex < fieldNode.getAttributes().getLength();
											 arrributeIndex++){
											Node node = fieldNode.getAttributes().item(arrributeIndex);
											if (node.getNodeType() == Node.ATTRIBUTE_NODE){
												if(node.getNodeName().equalsIgnoreCase("Name"))
													field.setName(node.getNodeValue());
												// Type codes other than 3, 5, 8 and 14 leave the
												// Field's type at its default.
												if(node.getNodeName().equalsIgnoreCase("Type")){
													if(node.getNodeValue().equalsIgnoreCase("3")) //Integer
														field.setType(melvanix.runtime.sdk.definition.SGOFT.SGO_FT_Integer);
													if(node.getNodeValue().equalsIgnoreCase("5")) //double
														field.setType(melvanix.runtime.sdk.definition.SGOFT.SGO_FT_Double);
													if(node.getNodeValue().equalsIgnoreCase("8")) //Bstr
														field.setType(melvanix.runtime.sdk.definition.SGOFT.SGO_FT_BSTR);
													if(node.getNodeValue().equalsIgnoreCase("14")) //Decimal
														field.setType(melvanix.runtime.sdk.definition.SGOFT.SGO_FT_Decimal);
												}
												if(node.getNodeName().equalsIgnoreCase("Length")){
													field.setLength(Integer.parseInt(node.getNodeValue()));
												}
												if(node.getNodeName().equalsIgnoreCase("Precision")) {
													field.setPrecision(Integer.parseInt(node.getNodeValue()));
												}
											}
										}
										sgsLayerInfo.fields.add(field);
									}
								}
							}
						}
					}
				}
			}
		}
		else
			return sgsLayerInfo;
		return sgsLayerInfo;
	}
	public int getToolkitCoint(){
		return _ResSettings.toolkit.size();
	}
	/**
	 * The index must be below getToolkitCoint(), or get throws.
	 */
	public SGSToolkit getToolkit(int index){
		return _ResSettings.toolkit.get(index);
	}
	/**
	 * Sends an ExecuteAddon request for the chosen toolkit and parses the reply's "result" node
	 * like a feature query. Returns null when the reply is empty or cannot be parsed.
	 */
	public List<SGSFeatureInfo> excuteToolkitProcess(int toolkitIndex, List<String> parameters){
		// The toolkit endpoint is derived from the agent base URL: "SGSPWS" becomes the last path
		// segment and "SGSPAgent.ashx" becomes "Agent.aspx". Addresses without these parts are
		// left unchanged.
		String toolkitUrl = _baseurl + "ExecuteAddon?" ;
		toolkitUrl = toolkitUrl.replace("SGSPWS",_paths.get(_paths.size() - 1));
		toolkitUrl =toolkitUrl.replace("SGSPAgent.ashx","Agent.aspx");

		SGSToolkit toolkit = _ResSettings.toolkit.get(toolkitIndex);
		String groupName = "";
		String name = "";
		try {
			groupName = java.net.URLEncoder.encode(toolkit.GroupName,"UTF-8");
			name= java.net.URLEncoder.encode(toolkit.Name,"UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// Builds "Class=<group>&Method=<name>&parameters=[...]". Each parameter is URL-encoded and
		// wrapped in quotes; for example, ["x y","1"] gives parameters=["x+y","1"]. A null list
		// gives "[]".
		String toolkitParameter = "Class=" + groupName + "&" +
				"Method=" + name + "&";
		 toolkitParameter += "parameters=[";
		if(parameters!= null){
			for(int index = 0; index < parameters.size(); index++){
					toolkitParameter+="\"";
				try {
					String parameter = java.net.URLEncoder.encode(parameters.get(index),"UTF-8");
					toolkitParameter += parameter;
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				toolkitParameter+="\"";
				if (index != parameters.size() - 1){
					toolkitParameter += ",";
				}
			}

		}

		toolkitParameter += "]";
		toolkitUrl +=toolkitParameter;
		String _resulteTxt = Net.getTextFromUrl(toolkitUrl, "UTF-8");
		if (_resulteTxt == null || _resulteTxt.length() == 0) {
			return  null;
		}
		Document doc = null;
		try {
			doc = XML.getDocumentFromString(_resulteTxt);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		NodeList nodeList = doc.getChildNodes();
		Node resultNode = ParseNodeList(nodeList, "result");
		return parseSGSFeatureInfoXML(resultNode);
	}
	/**
	 * Caps the number of features parseSGSFeatureInfoXML collects, which applies to every query
	 * and toolkit method.
	 */
	public void SetQuerySGSFeatureInfoLimitCount(long limitCount){
		_LimitCount = limitCount;
	}
	public long GetQuerySGSFeatureInfoLimitCount(){
		return _LimitCount;
	}
}
