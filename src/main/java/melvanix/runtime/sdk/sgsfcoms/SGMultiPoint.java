/*
 * Stores a collection of SGPoint objects with an optional spatial reference and a cached envelope.
 * Points are appended with addPoint or supplied as a whole list by the second constructor, which
 * keeps that list by reference. GetGeometry and Envelope read coordinates through the SGPoint
 * getters, and Envelope updates one shared Envelope object on each call. clone copies the list but
 * shares the SGPoint objects inside it.
 */
package melvanix.runtime.sdk.sgsfcoms;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.core.Envelope;
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.IGeometryCollection;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.IWks;

/**
 * ClassName: SGMultiPoint
 * Function: The Class of SFCPointList
 */
public class SGMultiPoint implements IGeometryCollection, IWks {
	
	/**
	 * Point List
	 */
	private List<SGPoint> _Part;
	
	/** 
	 * Spatial Reference
	 */
	private ISpatialReference _SpatialReference;
	
	/**
	 * Envelope
	 */
	private Envelope _Envelope;
	
	/**
	 * construct
	 */
	public SGMultiPoint(){		
		this._Part = new ArrayList<SGPoint>();
		this._SpatialReference = null;
		_Envelope = null;
	}
	
	/**
	 * construct
	 * @param GeoPart
	 */
	public SGMultiPoint(List<SGPoint> GeoPart){
		// Only the list is assigned; the spatial reference and cached envelope keep their default
		// null.
		this._Part = GeoPart;
	}
	
	public void addPoint(SGPoint point){
		_Part.add(point);
	}

	@Override
	public int getDimension() {
		return 1;
	}

	@Override
	public Boolean getIsEmpty() { 
		if(_Part.size()==0) 
		{
			return true;
		} 
		return false;
	}

	@Override
	public Boolean getIsSimple() { 
		return true;
	}

	@Override
	public ISpatialReference getSpatialReference() { 
		return _SpatialReference;
	}


    @Override
    public void setSpatialReference(ISpatialReference sr) {  
    	_SpatialReference = sr;
	}


    @Override
    public IGeometry Envelope() {
    	// Made once and reused, so an envelope returned earlier is overwritten by the next call.
    	if(this._Envelope==null){
    		this._Envelope = new Envelope();
    	}
        // With no points the bounds stay as an earlier call or the Envelope constructor left them;
        // only the spatial reference is refreshed.
        if(_Part.size() > 0)
        {
        	_Envelope.setMaxX(_Part.get(0).getX());
        	_Envelope.setMaxY(_Part.get(0).getY());
        	
        	_Envelope.setMinX(_Part.get(0).getX());
        	_Envelope.setMinY(_Part.get(0).getY());
        	
            for(int i = 1; i < _Part.size(); i++)
            {
                if( _Part.get(i).getX() < _Envelope.getMinX())
                {
                	_Envelope.setMinX(_Part.get(i).getX());
                }
                if( _Part.get(i).getX() > _Envelope.getMaxX())
                {
                	_Envelope.setMaxX(_Part.get(i).getX());
                }
                if( _Part.get(i).getY() < _Envelope.getMinY())
                {
                	_Envelope.setMinY(_Part.get(i).getY());
                }
                if( _Part.get(i).getY() > _Envelope.getMaxY())
                {
                	_Envelope.setMaxY(_Part.get(i).getY());
                }
            }
        }
        _Envelope.setSpatialReference(_SpatialReference);
        return _Envelope;
    }

	@Override
	public IGeometry project(ISpatialReference sr) { 		
		return null;
	}
	
	@Override
	public int NumGeometries() { 
		return _Part.size();
	}

	@Override
	public IGeometry GetGeometry(int index) {
        if (index < 0 || index >= this._Part.size())
        {
            return null;
        }
        else
        {
        	// Returns a new SGPoint with the same coordinates and this collection's spatial
        	// reference, so changing it leaves the stored point as it was.
        	SGPoint pt = new SGPoint(_Part.get(index).getX(), _Part.get(index).getY());
        	pt.setSpatialReference(_SpatialReference);
            return pt;
        }
	}

	@Override
	public IGeometry clone() {  
		// New list, same SGPoint objects: calling setX or setY on a point in the clone also
		// changes the original.
		SGMultiPoint _pts = new SGMultiPoint(new ArrayList<SGPoint>(this._Part)); 
		_pts.setSpatialReference(_SpatialReference);
		return _pts; 
	}

	@Override
	public String ExportToWKT() {
		StringBuilder str = new StringBuilder();
        str.append("MULTIPOINT ");

        str.append("(");
        for (int index = 0; index < _Part.size(); index++)
        {
        	str.append("(");
        	str.append(_Part.get(index).getX());
        	str.append(" ");
        	str.append(_Part.get(index).getY());
        	str.append(")");
        	if (index != (_Part.size() - 1))
            {
        		str.append(",");
            }
        }
        str.append(")");

        return str.toString();  
	}  
}
