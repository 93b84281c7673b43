/*
 * Draws a tiled raster map layer from a tile cache. OpenFromFile reads the scale levels, tile size
 * and extent from an XML file next to the cache, then reads each level's block header from the
 * .stc data files on a background thread. Renderer picks the level whose resolution is nearest the
 * display's map scale and works out which tile rows and columns cover the view. For each visible
 * tile and layer, DrawImage looks up the tile's 12-byte index entry, reads the image bytes and
 * draws them. The canvas, the paint and the scale-level lists are shared between these steps, so
 * rendering needs OpenFromFile to have run first.
 */
package melvanix.runtime.sdk.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.ISgtMapLayer;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.ITileLayer;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.sgsfcoms.CoordinateSystemWktReader;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.IO;
import melvanix.runtime.sdk.utility.XML;

public class StcMapLayer extends MapLayer implements IMapLayer, IPersistXML,ISgtMapLayer,ITileLayer{
			
	
	/**
	 * The data path is the file path without its extension and is the base for the .stc file
	 * names; the XML path is the same file with its last three characters replaced by "xml".
	 */
	String _StcFilePath, _StcDataPath="", _StcXMLContentPath="";
	STCXMLContent _STCXMLContent = new STCXMLContent();
	STCHead _STCHead = new STCHead();
	Paint bgpaint = null; 
	Canvas canvas ;	
	ArrayList<Integer> _Levels = new ArrayList<Integer>();	

	/**
	 * Percentage from 0 to 100, turned into the paint's alpha by setTransparency.
	 */
	int _Transparency = 50;		// default:50%

	double _pastMinX = 0;
	double _pastMaxX = 0;
	double _pastMinY = 0;
	double _pastMaxY = 0;

	/**
	 * Snaps the display's map scale to the resolution of the nearest level, so tiles are drawn at
	 * their own pixel size.
	 */
	public void CheckMapScele(IMapView sender, boolean IsAutoAdjustMapScale){
		try {
			int s;
			// If the map scale still equals the value this method last set and a level is cached,
			// the level search is skipped.
			if (_pastMapScale   == sender.getDisplay().getDisplayTransformation().getMapScale()
					&& _pastLevel != -1   ){ 
				s = _pastLevel; 
			}else {
				s = CalLevel(sender.getDisplay().getDisplayTransformation());
				sender.getDisplay().getDisplayTransformation().getMapScale();
			} 
			_pastOriMapScale =sender.getDisplay().getDisplayTransformation().getMapScale(); 

			// An out-of-range level or an empty level list throws here and ends in the catch, so
			// the scale is left unchanged.
			sender.getDisplay().getDisplayTransformation().setMapScale( _STCXMLContent.ScaleInfos.get(s).Resolution); 
			_ScaleIndex = s;
			_pastLevel = s;
			// Stores the snapped scale so that the next call, with an unchanged map, takes the
			// cached branch.
			_pastMapScale = (double)sender.getDisplay().getDisplayTransformation().getMapScale();
		}catch (Exception ex) {
			Design.ExportException("SgtMapLayer.CheckMapScele", ex.toString());
		}
 
	}
	
	public List<Integer> getLevels() {
		return null;
	}
	
	public int getTileSize() {
		return 0;
	}
	
	public int getTransparency() {
		return _Transparency;
	}

	/**
	 * Higher transparency gives a lower alpha: 50 gives 255 - (int)127.5 = 128, and 0 gives 255
	 * (opaque).
	 */
	public void setTransparency(int value) {
		_Transparency = value;
		int v = 255- (int) (2.55 * _Transparency)  ;
		paint.setAlpha(v);
	}
	
	/**
	 * Reads the Transparency attribute and the FilePath child written by SaveXML, and opens the
	 * cache named by FilePath.
	 */
	public void LoadXML(Document document, Node node) {
		try {
		
			LoadBasicXML(document, node);

			for (int i = 0; i < node.getAttributes().getLength(); i++) {
				if (node.getAttributes().item(i).getNodeName().equals("Transparency")) {
					setTransparency(Integer.parseInt(node.getAttributes().item(i).getTextContent()));
				}
			}
			
			Node _FPNode = XML.getNodeFromNodeList(node.getChildNodes(), "FilePath");

			if (_FPNode != null) {
				OpenFromFile(_FPNode.getTextContent());

				// These attributes are applied after OpenFromFile, so a Name attribute replaces
				// the name OpenFromFile took from the path.
				if (_FPNode.getAttributes().getNamedItem("Visible") != null) {
					this.setVisible((Boolean.parseBoolean(_FPNode.getAttributes().getNamedItem("Visible").getTextContent())));
				}
				if (_FPNode.getAttributes().getNamedItem("Name") != null) {
					this.setName((_FPNode.getAttributes().getNamedItem("Name").getTextContent()));
					this.setTitle((_FPNode.getAttributes().getNamedItem("Name").getTextContent()));
				}
			}

		} catch (Exception ex) {
			Design.ExportException("SgtMapLayer.LoadXML", ex.toString());
		}
	}
	
	/**
	 * Writes the class id, version, basic properties, transparency and cache path, the same items
	 * LoadXML reads back.
	 */
	public void SaveXML(Document document, Node node) {
		Element element = (Element)node;
		// Attribute
		element.setAttribute("clsid", "MelvaNix.Engine.Mobile.STCLayer.StcMapLayer");
		element.setAttribute("version", "2.0.0.0");
		SaveBasicXML(document, node);

		element.setAttribute("Transparency", String.valueOf(_Transparency));

		// BaseLayer Data
		Element FilePathElement = document.createElement("FilePath");
		FilePathElement.setTextContent(_StcFilePath);
		element.appendChild(FilePathElement);
	}
	 
	/**
	 * Cache used by CheckMapScele; a level of -1 means no level has been picked yet.
	 */
	Integer _pastLevel = -1;
	double _pastMapScale = -1;
	double _pastOriMapScale=-1;
	Envelope _pastEnvelope = new Envelope();
	
	/**
	 * Draws every tile of the level nearest the map scale that overlaps the current view envelope,
	 * one row at a time, top to bottom.
	 */
	public void Renderer( IDisplay iDisplay )
	{
		IDisplayTransformation dispTrans = iDisplay.getDisplayTransformation();
		
		_ScaleIndex = CalLevel(dispTrans);
		
		canvas =  iDisplay.getCanvas();
		
		
		if (canvas == null) 
		{
			return;
		}

		// A zero map scale would make the tile size below divide by zero.
		if (dispTrans.getMapScale() == 0.0) { return; }

		IEnvelope _viewEnv = dispTrans.getEnvelope();
				
		try {
			double _tilesLeft = 0;
			double _tilesTop = 0;
			double _tileMapWidth = 0;
			double _tileMapHeight = 0;
			double _TileViewSize = 0;
		
			// 計算單個Tile的長寬大小
			_TileViewSize = _STCXMLContent.TileWidth * ((_STCXMLContent.ScaleInfos.get(_ScaleIndex).Resolution / dispTrans.getMapScale()) * dispTrans.getScaleRatio());
			// Converts the tile's pixel width into map units by projecting two device points;
			// tiles are treated as square, so the height reuses the width.
			_tileMapWidth = dispTrans.ToMapPoint((int)_TileViewSize,0).X - dispTrans.ToMapPoint(0,0).X;
			_tileMapHeight = _tileMapWidth;
					
			// 計算目前要取用Tiles的index範圍
			_tilesIndexMinX = (int)Math.floor( ( _viewEnv.getMinX() - _STCXMLContent.ScaleInfos.get(_ScaleIndex).OriginX  ) / _tileMapWidth)  ;
			_tilesIndexMaxX = (int)Math.ceil( (_viewEnv.getMaxX() - _STCXMLContent.ScaleInfos.get(_ScaleIndex).OriginX) / _tileMapWidth)  ;
			
			// Rows are counted downward from OriginY, so row 0 is the top row and the view's MaxY
			// gives the first row.
			_tilesIndexMinY = (int)Math.floor( ( _STCXMLContent.ScaleInfos.get(_ScaleIndex).OriginY - _viewEnv.getMaxY() ) / _tileMapHeight);
			_tilesIndexMaxY = (int)Math.ceil( ( _STCXMLContent.ScaleInfos.get(_ScaleIndex).OriginY  - _viewEnv.getMinY() ) / _tileMapHeight) ;
				
			// 找出第一個Tile的地圖座標左上角
			_tilesLeft = _STCXMLContent.ScaleInfos.get(_ScaleIndex).OriginX + (_tilesIndexMinX* _tileMapWidth) ;
			_tilesTop = _STCXMLContent.ScaleInfos.get(_ScaleIndex).OriginY - (_tilesIndexMinY * _tileMapHeight) ;
		
			// 計算MapTopLeft in device point
			Point _pointLT = dispTrans.FromMapPoint(_tilesLeft, _tilesTop);				
			 
			// 找出第一個Tile繪製在Device座標上的位置	
			int _drawDeviceX = _pointLT.x;
			int _drawDeviceY = _pointLT.y;
			// The row's starting X is kept so that each new row restarts at the left edge.
			int _tmpDeviceX =_drawDeviceX;
			
			
			ScaleInfo scaleinfo = _STCXMLContent.ScaleInfos.get(_ScaleIndex);
			long _pucols = scaleinfo.StcBlock.ColCount;
			long _pvrows = scaleinfo.StcBlock.RowCount;
			long _players =scaleinfo.StcBlock.LayerCount;
			
			// The ranges are inclusive at both ends, so one extra column or row past the view may
			// be visited.
			for (int rowIndex = _tilesIndexMinY; rowIndex <= _tilesIndexMaxY; rowIndex++) {
				for (int colIndex = _tilesIndexMinX; colIndex <= _tilesIndexMaxX; colIndex++) {
				      int j= 0;	
					// Layers are drawn from the highest index down to 0, so layer 0 ends up on
					// top.
					for (int k=(int)_STCXMLContent.LayerCount-1;k>=j;k--){
								// Indices outside this level's block (negative, or past its row,
								// column or layer count) are skipped, because they have no index
								// entry.
								if (rowIndex<0 || rowIndex >= _pvrows || colIndex <0 || colIndex >= _pucols || k < 0 || k > _players-1) continue;
								DrawImage(k, _ScaleIndex, colIndex, rowIndex , _drawDeviceX,_drawDeviceY,_TileViewSize);

					} 
				 	// Compound assignment to an int drops the fractional part of the tile size at
				 	// each step.
				 	_drawDeviceX += _TileViewSize;
				}
				_drawDeviceX=_tmpDeviceX;
				_drawDeviceY += _TileViewSize; 
			} 
		} catch (Exception ex) {
			Design.ExportException("SGSTileMapLayer.Renderer_2", ex.toString());
		} 
	}
	
	int _ScaleIndex = 0;
	int _Layers=0;
	int _tilesIndexMinX = 0;
	int _tilesIndexMaxX = 0;
	int _tilesIndexMinY = 0;
	int _tilesIndexMaxY = 0;
	
	/**
	 * Returns the highest level index whose resolution times 0.6 is at or below the map scale.
	 * Example: resolutions 10, 5 and 2.5 with scale 4 give index 2; with scale 1 no level
	 * qualifies, so the current _ScaleIndex is returned.
	 */
	public int CalScaleIndex(IDisplayTransformation dt){
		try {
			if (_STCXMLContent.ScaleInfos.size() == 0 ){ 
				return 0;
			}
			
			for (int i = _STCXMLContent.ScaleInfos.size() - 1; i >= 0 ; i--) {
				
				double _tempDiffScale = (_STCXMLContent.ScaleInfos.get(i).Resolution*0.6) ;
				if ( _tempDiffScale <= dt.getMapScale()) {
					return i; 
				}
			}
			return _ScaleIndex;
		}catch (Exception ex) {
			Design.ExportException("StcMapLayer.CalScaleIndex", ex.toString() + "[" + String.valueOf(_STCXMLContent.ScaleInfos.size() ) + "]");	
		}
		return _ScaleIndex;
	}
	
	/**
	 * Reads the XML metadata synchronously and the block headers asynchronously; finished is set
	 * when the background read ends, even if it fails.
	 */
	public void OpenFromFile(String FilePath) {
		setEditable(false);
		_StcFilePath = FilePath;
		// Example: "maps/a.stc" gives the data base "maps/a" and the XML path "maps/a.xml".
		_StcDataPath = FilePath.substring(0, FilePath.lastIndexOf("."));
		_StcXMLContentPath = FilePath.substring(0, FilePath.length() - 3) + "xml";

		setName(FilePath.substring(0, FilePath.lastIndexOf(".")));
		setTitle(FilePath.substring(0, FilePath.lastIndexOf(".")));
		// Resets the scale list and file list first, so opening a second cache does not append to
		// the first one's levels.
		clearData();
		// load xml
		LoadStcXMLContent();
		
		Thread t=new Thread(){
	        @Override
	         public void run() {
	            try {
	                LoadStcDataContent();
	            } catch (Exception e) {
	                e.printStackTrace();
	            } finally{
	            	finished = true;
	            }
	         };
	      };
	      t.start();
	     
	}
	
	public String getFilePath(){
		return _StcFilePath;
	}
	
	List<File> _STCFiles = new ArrayList<File>();
	
	/**
	 * Fills the spatial reference, layer count, tile size and scale levels from the XML, then sets
	 * the layer envelope to the union of all levels' extents.
	 */
	private void LoadStcXMLContent() {
		
		Document doc = XML.getDocumentFromFile(this._StcXMLContentPath, "UTF-8");
		 

		if (doc != null) {
			 
			// Only the children of the document's first node are examined; an element name that
			// matches none of these tests is ignored.
			NodeList _rootNode = doc.getChildNodes().item(0).getChildNodes();
			
				for (int _rootNodeIndex = 0; _rootNodeIndex < _rootNode.getLength(); _rootNodeIndex++) {
					
					Node node = _rootNode.item(_rootNodeIndex);
					
					if (node.getNodeName().equalsIgnoreCase("SpatialReference")) {
						this._SpatialReference = (ISpatialReference)CoordinateSystemWktReader.Parse(node.getTextContent());
						this._STCXMLContent.SpatialReference = this._SpatialReference;
					}

					if (node.getNodeName().equalsIgnoreCase("LayerCount")) {
						this._STCXMLContent.LayerCount = Integer.parseInt(node.getTextContent());
					}
					
					if (node.getNodeName().equalsIgnoreCase("TileWidth")) {
						this._STCXMLContent.TileWidth = Integer.parseInt(node.getTextContent());
					}
					
					if (node.getNodeName().equalsIgnoreCase("TileHeight")) { 
						this._STCXMLContent.TileHeigth = Integer.parseInt(node.getTextContent());
					}
					
					if (node.getNodeName().equalsIgnoreCase("ScaleInfos")) { 
						
						int _ScaleInfosNodeSize = node.getChildNodes().getLength();
						for (int _ScaleInfosNodeInt = 0; _ScaleInfosNodeInt < _ScaleInfosNodeSize; _ScaleInfosNodeInt++) { 
							
							Node _ScaleInfosNode = node.getChildNodes().item(_ScaleInfosNodeInt);
																						
							if (_ScaleInfosNode.getNodeName().equalsIgnoreCase("ScaleInfo")) {
							
								ScaleInfo _scaleinfo = new ScaleInfo();
								int _ChildNodesLength = _ScaleInfosNode.getChildNodes().getLength();
								for (int i = 0; i < _ChildNodesLength; i++) {

									Node childNode = _ScaleInfosNode.getChildNodes().item(i);
									
									if (childNode.getNodeName().equalsIgnoreCase("ID")) {
										_scaleinfo.ID = Integer.parseInt(childNode.getTextContent());
										// Each level's ID is also collected into _Levels, in file
										// order.
										_Levels.add((int) _scaleinfo.ID);
									}
									
									if (childNode.getNodeName().equalsIgnoreCase("Resolution")) {
										_scaleinfo.Resolution = Double.parseDouble(childNode.getTextContent());
									}

									if (childNode.getNodeName().equalsIgnoreCase("Row")) {
										 _scaleinfo.RowCount = Integer.parseInt(childNode.getTextContent());
									}

									if (childNode.getNodeName().equalsIgnoreCase("Col")) {
										_scaleinfo.ColCount = Integer.parseInt(childNode.getTextContent());
									}

									if (childNode.getNodeName().equalsIgnoreCase("OriginX")) {
										_scaleinfo.OriginX = Double.parseDouble(childNode.getTextContent());
									}

									if (childNode.getNodeName().equalsIgnoreCase("OriginY")) {
										_scaleinfo.OriginY = Double.parseDouble(childNode.getTextContent());
									}
								}
								
								this._STCXMLContent.ScaleInfos.add(_scaleinfo);
							
							}
							 
						}
						
						// Calculate MaxExtent and set to Layer
						
						double minX = 0;
						double maxX = 0;
						double minY = 0;
						double maxY = 0;
						
						// Each level covers OriginX to OriginX + Resolution*Cols*TileWidth in X,
						// and OriginY down to OriginY - Resolution*Rows*TileHeight in Y. Example:
						// origin (0, 1000), resolution 2, 3 columns of 256 pixels gives X from 0
						// to 1536.
						for (int i = 0; i < this._STCXMLContent.ScaleInfos.size(); i++ ) {
							
							ScaleInfo _lastScaleInfo = this._STCXMLContent.ScaleInfos.get(i); 
							
							double _minX = _lastScaleInfo.OriginX; 
							double _maxX = _lastScaleInfo.OriginX + _lastScaleInfo.Resolution * _lastScaleInfo.ColCount * this._STCXMLContent.TileWidth;  
							double _maxY = _lastScaleInfo.OriginY;
							double _minY = _lastScaleInfo.OriginY - _lastScaleInfo.Resolution * _lastScaleInfo.RowCount * this._STCXMLContent.TileHeigth ;
							
							// The first level seeds the bounds, so a valid box never depends on
							// the zero defaults.
							if (i == 0) {
								minX = _minX;
								maxX = _maxX;
								minY = _minY;
								maxY = _maxY;
							}
							
							if ( minX > _minX )  minX = _minX; 
							if ( maxX < _maxX ) maxX = _maxX; 
							if ( minY > _minY ) minY = _minY; 
							if ( maxY < _maxY ) maxY = _maxY;
							 
						}
						 
						GetEnvelope().setMinX(minX); 
						GetEnvelope().setMaxY(maxY); 
						GetEnvelope().setMaxX(maxX);
						GetEnvelope().setMinY(minY);
						
					}
			}
		} 

	}
	
	
	/**
	 * Location in the cache: an index into _STCFiles plus a byte offset in that file.
	 */
	class POffset {
		long fileIndex;
		long Offset ;
	}

	/**
	 * A level's block header from the .stc file, with the counts that size its tile index table.
	 */
	class STCBlock {
		long RowCount , ColCount , LayerCount ;
		boolean IsComplete ;
		byte[] Reserved = new byte[12] ;
		POffset nextSTCBlock = new POffset();
		List<TileContent> TileContent = new ArrayList<TileContent>(); 
	}

	/**
	 * One tile index entry: its position in the grid, whether it is empty, and where and how long
	 * its bytes are.
	 */
	class TileContent {
		long rowIndex ;
		long colIndex ;
		long layerIndex ;
		boolean isEmptyTile;
		POffset TilePOffset = new POffset();
		long length ;
	}
	
	/**
	 * One zoom level: its grid size, its top-left map origin, its map units per pixel, and the
	 * block header read from the data file.
	 */
	class ScaleInfo {
		long ID= 0;				
		long RowCount= 0; 
		long ColCount=0;  
		double OriginX =0 , OriginY=0 ; 
		double Resolution=0; 
		STCBlock StcBlock = new STCBlock(); 
	}
	
	/**
	 * Holds the 32-byte header at the start of each .stc file.
	 */
	class STCHead{
		byte[] head= new byte[32] ;	
	}
	
	/**
	 * Contents parsed from the XML next to the cache; ScaleInfos is indexed by level order in the
	 * file.
	 */
	class STCXMLContent
	{
		public ISpatialReference SpatialReference = null; 
		long LayerCount = 0;
		long TileWidth = 0;
		long TileHeigth = 0;
		List<ScaleInfo> ScaleInfos =  new ArrayList<ScaleInfo>() ;
	}
	
	private boolean finished = false;
	/**
	 * Reads the .stc files in sequence (base.stc, base.1.stc, base.2.stc, ...) until a name does
	 * not exist, and records each file for DrawImage's index lookups.
	 */
	private void LoadStcDataContent() {
		
		try {
			int count = 0;
			String stcFilePath = this._StcDataPath + ".stc";
			File _STCFile = new File(stcFilePath);
		while (_STCFile.exists()) {

			_STCFiles.add(_STCFile);
        
			FileInputStream fis = new FileInputStream(_STCFile.getPath());
			fis.read(_STCHead.head, 0, 32);
		  
			// read the block header of each scale
			for (int i = 0 ; i < _STCXMLContent.ScaleInfos.size() ; i++ ) {
				// Each level's header is 16 bytes of counts and a flag, 12 reserved bytes and 8
				// bytes of next-block position, 36 bytes in all, followed by the index table.
				ScaleInfo ScaleInfo = _STCXMLContent.ScaleInfos.get(i);
				long ColCount = IO.readInt(fis);
				long RowCount = IO.readInt(fis);

				long LayerCount = IO.readInt(fis);

				long IsCompleteInt = IO.readInt(fis);

				ScaleInfo.StcBlock.RowCount =RowCount;
				ScaleInfo.StcBlock.ColCount =  ColCount ;
				ScaleInfo.StcBlock.LayerCount = LayerCount ;

				// IsComplete is true only when the flag equals this fixed marker value.
				if (IsCompleteInt == -1414812757) {
					ScaleInfo.StcBlock.IsComplete = true;
				} else {
					ScaleInfo.StcBlock.IsComplete = false;
				}

				fis.read(ScaleInfo.StcBlock.Reserved, 0, 12);
				ScaleInfo.StcBlock.nextSTCBlock.fileIndex =IO.readInt(fis);

				ScaleInfo.StcBlock.nextSTCBlock.Offset = IO.readInt(fis);

				// Skips the index table of three 4-byte ints per tile, per layer, to reach the
				// next level's header.
				fis.skip(RowCount * ColCount * LayerCount * 12);// skip to read next block
			}//for
			fis.close();
				
				  count++;
				  // Example: with base "maps/a", the second file read is "maps/a.1.stc".
				  stcFilePath = this._StcDataPath + "." + String.valueOf(count) + ".stc";     
	              _STCFile = new File(stcFilePath);
			} 
		
		 // This replaces the union extent set by LoadStcXMLContent with level 0's extent only.
		 if(_STCXMLContent.ScaleInfos.size()>0)
		 {
			 this._ScaleIndex = 0;
			 ScaleInfo scaleInfo =_STCXMLContent.ScaleInfos.get(0);
			 this.GetEnvelope().setMinX(scaleInfo.OriginX);
			 this.GetEnvelope().setMaxY(scaleInfo.OriginY);
			 double MaxX = scaleInfo.OriginX+ scaleInfo.ColCount*scaleInfo.Resolution*_STCXMLContent.TileWidth ;
			 this.GetEnvelope().setMaxX(MaxX);
			 double MinY = scaleInfo.OriginY- scaleInfo.RowCount*scaleInfo.Resolution*_STCXMLContent.TileHeigth ;
			 this.GetEnvelope().setMinY(MinY);
			 
		 }

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
	}     
	 
	
	
	/**
	 * Draws one tile of one layer as a Size-by-Size square at device point (o_x, o_y). Returns
	 * false if the index entry points outside its file or an exception occurs; an empty tile or an
	 * undecodable image still returns true.
	 */
	Boolean DrawImage(  int LayerIdx, int ScaleIndex, int X, int Y, int o_x,int o_y,double Size) 
	{         
		try {

			ScaleInfo ScaleInfo = _STCXMLContent.ScaleInfos.get(ScaleIndex);

			long my2DLength = ScaleInfo.StcBlock.ColCount;
	        long my3DLength = ScaleInfo.StcBlock.LayerCount ;
	        	
			POffset point ;
					point = new POffset();
			// Entries are stored row by row, then column, then layer, each 12 bytes. Example: 4
			// columns, 2 layers, X=1, Y=2, layer 1 gives (16+2+1)*12 = 228.
			long tileOffset = (long) ((Y * my2DLength * my3DLength + X * my3DLength + LayerIdx)) * 12;
			
			 getBeginPosition(ScaleIndex, point);

			FileInputStream fis2 = new FileInputStream(_STCFiles.get((int)point.fileIndex));
			  
			 fis2.skip( point.Offset + tileOffset ); 
							
			// An index entry is three ints: the data file index, the byte offset, and the byte
			// length.
			long fileIndex = IO.readInt(fis2) ;  
			long offset = IO.readInt(fis2);  
			long fileLength = IO.readInt(fis2) ;
			fis2.close();
			
			// read the tile data  
			if(fileLength != 0)
			{
			  // A length of 0 marks an empty tile, which is not drawn.
			  File tileFile = _STCFiles.get((int)fileIndex);
			  // The range is checked against the real file size before a buffer of that length is
			  // allocated and filled.
			  if (fileLength < 0 || offset < 0 || offset + fileLength > tileFile.length()) {
				  return false;
			  }
			  FileInputStream fis = new FileInputStream(tileFile);

			  byte[]  _bytes = new byte[  (int) fileLength];
			  
			  fis.skip( offset);
				
			  fis.read(_bytes);
			  fis.close();
			    
				
			  // Bytes that the Android decoder cannot read give a null bitmap, which is skipped
			  // without error.
			  Bitmap bitmap = BitmapFactory.decodeByteArray(_bytes, 0, _bytes.length);
				if (bitmap != null)	{
					
					// Stretches the whole image onto the tile's square, so tiles scale with the
					// ratio of level resolution to map scale.
					canvas.drawBitmap(bitmap,
														new Rect (0,0,bitmap.getWidth() ,bitmap.getHeight()),
														new Rect	( o_x,o_y,(int)(o_x+Size), (int)(o_y+Size) ), paint);							

				}

			}
		} catch (Exception ex) {
			
			Design.ExportException("SGSTileMapLayer.DrawImage", ex.toString());
			return false;
		} 
		return true;
	}

	Paint paint = new Paint();   
	/**
	 * Returns the level whose resolution is closest to the map scale, or 0 when there are no
	 * levels or on error.
	 */
	int CalLevel(IDisplayTransformation dt){
		try {
			if (_STCXMLContent.ScaleInfos.size() == 0 ){ 
				return 0;
			}
			int level = _STCXMLContent.ScaleInfos.size() - 1;
			double diffScale = -1 ;
			for (int i = _STCXMLContent.ScaleInfos.size() - 1; i >= 0 ; i--) {
				
				// Example: resolutions 10, 5 and 2.5 with scale 4 give differences 6, 1 and 1.5,
				// so level 1 wins; on a tie the higher index, seen first, is kept.
				double _tempDiffScale = Math.abs(_STCXMLContent.ScaleInfos.get(i).Resolution - dt.getMapScale());
				if ( diffScale == - 1 || diffScale > _tempDiffScale) {
					diffScale = _tempDiffScale;
					level = i; 
				}
			}
			return level;
		}catch (Exception ex) {
			Design.ExportException("SgtMapLayer.CalLevel", ex.toString());
		}
		return 0;
	}
	
	/**
	 * Replaces the header, the file list and the XML content with fresh objects.
	 */
	private void clearData() {
		_STCHead = new STCHead();
		_STCFiles = new ArrayList<File>();
		_STCXMLContent = new STCXMLContent();
	}
	
	/**
	 * Finds where a level's index table begins: level 0 starts in file 0; each later level starts
	 * where the previous level's header points.
	 */
	private void getBeginPosition(long scaleIndex, POffset pOffset) {
		 
		long beginPostion = 0;
		ScaleInfo ScaleInfo ;
			
		if (scaleIndex == 0  ) {
			ScaleInfo = _STCXMLContent.ScaleInfos.get((int) scaleIndex);
			pOffset.fileIndex=0;
			// 32 bytes of file header plus the 36-byte block header gives 68.
			pOffset.Offset = 32+12+12+12;
		} else {
			ScaleInfo = _STCXMLContent.ScaleInfos.get((int) scaleIndex-1);
			// The next-block offset points at a block header, so the 36 header bytes (12+16+8) are
			// added to reach its index table.
			beginPostion = ScaleInfo.StcBlock.nextSTCBlock.Offset +12+16+8;
			pOffset.fileIndex = ScaleInfo.StcBlock.nextSTCBlock.fileIndex; 
			pOffset.Offset = beginPostion;
 
		}  
	}
 
}
