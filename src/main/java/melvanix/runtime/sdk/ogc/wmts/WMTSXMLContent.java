/*
 * Turns the children of a WMTS Contents element into layer records and tile matrix set records,
 * held in two lists in document order. The constructor does all the parsing; afterwards the object
 * is only read, through index access for layers and through the live tile matrix set list. Each
 * Layer keeps its title, identifier, format, bounding-box corners as raw text, and the names of
 * its linked sets. Each TileMatrixSet keeps its CRS and a list of tile matrices with parsed
 * numbers, and the axis order of each matrix corner depends on the set's CRS.
 */
package melvanix.runtime.sdk.ogc.wmts;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import melvanix.runtime.sdk.utility.XML;

public class WMTSXMLContent {
	
	/**
	 * Holds one Layer element's text values; every string starts empty, so a missing element
	 * leaves "" rather than null.
	 */
	protected class WMTSXMLLayer{
		protected String Title = "";
		protected String Identifer = "";
		protected String Format = "";
		protected WGS84BoundingBox Wgs84BoundingBox;
		protected List<String> TileMatrixSetLink = new ArrayList<String>();
	}
	
	/**
	 * Corners stay as the raw "x y" text; BoundingBoxCRS is filled only when the corners came from
	 * ows:BoundingBox.
	 */
	protected class WGS84BoundingBox{
		protected String LowerCorner = "";
		protected String UpperCorner = "";
		protected String BoundingBoxCRS = "";
	}
	
	protected class TileMatrixSet{
		protected String Identifer = "";
		protected String SupportedCRS = "";
		/**
		 * Tile matrices are kept in the order they appear within the set.
		 */
		protected List<TileMatrix> TileMatrixs = new ArrayList<TileMatrix>();
	}
	
	/**
	 * Numeric fields come from Double.parseDouble of the element text, so a TileWidth of "256"
	 * becomes 256.0.
	 */
	protected class TileMatrix{
		protected String Identifer;				
		protected double ScaleDenominator;
		protected String TopLeftCorner;
		/**
		 * Parsed from TopLeftCorner in the axis order of the set's CRS.
		 */
		protected double CornerX;
		protected double CornerY;
		protected double TileWidth;              
		protected double TileHeight;
		protected double MatrixWidth;
		protected double MatrixHeight;
	}
	
	private List<WMTSXMLLayer> WMTSXMLLayers = new ArrayList<WMTSXMLLayer>();

	private List<TileMatrixSet> TileMatrixSets = new ArrayList<TileMatrixSet>();
	
	/**
	 * Returns the internal list itself, so any change a caller makes is seen by every later
	 * reader.
	 */
	public List<TileMatrixSet> getTileMatrixSets () {
		return TileMatrixSets;
	}
	
	public int getWMTSLayerSize(){
		return WMTSXMLLayers.size();
	}
	
	public WMTSXMLLayer getWMTSLayer(int index){
		// An index outside 0 to getWMTSLayerSize() - 1 throws IndexOutOfBoundsException.
		return WMTSXMLLayers.get(index);
	}
	
	/**WMTS的Content节点，加载XML文件。
	*/
	public WMTSXMLContent(NodeList contentNodeList) {
		WMTSXMLLayers.clear();
		// Only direct children named Layer or TileMatrixSet, ignoring case, are kept; other
		// elements and text nodes are skipped.
		for(int i = 0;i < contentNodeList.getLength();i++){
			Node node = contentNodeList.item(i);
			if(node.getNodeName().equalsIgnoreCase("Layer")){
				WMTSXMLLayers.add(ParseXMLLayer(node.getChildNodes()));
			}else if(node.getNodeName().equalsIgnoreCase("TileMatrixSet")){
				TileMatrixSets.add(ParseXMLTileMatrixSet(node.getChildNodes()));
			}
		}
	}
	
	/**	
	* 功能：解析XML文件中的Layer节点。
	* @param layerNodeList:指定的node节点组
	*/
	private WMTSXMLLayer ParseXMLLayer(NodeList layerNodeList) {
		
		Node node = null;
		WMTSXMLLayer XMLlayer = new WMTSXMLLayer();
		
		node = XML.getNodeFromNodeList(layerNodeList, "ows:Title");
		if(node != null){
			XMLlayer.Title = node.getTextContent();
		}
		
		// ows:WGS84BoundingBox is preferred. Otherwise the layer must carry an ows:BoundingBox,
		// and whichever box is used must have both corner elements, or the parse throws.
		Node WGS84BoundingBoxNode = XML.getNodeFromNodeList(layerNodeList, "ows:WGS84BoundingBox");
		if(WGS84BoundingBoxNode != null){
			Node LowerCornerNode = XML.getNodeFromNodeList(WGS84BoundingBoxNode.getChildNodes(), "ows:LowerCorner");
			Node UpperCornerNode = XML.getNodeFromNodeList(WGS84BoundingBoxNode.getChildNodes(), "ows:UpperCorner");

			WGS84BoundingBox wGS84BoundingBox = new WGS84BoundingBox();
			wGS84BoundingBox.LowerCorner = LowerCornerNode.getTextContent();
			wGS84BoundingBox.UpperCorner = UpperCornerNode.getTextContent();
			XMLlayer.Wgs84BoundingBox = wGS84BoundingBox;
		}else{
			WGS84BoundingBoxNode = XML.getNodeFromNodeList(layerNodeList, "ows:BoundingBox");
			Node LowerCornerNode = XML.getNodeFromNodeList(WGS84BoundingBoxNode.getChildNodes(), "ows:LowerCorner");
			Node UpperCornerNode = XML.getNodeFromNodeList(WGS84BoundingBoxNode.getChildNodes(), "ows:UpperCorner");
			// The crs attribute is kept so the adapter can use it as a fallback CRS.
			String crsName = XML.getAttributeTextFromNode(WGS84BoundingBoxNode, "crs");
			
			WGS84BoundingBox wGS84BoundingBox = new WGS84BoundingBox();
			wGS84BoundingBox.LowerCorner = LowerCornerNode.getTextContent();
			wGS84BoundingBox.UpperCorner = UpperCornerNode.getTextContent();
			wGS84BoundingBox.BoundingBoxCRS = crsName;
			XMLlayer.Wgs84BoundingBox = wGS84BoundingBox;
		}

		node = XML.getNodeFromNodeList(layerNodeList, "ows:Identifier");
		if(node != null){
			XMLlayer.Identifer = node.getTextContent();
		}
		
		// Only the first TileMatrixSetLink is read; each TileMatrixSet child inside it adds one
		// name.
		node = XML.getNodeFromNodeList(layerNodeList, "TileMatrixSetLink");
		if(node != null){
			for(int i = 0;i < node.getChildNodes().getLength();i++){
				Node tileMatrixNode = node.getChildNodes().item(i);
				if(tileMatrixNode.getNodeName().equalsIgnoreCase("TileMatrixSet")){
					XMLlayer.TileMatrixSetLink.add(tileMatrixNode.getTextContent());
				}
			}
		}

		// Only the first Format element is kept; the adapter places it in the GetTile URL.
		node = XML.getNodeFromNodeList(layerNodeList, "Format");
		if(node != null){
			XMLlayer.Format = node.getTextContent();
		}
		
		return XMLlayer;
	}
	
	private TileMatrixSet ParseXMLTileMatrixSet(NodeList tileMatrixSetNodeList){
		
		Node node = null;
		TileMatrixSet tileMatrixSet = new TileMatrixSet();
		
		// Children are read in document order, and the axis choice below reads SupportedCRS as set
		// so far, so a SupportedCRS element placed after a TileMatrix leaves that matrix parsed
		// easting first.
		for(int i = 0; i < tileMatrixSetNodeList.getLength();i++){
			node = tileMatrixSetNodeList.item(i);
			if(node.getNodeName().equalsIgnoreCase("ows:Identifier")){
				tileMatrixSet.Identifer = node.getTextContent();
			}else if(node.getNodeName().equalsIgnoreCase("ows:SupportedCRS")){
				tileMatrixSet.SupportedCRS = node.getTextContent();
			}else if(node.getNodeName().equalsIgnoreCase("TileMatrix")){
				TileMatrix tileMatrix = new TileMatrix();
				
				NodeList tileMatrixNodeList = node.getChildNodes();
				
				Node identiferNode = XML.getNodeFromNodeList(tileMatrixNodeList, "ows:Identifier");
				Node scaleDenominatorNode = XML.getNodeFromNodeList(tileMatrixNodeList, "ScaleDenominator");
				Node topLeftCornerNode = XML.getNodeFromNodeList(tileMatrixNodeList, "TopLeftCorner");
				Node tileWidthNode = XML.getNodeFromNodeList(tileMatrixNodeList, "TileWidth");
				Node tileHeightNode = XML.getNodeFromNodeList(tileMatrixNodeList, "TileHeight");
				Node matrixWidthNode = XML.getNodeFromNodeList(tileMatrixNodeList, "MatrixWidth");
				Node matrixHeightNode = XML.getNodeFromNodeList(tileMatrixNodeList, "MatrixHeight");

				// Each of these child elements is required; a missing one, or a value that is not
				// a number, throws and aborts the whole Contents parse.
				tileMatrix.Identifer = identiferNode.getTextContent();
				tileMatrix.ScaleDenominator = Double.parseDouble(scaleDenominatorNode.getTextContent());
				tileMatrix.TopLeftCorner = topLeftCornerNode.getTextContent();
				// Splitting on runs of whitespace after trimming keeps "  90   -180 " at two
				// parts.
				String[] corner = tileMatrix.TopLeftCorner.trim().split("\\s+");
				// The corner follows the axis order of the set's CRS: geographic EPSG:4326 (and
				// 4490) give latitude first, so "90 -180" is CornerX -180 and CornerY 90; projected
				// CRSs such as EPSG:3857 give easting first.
				boolean latFirst = tileMatrixSet.SupportedCRS.contains("4326") || tileMatrixSet.SupportedCRS.contains("4490");
				tileMatrix.CornerX = Double.parseDouble(corner[latFirst ? 1 : 0]);
				tileMatrix.CornerY = Double.parseDouble(corner[latFirst ? 0 : 1]);
				tileMatrix.TileWidth = Double.parseDouble(tileWidthNode.getTextContent());
				tileMatrix.TileHeight = Double.parseDouble(tileHeightNode.getTextContent());
				tileMatrix.MatrixWidth = Double.parseDouble(matrixWidthNode.getTextContent());
				tileMatrix.MatrixHeight = Double.parseDouble(matrixHeightNode.getTextContent());
				tileMatrixSet.TileMatrixs.add(tileMatrix);
			}
		}

		return tileMatrixSet;
	}
}
