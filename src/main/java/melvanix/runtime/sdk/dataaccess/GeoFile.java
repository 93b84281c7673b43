/*
 * Reads and edits a binary geometry file and the attribute table stored beside it, keeping the two
 * in step record by record. The constructor parses the header and builds per-record caches of
 * points or envelopes and content offsets, which later reads, deletes and updates use instead of
 * rescanning the file. Point files hold fixed-size X/Y pairs right after the header. Other files
 * hold one fixed-size index entry per record, then a data area that those entries address by
 * offsets from its start. Edits that change sizes rebuild the file into a tmp sibling and reopen
 * it, and every edit keeps the header count and extent current.
 */
package melvanix.runtime.sdk.dataaccess;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.core.Envelope;
import melvanix.runtime.sdk.core.Feature;
import melvanix.runtime.sdk.core.Field;
import melvanix.runtime.sdk.core.Fields;
import melvanix.runtime.sdk.core.SimpleEnvelope;
import melvanix.runtime.sdk.core.SimpleGeometry;
import melvanix.runtime.sdk.core.SimplePoint;
import melvanix.runtime.sdk.definition.GeoType;
import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.IFeatureFile;
import melvanix.runtime.sdk.definition.IFields;
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.ILineString;
import melvanix.runtime.sdk.definition.ILinearRing;
import melvanix.runtime.sdk.definition.IMultiCurve;
import melvanix.runtime.sdk.definition.IPoint;
import melvanix.runtime.sdk.definition.IPoly;
import melvanix.runtime.sdk.definition.IPolygon;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.definition.SGOFT;
import melvanix.runtime.sdk.sgsfcoms.LinearRing;
import melvanix.runtime.sdk.sgsfcoms.Polygon;
import melvanix.runtime.sdk.sgsfcoms.SGLineString;
import melvanix.runtime.sdk.sgsfcoms.SGMultiLineString;
import melvanix.runtime.sdk.sgsfcoms.SGPoint;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.utility.DBFAdapter;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.EndianRandomAccessFile;
import melvanix.runtime.sdk.utility.IO;

/**
 * An instance keeps an open read-write handle on the geometry file and an attribute adapter for
 * its whole life, and every read and edit method works from the caches the constructor built.
 */
public class GeoFile implements IFeatureFile{
	
    /**
     * In-memory copy of the header. Only the version, type, record count and six bounds are read
     * from the file; the file code and private code keep their initial values.
     */
    public class GeoHeader
    { 
        public String _fileCode = "GEO";
        public byte _privateCode = 0;
        public int _version = 1; //1 - single precision, 2 - double precision      
        /**
         * Stays Geo_None when the stored type code is none of the eight the constructor maps.
         */
        public GeoType _fileType = GeoType.Geo_None;
        /**
         * Held as a long in memory, but read from and written to the file as a 32-bit
         * little-endian int at offset 12.
         */
        public long _recordCount =0;
        /**
         * The -1 values stay in place when the version is neither 1 nor 2, because then no bounds
         * are read.
         */
        public double _Xmin =-1;
        public double _Xmax=-1;
        public double _Ymin=-1;
        public double _Ymax=-1;
        public double _Zmin=-1;
        public double _Zmax=-1;
    }
    /**
     * Also used to build the attribute path and the tmp sibling path. deleteFeature and
     * updateFeature return false when it is empty.
     */
    String _GeoFilePath="";
    /**
     * Closed and replaced by a new handle after each append, delete, rebuild and header extent
     * write, so a reference taken earlier may point at a closed handle.
     */
    EndianRandomAccessFile _GeoFile=null;
    /**
     * Attribute table whose record i belongs to geometry record i. Every add, delete and update
     * writes to it before it touches the geometry.
     */
    DBFAdapter _DBFAdapter = null;
    GeoHeader _GeoHeader = null;
    
    /**
     * One entry per record, in record order: a SimplePoint for the point layout or a
     * SimpleEnvelope for the indexed layout. Reads, feature envelopes and extent recomputation use
     * it without touching the file.
     */
    List<SimpleGeometry> _Greeking_Envelopes;
    /**
     * Indexed layout only: each record's content offset, measured from the start of the data area,
     * which begins right after the last index entry. It stays empty for point files.
     */
    List<Integer> _Greeking_Offsets;
    
    /**
     * Each table is indexed by version, 1 for single and 2 for double precision, and slot 0 is
     * unused. Headers are 40 or 64 bytes: four ints, then six floats or doubles.
     */
    int[] _HeadLength = {0,40,64};
    /**
     * Bytes per stored X/Y pair: two floats or two doubles.
     */
    int[] _PointLength ={0,8,16};
    /**
     * Bytes per index entry: an offset int, a content length int and four bounds. Version 2 grows
     * to 56 for the Z types, which carry two more doubles. The array belongs to this instance, so
     * the change never reaches another GeoFile.
     */
    int[] _PolyIndexLength ={0,24,40};
    /**
     * Header offsets of each bound. X and Y bounds lie next to each other, so UpdateLayerBoundary
     * writes all four starting at the Xmin position.
     */
    int[] _XminPosition = {0,16,16};
    int[] _XmaxPosition = {0,20,24};
    int[] _YminPosition = {0,24,32};
    int[] _YmaxPosition = {0,28,40};
    int[] _ZminPosition = {0,32,48};
    int[] _ZmaxPosition = {0,36,56};
                             
    /**
     * Opens the geometry file read-write and the attribute table, reads the header and, unless
     * Design.IsLockOpenLayer is set, fills the caches. Any exception closes whatever was opened
     * and is rethrown to the caller.
     */
    public GeoFile(String filepath) throws Exception 
    {
        try
        { 
        	_GeoFilePath=filepath;       	
            _GeoFile = new EndianRandomAccessFile(_GeoFilePath,"rw");
            // Replaces the last three characters of the path with dbf, so a path ending in
            // name.geo pairs with name.dbf. The path therefore needs a three-character extension.
            _DBFAdapter = new DBFAdapter(filepath.subSequence(0, filepath.length()-3)+"dbf", false);
            _GeoHeader = new GeoHeader();
            
            // Skips the four leading bytes, so the file code is never checked. Version, type and
            // record count follow as little-endian ints at offsets 4, 8 and 12.
            _GeoFile.seek(4);
            _GeoHeader._version=_GeoFile.ReadLittleEndianInt();
            int _type= _GeoFile.ReadLittleEndianInt();
            // Maps the stored type code to a GeoType. Any other code leaves Geo_None, which
            // matches none of the layout branches below.
            if(_type==1)
                _GeoHeader._fileType= GeoType.Geo_Point;
            else if(_type==3)
                _GeoHeader._fileType= GeoType.Geo_Points;
            else if(_type==5)
                _GeoHeader._fileType= GeoType.Geo_Polyline;
            else if(_type==7)
                _GeoHeader._fileType= GeoType.Geo_Polygon;
            else if(_type==11)
                _GeoHeader._fileType= GeoType.Geo_PointZ;
            else if(_type==13)
                _GeoHeader._fileType= GeoType.Geo_PointsZ;
            else if(_type==15)
                _GeoHeader._fileType= GeoType.Geo_PolylineZ;
            else if(_type==17)
                _GeoHeader._fileType= GeoType.Geo_PolygonZ;
            
            _GeoHeader._recordCount=_GeoFile.ReadLittleEndianInt();
            // Z poly entries hold two extra doubles, so the entry size must be set before any
            // address in the data area is computed.
            if (_GeoHeader._fileType == GeoType.Geo_PolylineZ || _GeoHeader._fileType == GeoType.Geo_PolygonZ)
            {
                _PolyIndexLength[2] = 56;
            }
            // Bounds are read in the order Xmin, Xmax, Ymin, Ymax, Zmin, Zmax, the same order as
            // the position tables.
            if(_GeoHeader._version== 1)
            {
                _GeoHeader._Xmin=_GeoFile.ReadLittleEndianFloat();
                _GeoHeader._Xmax=_GeoFile.ReadLittleEndianFloat();
                _GeoHeader._Ymin=_GeoFile.ReadLittleEndianFloat();
                _GeoHeader._Ymax=_GeoFile.ReadLittleEndianFloat();
                _GeoHeader._Zmin=_GeoFile.ReadLittleEndianFloat();
                _GeoHeader._Zmax=_GeoFile.ReadLittleEndianFloat();
            }
            else if(_GeoHeader._version== 2)
            {
                _GeoHeader._Xmin=_GeoFile.ReadLittleEndianDouble();
                _GeoHeader._Xmax=_GeoFile.ReadLittleEndianDouble();
                _GeoHeader._Ymin=_GeoFile.ReadLittleEndianDouble();
                _GeoHeader._Ymax=_GeoFile.ReadLittleEndianDouble();
                _GeoHeader._Zmin=_GeoFile.ReadLittleEndianDouble();
                _GeoHeader._Zmax=_GeoFile.ReadLittleEndianDouble();
            } 
            // With the lock flag set, both files are closed at once and the caches are never
            // created.
            if(!Design.IsLockOpenLayer)
            { 
            	_Greeking_Envelopes = new ArrayList<SimpleGeometry>();
            	_Greeking_Offsets = new ArrayList<Integer>();
                // A GeoType.type ending in 1 selects the point layout. Records are bare pairs
                // straight after the header, so each cache entry is just a point.
                if (_GeoHeader._fileType.type % 10 == 1)
                {
                	_GeoFile.seek(_HeadLength[_GeoHeader._version]);
                    if (_GeoHeader._version == 1)
                    { 
                        for (int i = 0; i < _GeoHeader._recordCount; i++)
                        {
                           SimplePoint _SimplePoint= new SimplePoint();
                           _SimplePoint.X=_GeoFile.ReadLittleEndianFloat();
                           _SimplePoint.Y=_GeoFile.ReadLittleEndianFloat();
                           _Greeking_Envelopes.add(_SimplePoint);
                        }
                    }
                    else if (_GeoHeader._version == 2)
                    { 
                        // Double-precision pairs are 16 bytes each, read in the same X-then-Y
                        // order.
                        for (int i = 0; i < _GeoHeader._recordCount; i++)
                        {
                        	SimplePoint _SimplePoint= new SimplePoint();
                            _SimplePoint.X=_GeoFile.ReadLittleEndianDouble();
                            _SimplePoint.Y=_GeoFile.ReadLittleEndianDouble();
                            _Greeking_Envelopes.add(_SimplePoint);
                        }                       
                    }   
                    
                }
                // A type ending in 5 or 7 selects the indexed layout. Only the index entries are
                // read here; a record's parts and points are read later, one record at a time, by
                // getGeometry.
                if (_GeoHeader._fileType.type % 10 == 5 || _GeoHeader._fileType.type % 10 == 7)
                {
                	_GeoFile.seek(_HeadLength[_GeoHeader._version]);
                    if (_GeoHeader._version == 1)
                    { 
                        for (int i = 0; i < _GeoHeader._recordCount; i++)
                        { 
                            // Each entry starts with the content offset, then the content length.
                            // The length is skipped because the edit methods reread it from the
                            // file when they need it.
                            _Greeking_Offsets.add(_GeoFile.ReadLittleEndianInt());
                            _GeoFile.skipBytes(4);
                            SimpleEnvelope _SimpleEnvelope = new SimpleEnvelope();
                            _SimpleEnvelope.MinX = _GeoFile.ReadLittleEndianFloat();
                            _SimpleEnvelope.MaxX = _GeoFile.ReadLittleEndianFloat();
                            _SimpleEnvelope.MinY = _GeoFile.ReadLittleEndianFloat();
                            _SimpleEnvelope.MaxY= _GeoFile.ReadLittleEndianFloat();
                            _Greeking_Envelopes.add(_SimpleEnvelope);
                        }
                    }
                    else if (_GeoHeader._version == 2)
                    { 
                        // Version 2 entries read the four bounds as doubles.
                        for (int i = 0; i < _GeoHeader._recordCount; i++)
                        {
                        	_Greeking_Offsets.add(_GeoFile.ReadLittleEndianInt());
                            _GeoFile.skipBytes(4);
                            SimpleEnvelope _SimpleEnvelope = new SimpleEnvelope();
                            _SimpleEnvelope.MinX=_GeoFile.ReadLittleEndianDouble();
                            _SimpleEnvelope.MaxX=_GeoFile.ReadLittleEndianDouble();
                            _SimpleEnvelope.MinY=_GeoFile.ReadLittleEndianDouble();
                            _SimpleEnvelope.MaxY=_GeoFile.ReadLittleEndianDouble();                          
                            if (_GeoHeader._fileType == GeoType.Geo_PolylineZ || _GeoHeader._fileType == GeoType.Geo_PolygonZ)
                            { 
                            	// The extra 16 bytes of a Z entry are skipped so the next read
                            	// starts at the next entry's offset field.
                            	_GeoFile.skipBytes(8);
                            	_GeoFile.skipBytes(8);
                            }
                            _Greeking_Envelopes.add(_SimpleEnvelope);
                        }                       
                    } 
                }
            }
            else
            {  
            	_GeoFile.close();
            	_DBFAdapter.close();
            } 
        }
        catch (Exception ex)
        {
        	 // Logged under the ShapeFile tag. Both handles are closed before rethrowing, so a
        	 // failed constructor leaves neither file open.
        	 Design.ExportException("ShapeFile", ex.toString());
        	 if (_GeoFile != null) _GeoFile.close();
        	 if (_DBFAdapter != null) _DBFAdapter.close();
        	 throw ex;
        } 
    }
    /**
     * Returns the live header object, so any field changed through it is what later extent and
     * count writes put into the file.
     */
    public GeoHeader getGeoHeader()
    {
        return _GeoHeader;
    }
   

    public String getFilePath()
    {
        return _GeoFilePath;
    }
    /**
     * Returns 0 only if the header was never created. After a successful constructor it returns
     * the stored Xmin, or -1 if the bounds were never read.
     */
    public double getMinX()
    {
        if (_GeoHeader != null)
        {
            return _GeoHeader._Xmin;
        }
        return 0;
    }
	public double getMaxX()
	{
        if (_GeoHeader != null)
        {
            return _GeoHeader._Xmax;
        }
        return 0;
	}
	public double getMinY()
	{
	    if (_GeoHeader != null)
	    {
	        return _GeoHeader._Ymin;
	    }
	    return 0;
	}
	public double getMaxY()
	{
	    if (_GeoHeader != null)
	    {
	        return _GeoHeader._Ymax;
	    }
	    return 0;
	}
    public DBFAdapter getDBFAdapter()
    {
        return _DBFAdapter; //包含属性数据以及字段定义
    }
 
    /**
     * Builds the geometry for record index. Points come from the cache; lines and polygons are
     * read from the data area at the cached offset. Returns null for version 1 files, an
     * out-of-range index, an unhandled type, a zero or impossible part count, or an exception,
     * which is logged.
     */
    public IGeometry getGeometry(int index) 
    {
        if (_GeoHeader._version == 1)
        {
            return null;
        }
        if (index < 0 || index >= _GeoHeader._recordCount)
        {
            return null;
        }
        boolean bHasZ = false;
        // Z records store a third coordinate after each pair. It is read and thrown away so the
        // next pair lines up.
        if (_GeoHeader._fileType == GeoType.Geo_PolylineZ || _GeoHeader._fileType == GeoType.Geo_PolygonZ)
        {
            bHasZ = true;
        }
        try
        {
            // Only Geo_Point is served from the cache. Other point types reach the final else and
            // yield null.
            if (_GeoHeader._fileType == GeoType.Geo_Point)
            {
            	SimplePoint _SimplePoint= (SimplePoint)_Greeking_Envelopes.get(index);
            	SGPoint _SGPoint= new SGPoint();
            	_SGPoint.setX(_SimplePoint.X);
            	_SGPoint.setY(_SimplePoint.Y);
            	return (IGeometry)_SGPoint;
            }
            else if (_GeoHeader._fileType == GeoType.Geo_Polyline || _GeoHeader._fileType == GeoType.Geo_PolylineZ)
            {
                if (bHasZ)
                {
                    _PolyIndexLength[2] = 56;
                }
                
                SGLineString _SGLineString = new SGLineString();
                // Record content sits at header size + entry size × record count + cached offset.
                // Example: version 2, no Z, 10 records, offset 500 gives 64 + 40×10 + 500 = 964.
                long _Position = _HeadLength[_GeoHeader._version] + _PolyIndexLength[_GeoHeader._version] * _GeoHeader._recordCount + _Greeking_Offsets.get(index);
                // The seek is skipped when the handle already sits at the record, as it does right
                // after reading the record stored just before this one.
                if (_GeoFile.getFilePointer() != _Position)
                {
                	_GeoFile.seek(_Position);
                }
                //Records
                int _rNumParts =  _GeoFile.ReadLittleEndianInt();
                int _rNumPoints =  _GeoFile.ReadLittleEndianInt();
                
                // Each part entry takes four bytes, so a count larger than the remaining bytes
                // divided by four cannot fit and is rejected before the array is allocated. A
                // negative count is rejected too.
                if (_rNumParts < 0 || _rNumParts > (_GeoFile.length() - _GeoFile.getFilePointer()) / 4)
                {
                    return null;
                }
                int[] _arrayParts = new int[_rNumParts];
                // Part entries are read as each part's point count, and the multi-part loop below
                // uses them that way.
                for (int r = 0; r <_rNumParts; r++)
                {
                    _arrayParts[r] =  _GeoFile.ReadLittleEndianInt();
                }
                
                // With one part, the header's total point count drives the loop and a single line
                // string is returned. Zero parts falls through to null.
                if(_rNumParts==1)
                {
	                
	                for (int p = 0; p < _rNumPoints; p++)
	                {
	                    if (_GeoHeader._version == 1)
	                    { 
	                    	_SGLineString.Points().add(new PointD( _GeoFile.ReadLittleEndianFloat(),  _GeoFile.ReadLittleEndianFloat()));
	                        if (bHasZ)
	                        {
	                            //Z
	                        	_GeoFile.ReadLittleEndianFloat();  
	                        }
	                    }
	                    else if (_GeoHeader._version == 2)
	                    {
	                    	_SGLineString.Points().add(new PointD( _GeoFile.ReadLittleEndianDouble(),  _GeoFile.ReadLittleEndianDouble()));
	                        if (bHasZ)
	                        {
	                        	_GeoFile.ReadLittleEndianDouble(); 
	                        }                          
	                    }
	                }
	                
                    return (IGeometry)_SGLineString;
                }
                else if(_rNumParts>1)
                { 
                	// With several parts, each part's pairs go into a fresh line string. That
                	// string's point list is kept and a new one is started for the next part.
                	List<List<PointD>> points = new ArrayList<List<PointD>>();

                	for(int partIndex = 0; partIndex < _rNumParts; partIndex++)
                	{
                		// The per-part count replaces the header total, so reads follow part
                		// boundaries. Example: parts of 3 and 2 read three pairs, then two.
                		_rNumPoints = _arrayParts[partIndex];
                		
                		for(int p = 0; p < _rNumPoints; p++)
                		{
                			if(_GeoHeader._version == 1)
                			{
                				_SGLineString.Points().add(new PointD(_GeoFile.ReadLittleEndianFloat(),  _GeoFile.ReadLittleEndianFloat()));
                				if(bHasZ)
                				{
                					_GeoFile.ReadLittleEndianFloat(); 
                				}
                			}
                			else if(_GeoHeader._version == 2)
                			{
                				_SGLineString.Points().add(new PointD( _GeoFile.ReadLittleEndianDouble(),  _GeoFile.ReadLittleEndianDouble()));
                				if(bHasZ)
                				{
                					 _GeoFile.ReadLittleEndianDouble(); 
                				}                          
                			}
                		}
                		// The filled list joins the result before a new line string is started for
                		// the next part.
                		points.add(_SGLineString.Points());
                		_SGLineString = new SGLineString();
                	}

                	// The collected lists become one multi-line geometry, one curve per part.
                	IMultiCurve multiCurve = new SGMultiLineString();
                	multiCurve.SetPoints(points);
                	return (IGeometry)multiCurve;
                }
                else
                { 
                    return null;
                }
            }
            else if (_GeoHeader._fileType == GeoType.Geo_Polygon || _GeoHeader._fileType == GeoType.Geo_PolygonZ)
            {
                if (bHasZ)
                {
                    _PolyIndexLength[2] = 56;
                }
               
                Polygon _Polygon = new Polygon();
                // Uses the same address formula as lines. A polygon record always becomes a
                // Polygon whose rings follow the part table, even when there is only one ring.
                long _Position = _HeadLength[_GeoHeader._version] + _PolyIndexLength[_GeoHeader._version] * _GeoHeader._recordCount + _Greeking_Offsets.get(index);
                if (_GeoFile.getFilePointer() != _Position)
                {
                	_GeoFile.seek(_Position);
                }
                //Records
                int _rNumParts =  _GeoFile.ReadLittleEndianInt();
                @SuppressWarnings("unused")
				int _rNumPoints =  _GeoFile.ReadLittleEndianInt();
                
                // The same part-count check as for lines.
                if (_rNumParts < 0 || _rNumParts > (_GeoFile.length() - _GeoFile.getFilePointer()) / 4)
                {
                    return null;
                }
                int[] _arrayParts = new int[_rNumParts];
                for (int r = 0; r <_rNumParts; r++)
                {
                    _arrayParts[r] =  _GeoFile.ReadLittleEndianInt();
                }
                
                // Ring r reads _arrayParts[r] pairs, and rings are added in stored order.
                for (int r = 0; r <_rNumParts; r++)
                {
                	LinearRing _LinearRing = new LinearRing();
                    for (int p = 0; p < _arrayParts[r]; p++)
                    {
                        if (_GeoHeader._version == 1)
                        {
                        	_LinearRing.Points().add(new PointD( _GeoFile.ReadLittleEndianFloat(),  _GeoFile.ReadLittleEndianFloat()));
                            if (bHasZ)
                            {
                                //Z
                            	_GeoFile.ReadLittleEndianFloat();  
                            }
                        }
                        else if (_GeoHeader._version == 2)
                        {
                            _LinearRing.Points().add(new PointD( _GeoFile.ReadLittleEndianDouble(),  _GeoFile.ReadLittleEndianDouble()));
                            if (bHasZ)
                            {
                            	_GeoFile.ReadLittleEndianDouble(); 
                            }                          
                        }
                    }
                    _Polygon.getRings().add(_LinearRing);
                }
                return (IGeometry)_Polygon;
            }
            else
            {
                return null;
            }
        }
        catch (Exception ex)
        {
            // The error is logged and dropped, so the caller only sees null.
            Design.ExportException("ShapeFile.getGeometry", ex.toString());
        }
        return null;
    }
    /**
     * Builds a Feature from the geometry, the attribute field definitions, the cached envelope and
     * the attribute record at the same index. Version 1 files and out-of-range indexes give null.
     * An exception partway through is logged and the partly filled feature is still returned.
     */
    public IFeature getFeature(int index) 
    {
        if (_GeoHeader._version == 1)
        {
            return null;
        }
        if (index < 0 || index >= _GeoHeader._recordCount)
        {
            return null;
        }
        Feature _Feature = new Feature(); 
        try
        {
        	// getGeometry can return null without an exception, and the feature then has no
        	// geometry.
        	_Feature.setGeometry(getGeometry(index));   	
            Fields _Fields = new Fields();           
		    for(int f=0;f<_DBFAdapter.getFieldCount();f++)
		    {
		        Field _Field= new Field();
		        // Attribute types map as in getFields: C becomes a string, N or F becomes an
		        // integer without decimals or a double with them, and any other code sets no type.
		        if(_DBFAdapter.getField(f).getType()=='C')
		        {
		            _Field.setType(SGOFT.SGO_FT_BSTR);
		        }
		        else if(_DBFAdapter.getField(f).getType()=='N'||_DBFAdapter.getField(f).getType()=='F')
		        {
		            if(_DBFAdapter.getField(f).getDecimalCount()==0)
		            {
		            	_Field.setType(SGOFT.SGO_FT_Integer);
		            }
		            else
		            {     
		            	_Field.setType(SGOFT.SGO_FT_Double);
		            }
		        }		       
		        _Field.setLength(_DBFAdapter.getField(f).getLength());
		        _Field.setPrecision(_DBFAdapter.getField(f).getDecimalCount());
		        _Field.setName(_DBFAdapter.getField(f).getName());
		        _Fields.add(_Field);
		    }		    
		    _Feature.setFields(_Fields);            
            // The identifier is the record index, which updateFeature later uses to find the
            // record again.
            _Feature.setIdentifier(index);
            // A point entry gives a zero-size envelope at the point. An envelope entry is copied,
            // passing MinX, MaxX, MinY, MaxY in that order.
            if(_Greeking_Envelopes.get(index) instanceof SimplePoint)
            {
            	SimplePoint _SimplePoint = (SimplePoint)_Greeking_Envelopes.get(index);
            	_Feature.setEnvelope(new Envelope(_SimplePoint.X,_SimplePoint.X,_SimplePoint.Y,_SimplePoint.Y)); 
            }
            else if(_Greeking_Envelopes.get(index) instanceof SimpleEnvelope)
            {
            	 SimpleEnvelope _SimpleEnvelope = (SimpleEnvelope)_Greeking_Envelopes.get(index);
            	 _Feature.setEnvelope(new Envelope(_SimpleEnvelope.MinX,_SimpleEnvelope.MaxX,_SimpleEnvelope.MinY,_SimpleEnvelope.MaxY));
            } 		    
            // Values come from the attribute record with the same index, because record i of both
            // files describes the same feature.
            _Feature.setValues(_DBFAdapter.getRecord(index));
                        
        }
        catch(Exception ex)
        {
        	Design.ExportException("ShapeFile.getFeature", ex.toString());
        }
        return _Feature;
    }

    /**
     * An identifier of -1 marks the feature as new, since updateFeature sends negative identifiers
     * to addFeature. Values get blanks suited to each type from getEmptyValues, and no geometry is
     * set.
     */
    public IFeature createEmptyFeature() 
    {
        try
        {
            Feature _Feature = new Feature();
            _Feature.setFields(getFields());
            _Feature.setIdentifier(-1);
            _Feature.setValues(getEmptyValues());
            return _Feature;
        }
        catch (Exception ex)
        {
            Design.ExportException("ShapeFile.createEmptyFeature", ex.toString());
        }
        return null;
    }

    /**
     * Turns the attribute table's field definitions into Fields, one per column in order, copying
     * the length, the decimal count as precision, and the name.
     */
    public IFields getFields()
    {
        Fields _Fields = new Fields();
        Object[] _Values = new Object[_DBFAdapter.getFieldCount()];
        for (int f = 0; f < _DBFAdapter.getFieldCount(); f++)
        {
            Field _Field = new Field();
            if (_DBFAdapter.getField(f).getType() == 'C')
            {
            	_Field.setType(SGOFT.SGO_FT_BSTR);
                _Values[f] = "";
            }
            else if (_DBFAdapter.getField(f).getType() == 'N' || _DBFAdapter.getField(f).getType() == 'F')
            {
                if (_DBFAdapter.getField(f).getDecimalCount() == 0)
                {
                	_Field.setType(SGOFT.SGO_FT_Integer);
                    _Values[f] =0;
                }
                else
                {
                	_Field.setType(SGOFT.SGO_FT_Double);  
                     _Values[f] =0.0d;
                }
            }
            _Field.setLength(_DBFAdapter.getField(f).getLength());
            _Field.setPrecision(_DBFAdapter.getField(f).getDecimalCount());
            _Field.setName(_DBFAdapter.getField(f).getName());
            _Fields.add(_Field);
        }
        return _Fields;
    }
    /**
     * One blank per column: an empty string for C, 0 for N or F without decimals, and 0.0 with
     * decimals. Any other field type leaves null.
     */
    public Object[] getEmptyValues()
    {

    	Object[] _Values = new Object[_DBFAdapter.getFieldCount()];
        for (int f = 0; f < _DBFAdapter.getFieldCount(); f++)
        {
            if (_DBFAdapter.getField(f).getType() == 'C')
            {        
                _Values[f] = "";
            }
            else if (_DBFAdapter.getField(f).getType() == 'N' || _DBFAdapter.getField(f).getType() == 'F')
            {
                if (_DBFAdapter.getField(f).getDecimalCount() == 0)
                {
                	
                    _Values[f] =0;
                }
                else
                {
                     _Values[f] =0.0d;
                }
            }
            
        }
        return _Values;
    }
    public int getRecordCount()
    {
        // The count is narrowed to int, the same width the file stores.
        return (int)_GeoHeader._recordCount;
    }
    /**
     * Returns the cached SimplePoint or SimpleEnvelope without reading the file. An index outside
     * the cache makes the list throw.
     */
    public SimpleGeometry getBoundary(int index) 
    {
    	return _Greeking_Envelopes.get(index);
    }
    //-----------------------------------------------------------------------------------------------------
    //                                        Editing
    //-----------------------------------------------------------------------------------------------------
    public void addFeature(IFeature feature)
    {
        // Appends the attribute record first, then the geometry. Success is detected by the record
        // count growing, because each add method raises it only after its writes. A geometry of
        // the wrong type, or a failure before that point, leaves the count unchanged, and the new
        // attribute record is then removed so both files keep the same number of records.
        try
        {
        	// Count before the append, used in the success test below.
        	long _count = _GeoHeader._recordCount;
        	_DBFAdapter.addRecord(feature.getValues());
        	// Types ending in 1 use the point layout, 5 the line layout and 7 the polygon layout.
        	// Any other type writes no geometry, so the attribute record is rolled back.
        	if(_GeoHeader._fileType.type % 10 == 1)
        	{
        		addPointGeometry(feature);
        	}
        	else if(_GeoHeader._fileType.type % 10 == 5)
        	{
        		addLineGeometry(feature);
        	}
        	else if(_GeoHeader._fileType.type % 10 == 7)
        	{
        		addPolygonGeometry(feature);
        	}
        	if (_GeoHeader._recordCount == _count)
        	{
        		// No geometry was written, so drop the attribute record
        		_DBFAdapter.deleteRecord(_DBFAdapter.getRecordCount() - 1);
        		// Returns without setting an identifier, so the feature keeps whatever identifier
        		// it had.
        		return;
        	}
        	// The new feature is the last record
        	((Feature)feature).setIdentifier((int)_GeoHeader._recordCount-1);
        }
        catch (Exception ex)
        {
            Design.ExportException("GeoFile.AddFeature", ex.toString());
        }
    }
    /**
     * Removes record index from both files: the attribute record first, then the geometry only if
     * that succeeded. Returns false for an empty path, an out-of-range index, a failed attribute
     * delete or an exception.
     */
    public Boolean deleteFeature(int index) 
    { 
    	// A negative or too-large index returns false before either file is touched.
    	if (_GeoFilePath.length() == 0 || index < 0 || index >= _GeoHeader._recordCount)
        {
            return false;
        }
        try
        {
            if (!_DBFAdapter.deleteRecord(index))
            {
                return false;
            }
            // Types ending in 1 go to delOneGeoPoint. Every other type is handled as the indexed
            // layout.
            if (_GeoHeader._fileType.type % 10 == 1)
            {
                return delOneGeoPoint(index);
            }
            else
            {
                return delOneGeoPoly(index);
            }
        }
        catch(Exception ex)
        {
        	 Design.ExportException("GeoFile.deleteFeature", ex.toString());
             return false;
        }
    }  
    /**
     * Writes a feature back at its identifier. A negative identifier, as set by
     * createEmptyFeature, is treated as an insert and reports success only if the record count
     * grew. Otherwise attributes are updated first and geometry second, and false comes back if
     * either step fails.
     */
    public Boolean updateFeature(IFeature feature)
    {
    	int index= feature.getIdentifier();
        if (index < 0)
        {	
        	long _count = _GeoHeader._recordCount;
        	addFeature(feature);
        	return _GeoHeader._recordCount > _count;
        }
        else if (_GeoFilePath.length() ==0 || index < 0 || index >= _GeoHeader._recordCount)
        {
            return false;
        }
        try
        {
           // When the attribute update fails, nothing is written to the geometry file.
           if (!_DBFAdapter.updateRecord(index, feature.getValues()))
           {
               return false;
           }
           // The same layout split as deleteFeature.
           if (_GeoHeader._fileType.type % 10== 1)
           {
               return updatePointGeometry(index, feature);
           }
           else
           {
               return updatePolyGeometry(index, feature);
           }
        }
        catch (Exception ex)
        {
            Design.ExportException("GeoFile.updateFeature", ex.toString());
        }
        return false;
    	
    }
  
    /**
     * Appends one pair after the last point record. A geometry that is not an IPoint is ignored,
     * which leaves the count unchanged so addFeature rolls back the attribute record.
     */
    void addPointGeometry(IFeature feature)
    { 
        try
        {
            if (!(feature.getGeometry() instanceof IPoint))
            { 
                return;
            }
            IPoint _IPoint = (IPoint)feature.getGeometry();
            // Example: version 2 with 5 records writes at 64 + 16×5 = 144.
            _GeoFile.seek(_HeadLength[_GeoHeader._version] + _PointLength[_GeoHeader._version] * (int)_GeoHeader._recordCount);
            if (_GeoHeader._version == 1)
            {              
            	_GeoFile.WriteLittleEndianFloat((float)_IPoint.getX());
            	_GeoFile.WriteLittleEndianFloat((float)_IPoint.getY());
            }
            else if (_GeoHeader._version == 2)
            { 
           	    _GeoFile.WriteLittleEndianDouble(_IPoint.getX());
           	    _GeoFile.WriteLittleEndianDouble(_IPoint.getY());
            }

            // Reopen the file, then update the record count and the boundary
            _GeoFile.close();
            _GeoFile = new EndianRandomAccessFile(_GeoFilePath, "rw");
            //index+1
           modifyRecordCount(1);
           // The cache entry is added after the count is raised, so the list index and the record
           // index stay equal.
           SimplePoint _SimplePoint = new SimplePoint();
           _SimplePoint.X = _IPoint.getX();
           _SimplePoint.Y = _IPoint.getY();
           _Greeking_Envelopes.add(_SimplePoint);
           // Must run after modifyRecordCount: with a count of 1 the extent is set to this point
           // instead of widened.
           CheckBoundary(_IPoint.getX(), _IPoint.getY());

        }
        catch (Exception ex)
        {
            Design.ExportException("GeoFile.addPointGeometry", ex.toString());
        }
    }
    /**
     * Adds a one-part line. The whole existing data area is read into memory, a new index entry is
     * written where that area began, the saved data is written back right after it, and the new
     * record is appended at the end. Offsets count from the start of the data area, so moving the
     * area by one entry leaves every existing offset valid.
     */
    void addLineGeometry(IFeature feature)
    { 
        try
        {
            if (!(feature.getGeometry() instanceof ILineString))
            {
                return;
            }
            ILineString _ILineString = (ILineString)feature.getGeometry();
            // Example: version 1 with 2 records and 200 bytes of data. The index ends at 40 + 24×2
            // = 88, so 200 bytes are saved and the new record's offset is 200.
            long _OldLength = _GeoFile.length();
            long _OldIndex = _HeadLength[_GeoHeader._version] + _PolyIndexLength[_GeoHeader._version] * (int)_GeoHeader._recordCount;
            long _OldContents = _OldLength - _OldIndex;
            // The whole data area is held in one array, and its size is cast to int.
            byte[] _OldRecordContents = new byte[(int)_OldContents];
	         _GeoFile.seek((int)_OldIndex);
	         _GeoFile.read(_OldRecordContents);
            // Insert the new index entry before the record data, then append the new record
            long _NewContent = 8;
            long _TotalPoints = 0;
            // Content length is the part and point counts (8), one part entry (4) and the pairs.
            // Three version 1 pairs give 8 + 4 + 8×3 = 36.
            _NewContent += 4 + _PointLength[_GeoHeader._version] * _ILineString.getNumPoints();
            _TotalPoints += _ILineString.getNumPoints();

            _GeoFile.seek((int)_OldIndex);
           
            // The offset written is the old data size, which places the record at the end of the
            // data area.
            _GeoFile.WriteLittleEndianInt((int)_OldContents);
            _GeoFile.WriteLittleEndianInt((int)_NewContent);
            // Utility.getExtent gives the envelope stored in the entry and the cache.
            SimpleEnvelope _tmpEnv = Utility.getExtent(_ILineString);

            if (_GeoHeader._version == 1)
            {
            	_GeoFile.WriteLittleEndianFloat((float)_tmpEnv.MinX);
            	_GeoFile.WriteLittleEndianFloat((float)_tmpEnv.MaxX);
            	_GeoFile.WriteLittleEndianFloat((float)_tmpEnv.MinY);
            	_GeoFile.WriteLittleEndianFloat((float)_tmpEnv.MaxY);
            }
            else if (_GeoHeader._version == 2)
            {
             	_GeoFile.WriteLittleEndianDouble(_tmpEnv.MinX);
            	_GeoFile.WriteLittleEndianDouble(_tmpEnv.MaxX);
            	_GeoFile.WriteLittleEndianDouble(_tmpEnv.MinY);
            	_GeoFile.WriteLittleEndianDouble(_tmpEnv.MaxY);
            } 
            // Writing the saved data straight after the new entry moves it forward by one entry.
            _GeoFile.write(_OldRecordContents);
            
           // Record content: one part, the total points, that part's point count, then the pairs.
           // No Z values are written.
           _GeoFile.WriteLittleEndianInt(1);
           _GeoFile.WriteLittleEndianInt((int)_TotalPoints);
           _GeoFile.WriteLittleEndianInt(_ILineString.getNumPoints());
            
            for (int p = 0; p < _ILineString.getNumPoints(); p++)
            {

                if (_GeoHeader._version == 1)
                {
                	_GeoFile.WriteLittleEndianFloat((float)_ILineString.Point(p).X); 	_GeoFile.WriteLittleEndianFloat((float)_ILineString.Point(p).Y);	
                }
                else
                {
                	_GeoFile.WriteLittleEndianDouble(_ILineString.Point(p).X);	_GeoFile.WriteLittleEndianDouble(_ILineString.Point(p).Y); 
                }

            }
            // Reopen the file, then update the record count and the boundary
            _GeoFile.close();
            _GeoFile = new EndianRandomAccessFile(_GeoFilePath, "rw");
            //index+1
            modifyRecordCount(1);
            // Cache the envelope and the offset
            _Greeking_Envelopes.add(_tmpEnv);
            // The cached offset equals the one in the entry, so getGeometry's address formula
            // finds the new record.
            _Greeking_Offsets.add((int)_OldContents);
            CheckBoundary(_tmpEnv.MinX, _tmpEnv.MaxX, _tmpEnv.MinY, _tmpEnv.MaxY);
              
        }
        catch (Exception ex)
        {
            Design.ExportException("GeoFile.addLineGeometry", ex.toString());
        }
    }
    /**
     * Uses the same insert-entry-and-append scheme as addLineGeometry, but the content has one
     * part entry per ring. Its size is 8 + 4×rings + pair size×points; a two-ring version 2
     * polygon of 10 points takes 8 + 8 + 160 = 176 bytes.
     */
    void addPolygonGeometry(IFeature feature)
    { 
        try
        {
            if (!(feature.getGeometry() instanceof IPolygon))
            {
                return;
            }
            IPolygon _IPolygon = (IPolygon)feature.getGeometry();
            long _OldLength = _GeoFile.length();
            long _OldIndex = _HeadLength[_GeoHeader._version] + _PolyIndexLength[_GeoHeader._version] * (int)_GeoHeader._recordCount;
            long _OldContents = _OldLength - _OldIndex;
            byte[] _OldRecordContents = new byte[(int)_OldContents];
	         _GeoFile.seek((int)_OldIndex);
	         _GeoFile.read(_OldRecordContents);
            // Insert the new index entry before the record data, then append the new record
            long _NewContent = 8;
            long _TotalPoints = 0;
            _NewContent += 4 * _IPolygon.getRings().size() + _PointLength[_GeoHeader._version] * _IPolygon.getNumPoints();
            _TotalPoints += _IPolygon.getNumPoints();

            _GeoFile.seek((int)_OldIndex);
           
            _GeoFile.WriteLittleEndianInt((int)_OldContents);
            _GeoFile.WriteLittleEndianInt((int)_NewContent);
            SimpleEnvelope _tmpEnv = Utility.getExtent(_IPolygon);

            if (_GeoHeader._version == 1)
            {
            	_GeoFile.WriteLittleEndianFloat((float)_tmpEnv.MinX);
            	_GeoFile.WriteLittleEndianFloat((float)_tmpEnv.MaxX);
            	_GeoFile.WriteLittleEndianFloat((float)_tmpEnv.MinY);
            	_GeoFile.WriteLittleEndianFloat((float)_tmpEnv.MaxY);
            }
            else if (_GeoHeader._version == 2)
            {
             	_GeoFile.WriteLittleEndianDouble(_tmpEnv.MinX);
            	_GeoFile.WriteLittleEndianDouble(_tmpEnv.MaxX);
            	_GeoFile.WriteLittleEndianDouble(_tmpEnv.MinY);
            	_GeoFile.WriteLittleEndianDouble(_tmpEnv.MaxY);
            } 
            _GeoFile.write(_OldRecordContents);
            
           // Content: ring count, total points, each ring's point count, then every ring's pairs
           // in order, the layout getGeometry reads.
           _GeoFile.WriteLittleEndianInt(_IPolygon.getRings().size());
           _GeoFile.WriteLittleEndianInt((int)_TotalPoints);

            for (int i = 0; i < _IPolygon.getRings().size(); i++)
            {
            	_GeoFile.WriteLittleEndianInt(_IPolygon.getRings().get(i).getNumPoints());
            }
            for (int r = 0; r < _IPolygon.getRings().size(); r++)
            {
                for (int p = 0; p < _IPolygon.getRings().get(r).getNumPoints(); p++)
                {
                    if (_GeoHeader._version == 1)
                    {
                    	_GeoFile.WriteLittleEndianFloat((float)_IPolygon.getRings().get(r).Point(p).X); 	_GeoFile.WriteLittleEndianFloat((float)_IPolygon.getRings().get(r).Point(p).Y);
                    }
                    else
                    {
                    	_GeoFile.WriteLittleEndianDouble(_IPolygon.getRings().get(r).Point(p).X);	_GeoFile.WriteLittleEndianDouble(_IPolygon.getRings().get(r).Point(p).Y);
                    }
                }
            }
            // Reopen the file, then update the record count and the boundary
            _GeoFile.close();
            _GeoFile = new EndianRandomAccessFile(_GeoFilePath, "rw");
            //index+1
            modifyRecordCount(1);
            // Cache the envelope and the offset
            _Greeking_Envelopes.add(_tmpEnv);
            // Offset and envelope are cached in the same form as the new index entry.
            _Greeking_Offsets.add((int)_OldContents);
            CheckBoundary(_tmpEnv.MinX, _tmpEnv.MaxX, _tmpEnv.MinY, _tmpEnv.MaxY);
              
        }
        catch (Exception ex)
        {
            Design.ExportException("GeoFile.addPolygonGeometry", ex.toString());
        }
    }
    /**
     * Removes one pair by copying the bytes before and after it into the tmp sibling (a path
     * ending in .geo gets .geotmp), which then goes with the original path to IO.CoverFile before
     * the original path is reopened. Example: version 1, deleting index 2 copies 40 + 8×2 = 56
     * bytes, skips 8, then copies the rest.
     */
    Boolean delOneGeoPoint(int index)
    {
        try
        {
            long _OldLength = _GeoFile.length();
            long _FrontLength = _HeadLength[_GeoHeader._version] + _PointLength[_GeoHeader._version] * index;
            long _BackLength = _OldLength - _FrontLength - _PointLength[_GeoHeader._version];

            EndianRandomAccessFile _shptmpFile = new EndianRandomAccessFile(_GeoFilePath + "tmp", "rw");
           
	         _GeoFile.seek(0);
	         IO.CopyBytes(_shptmpFile, _FrontLength, _GeoFile);
	         _GeoFile.seek(_FrontLength + _PointLength[_GeoHeader._version]);
	         IO.CopyBytes(_shptmpFile, _BackLength, _GeoFile);

            // The cache entry is removed before the count drops, so both stay aligned.
            _Greeking_Envelopes.remove(index);
          
            _GeoFile.close();
           _shptmpFile.close();
            // The tmp copy still holds the old header count, so modifyRecordCount has to run on
            // the reopened handle to write the lower one.
            IO.CoverFile(_GeoFilePath, _GeoFilePath + "tmp");
            _GeoFile = new EndianRandomAccessFile(_GeoFilePath,"rw");
            //index-1
            modifyRecordCount(-1);
            // Recomputes the extent from the cache into the header object only; nothing is written
            // to the file header here.
            CheckBoundary();
            return true;
        }
        catch (Exception ex)
        {
            Design.ExportException("GeoFile.delOneGeoPoint", ex.toString());
        }
        return false;
    }
    /**
     * Removes record index's entry and content in one copy pass into the tmp sibling. The pass
     * copies the front (header and earlier entries), the middle (everything between the removed
     * entry and the removed content) and the back (everything after that content). The offsets of
     * later records are then lowered by the removed length and rewritten.
     */
    Boolean delOneGeoPoly(int index)
    {
    	try
        {
            long _OldLength = _GeoFile.length();
            long _FrontLength = _HeadLength[_GeoHeader._version] + _PolyIndexLength[_GeoHeader._version] * index;
            long _pOffset, _pContentLength;
            _GeoFile.seek(_FrontLength);
           _pOffset = _GeoFile.ReadLittleEndianInt();
           _pContentLength= _GeoFile.ReadLittleEndianInt();

            // The middle runs from the end of entry index to the start of its content. Example:
            // version 1, 3 records, deleting index 0 at offset 0 gives 40 + 24×3 + 0 − 40 − 24 =
            // 48, the two remaining entries.
            long _MiddleLength = _HeadLength[_GeoHeader._version] + _PolyIndexLength[_GeoHeader._version] * _GeoHeader._recordCount + _pOffset- _FrontLength - _PolyIndexLength[_GeoHeader._version];
            // The back is whatever follows the front, the middle, the removed entry and the
            // removed content.
            long _BackLength = _OldLength - _FrontLength - _MiddleLength - _PolyIndexLength[_GeoHeader._version] - _pContentLength;
            EndianRandomAccessFile _geotmpFile = new EndianRandomAccessFile(_GeoFilePath + "tmp", "rw");
            
            _GeoFile.seek(0);
            IO.CopyBytes(_geotmpFile, _FrontLength, _GeoFile);

            // Later records move back by the removed content length
            if (_GeoHeader._recordCount - 1 > index)
            {
                // The add methods here write content in record order, so each later record moves
                // back by the removed length. Example: offsets 0, 36, 80 with record 0 of length
                // 36 removed leave 0 and 44.
                for (int i = index + 1; i < _GeoHeader._recordCount; i++)
                {
                    _Greeking_Offsets.set(i, _Greeking_Offsets.get(i) - (int)_pContentLength);
                }
            }
            // The source skips the removed entry here, and the next seek skips the removed
            // content.
            _GeoFile.seek(_FrontLength + _PolyIndexLength[_GeoHeader._version]);
            IO.CopyBytes(_geotmpFile, _MiddleLength, _GeoFile);
            _GeoFile.seek(_FrontLength + _PolyIndexLength[_GeoHeader._version] + _MiddleLength + _pContentLength);
            IO.CopyBytes(_geotmpFile, _BackLength, _GeoFile);

            if (_GeoHeader._recordCount - 1 > index)
            {
            	// Entries after the removed one now start at slot index, so the corrected offsets
            	// are written from there.
            	_geotmpFile.seek(_HeadLength[_GeoHeader._version] + _PolyIndexLength[_GeoHeader._version] * index);
            	for (int i = index; i < _GeoHeader._recordCount - 1; i++)
                {
                	// Writes the offset field, then skips the rest of the entry to land on the
                	// next offset field.
                	_geotmpFile.WriteLittleEndianInt(_Greeking_Offsets.get(i + 1));
                	// Skip the content length and the envelope
                	_geotmpFile.skipBytes(_PolyIndexLength[_GeoHeader._version] - 4);
                }
            }
            // Both caches drop the entry only after the corrected offsets have been read from
            // them.
            _Greeking_Envelopes.remove(index);
            _Greeking_Offsets.remove(index);
           
            _GeoFile.close();
           _geotmpFile.close(); 
            IO.CoverFile(_GeoFilePath, _GeoFilePath + "tmp");
           _GeoFile = new EndianRandomAccessFile(_GeoFilePath,"rw");

            //index-1
            modifyRecordCount(-1);
            CheckBoundary(); 
            return true;
        }
        catch (Exception ex)
        {
            Design.ExportException("GeoFile.delOneGeoPoly", ex.toString());
        }

        return false;
    }
    /**
     * Overwrites the pair at record index in place, since every point record is the same size, and
     * refreshes the cache. A geometry that is not an IPoint returns false and nothing is written.
     */
    Boolean updatePointGeometry(int index, IFeature feature)
    {  
        try
        { 
            if (!(feature.getGeometry() instanceof IPoint))
            {
                return false;
            }
            IPoint point = (IPoint)feature.getGeometry();

            _GeoFile.seek(_HeadLength[_GeoHeader._version] + _PointLength[_GeoHeader._version] * index);
            if (_GeoHeader._version == 1)
            {
            	_GeoFile.WriteLittleEndianFloat((float)point.getX());
            	_GeoFile.WriteLittleEndianFloat((float)point.getY());
            }
            else if (_GeoHeader._version == 2)
            {
             	_GeoFile.WriteLittleEndianDouble(point.getX());
             	_GeoFile.WriteLittleEndianDouble(point.getY());
            }

            SimplePoint _SimplePoint = new SimplePoint();
            _SimplePoint.X = point.getX();
            _SimplePoint.Y = point.getY();
            _Greeking_Envelopes.set(index, _SimplePoint);
            // Only widens the extent, or resets it when this is the only record. A point moved
            // inward leaves the stored extent as it was.
            CheckBoundary(point.getX(), point.getY());
            return true;
        }
        catch (Exception ex)
        {
            Design.ExportException("GeoFile.updatePointGeometry", ex.toString());
        }
        return false;

    }
    /**
     * Chooses between rewriting a poly record in place and rebuilding the file. The new content
     * length is 8 + 4×parts + pair size×points; for example, version 2 with 2 parts and 10 points
     * gives 8 + 8 + 160 = 176.
     */
    Boolean updatePolyGeometry(int index,IFeature feature)
    { 
        try
        {
            if (!(feature.getGeometry() instanceof IPoly)) 
            {
                return false;
            }
            IPoly _Poly = (IPoly)feature.getGeometry();
            int _curPolyLength = 8 + 4 * _Poly.getPartsNum() + _PointLength[_GeoHeader._version] * _Poly.getPointsNum();
            long _FrontLength = _HeadLength[_GeoHeader._version] + _PolyIndexLength[_GeoHeader._version] * index;
            long _pOffset, _pContentLength;
            _GeoFile.seek(_FrontLength);
            _pOffset = _GeoFile.ReadLittleEndianInt();
            _pContentLength= _GeoFile.ReadLittleEndianInt();
            
            // The last record or one of unchanged length can be rewritten in place
            if (index == _GeoHeader._recordCount - 1 || _curPolyLength == _pContentLength)
            {
                // The add methods here leave the last record's content at the end of the file, and
                // a record of the same length fits exactly, so in neither case does another record
                // need to move.
                return updateSimplePolyGeometry(index, _Poly, _curPolyLength);
            }
            else
            {
                // Any other length change moves later content, which the rebuild handles.
                return updateAdvancedPolyGeometry(index, _Poly, _curPolyLength); 
            }
        }
        catch (Exception ex)
        { 
        	Design.ExportException("GeoFile.updatePolyGeometry", ex.toString());
        }
        return false;
    }
    /**
     * Rewrites record index where it stands: the new content length and envelope go into its index
     * entry, and the parts and points go at its unchanged offset.
     */
    Boolean updateSimplePolyGeometry(int index, IPoly _Poly, int _curPolyLength) {
        try
        {
            long _FrontLength = _HeadLength[_GeoHeader._version] + _PolyIndexLength[_GeoHeader._version] * index;
            long _pOffset, _pContentLength;
            _GeoFile.seek(_FrontLength);
            _pOffset = _GeoFile.ReadLittleEndianInt();
            _pContentLength= _GeoFile.ReadLittleEndianInt();
           
            int _TotalPoints =_Poly.getPointsNum();
            // Update the content length in the index entry
            _GeoFile.seek(_FrontLength + 4);
            // The offset field at the start of the entry is kept. The length sits at +4 and the
            // envelope follows it directly.
            _GeoFile.WriteLittleEndianInt(_curPolyLength);   

            // With a null envelope, a newly constructed SimpleEnvelope is written and the cache
            // entry is left alone.
            SimpleEnvelope _SimpleEnvelope =_Poly.getEnvelope();
            if (_SimpleEnvelope == null)
            {
                _SimpleEnvelope = new SimpleEnvelope();
            }
            else
            {
                _Greeking_Envelopes.set(index, _SimpleEnvelope);
            }
            if (_GeoHeader._version == 1)
            {
            	_GeoFile.WriteLittleEndianFloat((float)_SimpleEnvelope.MinX);
            	_GeoFile.WriteLittleEndianFloat((float)_SimpleEnvelope.MaxX);
            	_GeoFile.WriteLittleEndianFloat((float)_SimpleEnvelope.MinY);
            	_GeoFile.WriteLittleEndianFloat((float)_SimpleEnvelope.MaxY);
            }
            else if (_GeoHeader._version == 2)
            {
            	_GeoFile.WriteLittleEndianDouble(_SimpleEnvelope.MinX);
            	_GeoFile.WriteLittleEndianDouble(_SimpleEnvelope.MaxX);
            	_GeoFile.WriteLittleEndianDouble(_SimpleEnvelope.MinY);
            	_GeoFile.WriteLittleEndianDouble(_SimpleEnvelope.MaxY);
            }

            // Rewrite the record's parts and points
            _GeoFile.seek(_HeadLength[_GeoHeader._version] + _PolyIndexLength[_GeoHeader._version] * _GeoHeader._recordCount + _pOffset);
            // Uses the layout getGeometry reads: part count, total points, each part's list size,
            // then the pairs.
            _GeoFile.WriteLittleEndianInt(_Poly.getPartsNum());
            _GeoFile.WriteLittleEndianInt(_TotalPoints);
             
            for (int i = 0; i < _Poly.getPartsNum(); i++)
            {
            	_GeoFile.WriteLittleEndianInt(_Poly.getPart(i).size());
            }

            for (int i = 0; i < _Poly.getPartsNum(); i++)
            {
                for (int j = 0; j < _Poly.getPart(i).size(); j++)
                {
                    if (_GeoHeader._version == 1)
                    {
                    	_GeoFile.WriteLittleEndianFloat((float)_Poly.getPart(i).get(j).X);
                    	_GeoFile.WriteLittleEndianFloat((float)_Poly.getPart(i).get(j).Y);
                    }
                    else
                    {
                    	_GeoFile.WriteLittleEndianDouble(_Poly.getPart(i).get(j).X);
                    	_GeoFile.WriteLittleEndianDouble(_Poly.getPart(i).get(j).Y);
                    }
                }
            }
            // Only widens the header extent, so a smaller shape does not shrink it.
            CheckBoundary(_SimpleEnvelope.MinX, _SimpleEnvelope.MaxX, _SimpleEnvelope.MinY, _SimpleEnvelope.MaxY);
            return true;
        }
        catch (Exception ex)
        {
            Design.ExportException("GeoFile.updateSimplePolyGeometry", ex.toString());
        }
        return false;
    }
    /**
     * Rebuilds the file in the tmp sibling with record index replaced by content of a new length.
     * It writes, in order, the front, the new entry, the middle, the new content and the back.
     * Later records' offsets then move by the difference between the new and old lengths.
     */
    Boolean updateAdvancedPolyGeometry(int index, IPoly _Poly, int _curPolyLength)
    { 
       try
       {
           long _OldLength = _GeoFile.length();
           
           long _FrontLength = _HeadLength[_GeoHeader._version] + _PolyIndexLength[_GeoHeader._version] * index;
           long _pOffset, _pContentLength;
           _GeoFile.seek(_FrontLength);
           _pOffset = _GeoFile.ReadLittleEndianInt();
           _pContentLength= _GeoFile.ReadLittleEndianInt();
           
           // Bytes between the record's index entry and its content
           long _MiddleLength = _HeadLength[_GeoHeader._version] + _PolyIndexLength[_GeoHeader._version] * _GeoHeader._recordCount + _pOffset - _FrontLength - _PolyIndexLength[_GeoHeader._version];
           // Bytes after the record's content
           long _BackLength = _OldLength - _FrontLength - _MiddleLength - _PolyIndexLength[_GeoHeader._version] - _pContentLength;
           EndianRandomAccessFile _geotmpFile = new EndianRandomAccessFile(_GeoFilePath + "tmp", "rw");          
           
           _GeoFile.seek(0);
           IO.CopyBytes(_geotmpFile, _FrontLength, _GeoFile);

           // New offsets of the later records after the length change
           long[] _Offset=null;
           // Later offsets are read from the original file before it is closed. Example: old
           // length 36, new length 52, a later offset of 80 becomes 80 − 36 + 52 = 96.
           if (_GeoHeader._recordCount - index - 1 > 0)
           {
        	   _Offset = new long[(int)_GeoHeader._recordCount - index - 1];
               for (int i = index + 1; i < _GeoHeader._recordCount; i++)
               {            	  
                  _GeoFile.seek( _HeadLength[_GeoHeader._version] + _PolyIndexLength[_GeoHeader._version] * i);
                  // Each value is the stored offset corrected by the change in length of this
                  // record.
                  _Offset[i - index - 1] =_GeoFile.ReadLittleEndianInt() - _pContentLength+ _curPolyLength;
               }
           }
           // The replaced record keeps its offset; only its length and envelope change.
           _geotmpFile.WriteLittleEndianInt((int)_pOffset);
           _geotmpFile.WriteLittleEndianInt(_curPolyLength);

           SimpleEnvelope _SimpleEnvelope = _Poly.getEnvelope();
           if (_SimpleEnvelope == null)
           {
               _SimpleEnvelope = new SimpleEnvelope();
           }
           else
           {
               _Greeking_Envelopes.set(index, _SimpleEnvelope);
           }
           if (_GeoHeader._version == 1)
           {
               _geotmpFile.WriteLittleEndianFloat((float)_SimpleEnvelope.MinX);
               _geotmpFile.WriteLittleEndianFloat((float)_SimpleEnvelope.MaxX);
               _geotmpFile.WriteLittleEndianFloat((float)_SimpleEnvelope.MinY);
               _geotmpFile.WriteLittleEndianFloat((float)_SimpleEnvelope.MaxY);
           }
           else if (_GeoHeader._version == 2)
           {
               _geotmpFile.WriteLittleEndianDouble(_SimpleEnvelope.MinX);
               _geotmpFile.WriteLittleEndianDouble(_SimpleEnvelope.MaxX);
               _geotmpFile.WriteLittleEndianDouble(_SimpleEnvelope.MinY);
               _geotmpFile.WriteLittleEndianDouble(_SimpleEnvelope.MaxY);
           }
           
           // The middle copy carries the later index entries with their old offsets, which are
           // corrected below.
           _GeoFile.seek(_FrontLength + _PolyIndexLength[_GeoHeader._version]);
           IO.CopyBytes(_geotmpFile, _MiddleLength, _GeoFile);
           // Write the record's parts and points
           _geotmpFile.WriteLittleEndianInt(_Poly.getPartsNum());  
           _geotmpFile.WriteLittleEndianInt(_Poly.getPointsNum());

           for (int i = 0; i < _Poly.getPartsNum(); i++)
           {
              _geotmpFile.WriteLittleEndianInt(_Poly.getPart(i).size());
           }

           for (int i = 0; i < _Poly.getPartsNum(); i++)
           {
               for (int j = 0; j < _Poly.getPart(i).size(); j++)
               {
                   if (_GeoHeader._version == 1)
                   {
                	   _geotmpFile.WriteLittleEndianFloat((float)_Poly.getPart(i).get(j).X);
                	   _geotmpFile.WriteLittleEndianFloat((float)_Poly.getPart(i).get(j).Y);
                   }
                   else
                   {
                	   _geotmpFile.WriteLittleEndianDouble(_Poly.getPart(i).get(j).X);
                	   _geotmpFile.WriteLittleEndianDouble(_Poly.getPart(i).get(j).Y);
                   }
               }
           }
           
           // Skips the old content in the source, so the back copy resumes right after it.
           _GeoFile.skipBytes((int)_pContentLength);
           IO.CopyBytes(_geotmpFile, _BackLength, _GeoFile);

           if (_Offset!=null)
           {
               for (int i = index + 1; i < _GeoHeader._recordCount; i++)
               { 
            	   // Corrects each later entry's offset in the rebuilt file and in the cache
            	   // together.
            	   _geotmpFile.seek( _HeadLength[_GeoHeader._version] + _PolyIndexLength[_GeoHeader._version] * i);
            	   _geotmpFile.WriteLittleEndianInt((int)_Offset[i - index - 1]);
                   _Greeking_Offsets.set(i, (int)_Offset[i - index - 1]);
               }
           }           
           
           _GeoFile.close(); 
           _geotmpFile.close();
           // The record count does not change, so no count write follows the swap.
           IO.CoverFile(_GeoFilePath, _GeoFilePath + "tmp");
           _GeoFile = new EndianRandomAccessFile(_GeoFilePath,"rw");
 
           // Runs after reopening, so any extent write goes into the rebuilt file.
           CheckBoundary(_SimpleEnvelope.MinX, _SimpleEnvelope.MaxX, _SimpleEnvelope.MinY, _SimpleEnvelope.MaxY);
           return true;
       }
       catch (Exception ex)
       {
           Design.ExportException("GeoFile.updateAdvancedPolyGeometry", ex.toString());
       }
       return false;
    }
    /**
     * Widens the header's X/Y extent to include one point, or sets it to that point when the file
     * holds a single record, and writes the header only when something changed. Example: an X
     * extent of 0..10 with x = 12 sets Xmax to 12 and writes it.
     */
    private void CheckBoundary(double x, double y)
    {	    
        
    	Boolean _isModified = false;
        // A count of 1 means the record just written is the only one, so the old extent, possibly
        // still the -1 initial values, is replaced outright.
        if (_GeoHeader._recordCount == 1)
        {
        	_isModified = true;
            _GeoHeader._Xmin = x;
            _GeoHeader._Xmax = x;
            _GeoHeader._Ymin = y;
            _GeoHeader._Ymax = y;
        }
        else
        {
            if (x < _GeoHeader._Xmin)
            {
            	_isModified = true;
                _GeoHeader._Xmin = x;
            }
            if (x > _GeoHeader._Xmax)
            {
            	_isModified = true;
                _GeoHeader._Xmax = x;
            }
            if (y < _GeoHeader._Ymin)
            {
            	_isModified = true;
                _GeoHeader._Ymin = y;
            }
            if (y > _GeoHeader._Ymax)
            {
            	_isModified = true;
                _GeoHeader._Ymax = y;
            }
        }
        if (_isModified)
        {
            UpdateLayerBoundary();
        }
    }
    /**
     * Same as the point form, but for an envelope: each side is compared with its own bound.
     */
    private void CheckBoundary(double xmin, double xmax, double ymin, double ymax)
    {
    	Boolean _isModified = false;
        if (_GeoHeader._recordCount == 1)
        {
        	_isModified = true;
            _GeoHeader._Xmin = xmin;
            _GeoHeader._Xmax = xmax;
            _GeoHeader._Ymin = ymin;
            _GeoHeader._Ymax = ymax;
        }
        else
        {
            if (xmin < _GeoHeader._Xmin)
            {
            	_isModified = true;
                _GeoHeader._Xmin = xmin;
            }
            if (xmax > _GeoHeader._Xmax)
            {
            	_isModified = true;
                _GeoHeader._Xmax = xmax;
            }
            if (ymin < _GeoHeader._Ymin)
            {
            	_isModified = true;
                _GeoHeader._Ymin = ymin;
            }
            if (ymax > _GeoHeader._Ymax)
            {
            	_isModified = true;
                _GeoHeader._Ymax = ymax;
            }
        }
        if (_isModified)
        {
            UpdateLayerBoundary();
        }
    }
    /**
     * Recomputes the extent from every cache entry. The type of the first entry decides whether
     * all entries are read as points or as envelopes. A missing or empty cache leaves the header
     * as it is, and Z bounds are never touched.
     */
    private void CheckBoundary()
    {
    	if(_Greeking_Envelopes != null && _Greeking_Envelopes.size() > 0)
    	{
    		double _gXMin = 0d;
    		double _gXMax = 0d;
    		double _gYMin = 0d;
    		double _gYMax = 0d;

    		if(_Greeking_Envelopes.get(0) instanceof SimplePoint)
    		{
    			_gXMin = ((SimplePoint)_Greeking_Envelopes.get(0)).X;
    			_gYMin = ((SimplePoint)_Greeking_Envelopes.get(0)).Y;
    			_gXMax = _gXMin;
    			_gYMax = _gYMin;
    			// Starts from the first entry, so no sentinel values are needed, and widens from
    			// index 1 on.
    			for(int i=1;i< _Greeking_Envelopes.size();i++)
    			{
    				double _pX = 0d;
    				double _pY = 0d;
    				_pX = ((SimplePoint)_Greeking_Envelopes.get(i)).X;
    				_pY = ((SimplePoint)_Greeking_Envelopes.get(i)).Y;
    				
    				if(_pX < _gXMin)
    				{
    					_gXMin = _pX;
    				}
    				if(_pX > _gXMax)
    				{
    					_gXMax = _pX;
    				}
    				if(_pY < _gYMin)
    				{
    					_gYMin = _pY;
    				}
    				if(_pY > _gYMax)
    				{
    					_gYMax = _pY;
    				}
    			}
    		}
    		else if(_Greeking_Envelopes.get(0) instanceof SimpleEnvelope)
    		{
    			_gXMin = ((SimpleEnvelope)_Greeking_Envelopes.get(0)).MinX;
    			_gYMin = ((SimpleEnvelope)_Greeking_Envelopes.get(0)).MinY;
    			_gXMax = ((SimpleEnvelope)_Greeking_Envelopes.get(0)).MaxX;
    			_gYMax = ((SimpleEnvelope)_Greeking_Envelopes.get(0)).MaxY;

    			double _pXMin = 0d;
    			double _pXMax = 0d;
    			double _pYMin = 0d;
    			double _pYMax = 0d;
    			for(int i=1;i< _Greeking_Envelopes.size();i++)
    			{
    				_pXMin = ((SimpleEnvelope)_Greeking_Envelopes.get(i)).MinX;
    				_pYMin = ((SimpleEnvelope)_Greeking_Envelopes.get(i)).MinY;
    				_pXMax = ((SimpleEnvelope)_Greeking_Envelopes.get(i)).MaxX;
    				_pYMax = ((SimpleEnvelope)_Greeking_Envelopes.get(i)).MaxY;
    				
     				if(_pXMin < _gXMin)
    				{
    					_gXMin = _pXMin;
    				}
     				if(_pXMax > _gXMax)
    				{
    					_gXMax = _pXMax;
    				}
    				if(_pYMin < _gYMin)
    				{
    					_gYMin = _pYMin;
    				}
    				if(_pYMax > _gYMax)
    				{
    					_gYMax = _pYMax;
    				}   				
    			}
    		} 
    		// Only the in-memory header changes; the file header keeps its old extent until
    		// UpdateLayerBoundary runs.
    		_GeoHeader._Xmin =_gXMin;
            _GeoHeader._Xmax =_gXMax;
            _GeoHeader._Ymin = _gYMin;
            _GeoHeader._Ymax =_gYMax; 
    	}
    }
    // Write the layer extent to the file header
    void UpdateLayerBoundary()
    {
        try
        { 
        	// The X and Y bounds lie together in the header, so four writes starting at the Xmin
        	// position cover them. Z bounds stay as stored.
        	_GeoFile.seek(_XminPosition[_GeoHeader._version]);
            if (_GeoHeader._version == 1)
            {
            	_GeoFile.WriteLittleEndianFloat((float)_GeoHeader._Xmin);
            	_GeoFile.WriteLittleEndianFloat((float)_GeoHeader._Xmax);
            	_GeoFile.WriteLittleEndianFloat((float)_GeoHeader._Ymin);
            	_GeoFile.WriteLittleEndianFloat((float)_GeoHeader._Ymax);
            }
            else if (_GeoHeader._version == 2)
            {
            	_GeoFile.WriteLittleEndianDouble(_GeoHeader._Xmin);
            	_GeoFile.WriteLittleEndianDouble(_GeoHeader._Xmax);
            	_GeoFile.WriteLittleEndianDouble(_GeoHeader._Ymin);
            	_GeoFile.WriteLittleEndianDouble(_GeoHeader._Ymax);
            }
            // Reopening after the write leaves a new handle for the next operation.
            _GeoFile.close();
            _GeoFile = new EndianRandomAccessFile(_GeoFilePath,"rw");
           
        }
        catch (Exception ex)
        {
            Design.ExportException("GeoFile.UpdateLayerBoundary", ex.toString());
        }
    }
    /**
     * Adds Value to the in-memory count and writes it as a 32-bit int at offset 12, where the
     * constructor reads it. Callers pass +1 after an append and -1 after a delete, each time on a
     * newly reopened handle.
     */
    void modifyRecordCount(long Value)
    {
        try
        { 
            _GeoHeader._recordCount += Value;
            _GeoFile.seek(12); 
            _GeoFile.WriteLittleEndianInt((int)_GeoHeader._recordCount);
           
        }
        catch (Exception ex)
        {
            Design.ExportException("GeoFile.modifyRecordCount", ex.toString());
        }
    }
}
