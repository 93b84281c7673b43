/*
 * Holds a named set of KML placemark points bound to a file path, and reads or writes them as KML
 * XML. Load parses the file with DOM and passes the root's children to LoadDataInNodeList. That
 * method recurses through Folder elements and hands each Placemark to FindGeometryInPlacemark,
 * which turns Point coordinates into KMLPoint objects appended through addPoint. Save writes the
 * folder name, the description and, when the allowed type is PointOnly, one Placemark per stored
 * point. Failures that do not throw are reported through getLastError.
 */
package melvanix.runtime.sdk.kml;

import android.util.Xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

import melvanix.runtime.sdk.utility.Filename;

public class KMLFile {
	/**
	 * The no-argument constructor leaves this at None, and no setter changes it, so Save then
	 * writes no placemarks.
	 */
	private int _FileTypeAllow = KMLFileTypeAllow.None;
	/**
	 * Holds the message of the most recent failure; no method resets it to "".
	 */
	private String _LastErrorString = ""; 
	/**
	 * Created on the first addPoint and null until then; getPoints returns it as it is.
	 */
	private ArrayList<KMLPoint> _KMLPoints = null;
	private String _KMLFullPath = "";
	private String _KMLFilePath = "";
	private String _KMLFileName = "";
	private String _Name = "";
	private String _Description = "";
	
	public KMLFile(){
		
	}
	
	/**
	 * Empties and drops the point list when the object is collected. A list given through
	 * setPoints or taken from getPoints is the same object, so a caller still holding it sees it
	 * emptied.
	 */
	protected void finalize() throws Throwable{
	    try{
	        if(_KMLPoints != null){
	            _KMLPoints.clear();
	        	_KMLPoints =null;
	        }
	    }
	    finally{
	        super.finalize();
	    }
	}
	
	public int getKMLFileTypeAllow() {
		return _FileTypeAllow;
	}
	
	/**
	 * Sets the PointOnly type, so Save writes the stored points.
	 */
	public KMLFile(String pKMLFullFileName){	
		_KMLFullPath = pKMLFullFileName;
		
		// Filename derives the directory and the name from the full path, given '/' and '.'; Load
		// and Save open only the full path.
		Filename f = new Filename(_KMLFullPath, '/','.');
		
		_KMLFilePath = f.getPath();
		_KMLFileName = f.getFilename();
		
		_FileTypeAllow = KMLFileTypeAllow.PointOnly;
	}
	
	public KMLFile(String pKMLFullFileName, int pFileTypeAllow){
		_KMLFullPath = pKMLFullFileName;
		
		Filename f = new Filename(_KMLFullPath, '/','.');
		
		_KMLFilePath = f.getPath();
		_KMLFileName = f.getFilename();
		
		_FileTypeAllow = pFileTypeAllow;
	}
	
	/**
	 * Returns the count after the add: for example, 3 when two points were already held.
	 */
	public int addPoint(KMLPoint pKMLPoint){
		if(_KMLPoints==null){
			_KMLPoints = new ArrayList<KMLPoint>();
		}
		_KMLPoints.add(pKMLPoint);
		return _KMLPoints.size();
	}
	
	public String getLastError(){
		return _LastErrorString;
	}
	
	public String getKMLFileFullName(){
		return _KMLFullPath;
	}
	/**
	 * Keeps path and name in step with the full path; setKMLFilePath and setKMLFileName change
	 * only those fields, not the path that Load and Save open.
	 */
	public void setKMLFileFullName(String pKMLFullFileName){
		_KMLFullPath = pKMLFullFileName;
		
		Filename f = new Filename(_KMLFullPath, '/','.');
		
		_KMLFilePath = f.getPath();
		_KMLFileName = f.getFilename();
	}
	
	
	public String getKMLFilePath(){
		return _KMLFilePath;
	}
	public void setKMLFilePath(String _kmlfilepath){
		_KMLFilePath = _kmlfilepath;
	}
	
	public String getKMLFileName(){
		return _KMLFileName;
	}
	public void setKMLFileName(String _kmlfilename){
		_KMLFileName = _kmlfilename;
	}

	
	public String getName(){
		return _Name;
	}
	public void setName(String _name){
		_Name = _name;
	}
	

	public String getDescription(){
		return _Description;
	}
	public void setDescription(String _description){
		_Description = _description;
	}
	
	public ArrayList<KMLPoint> getPoints(){
		return _KMLPoints;
	}
	public void setPoints(ArrayList<KMLPoint> kmlPoints){
		_KMLPoints = kmlPoints;
	}

	/**
	 * Scans one level of siblings and compares element names ignoring case. Folder recurses, so
	 * folders nested at any depth are read, and each Placemark is handed off with its own
	 * children.
	 */
	private void LoadDataInNodeList(NodeList xmlNodeList){
		String strName = "";
		String strDescription = "";
		
		for(int i=0;i<xmlNodeList.getLength();i++){
			Node xNode = xmlNodeList.item(i);
			
			if(xNode.getNodeType() == Node.ELEMENT_NODE){
				if(xNode.getNodeName().equalsIgnoreCase("name")){
					strName = FindNodeValue(xNode);
				}
				else if(xNode.getNodeName().equalsIgnoreCase("Description")){
					strDescription = FindNodeValue(xNode);
				}
				else if(xNode.getNodeName().equalsIgnoreCase("Folder")){
					LoadDataInNodeList(xNode.getChildNodes());
				}
				else if(xNode.getNodeName().equalsIgnoreCase("Placemark")){
					FindGeometryInPlacemark(xNode.getChildNodes());
				}
			}
		}
	}
	
	/**
	 * The last text node child wins, CDATA is not read, and "" comes back when there is none.
	 */
	private String FindNodeValue(Node xNodeName){
		String strName = "";
		
		NodeList nodeList = xNodeName.getChildNodes();
		for(int i=0;i<nodeList.getLength();i++){
			Node xNode = nodeList.item(i);
			if(xNode.getNodeType()==Node.TEXT_NODE){
				strName = xNode.getNodeValue();
			}
		}
		
		return strName;
	}
	
	/**
	 * Returns the text of the last coordinates child of a Point, or "" when there is none; an
	 * empty result later becomes a point at 0,0,0.
	 */
	private String FindCoordinateInGeometryPoint(NodeList xNodePoint){
		String strValue = "";
        
		for(int i=0;i<xNodePoint.getLength();i++){
			Node xNode = xNodePoint.item(i);
			
			if(xNode.getNodeType() == Node.ELEMENT_NODE){
				if(xNode.getNodeName().equalsIgnoreCase("coordinates")){
					strValue = FindNodeValue(xNode);
				}
			}
		}
		
		return strValue;
	}
	
	private String FindCoordinateInGeometryLineString(NodeList xNodePoint){
		String strValue = "";
        
		for(int i=0;i<xNodePoint.getLength();i++){
			Node xNode = xNodePoint.item(i);
			
			xNode.getNodeType();
		}
		
		return strValue;
	}
	
	private String FindCoordinateInGeometryPolygon(NodeList xNodePoint){
		String strValue = "";
        
		for(int i=0;i<xNodePoint.getLength();i++){
			Node xNode = xNodePoint.item(i);
			
			xNode.getNodeType();
		}
		
		return strValue;
	}

	/**
	 * All children are scanned before any point is built, so the Placemark's name and description
	 * apply to every Point in it, whatever their order. Each Point child adds one KMLPoint.
	 */
	private void FindGeometryInPlacemark(NodeList xmlNodeList){
		String strName = "";
		String strDescription = "";
		ArrayList<String> CoordinatePoint = new ArrayList<String>();
		
		for(int i=0;i<xmlNodeList.getLength();i++){
			Node xNode = xmlNodeList.item(i);
			
			if(xNode.getNodeType() == Node.ELEMENT_NODE){
				if(xNode.getNodeName().equalsIgnoreCase("name")){
					strName = FindNodeValue(xNode);
				}
				else if(xNode.getNodeName().equalsIgnoreCase("Description")){
					strDescription = FindNodeValue(xNode);
				}
				else if(xNode.getNodeName().equalsIgnoreCase("Point")){
					String strCoordinates = FindCoordinateInGeometryPoint(xNode.getChildNodes());
					CoordinatePoint.add(strCoordinates);
				}
				else if(xNode.getNodeName().equalsIgnoreCase("LineString")){
					FindCoordinateInGeometryLineString(xNode.getChildNodes());
				}
				else if(xNode.getNodeName().equalsIgnoreCase("Polygon")){
					FindCoordinateInGeometryPolygon(xNode.getChildNodes());
				}
			}
		}
		if(CoordinatePoint.size()>0){
			for(String strCoordinate:CoordinatePoint){
				// Fields are read as longitude, latitude and an optional altitude. "12.5,41.9,100"
				// gives X 12.5, Y 41.9, Z 100; "12.5,41.9" leaves Z at "0"; fewer than two fields
				// leaves all three at "0".
				String[] strCoord = strCoordinate.split(",");
				
				String strX = "0";
				String strY = "0";
				String strZ = "0";
				
				if(strCoord.length>=2){
					strX =strCoord[0];
					strY =strCoord[1];
					if(strCoord.length>=3){
						strZ =strCoord[2];
					}
				}
				
				Double X = 0.0;
				Double Y = 0.0;
				Double Z = 0.0;
				
				// Parsing stops at the first bad field: values parsed before it are kept and the
				// rest stay 0.0, so "12.5,abc" gives X 12.5, Y 0, Z 0.
				try{
					X = Double.parseDouble(strX);
					Y = Double.parseDouble(strY);
					Z = Double.parseDouble(strZ);
				}
				catch(Exception ex){
					
				}
				
				// X and Y become longitude and latitude, following the order of KMLPoint's
				// constructor.
				KMLPoint kmlPoint = new KMLPoint(X, Y, Z, strName, strDescription);
				addPoint(kmlPoint);
			}
		}
	}
	
	/**
	 * Parser and configuration failures propagate as exceptions, while a missing file only sets
	 * the last error. Points read here are appended to any already held.
	 */
	public void Load() throws ParserConfigurationException, IOException, SAXException{
		File f = new File(_KMLFullPath);
		
		if(f.exists()){
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();	
			// refuse DTDs and entity expansion where the parser supports it
			try{
				// If the parser does not recognise this feature, the exception is swallowed and
				// only the entity-reference setting below applies.
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			}
			catch(ParserConfigurationException e){
				
			}
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document xDoc = builder.parse(f);
	        
			if(xDoc!=null){
				Element xDocument = xDoc.getDocumentElement();
				if(xDocument!=null){
					NodeList xNodes = xDocument.getChildNodes();
					// Only the children of each root child are scanned. Placemarks and Folders are
					// therefore found one level under the root, such as inside kml/Document. A
					// Placemark placed directly under the root has its own children scanned as a
					// list, and Point is not looked for there.
					for(int i=0;i<xNodes.getLength();i++){
				   		Node xNode = xNodes.item(i);
				   		
				   		int nCount = xNode.getChildNodes().getLength();
				   		
				   		if(nCount>0){
				   			LoadDataInNodeList(xNode.getChildNodes());
				   		}
					}
				}
			}
		}
		else{
			_LastErrorString = "File Not Found.";
		}
	}
	
	/**
	 * Replaces any existing file. A failure sets the last error and ends the save; the last error
	 * is not cleared on success.
	 */
	public void Save(){
		File newxmlfile = new File(_KMLFullPath);
		
		try{
			if(newxmlfile.exists()){
				newxmlfile.delete();
			}
			newxmlfile.createNewFile();
		}catch(IOException e){
			_LastErrorString = "Cannot Create File.";
			return;
		}
		
		//we have to bind the new file with a FileOutputStream
		FileOutputStream fileos = null;        
		try{
			fileos = new FileOutputStream(newxmlfile);
		}catch(FileNotFoundException e){
			_LastErrorString = "Cannot Open File.";
			return;
		}
		
		//we create a XmlSerializer in order to write xml data
		XmlSerializer serializer = Xml.newSerializer();
		try{
			//we set the FileOutputStream as output for the serializer, using UTF-8 encoding
			serializer.setOutput(fileos, "UTF-8");
			//Write <?xml declaration with encoding (if encoding not null) and standalone flag (if standalone not null)
			serializer.startDocument("UTF-8", false);
			serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
			//start the root tag "kml"
			serializer.startTag(null, "kml");
			
			// The KML 2.1 namespace is written as a plain attribute, because startTag is given no
			// namespace.
			serializer.attribute(null, "xmlns", "http://earth.google.com/kml/2.1");
			
			serializer.startTag(null, "Folder");
			
			// The folder tag is "Name" while placemarks use "name"; Load reads both because it
			// ignores case.
			serializer.startTag(null, "Name");
			serializer.text(_Name);
			serializer.endTag(null, "Name");
			
			if(_Description.length()>0){
				serializer.startTag(null, "Description");
				serializer.text(_Description);
				serializer.endTag(null, "Description");
			}
			
			
	        // Only PointOnly writes placemarks; every other type produces a folder that holds only
	        // the name and the description.
	        if(this._FileTypeAllow==KMLFileTypeAllow.PointOnly){
				for(KMLPoint Coord:_KMLPoints){					
	           		serializer.startTag(null, "Placemark");
	           		
	           		serializer.startTag(null, "name");
	           		serializer.text(Coord.getName());
	           		serializer.endTag(null, "name");
	           		
	           		if(Coord.getDescription().length()>0){
		           		serializer.startTag(null, "Description");
		           		serializer.text(Coord.getDescription());
		           		serializer.endTag(null, "Description");
	           		}
	           		
	           		serializer.startTag(null, "Point");
	           		
	           		serializer.startTag(null, "coordinates");
	           		// Writes longitude,latitude,altitude, the order that FindGeometryInPlacemark
	           		// reads back: for example "12.5,41.9,0.0".
	           		serializer.text(new StringBuilder().append(Coord.getCoords().getLongitude()).append(",").append(Coord.getCoords().getLatitude()).append(",").append(Coord.getCoords().getAltitude()).toString());
	           		serializer.endTag(null, "coordinates");
	           		
	           		serializer.endTag(null, "Point");
	           		
	           		serializer.endTag(null, "Placemark");
				}
			}
			 
			//end tags
			serializer.endTag(null, "Folder");
			
			serializer.endTag(null, "kml");
			//end the document
			serializer.endDocument();
			//write xml data into the FileOutputStream
			serializer.flush();
			//finally we close the file stream
			fileos.close();
		}catch(Exception e){
			_LastErrorString = "Cannot Write File.";
		}

	}
}
