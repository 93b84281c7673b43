/*
 * Fetches a WMTS GetCapabilities document, parses its Contents into a WMTSXMLContent, and builds
 * WMTSLayer objects from it. The constructor must run first. It stores the credentials and the
 * base URL, and these, together with the parsed content, are the state that getWMTSLayersName and
 * CreateWMTSLayer read. CreateWMTSLayer looks up a layer by title, builds a GetTile URL, and sets
 * the layer's extent, spatial reference and DPI. Failures are logged and rethrown as
 * WMTSLayerException.
 */
package melvanix.runtime.sdk.ogc.wmts;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.sgsfcoms.CoordinateSystemWktReader;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.utility.Net;
import melvanix.runtime.sdk.utility.XML;

public class WMTSLayerAdapter {

	/**
	 * Stays null if the response is empty, cannot be parsed, or has no Contents element;
	 * CreateWMTSLayer then returns null.
	 */
	private WMTSXMLContent wmtsXMLContent = null;/**WMTS服务端Content内容*/

	private String account = "";/**帐号*/
	private String password = "";/**密码*/
	private String OriginalURL;/**WMTS服务端URL链接*/

	public WMTSLayerAdapter(String url, String user, String userPassword, String codePage) throws WMTSLayerException {
		try{
			account = user;
			password = userPassword;
			OriginalURL = url;
			// The query is built on the original URL plus "?", with REQUEST and SERVICE supplied
			// through Utility.ReplaceURL; the response is read as UTF-8.
			url = url + "?";
			url = Utility.ReplaceURL(url, "REQUEST=", "GetCapabilities");
			url = Utility.ReplaceURL(url, "SERVICE=", "WMTS");
			String resourceText = Net.getTextFromUrl(url, "UTF-8");
			// An empty or missing response is not treated as an error: the constructor returns
			// normally and leaves the content unset.
			if(resourceText == null || resourceText.length() == 0){
				return;
			}

			Document doc = XML.getDocumentFromString(resourceText);
			if(doc == null){
				return;
			}
			// Scans the top-level nodes of the document; only a node named Capabilities, ignoring
			// case and carrying no prefix, is parsed.
			NodeList nodeList = doc.getChildNodes();
			
			for(int i = 0;i < nodeList.getLength();i++){
				Node node = nodeList.item(i);
				if(node.getNodeName().equalsIgnoreCase("Capabilities")){
					ParseXMLDocument(node.getChildNodes());
				}
			}			
		}catch(Exception ex){
			// Any failure, including network and XML errors, is logged and rethrown with only its
			// text, so the original exception is not attached as a cause.
			Log.WriteLog("WMTSLayerAdapter", "WMTSLayer", "Excpetion: "+ex.toString());
			throw new WMTSLayerException(ex.toString());
		}
	}
	
	/**	
	* 功能：解析XML文件中的node节点。
	* @param rootNodeList:指定的node节点组
	*/
	private void ParseXMLDocument(NodeList rootNodeList) {
		// Dispatches the children of Capabilities by qualified name; if Contents appears more than
		// once, the last one replaces the earlier content.
		for(int i = 0;i < rootNodeList.getLength();i++){
			Node node = rootNodeList.item(i);
			if(node.getNodeName().equalsIgnoreCase("ows:ServiceIdentification")){
				ParseXMLServiceIdentification(node.getChildNodes());
			}else if(node.getNodeName().equalsIgnoreCase("ows:ServiceProvider")){
				ParseXMLServiceProvider(node.getChildNodes());
			}else if(node.getNodeName().equalsIgnoreCase("ows:OperationsMetadata")){
				ParseOperationsMetadata(node.getChildNodes());
			}else if(node.getNodeName().equalsIgnoreCase("Contents")){
				wmtsXMLContent = new WMTSXMLContent(node.getChildNodes());
			}
		}
	}
	
	private void ParseXMLServiceIdentification(NodeList rootNodeList) {

	}
	
	private void ParseXMLServiceProvider(NodeList rootNodeList) {

	}
	
	private void ParseOperationsMetadata(NodeList rootNodeList) {

	}
	
	public List<String> getWMTSLayersName() throws WMTSLayerException{
		try{
			List<String> name = new ArrayList<String>();
			// Returns titles, not identifiers, in document order; these are the names
			// CreateWMTSLayer accepts. If the constructor left the content null, the loop fails
			// and the error surfaces as WMTSLayerException.
			for(int i = 0;i < wmtsXMLContent.getWMTSLayerSize();i++){
				name.add(wmtsXMLContent.getWMTSLayer(i).Title);
			}
			return name;
		}catch(Exception ex){
			Log.WriteLog("WMTSLayerAdapter", "WMTSLayersName", "Excpetion: "+ex.toString());
			throw new WMTSLayerException(ex.toString());
		}
	}
	
	/**通过layerName，创建WMTSLayer。
	* layerName：WMTS服务中的图层名称。
	*/
	public WMTSLayer CreateWMTSLayer(String layerName) throws WMTSLayerException{
		// Missing content yields null rather than an exception, unlike getWMTSLayersName.
		if(wmtsXMLContent == null){
			Log.WriteLog("WMTSLayerAdapter", "CreateWMTSLayer", "Excpetion: WMTSXMLContent NULL");
			return null;
		}		
		try{
			List<String> name = new ArrayList<String>();
			int layerIndex = -1;
			// Titles match ignoring case and the loop does not stop at the first match, so when
			// two layers share a title the later one is used.
			for(int i = 0;i < wmtsXMLContent.getWMTSLayerSize();i++){
				if(wmtsXMLContent.getWMTSLayer(i).Title.equalsIgnoreCase(layerName)){
					layerIndex = i;
				}
			}
			if(layerIndex == -1){
				return null;
			}
			String picFormat = wmtsXMLContent.getWMTSLayer(layerIndex).Format;
			String url = OriginalURL;
			url = url + "?";
			url = Utility.ReplaceURL(url, "REQUEST=", "GetTile");
			url = Utility.ReplaceURL(url, "SERVICE=", "WMTS");
			url = Utility.ReplaceURL(url, "VERSION=", "1.0.0");//current version

			// Parameters are appended with empty values; with Format "image/png" the URL ends in
			// "FORMAT=image/png&STYLES=&QUERYABLE=&TileMatrix=".
			url = url + "FORMAT="+picFormat+ "&STYLES=" + "&QUERYABLE=" + "&TileMatrix=";
			// WMTS names a layer by its ows:Identifier; the title is only for people.
			String identifier = wmtsXMLContent.getWMTSLayer(layerIndex).Identifer;
			// An empty identifier falls back to the requested name.
			url = Utility.ReplaceURL(url, "&LAYER=", identifier.length() > 0 ? identifier : layerName);

			WMTSLayer wmtsLayer = new WMTSLayer(wmtsXMLContent, layerName, url, account, password, "UTF-8");
			
			//copy info
			wmtsLayer.setOriginalURL(OriginalURL);
			
			//set extent
			String boundinxBoxCorner = "";
			String[] corner = null;
			
			boundinxBoxCorner = wmtsXMLContent.getWMTSLayer(layerIndex).Wgs84BoundingBox.LowerCorner;
			// Corners are split on a single space as x then y; a LowerCorner of "-180 -90" gives
			// minx -180 and minY -90, and a corner with fewer than two parts throws.
			corner = boundinxBoxCorner.split(" ");
			
			double minx = Double.parseDouble(corner[0]);
			double minY = Double.parseDouble(corner[1]);
			
			boundinxBoxCorner = wmtsXMLContent.getWMTSLayer(layerIndex).Wgs84BoundingBox.UpperCorner;
			corner = boundinxBoxCorner.split(" ");
			
			double maxX = Double.parseDouble(corner[0]);
			double maxY = Double.parseDouble(corner[1]);
			
			// The four corner values are written into the envelope returned by Extent(null).
			IEnvelope envelope = wmtsLayer.Extent(null);
			envelope.setMaxX(maxX);
			envelope.setMinX(minx);
			envelope.setMinY(minY);
			envelope.setMaxY(maxY);
			
			// The CRS comes from the first tile matrix set in Contents, not from one linked to
			// this layer; with no sets, get(0) throws. When that CRS is empty, the bounding-box
			// CRS of layer 0 is used, which is empty when layer 0 had an ows:WGS84BoundingBox.
			String CRS = wmtsXMLContent.getTileMatrixSets().get(0).SupportedCRS;
			if("".equals(CRS)){
				CRS = wmtsXMLContent.getWMTSLayer(0).Wgs84BoundingBox.BoundingBoxCRS;
			}
			
			ISpatialReference spatialReference = parseSpatialReference(CRS);
			wmtsLayer.setSpatialReference(spatialReference);
			
			double dpi = parseDPI(OriginalURL);
			wmtsLayer.setDPI(dpi);
			return wmtsLayer;

		}catch(Exception ex){
			Log.WriteLog("WMTSLayerAdapter", "CreateWMTSLayer", "Excpetion: "+ex.toString());
			throw new WMTSLayerException(ex.toString());
		}
	}
	
	/**
	 * Matches by substring, so "urn:ogc:def:crs:EPSG::4326" and "EPSG:4326" both select the
	 * geographic WGS 84 definition, and 4490 maps to the same text. A CRS that matches no branch
	 * yields null, which is passed to setSpatialReference as it is.
	 */
	private ISpatialReference parseSpatialReference(String supportCRS){

		if(supportCRS.contains("4326") || supportCRS.contains("4490")){
			return (ISpatialReference) CoordinateSystemWktReader.Parse("GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137,298.257223563]],PRIMEM[\"Greenwich\",0],UNIT[\"Degree\",0.017453292519943295],AUTHORITY[\"EPSG\",\"4326\"]]");
		}else if(supportCRS.contains("3857") || supportCRS.contains("90013")){
			return (ISpatialReference) CoordinateSystemWktReader.Parse("PROJCS[\"Web_Mercator\",GEOGCS[\"Web_Sphere\",DATUM[\"D_Web\",SPHEROID[\"S_Web\",6378137,0]],PRIMEM[\"Greenwich\",0],UNIT[\"Degree\",0.0174532925199433],AUTHORITY[\"SG\",\"132\"]],PROJECTION[\"Mercator\",AUTHORITY[\"SG\",\"2\"]],PARAMETER[\"Central_Meridian\",0],PARAMETER[\"Standard_Parallel_1\",0],PARAMETER[\"False_Easting\",0],PARAMETER[\"False_Northing\",0],UNIT[\"Meter\",1]]");
		}else if(supportCRS.contains("3826")){
			return (ISpatialReference) CoordinateSystemWktReader.Parse("PROJCS[\"TWD_1997_TM_Taiwan\",GEOGCS[\"GCS_TWD_1997\",DATUM[\"D_TWD_1997\",SPHEROID[\"GRS_1980\",6378137,298.257222101]],PRIMEM[\"Greenwich\",0],UNIT[\"Degree\",0.0174532925199433],AUTHORITY[\"EPSG\",\"3824\"]],PROJECTION[\"Transverse_Mercator\",AUTHORITY[\"SG\",\"1\"]],PARAMETER[\"Latitude_Of_Origin\",0],PARAMETER[\"Central_Meridian\",121],PARAMETER[\"Scale_Factor\",0.9999],PARAMETER[\"False_Easting\",250000],PARAMETER[\"False_Northing\",0],UNIT[\"Meter\",1],AUTHORITY[\"EPSG\",\"3826\"]]");
		}else{
			return null;
		}
	}
	
	private double parseDPI(String url){
		return 90.71;
	}

}
