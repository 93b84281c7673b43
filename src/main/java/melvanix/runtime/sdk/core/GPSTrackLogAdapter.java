/*
 * Records location fixes into the class itself, which is a list of GpsArgs, while tracking is
 * switched on. The constructor registers it with the location adapter and the map display. Each
 * new fix can draw its segment straight onto the display bitmap, and AfterFinishDrawing repaints
 * the whole track after each display redraw. Save writes the stored fixes as KML, shapefile or
 * text, chosen by file extension. _GPSPositionType decides whether longitude/latitude or projected
 * X/Y is drawn and exported, except in KML, which always uses longitude/latitude.
 */
package melvanix.runtime.sdk.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.definition.GPSPositionType;
import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IDisplayListener;
import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.IFeatureLayer;
import melvanix.runtime.sdk.definition.IField;
import melvanix.runtime.sdk.definition.ILocationAdapter;
import melvanix.runtime.sdk.definition.ILocationAdapterListener;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.IPoint;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.definition.SGOFT;
import melvanix.runtime.sdk.definition.SGOGT;
import melvanix.runtime.sdk.definition.ShapeType;
import melvanix.runtime.sdk.sgsfcoms.SGLineString;
import melvanix.runtime.sdk.sgsfcoms.SGPoint;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.IO;
import melvanix.runtime.sdk.utility.Location;
import melvanix.runtime.sdk.utility.SpatialAdapter;
import melvanix.runtime.sdk.utility.XML;

/** 
 GPS轨迹记录器 
 
 */
public class GPSTrackLogAdapter extends ArrayList<GpsArgs> implements ILocationAdapterListener, IDisplayListener {
	
	private static final long serialVersionUID = 1L;	
	/**
	 * Gates LocationChanged: fixes that arrive while this is false are dropped, not queued, so
	 * recording only starts after setIsTracking(true).
	 */
	Boolean _IsTracking=false;
	/**
	 * Gates both the per-fix drawing and the full redraw; fixes are still recorded when it is
	 * false.
	 */
	Boolean _IsDraw=true;
	/**
	 * One blue, 2-pixel paint shared by both drawing paths.
	 */
	Paint pa=null;
	IMapView _mapview=null;
	/**
	 * Wall-clock time taken when the list reaches exactly one fix, so it is set again whenever the
	 * list grows back from empty to one entry.
	 */
	Date _startDate=null;
	/**
	 * Chooses the coordinate pair used for drawing, getString, and the SHP and TXT export.
	 */
	GPSPositionType _GPSPositionType=GPSPositionType.LonLat;
	/**
	 * Formats fix times into DateTime strings and stamps the save time on shapefile lines.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

	/**
	 * Either argument may be null; a null mapview leaves _mapview null, which makes
	 * LocationChanged ignore every fix.
	 */
	public  GPSTrackLogAdapter(IMapView mapview,ILocationAdapter locationadapter)
	{
		if(locationadapter!=null)
		  locationadapter.AddLocationAdapterListener(this);
		if(mapview!=null){
			_mapview=mapview;
			mapview.getDisplay().AddDisplayListener(this);
		}
		pa=new Paint();
		pa.setColor(Color.BLUE);
		pa.setStrokeWidth(2);
	}

	@Override
	public void LocationChanged(ILocationAdapter sender, Location location) {
		try {
			// Without a map view or while tracking is off, the fix is discarded entirely.
			if(_mapview==null)return;
			if(_IsTracking==false)return;
			GpsArgs _GpsArgs=new GpsArgs();
	        _GpsArgs.Accuracy=location.getAccuracy();
	        _GpsArgs.Altitude=(float)location.getAltitude();
	        
	        // location.getTime() is used as epoch milliseconds and formatted with sdf, so DateTime
	        // holds text, not a number.
	        _GpsArgs.DateTime=sdf.format(new Date(location.getTime()));
	        // Coordinates are narrowed to float before storage, so exported values carry float
	        // precision.
	        _GpsArgs.Latitude=(float)location.getLatitude();
	        _GpsArgs.Longitude=(float)location.getLongitude();
	        _GpsArgs.X=(float)location.getX();
	        _GpsArgs.Y=(float)location.getY();
	        this.add(_GpsArgs);
	        
	        // The start time is the device clock at the first stored fix, not the fix's own
	        // timestamp.
	        if(this.size()==1)
	        	_startDate=new Date();
	        // A segment needs two fixes, so the first fix is only recorded; with drawing off
	        // nothing more happens.
	        if(this.size()<2||_IsDraw==false)return;
	        
	        // Failures inside this block are swallowed by the inner catch, so the fix added above
	        // stays recorded even when drawing fails.
	        try {
	            if (_mapview==null || _mapview.getDisplay()==null || _mapview.getDisplay().getInnerBitmap()==null){
	            	return;
	            }
	            
	            // Drawing onto the display's inner bitmap shows the new segment at once, before
	            // any full redraw.
	            Canvas canvas = new Canvas(_mapview.getDisplay().getInnerBitmap());
	            IDisplayTransformation _DT = _mapview.getDisplay().getDisplayTransformation();
	            if(_DT==null)return;

	            // The cast requires the transformation's envelope to be the core Envelope class.
	            Envelope _env = (Envelope)_DT.getEnvelope();
	            if(_env!=null){
	                Boolean bContain=false;
	                double x1=0,y1=0,x2=0,y2=0;
	                // A segment is drawn when either endpoint lies inside the visible envelope; a
	                // segment with both ends outside is skipped even if it crosses the view.
	                if (_GPSPositionType==GPSPositionType.LonLat){
	                    // Index size()-2 is the previous fix and size()-1 the one just added.
	                    if(_env.contain(this.get(this.size()-2).Longitude,this.get(this.size()-2).Latitude)||
	                    	_env.contain(this.get(this.size()-1).Longitude,this.get(this.size()-1).Latitude)){
	                    	bContain=true;
	                    	x1=this.get(this.size()-2).Longitude;
	                    	y1=this.get(this.size()-2).Latitude;
	                    	x2=this.get(this.size()-1).Longitude;
	                    	y2=this.get(this.size()-1).Latitude;
	                    }
	                }
	                else{
	                    if(_env.contain(this.get(this.size()-2).X,this.get(this.size()-2).Y)||
	                    	_env.contain(this.get(this.size()-1).X,this.get(this.size()-1).Y)){
	                    	bContain=true;
	                    	x1=this.get(this.size()-2).X;
	                    	y1=this.get(this.size()-2).Y;
	                    	x2=this.get(this.size()-1).X;
	                    	y2=this.get(this.size()-1).Y;
	                    }
	                }
	                if(bContain){
	                	// FromMapPoint converts map coordinates into the pixel position used by
	                	// the canvas.
	                	Point _pastpoint=_DT.FromMapPoint(x1, y1);                    
		                Point _point=_DT.FromMapPoint(x2, y2); 
		                canvas.drawLine(_pastpoint.x, _pastpoint.y, _point.x,_point.y, pa);
	                }
	                // Runs whether or not the segment was drawn, so the view is refreshed after
	                // every fix once the envelope exists.
	                _mapview.getDisplay().FinishDrawing();
	                _mapview.invalidate(false);
	            }
	        }
	        catch(Exception ex){}
			
		}
		catch(Exception ex){
			Design.ExportException("GPSTrackLogAdapter.onLocationChanged", ex.toString());
		}
	}
	
	/**
	 * Nothing is written for an empty track. The extension is lower-cased first, so "track.KML"
	 * gives "kml" and reaches saveKML; an unrecognised extension writes nothing, and any exception
	 * is reported rather than thrown.
	 */
	public void Save(String filename,SGOGT type){
		if(this.size()==0)return;
		String _strext=IO.getFileExtension(filename).toLowerCase();
		try{
			if(_strext.equals("kml")){
				saveKML(filename,type);
			}
			else if(_strext.equals("shp")){
				saveSHP(filename,type);
			}
			else if(_strext.equals("txt")||_strext.equals("csv")){
				// txt and csv share one format; saveTXT writes only for the Point type.
				saveTXT(filename,type);
			}
		}
		catch(Exception ex){
			Design.ExportException("GPSTrackLogAdapter.Save", ex.toString());
		}
	}
	
	/**
	 * Builds one "DateTime,x,y,Altitude" line per fix, each ending in a newline; an empty track
	 * gives an empty string.
	 */
	public String getString(){
		StringBuilder sBuilder=new StringBuilder();
		for(int i=0;i<this.size();i++){
			if (_GPSPositionType==GPSPositionType.LonLat){
				sBuilder.append(
	    			new StringBuilder(String.valueOf(this.get(i).DateTime)).append(",")
	    					.append(String.valueOf(this.get(i).Longitude)).append(",")
	    					.append(String.valueOf(this.get(i).Latitude)).append(",")
	    					.append(String.valueOf(this.get(i).Altitude))
	    					.append("\n")
	    					.toString());
			}
			else{
				sBuilder.append(
	    			new StringBuilder(String.valueOf(this.get(i).DateTime)).append(",")
	    					.append(String.valueOf(this.get(i).X)).append(",")
	    					.append(String.valueOf(this.get(i).Y)).append(",")
	    					.append(String.valueOf(this.get(i).Altitude))
	    					.append("\n")
	    					.toString());
			}
		}
		return sBuilder.toString();
	}

	/**
	 * 是否在跟踪中
	 * @return
	 */
	public Boolean getIsTracking() {
		return _IsTracking;
	}
	/**
	 * 是否在跟踪中，开始跟踪后设置为true
	 * Set tracking to true will start tracking;
	 * @param isTracking
	 */
	public void setIsTracking(Boolean isTracking) {
		_IsTracking = isTracking;
	}
	/**
	 * 是否在跟踪过程中绘制轨迹，需配合IsTracking
	 * @return
	 */
	public Boolean getIsDraw() {
		return _IsDraw;
	}
	/**
	 * 是否在跟踪过程中绘制轨迹，需配合setIsTracking，
	 * Set whether to draw as you go.
	 * @param isDraw
	 */
	public void setIsDraw(Boolean isDraw) {
		_IsDraw = isDraw;
	}
	public GPSPositionType getGPSPositionType() {
		return _GPSPositionType;
	}
	public void setGPSPositionType(GPSPositionType type) {
		_GPSPositionType = type;
	}
	/**
	 * 跟踪时间总长度
	 * @return
	 */
	public long getTotalSecond(){
		// Returns 0 until the first fix has been stored.
		if(_startDate==null)return 0;
		Date _Date=new Date();
		// Integer division truncates, so 2500 ms elapsed gives 2.
		return (_Date.getTime()-_startDate.getTime())/1000;
	}
	/**
	 * 跟踪距离总长度
	 * @return
	 */
	public double getTotalLength(){
		// Fewer than two fixes means no segments, so the length is 0.
		if(this.size()<2)return 0;
		double _length=0;
		for(int i=1;i<this.size();i++){
			// Always sums longitude/latitude distances, whatever the position type, and passes
			// latitude before longitude, unlike getTotalLengthMeter.
			_length+=SpatialAdapter.DistanceFrom2Points(this.get(i-1).Latitude, this.get(i-1).Longitude, this.get(i).Latitude,this.get(i).Longitude);
		}
		return _length;
	}
	/**
	 * 跟踪距离总长度（地表距离）
	 * @return
	 */
	public double getTotalLengthMeter(){
		// Surface distance between consecutive fixes (longitude first). writeShapeLine stores this
		// as LENGTH.
		if(this.size()<2)return 0;
		double _length=0;
		for(int i=1;i<this.size();i++){
			_length+=SpatialAdapter.GetSurfaceDistance(this.get(i-1).Longitude, this.get(i-1).Latitude, this.get(i).Longitude,this.get(i).Latitude);
		}
		return _length;
	}
	
	/**
	 * The file is kml/Document/Folder. When it exists, its content is kept and items are added
	 * under its Folder, so repeated
	 * saves accumulate. Point type writes one Placemark per fix. LineString writes one Placemark
	 * for the whole track. Coordinates are always longitude, latitude, altitude, whatever the
	 * position type.
	 */
	void saveKML(String filename,SGOGT type) throws Exception{
    	Document document=null;
    	Element root=null;
    	// If the file exists but lacks the kml/Document/Folder path, root stays null and the new
    	// document below replaces the file's content on save.
    	if( new File(filename).exists()){
	    	document =XML.getDocumentFromFile(filename, "utf8");
	    	try {
		    	// A lookup failure leaves root null and falls through to a new document.
		    	Node _kml=XML.getNodeFromNodeList(document.getChildNodes(), "kml");
		    	Node _doc=XML.getNodeFromNodeList(_kml.getChildNodes(), "Document");
		    	root=(Element) XML.getNodeFromNodeList(_doc.getChildNodes(), "Folder");
	    	} catch (Exception e) {}
    	}
        
        // The new document uses the same kml/Document/Folder nesting that the lookup above
        // expects, so a later save appends to it.
        if(root==null){
    		document=XML.createDocument();
    		Element _kml=document.createElement("kml");
    		_kml.setAttribute("xmlns", "http://www.opengis.net/kml/2.2");
    		document.appendChild(_kml);
    		Element _doc=document.createElement("Document");
    		_kml.appendChild(_doc);
    		root=document.createElement("Folder");
        	_doc.appendChild(root);
        }
        
        // Every save adds this comment node under the Folder, ahead of that save's Placemarks.
        Comment simpleComment = document.createComment("This is a simple contact list");
        root.appendChild(simpleComment);
        

        // Any other geometry type adds only the comment node before saving.
        if(type==SGOGT.SGO_GT_Point) {
        	int _size=this.size();
            for (int i = 0; i < _size; i++) {
            	Node _Node=createContactNode(document,this.get(i));
            	if(_Node!=null)root.appendChild(_Node);
            }
        }
        else if(type==SGOGT.SGO_GT_LineString) {
        	// If createLine fails it returns null, nothing is appended, and the file is still
        	// saved.
        	Node _Node=createLine(document);
        	if(_Node!=null)root.appendChild(_Node);
        }
        
        XML.saveDocumentToFile(document, filename);
	}
	/**
	 * Builds one Placemark named by the fix's DateTime, with a Point whose coordinates read
	 * "longitude,latitude,altitude"; it returns null on failure.
	 */
	Node createContactNode(Document document,GpsArgs gpsargs) {
		try {
	        Element elemPlacemark = document.createElement("Placemark");

	        Element elemname = document.createElement("name");
	        try {
	        	// A failure setting the name text is swallowed, and the Placemark is still
	        	// returned.
	        	elemname.setTextContent(gpsargs.DateTime);
			} catch (Exception e) {}
	        elemPlacemark.appendChild(elemname);
	        
	        
	        Element elemPoint = document.createElement("Point");


	        Element elemcoordinates = document.createElement("coordinates");
	        elemcoordinates.setTextContent(
	        	new StringBuilder(String.valueOf(String.valueOf(gpsargs.Longitude)))
	        		.append(",")
	        		.append(String.valueOf(gpsargs.Latitude))
	        		.append(",")
	        		.append(String.valueOf(gpsargs.Altitude))
	        		.toString());
	        elemPoint.appendChild(elemcoordinates);
	        elemPlacemark.appendChild(elemPoint);
	        return elemPlacemark;
		}
		catch(Exception ex){
			Design.ExportException("GPSTrackLogAdapter.createContactNode", ex.toString());
			return null;
		} 
	}
	/**
	 * Joins every fix into one LineString coordinates string of space-separated tuples, each
	 * followed by a space; two fixes give "lon1,lat1,alt1 lon2,lat2,alt2 ".
	 */
	Node createLine(Document document) {
		try {
	        Element elemPlacemark = document.createElement("Placemark");
	        Element elemPoint = document.createElement("LineString");
	        Element elemcoordinates = document.createElement("coordinates");
	        
	        String str = "";
	        for(int i = 0; i < this.size(); i++)
	        {
	        	str = new StringBuilder(String.valueOf(str)).append(String.valueOf(this.get(i).Longitude)).append(",")
	        			.append(String.valueOf(this.get(i).Latitude)).append(",")
	        			.append(String.valueOf(this.get(i).Altitude)).append(" ").toString();
	        }
	        elemcoordinates.setTextContent(str);
	        elemPoint.appendChild(elemcoordinates);
	        elemPlacemark.appendChild(elemPoint);
	        return elemPlacemark;
		}
		catch(Exception ex){
			Design.ExportException("GPSTrackLogAdapter.createContactNode", ex.toString());
			return null;
		} 

	}
	/**
	 * Creates the shapefile with the schema below only when the file is absent; an existing file
	 * is opened as a layer as it is, and the features are appended to it. Other geometry types
	 * write nothing.
	 */
	void saveSHP(String filename,SGOGT type) {
		if(type==SGOGT.SGO_GT_Point) {
			IField[] _fields=new IField[1];
			// DateTime is stored as a string field 50 wide.
			_fields[0]=new Field("DateTime", SGOFT.SGO_FT_BSTR,50,0 );
			
			File _File=new File(filename);
			if(_File.exists()==false)
				Utility.CreateShapeFile(filename,ShapeType.Shape_Point, _fields, "utf-8");
			IFeatureLayer _FeatureLayer=(IFeatureLayer)Utility.createMapLayer(filename);
			
			writeShapePoint(_FeatureLayer, _fields);
		}
		else if(type==SGOGT.SGO_GT_LineString) {
			IField[] _fields=new IField[2];
			_fields[0]=new Field("DateTime", SGOFT.SGO_FT_BSTR,50,0 );
			// LENGTH is a double field 19 wide with 11 decimals, filled from getTotalLengthMeter.
			_fields[1]=new Field("LENGTH", SGOFT.SGO_FT_Double,19,11);
			
			File _File=new File(filename);
			if(_File.exists()==false)
				Utility.CreateShapeFile(filename,ShapeType.Shape_Polyline, _fields, "utf-8");
			IFeatureLayer _FeatureLayer=(IFeatureLayer)Utility.createMapLayer(filename);
			
			writeShapeLine(_FeatureLayer, _fields);
		} 
	}
	/**
	 * Adds one point feature per fix; each feature gets its own Fields collection holding the
	 * passed field definitions and a single DateTime value.
	 */
	void writeShapePoint(IFeatureLayer _FeatureLayer,IField[] _fields) {
		for(int i=0;i<this.size();i++) {
			Feature _Feature=new Feature();
			IPoint _Point=new SGPoint();
	        if (_GPSPositionType==GPSPositionType.LonLat){
	            _Point.setX( this.get(i).Longitude);
	            _Point.setY( this.get(i).Latitude);
	        }
	        else{
	            _Point.setX( this.get(i).X);
	            _Point.setY( this.get(i).Y);
	        }

	        _Feature.setGeometry(_Point);
	        _Feature._Fields=new Fields();
	        for(int f=0;f<_fields.length;f++)
	        	_Feature.getFields().add(_fields[f]);
			
	        // A single value lines up with the single DateTime field that saveSHP passes for
	        // points.
	        Object[] _values=new Object[1];
	        _values[0]=this.get(i).DateTime;

	        _Feature.setValues(_values);
	        _FeatureLayer.getFeatureClass().getFeatureFile().addFeature(_Feature);
		}
	}
	/**
	 * Adds the whole track as one polyline feature, so each save appends one more line to the
	 * file.
	 */
	void writeShapeLine(IFeatureLayer _FeatureLayer,IField[] _fields) {
        Feature _Feature = new Feature();
        SGLineString _SGLineString=new SGLineString();
        
        for(int i=0;i<this.size();i++){
	        if (_GPSPositionType==GPSPositionType.LonLat){
	        	_SGLineString.Points().add(new PointD(this.get(i).Longitude,this.get(i).Latitude));
	        }
	        else{
	        	_SGLineString.Points().add(new PointD(this.get(i).X,this.get(i).Y));
	        }
        }
        

        _Feature.setGeometry(_SGLineString);
        _Feature._Fields=new Fields();
        for(int f=0;f<_fields.length;f++)
        	_Feature.getFields().add(_fields[f]);
		
        Object[] _values=null;
        
        // The value count follows the field count; the date is the save time, not a fix time. For
        // any other field count _values stays null.
        if(_fields.length==1) {
        	_values=new Object[1];
            _values[0]=sdf.format(new Date());
        }
        else if(_fields.length==2) {
        	_values=new Object[2];
            _values[0]=sdf.format(new Date());
            _values[1]=this.getTotalLengthMeter();
        }

        _Feature.setValues(_values);
        _FeatureLayer.getFeatureClass().getFeatureFile().addFeature(_Feature);
		
	}
	/**
	 * FileWriter is opened without append, so each save overwrites the file. Only the Point type
	 * writes, and IOExceptions are swallowed.
	 */
	void saveTXT(String filename,SGOGT type) {
		if(type==SGOGT.SGO_GT_Point) {
			try{
				FileWriter outFile = new FileWriter(filename);
			    PrintWriter out = new PrintWriter(outFile);
			    for(int i=0;i<this.size();i++) {
			    	
					if (_GPSPositionType==GPSPositionType.LonLat){
						out.println(new StringBuilder(String.valueOf(this.get(i).DateTime)).append(",")
		    					.append(String.valueOf(this.get(i).Longitude)).append(",")
		    					.append(String.valueOf(this.get(i).Latitude)).append(",")
		    					.append(String.valueOf(this.get(i).Altitude))
		    					.toString());
					}
					else{
						out.println(new StringBuilder(String.valueOf(this.get(i).DateTime)).append(",")
		    					.append(String.valueOf(this.get(i).X)).append(",")
		    					.append(String.valueOf(this.get(i).Y)).append(",")
		    					.append(String.valueOf(this.get(i).Altitude))
		    					.toString());
					}

			    }
			    // Closing flushes the buffered lines to the file.
			    out.close();
			}
			catch(IOException e){}
		}
	}

	/**
	 * These drawing callbacks are required by IDisplayListener; only AfterFinishDrawing does work.
	 */
	@Override
	public void BeforeStartDrawing(IDisplay sender) {
		
	}
	@Override
	public void AfterStartDrawing(IDisplay sender) {
		
	}
	@Override
	public void BeforeFinishDrawing(IDisplay sender) {
		
	}
	@Override
	public void AfterFinishDrawing(IDisplay sender) {
		// Repaints the full track onto the sender's canvas after the display has finished a
		// redraw, which would otherwise erase the segments drawn in LocationChanged.
		if(this.size()<2 || _IsDraw==false) return;
        
        IDisplayTransformation _DT=sender.getDisplayTransformation();
        // Uses the same visibility test as LocationChanged: a segment is drawn when either end
        // lies in this envelope.
        Envelope _env =(Envelope) _DT.getEnvelope();
        Point _point=null,_pastpoint=null; 
        if (_GPSPositionType==GPSPositionType.LonLat){
        	// The first fix's screen position seeds the start of the first segment.
        	_pastpoint=_DT.FromMapPoint(this.get(0).Longitude,this.get(0).Latitude);
        }
        else{
        	_pastpoint=_DT.FromMapPoint(this.get(0).X,this.get(0).Y);
        }

        // For each later fix p, it converts the fix to screen space and draws the segment from p-1
        // to p.
        for (int p = 1; p < this.size(); p++) {
            if (_GPSPositionType==GPSPositionType.LonLat){
            	_point=_DT.FromMapPoint(this.get(p).Longitude,this.get(p).Latitude);
                if (_env.contain(this.get(p - 1).Longitude,this.get(p - 1).Latitude) || _env.contain(this.get(p).Longitude,this.get(p).Latitude))
                	sender.getCanvas().drawLine(_pastpoint.x, _pastpoint.y, _point.x,_point.y, pa);
            }
            else{
            	_point=_DT.FromMapPoint(this.get(p).X,this.get(p).Y);
                if (_env.contain(this.get(p - 1).X,this.get(p - 1).Y) || _env.contain(this.get(p).X,this.get(p).Y))
                	sender.getCanvas().drawLine(_pastpoint.x, _pastpoint.y, _point.x,_point.y, pa);
            }

            // the previous point always advances, whether or not the segment was drawn
            _pastpoint.x=_point.x;
            _pastpoint.y=_point.y;
        }

	}
}
