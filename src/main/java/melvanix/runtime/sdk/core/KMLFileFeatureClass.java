/*
 * Loads the placemarks of a KML file into an in-memory list of geometries, serves them as
 * features, and writes edits back into the same DOM tree and file. OpenFromFile walks kml,
 * Document and optional Folder, and hands each Placemark to ParsePlacemark and the point, line and
 * polygon parsers, which record each geometry with its source DOM nodes and widen a shared
 * bounding envelope. Search and getFeature read that list by index and take attribute values from
 * each Placemark's ExtendedData. updateFeature, addFeature and deleteFeature edit the retained
 * Document and save it to the same path. The list index doubles as feature identifier, so a file
 * must be opened before any read or edit.
 */
package melvanix.runtime.sdk.core;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import melvanix.runtime.sdk.advancedAttributeEditing.AdvancedAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.AdvancedAttributeAdapter;
import melvanix.runtime.sdk.advancedAttributeEditing.IAdvancedAttributeEditing;
import melvanix.runtime.sdk.definition.IBinarySpatialOperator;
import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.IFeatureClassEdit;
import melvanix.runtime.sdk.definition.IFeatureCursor;
import melvanix.runtime.sdk.definition.IFeatureDraw;
import melvanix.runtime.sdk.definition.IFeatureFile;
import melvanix.runtime.sdk.definition.IFeatureFilter;
import melvanix.runtime.sdk.definition.IFields;
import melvanix.runtime.sdk.definition.IFileFeatureClass;
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.ILineString;
import melvanix.runtime.sdk.definition.ILinearRing;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.IPoint;
import melvanix.runtime.sdk.definition.IPolygon;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.definition.SGOBSOT;
import melvanix.runtime.sdk.definition.SGOFT;
import melvanix.runtime.sdk.sgsfcoms.LinearRing;
import melvanix.runtime.sdk.sgsfcoms.Polygon;
import melvanix.runtime.sdk.sgsfcoms.SGLineString;
import melvanix.runtime.sdk.sgsfcoms.SGPoint;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.XML;

public class KMLFileFeatureClass implements IFileFeatureClass,IFeatureClassEdit,IAdvancedAttributeEditing,IPersistXML  {
	
	/**
	 * Path given to OpenFromFile; every edit method saves doc back to this same path, and the .cmf
	 * attribute file path is derived from it.
	 */
	String _FilePath;
	public ArrayList<GmlElement> _GmlElements;
	/**
	 * DOM tree parsed in OpenFromFile and kept for the object's lifetime; the nodes held in
	 * _GmlElements belong to it, and edit methods create new elements with it so they can be
	 * inserted there. Null until a file has been opened.
	 */
	Document doc;
	/**
	 * The Folder element holding the placemarks, or null when placemarks sit directly under
	 * Document; addFeature appends new placemarks here when it is set.
	 */
	Node _nodeFolder;
	NodeList _NL_Folder; 
	/**
	 * Running bounds of every coordinate parsed so far; -1 in a bound means it has not been set
	 * yet, so the first parsed point fills all four.
	 */
	SimpleEnvelope _Envelope;
	
	public KMLFileFeatureClass() {
		_GmlElements = new ArrayList<GmlElement>();
		doc=null;
		_nodeFolder = null;
		_NL_Folder=null;
		_Envelope = new SimpleEnvelope(-1,-1,-1,-1);
		_AdvancedAttributes = new ArrayList<AdvancedAttribute>();
	}
	
	@Override
	public IFeatureFile getFeatureFile() {
		return null;
	}

	@Override
	public IFields getFields() {
		if (_AdvancedAttributes == null || _AdvancedAttributes.size() == 0){
			return null;
		}
		
		IFields _Fields = new melvanix.runtime.sdk.core.Fields();
		for (int f = 0; f < _AdvancedAttributes.size(); f++) {
			_Fields.add(new Field(_AdvancedAttributes.get(f).AttributeName, SGOFT.SGO_FT_BSTR,255,0));
		}
		return _Fields;
	}

	@Override
	public IFeatureDraw CreateFeatureDraw() {
		return null;
	}

	@Override
	public IFeatureCursor Search(IFeatureFilter filter) {

		// Only an intersects test against an envelope is supported; any other filter, operator or
		// geometry type yields null rather than an empty cursor.
		if (!(filter instanceof IBinarySpatialOperator))
			return null;

		IBinarySpatialOperator _BinarySpatialOperator = (IBinarySpatialOperator)filter;

		if (_BinarySpatialOperator.getOperatorType() != SGOBSOT.SGO_BSOT_Intersects) {
			return null;
		}

		if (!(_BinarySpatialOperator.getGeometry() instanceof IEnvelope))
			return null;

		IEnvelope _Env = (IEnvelope)_BinarySpatialOperator.getGeometry();

		FeatureCursor _FeatureCursor = new FeatureCursor();
		// Linear scan of all elements; each match gets its list index as identifier, which is the
		// value updateFeature and deleteFeature expect.
		for (int i = 0; i < _GmlElements.size(); i++) {
			if (_Env.intersect(_GmlElements.get(i).Geometry)) {
				Feature _Feature = new Feature();
				_Feature._Identifier = i;
				
				_Feature._Geometry = _GmlElements.get(i).Geometry;
				_Feature._Envelope = (IEnvelope)_Feature._Geometry.Envelope();
				
				try {
					Node _node = _GmlElements.get(i).PlacemarkNode;// get placemark node
					if (_node != null){
						// Attributes are read as plain strings from each Data child of
						// ExtendedData: the name attribute becomes the field name and the text of
						// its value child the value, e.g. a Data named type whose value is road
						// gives field type with value road.
						Node _nodeExtendedData = XML.getNodeFromNodeList(_node.getChildNodes(), "ExtendedData");
						if (_nodeExtendedData != null) {
							_Feature._Fields = new Fields();
							List<Object> _Values = new ArrayList<Object>();
							for (int f = 0; f < _nodeExtendedData.getChildNodes().getLength(); f++) {
								Node _Data = _nodeExtendedData.getChildNodes().item(f);
								if (_Data != null && _Data.getNodeName().equals("Data")) {
									_Feature._Fields.add(new Field(XML.getAttributeTextFromNode(_Data, "name"), SGOFT.SGO_FT_BSTR,255,0));
									_Values.add(XML.getNodeFromNodeList(_Data.getChildNodes(), "value").getTextContent());
								}
							}
							// Values are copied into an array in document order, so field f and
							// value f line up.
							_Feature._Values = new Object[_Values.size()];
							for (int f = 0; f < _Values.size(); f++) {
								_Feature._Values[f] = _Values.get(f);
							}
							
						}
					}
				}
				catch(Exception ex){
					// A failure while reading attributes is logged and the feature is still added
					// below with its geometry, possibly with partly filled fields and no values.
					Design.ExportException("KMLFileFeatureClass.Search", ex.toString());
				}
				
				_FeatureCursor.add(_Feature);
			}
		}
		return _FeatureCursor;
		
	}

	@Override
	public String getFilePath() {
		return _FilePath;
	}

	@Override
	public void OpenFromFile(String FilePath) {
		try{
		_FilePath = FilePath;
		// When Design.IsLockOpenLayer is set the KML is not parsed at all, but the .cmf attributes
		// below are still loaded.
		if (!Design.IsLockOpenLayer) {
			doc =XML.getDocumentFromFile(_FilePath, "utf8");
			if (doc != null) {
				Node _nodekml = XML.getNodeFromNodeList(doc.getChildNodes(), "kml");
				if (_nodekml != null) {
					Node _nodeDocument = XML.getNodeFromNodeList(_nodekml.getChildNodes(), "Document");
					if (_nodeDocument != null) {
						_nodeFolder= XML.getNodeFromNodeList(_nodeDocument.getChildNodes(), "Folder");
						
						if (_nodeFolder != null) {
							_NL_Folder = _nodeFolder.getChildNodes();
							for (int i = 0; i < _NL_Folder.getLength(); i++) {
								if (_NL_Folder.item(i).getNodeName().equals("Placemark")) {
									ParsePlacemark(_NL_Folder.item(i));
								}
							}
						}
						else{
							_NL_Folder = _nodeDocument.getChildNodes();
							for (int i = 0; i < _NL_Folder.getLength(); i++) {
								if (_NL_Folder.item(i).getNodeName().equals("Placemark")) {
									ParsePlacemark(_NL_Folder.item(i));
								}
							}
						}
						
						
						
					}
				}
			}
		}
		
		// Replaces the last three characters of the path with cmf, e.g. roads.kml becomes
		// roads.cmf; this assumes a three-letter extension.
		String _cmfFilePath = _FilePath.subSequence(0, _FilePath.length() - 3) + "cmf";
		if(new File(_cmfFilePath).exists()) {
			_AdvancedAttributes = AdvancedAttributeAdapter.LoadAdvancedAttributes(_cmfFilePath);
		}
		}
		catch(Exception ex){
			Design.ShowAlert("GMLMapLayer.OpenFromFile()", ex.toString());
		}
	}
	
	/**
	 * Links a parsed geometry to the DOM nodes it came from: GeometryNode is the geometry child of
	 * the Placemark and PlacemarkNode the Placemark itself, so edits can rewrite coordinates and
	 * ExtendedData in place.
	 */
	public class GmlElement{
		public IGeometry Geometry; 
		public Node GeometryNode;
		public Node PlacemarkNode;
	}

	
	/**
	 * Scans the Placemark's children in order and stops at the first one that yields a geometry,
	 * so a Placemark with several geometry children keeps only the first readable one. The element
	 * is appended to _GmlElements and also returned; null means no geometry was found and nothing
	 * was added.
	 */
	GmlElement ParsePlacemark(Node node) {
		NodeList _NL_Placemark = node.getChildNodes();

		IGeometry _Geometry = null;

		for (int i = 0; i < _NL_Placemark.getLength(); i++) {
			if (_NL_Placemark.item(i).getNodeName().equals("Point")) {
				_Geometry = ParsePoint(node, _NL_Placemark.item(i));
			} else if (_NL_Placemark.item(i).getNodeName().equals("LineString")) {
				_Geometry = ParseLineString(node, _NL_Placemark.item(i));
			} else if (_NL_Placemark.item(i).getNodeName().equals("Polygon")) {
				_Geometry = ParsePolygon(node, _NL_Placemark.item(i));
			} else if (_NL_Placemark.item(i).getNodeName().equals("MultiGeometry")) {
				NodeList _NL_MultiGeometry = _NL_Placemark.item(i).getChildNodes();
				// Only the first LineString or Polygon child of MultiGeometry is used.
				for (int j = 0; j < _NL_MultiGeometry.getLength() && _Geometry == null; j++) {
					if (_NL_MultiGeometry.item(j).getNodeName().equals("LineString")) {
						_Geometry = ParseLineString(node, _NL_MultiGeometry.item(j));
					} else if (_NL_MultiGeometry.item(j).getNodeName().equals("Polygon")) {
						_Geometry = ParsePolygon(node, _NL_MultiGeometry.item(j));
					}
				}
			}
			
			if (_Geometry != null) {
				GmlElement _GmlElement = new GmlElement();
				_GmlElement.Geometry = _Geometry;
				// GeometryNode is the direct Placemark child, so for a MultiGeometry it is the
				// MultiGeometry element, not the LineString or Polygon inside it.
				_GmlElement.GeometryNode = _NL_Placemark.item(i);
				_GmlElement.PlacemarkNode = node;
				
				_GmlElements.add(_GmlElement);
				return _GmlElement;
			}
		}
		return null;
	}

	/**
	 * Takes the first two comma-separated numbers of the coordinates text as x and y and ignores
	 * any altitude, e.g. 12.5,41.9,0 gives (12.5, 41.9); Double.parseDouble accepts surrounding
	 * whitespace. Fewer than two parts or a non-number throws, and that exception reaches
	 * OpenFromFile's catch, which ends the whole load.
	 */
	IGeometry ParsePoint(Node pnode, Node node) {
		
		Node _nodeCoordinates = XML.getNodeFromNodeList(node.getChildNodes(), "coordinates");
		if (_nodeCoordinates != null) {
			String[] str_Point = _nodeCoordinates.getTextContent().split(",");	
			SGPoint _Point = new SGPoint(Double.parseDouble(str_Point[0]), Double.parseDouble(str_Point[1]));
			
			// Each bound is widened only when unset (-1) or exceeded, keeping _Envelope the box
			// around all coordinates parsed so far.
			if (_Envelope.MinX == -1 || _Point.getX() < _Envelope.MinX) {
	            _Envelope.MinX = _Point.getX();
	        }
	        if (_Envelope.MaxX == -1 || _Point.getX() > _Envelope.MaxX) {
	            _Envelope.MaxX = _Point.getX();
	        }
	        if (_Envelope.MinY == -1 || _Point.getY() < _Envelope.MinY) {
	            _Envelope.MinY = _Point.getY();
	        }
	        if (_Envelope.MaxY == -1 || _Point.getY() > _Envelope.MaxY) {
	            _Envelope.MaxY = _Point.getY();
	        }
	        
			return _Point;
		}
		return null;
	}

	/**
	 * Builds a line from x,y[,z] tuples, e.g. "1,2,0 3,4,0" gives points (1,2) and (3,4). Tuples
	 * with fewer than two comma parts are skipped, so blank coordinates text yields a line with no
	 * points rather than null, since splitting an empty trimmed string still gives one empty
	 * entry.
	 */
	IGeometry ParseLineString(Node pnode, Node node) {
		
		Node _nodeCoordinates = XML.getNodeFromNodeList(node.getChildNodes(), "coordinates");
		if (_nodeCoordinates != null) {
			// Tuples are separated by any whitespace, line breaks included.
			String[] str_Points = _nodeCoordinates.getTextContent().trim().split("\\s+");
			
			if (str_Points.length > 0) {
				SGLineString _Line = new SGLineString();
				
				for (int p = 0; p < str_Points.length; p++) {
					String[] str_Point = str_Points[p].split(",");
					if (str_Point.length >= 2) {
						PointD _PointD = new PointD(Double.parseDouble(str_Point[0]), Double.parseDouble(str_Point[1]));
						_Line.Points().add(_PointD);
						
						if (_Envelope.MinX == -1 || _PointD.X < _Envelope.MinX) {
				            _Envelope.MinX = _PointD.X;
				        }
				        if (_Envelope.MaxX == -1 || _PointD.X > _Envelope.MaxX) {
				            _Envelope.MaxX = _PointD.X;
				        }
				        if (_Envelope.MinY == -1 || _PointD.Y < _Envelope.MinY) {
				            _Envelope.MinY = _PointD.Y;
				        }
				        if (_Envelope.MaxY == -1 || _PointD.Y > _Envelope.MaxY) {
				            _Envelope.MaxY = _PointD.Y;
				        }
						
					}
				}
				return _Line;
			}
		}
		return null;
	}

	/**
	 * Reads only outerBoundaryIs, then LinearRing, then coordinates, and returns a polygon with
	 * that single ring; any missing link in the chain gives null. Tuples are parsed as in
	 * ParseLineString and widen the same envelope.
	 */
	IGeometry ParsePolygon(Node pnode, Node node) {
		Node _nodeouterBoundaryIs = XML.getNodeFromNodeList(node.getChildNodes(), "outerBoundaryIs");
		if (_nodeouterBoundaryIs != null) {
			Node _nodeLinearRing = XML.getNodeFromNodeList(_nodeouterBoundaryIs.getChildNodes(), "LinearRing");
			if (_nodeLinearRing != null) {
				Node _nodeCoordinates = XML.getNodeFromNodeList(_nodeLinearRing.getChildNodes(), "coordinates");
				if (_nodeCoordinates != null) {
					String[] str_Points = _nodeCoordinates.getTextContent().trim().split("\\s+");
					if (str_Points.length > 0) {
						Polygon _Polygon = new Polygon();
						LinearRing _LinearRing = new LinearRing();

						for (int p = 0; p < str_Points.length; p++) {
							String[] str_Point = str_Points[p].split(",");
							if (str_Point.length >= 2) {
								PointD _PointD = new PointD(Double.parseDouble(str_Point[0]), Double.parseDouble(str_Point[1]));
								_LinearRing.Points().add(_PointD);
								
								if (_Envelope.MinX == -1 || _PointD.X < _Envelope.MinX) {
						            _Envelope.MinX = _PointD.X;
						        }
						        if (_Envelope.MaxX == -1 || _PointD.X > _Envelope.MaxX) {
						            _Envelope.MaxX = _PointD.X;
						        }
						        if (_Envelope.MinY == -1 || _PointD.Y < _Envelope.MinY) {
						            _Envelope.MinY = _PointD.Y;
						        }
						        if (_Envelope.MaxY == -1 || _PointD.Y > _Envelope.MaxY) {
						            _Envelope.MaxY = _PointD.Y;
						        }
								
							}
						}
						_Polygon.getRings().add(_LinearRing);
						return _Polygon;
					}
				}
			}
		}
		return null;
	}

	@Override
	public Boolean updateFeature(IFeature feature) {
		 try {
	        IGeometry _Geometry = feature.getGeometry();
	        if (_Geometry == null) 
	        	return false;

	        int _Identifier = feature.getIdentifier();
	        if (_Identifier == -1) 
	        	return false;

	        GmlElement _GmlElement = _GmlElements.get(_Identifier);
	        _GmlElement.Geometry = feature.getGeometry();
	        
	        if (_GmlElement.GeometryNode == null) 
	        	return false;

	        // When fields or values are missing or their counts differ, the attributes in the file
	        // are left as they are and only the geometry is written.
	        if (feature.getFields() == null || feature.getValues() == null || feature.getFields().size() != feature.getValues().length) {
	        }
	        else {
	        	Element _nodeExtendedData = doc.createElement("ExtendedData");
	        	
	        	for (int f = 0; f < feature.getValues().length; f++) {
	        		Element _nodeData = doc.createElement("Data");
	        		_nodeData.setAttribute("name", feature.getFields().get(f).getName());
	        		
	        		Element _nodedisplayName = doc.createElement("displayName");
	        		_nodedisplayName.setTextContent(feature.getFields().get(f).getName());
	        		_nodeData.appendChild(_nodedisplayName);
	        		
	        		Element _nodevalue = doc.createElement("value");
	        		_nodevalue.setTextContent(String.valueOf(feature.getValues()[f]));
	        		_nodeData.appendChild(_nodevalue);
	        		
	        		_nodeExtendedData.appendChild(_nodeData);
	        	}
	        	
	        	// Any existing ExtendedData is removed and the rebuilt one appended as the
	        	// Placemark's last child, so attributes absent from feature.getFields() disappear
	        	// from the file.
	        	Node _nodeE = XML.getNodeFromNodeList(_GmlElement.PlacemarkNode.getChildNodes(), "ExtendedData");
	        	if (_nodeE != null) {
	        		_GmlElement.PlacemarkNode.removeChild(_nodeE);
	        	}
	        	_GmlElement.PlacemarkNode.appendChild(_nodeExtendedData);
	        	
	        }
	        
	        //update geometry
	        if (_Geometry instanceof IPoint) {
	        	
	        	Node _nodeCoordinates = XML.getNodeFromNodeList(_GmlElement.GeometryNode.getChildNodes(), "coordinates");
	            if (_nodeCoordinates == null) 
	            	return false;

	            Element _nodeCoordinates_New = doc.createElement("coordinates");
	            
	            StringBuilder ss = new StringBuilder();
	            IPoint _Point = (IPoint)_Geometry;
	            // Coordinates are written as x,y,0 through String.valueOf, e.g. (3.5, 7) becomes
	            // 3.5,7.0,0; the altitude written here is always 0.
	            ss.append(String.valueOf(_Point.getX()) + "," + String.valueOf(_Point.getY()) + "," + 0);
	            
	            _nodeCoordinates_New.setTextContent(ss.toString());
	            
	            // A new coordinates element takes the old one's place, keeping its position among
	            // the geometry's children.
	            _GmlElement.GeometryNode.replaceChild(_nodeCoordinates_New, _nodeCoordinates);
	        }
	        else if (_Geometry instanceof ILineString) {
	        	Node _nodeCoordinates = XML.getNodeFromNodeList(_GmlElement.GeometryNode.getChildNodes(), "coordinates");
	            if (_nodeCoordinates == null) 
	            	return false;
	            
	            Element _nodeCoordinates_New = doc.createElement("coordinates");
	            StringBuilder ss = new StringBuilder();
	            ILineString _LineString = (ILineString)_Geometry;
	            
	            for (int i=0;i<_LineString.getNumPoints();i++){
	            	// Tuples are joined by single spaces, which the whitespace split in
	            	// ParseLineString reads back.
	            	if(i!=0){ss.append(" ");}
	            	ss.append(String.valueOf(_LineString.Point(i).X) + "," + String.valueOf(_LineString.Point(i).Y) + "," + 0);
	            }
	            
	            _nodeCoordinates_New.setTextContent(ss.toString());
	            
	            _GmlElement.GeometryNode.replaceChild(_nodeCoordinates_New, _nodeCoordinates);

	        }
	        else if (_Geometry instanceof IPolygon) {
	        	Node _nodeouterBoundaryIs = XML.getNodeFromNodeList(_GmlElement.GeometryNode.getChildNodes(), "outerBoundaryIs");
	            if (_nodeouterBoundaryIs == null) 
	            	return false;
	            
	            Node _nodeouterLinearRing = XML.getNodeFromNodeList(_nodeouterBoundaryIs.getChildNodes(), "LinearRing");
	            if (_nodeouterLinearRing == null) 
	            	return false;
	            
	            Node _nodeCoordinates = XML.getNodeFromNodeList(_nodeouterLinearRing.getChildNodes(), "coordinates");
	            if (_nodeCoordinates == null) 
	            	return false;
	            
	            Element _nodeCoordinates_New = doc.createElement("coordinates");
	            StringBuilder ss = new StringBuilder();
	            IPolygon _Polygon = (IPolygon)_Geometry;
	            
	            for (int i = 0; i < _Polygon.getRings().size(); i++) {
	                ILinearRing _Ring = _Polygon.getRings().get(i);
	                for (int j = 0; j < _Ring.getNumPoints(); j++) {
	                	if(j!=0){ss.append(" ");}
	                	ss.append(String.valueOf(_Ring.Point(j).X) + "," + String.valueOf(_Ring.Point(j).Y) + "," + 0);
	                }
	                // The break stops after the first ring, so only that ring is written to the
	                // file.
	                break;
	            }
	            _nodeCoordinates_New.setTextContent(ss.toString());
	            
	            _nodeouterLinearRing.replaceChild(_nodeCoordinates_New, _nodeCoordinates);
	            
	        }
			
	        // doc stays the loaded tree, so _GmlElements' nodes remain valid for later edits.
	        XML.saveDocumentToFile(doc, _FilePath);
	        
	        return true;
	        
		 }
		 catch(Exception ex){
			 // Any exception thrown in the steps above, including an identifier outside the list,
			 // is logged and reported as false.
			 Design.ExportException("KMLFileFeatureClass.updateFeature", ex.toString());
			 return false;
		 }
	}

	@Override
	public void addFeature(IFeature feature) {
	
		 try {
			 IGeometry _Geometry = feature.getGeometry();
		        if (_Geometry == null) 
		        	return;
		 	
		        Node _nodePlacemark = doc.createElement("Placemark");
		        Node _nodeGeometry = null;
		        
		        // Attributes are written only when fields and values are both present and equal in
		        // count; otherwise the new Placemark gets no ExtendedData.
		        if (feature.getFields() == null || feature.getValues() == null || feature.getFields().size() != feature.getValues().length) {
		        }
		        else {
		        	Element _nodeExtendedData = doc.createElement("ExtendedData");
		        	
		        	for (int f = 0; f < feature.getValues().length; f++) {
		        		Element _nodeData = doc.createElement("Data");
		        		_nodeData.setAttribute("name", feature.getFields().get(f).getName());
		        		
		        		Element _nodedisplayName = doc.createElement("displayName");
		        		_nodedisplayName.setTextContent(feature.getFields().get(f).getName());
		        		_nodeData.appendChild(_nodedisplayName);
		        		
		        		Element _nodevalue = doc.createElement("value");
		        		_nodevalue.setTextContent(String.valueOf(feature.getValues()[f]));
		        		_nodeData.appendChild(_nodevalue);
		        		
		        		_nodeExtendedData.appendChild(_nodeData);
		        	}
		        	// ExtendedData is appended before the geometry, so it comes first inside the
		        	// Placemark.
		        	_nodePlacemark.appendChild(_nodeExtendedData);
		        }
		        
		        
		        //build geometry
		        if (_Geometry instanceof IPoint) {
		        	_nodeGeometry = doc.createElement("Point");

		            Element _nodeCoordinates_New = doc.createElement("coordinates");
		            StringBuilder ss = new StringBuilder();
		            IPoint _Point = (IPoint)_Geometry;
		            ss.append(String.valueOf(_Point.getX()) + "," + String.valueOf(_Point.getY()) + "," + 0);
		            _nodeCoordinates_New.setTextContent(ss.toString());
		            
		            _nodeGeometry.appendChild(_nodeCoordinates_New);
		        }
		        else if (_Geometry instanceof ILineString) {
		        	_nodeGeometry = doc.createElement("LineString");
		            
		            Element _nodeCoordinates_New = doc.createElement("coordinates");
		            StringBuilder ss = new StringBuilder();
		            ILineString _LineString = (ILineString)_Geometry;
		            
		            for (int i=0;i<_LineString.getNumPoints();i++){
		            	if(i!=0){ss.append(" ");}
		            	ss.append(String.valueOf(_LineString.Point(i).X) + "," + String.valueOf(_LineString.Point(i).Y) + "," + 0);
		            }
		            _nodeCoordinates_New.setTextContent(ss.toString());
		            
		            _nodeGeometry.appendChild(_nodeCoordinates_New);
		        }
		        else if (_Geometry instanceof IPolygon) {
		        	_nodeGeometry = doc.createElement("Polygon");
		        	Node _nodeouterBoundaryIs = doc.createElement("outerBoundaryIs");
		        	Node _nodeouterLinearRing = doc.createElement("LinearRing");
		        	Element _nodeCoordinates_New = doc.createElement("coordinates");
		            
		            StringBuilder ss = new StringBuilder();
		            IPolygon _Polygon = (IPolygon)_Geometry;
		            
		            for (int i = 0; i < _Polygon.getRings().size(); i++) {
		                ILinearRing _Ring = _Polygon.getRings().get(i);
		                for (int j = 0; j < _Ring.getNumPoints(); j++) {
		                	if (j != 0) {
		                		ss.append(" ");
		                	}
		                	ss.append(String.valueOf(_Ring.Point(j).X) + "," + String.valueOf(_Ring.Point(j).Y) + "," + 0);
		                }
		                // As in updateFeature, the break limits the written polygon to its first
		                // ring.
		                break;
		            }
		            _nodeCoordinates_New.setTextContent(ss.toString());
		            _nodeouterLinearRing.appendChild(_nodeCoordinates_New);
		            _nodeouterBoundaryIs.appendChild(_nodeouterLinearRing);
		            _nodeGeometry.appendChild(_nodeouterBoundaryIs);
		        }
				
		        _nodePlacemark.appendChild(_nodeGeometry);
				
		        // Placemarks go into the Folder, or directly under Document when the file has no
		        // Folder.
		        Node _nodeParent = _nodeFolder;
		        if (_nodeParent == null) {
		        	_nodeParent = XML.getNodeFromNodeList(XML.getNodeFromNodeList(doc.getChildNodes(), "kml").getChildNodes(), "Document");
		        }
		        _nodeParent.appendChild(_nodePlacemark);	        
		        
		        // The file is saved before the in-memory list is updated; if saving throws, the
		        // catch leaves _GmlElements unchanged while doc already holds the new Placemark.
		        XML.saveDocumentToFile(doc, _FilePath);
		        
		        
		        GmlElement _GmlElement = new GmlElement();
		        _GmlElement.Geometry = feature.getGeometry();
		        _GmlElement.GeometryNode = _nodeGeometry;
		        _GmlElement.PlacemarkNode = _nodePlacemark;
		        // The new element goes at the end, so its identifier is the last index; the cast
		        // below requires the caller to pass a Feature, such as one from
		        // createEmptyFeature.
		        _GmlElements.add(_GmlElement);
		        ((Feature)feature)._Identifier = _GmlElements.size()-1;
		        
		        return;
		        
			 }
			 catch(Exception ex){
				 Design.ExportException("KMLFileFeatureClass.addFeature", ex.toString());
				 return;
			 }
		
	}

	@Override
	public Boolean deleteFeature(int index) {
		Node node = _GmlElements.get(index).GeometryNode;
		node.getParentNode().removeChild(node);
		XML.saveDocumentToFile(doc, _FilePath);
		// Removing from the list shifts every later element down one index, so an identifier
		// handed out earlier for a later element now refers to the element after it.
		_GmlElements.remove(index);
		return true;
	}

	@Override
	public IFeature createEmptyFeature() {
		try {
			Feature _Feature = new Feature();
			_Feature._Fields = getFields();
			_Feature._Identifier = -1;
			_Feature._Values = getEmptyValues();
			return _Feature;
		}
		catch (Exception ex) {
			Design.ExportException("KMLFileFeatureClass.createEmptyFeature", ex.toString());
			return null;
		}
	}
	
	/**
	 * One empty string per advanced attribute, aligned with getFields; null when there are no
	 * attributes, matching getFields.
	 */
	public Object[] getEmptyValues() {
		if (_AdvancedAttributes == null || _AdvancedAttributes.size() == 0) 
			return null;
		
		Object[] _Values = new Object[_AdvancedAttributes.size()];
		for (int f = 0; f < _AdvancedAttributes.size(); f++) {
			_Values[f] = "";
		}
		return _Values;
	}

	@Override
	public void LoadXML(Document document, Node node) {
		try {
			Node _FPNode = XML.getNodeFromNodeList(node.getChildNodes(), "Path");
			if (_FPNode != null){
				OpenFromFile(_FPNode.getTextContent());
			}
		}
		catch(Exception ex){
			Design.ShowAlert("KMLFileFeatureClass.LoadXML",ex.toString());
		}
	}

	@Override
	public void SaveXML(Document document, Node node) {
		try {
			Element element = (Element) node;
			element.setAttribute("clsid", "KMLFileFeatureClass");
			element.setAttribute("version", "2.0.0.0");
			 
			Element FilePathElement = document.createElement("Path");
			FilePathElement.setTextContent(_FilePath);
			element.appendChild(FilePathElement);
		}
		catch(Exception ex){
			Design.ExportException("KMLFileFeatureClass.SaveXML",ex.toString());
		}
	}

	/**
	 * Attribute definitions loaded from the .cmf file; starts as an empty list and is replaced
	 * only when that file exists.
	 */
	List<AdvancedAttribute> _AdvancedAttributes;

	@Override
	public List<AdvancedAttribute> getAttributes() {
		return _AdvancedAttributes;
	}
	
	/**
	 * Counts parsed and added elements; valid identifiers run from 0 to this value minus one.
	 */
	public int getRecordCount() {
		return _GmlElements.size();
	}

	/**
	 * Builds a feature for one list index the same way Search does, without any spatial test. The
	 * geometry lookup sits outside the try, so a bad index throws to the caller; only failures
	 * while reading attributes are logged.
	 */
	public IFeature getFeature(int index) {
		Feature _Feature = new Feature();
		_Feature._Identifier = index;

		_Feature._Geometry = _GmlElements.get(index).Geometry;
		_Feature._Envelope = (IEnvelope)_Feature._Geometry.Envelope();

		try {
			Node _node = _GmlElements.get(index).PlacemarkNode;// get placemark node
			if (_node != null) {
				Node _nodeExtendedData = XML.getNodeFromNodeList(_node.getChildNodes(), "ExtendedData");
				if (_nodeExtendedData != null) {
					_Feature._Fields = new Fields();
					List<Object> _Values = new ArrayList<Object>();
					for (int f = 0; f < _nodeExtendedData.getChildNodes().getLength(); f++) {
						Node _Data = _nodeExtendedData.getChildNodes().item(f);
						if (_Data != null && _Data.getNodeName().equals("Data")) {
							_Feature._Fields.add(new melvanix.runtime.sdk.core.Field(XML.getAttributeTextFromNode(_Data, "name"),SGOFT.SGO_FT_BSTR, 255, 0));
							_Values.add(XML.getNodeFromNodeList(_Data.getChildNodes(), "value").getTextContent());
						}
					}

					_Feature._Values = new Object[_Values.size()];
					for (int f = 0; f < _Values.size(); f++) {
						_Feature._Values[f] = _Values.get(f);
					}

				}
			}
		}
		catch (Exception ex) {
			Design.ExportException("KMLFileFeatureClass.Search", ex.toString());
		}

		return _Feature;
	}
}
