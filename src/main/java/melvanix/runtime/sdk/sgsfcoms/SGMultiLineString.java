/*
 * Holds several polylines as a list of PointD lists, one list per part, with an optional spatial
 * reference and a cached envelope object. Parts come in by reference through AddPart or SetPoints,
 * and GetPoints and getPart hand the same lists back, so caller and geometry share them. Length,
 * point count and both envelope forms loop over every part and vertex in order, while GetGeometry
 * turns one part into a standalone SGLineString. Envelope reuses one object across calls, so an
 * earlier result changes when Envelope is called again.
 */
package melvanix.runtime.sdk.sgsfcoms;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.core.Envelope;
import melvanix.runtime.sdk.core.SimpleEnvelope;
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.IMultiCurve;
import melvanix.runtime.sdk.definition.IPoly;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.IWks;
import melvanix.runtime.sdk.definition.PointD;

/**
 * MultiLineString Class
 */
public class SGMultiLineString implements IMultiCurve, IPoly, IWks {

	private List<List<PointD>> _Parts;
	
	private ISpatialReference _SpatialReference;

	/**
	 * Created lazily by Envelope and then updated in place on every later call.
	 */
	private Envelope _Envelope;
	
	public SGMultiLineString(){
		_Parts = new ArrayList<List<PointD>>();
		_SpatialReference = null;
		_Envelope = null;
	}
	
	public void AddPart(List<PointD> part){
		// The list is stored as given, not copied, so later edits to it by the caller show up
		// here.
		_Parts.add(part);
	}
	
	@Override
	public IGeometry clone() { 
		// Deep copy: every vertex becomes a new PointD in a new list, while the spatial reference
		// object is shared with the original.
		SGMultiLineString _SGMultiLineString=new SGMultiLineString();
		_SGMultiLineString._Parts=new ArrayList<List<PointD>>();
		for(int i=0;i<this._Parts.size();i++)
		{
			List<PointD> _point=new ArrayList<PointD>();			
			for(int j=0;j<_Parts.get(i).size();j++)
			{
				_point.add(new PointD(_Parts.get(i).get(j).X,_Parts.get(i).get(j).Y));
		    }
			_SGMultiLineString._Parts.add(_point);
		}
		_SGMultiLineString._SpatialReference=this._SpatialReference;
		return _SGMultiLineString;
	}


	@Override
	public void SetPoints(List<List<PointD>> points) {
		// Replaces all parts with the caller's list by reference; setEmpty would then clear that
		// same list.
		_Parts = points;
	}

	@Override
	public int NumGeometries() {
		return _Parts.size(); // 返回几何对象中PointD List 数量
	}

	@Override
	public IGeometry GetGeometry(int index) {
		// Out-of-range indexes give null instead of throwing.
		if(index<0 || index>=_Parts.size())
		{
			return null;    		
		}
		else
		{
			SGLineString ls = new SGLineString();
			for(int p = 0; p<_Parts.get(index).size(); p++)
			{
				// The new line receives the same PointD objects as this part, not copies, so
				// moving a vertex in one moves it in the other; only the list holding them is
				// separate.
				ls.Points().add(_Parts.get(index).get(p));
			}
			ls.setSpatialReference(_SpatialReference);
			return ls;
		}
	}

	@Override
	public int getDimension() {
		return 2;
	}

	@Override
	public Boolean getIsEmpty() {
		if(_Parts.size()==0) 
		{
			return true;
		} 
		return false;
	}

	@Override
	public Boolean getIsSimple() { 
		return null;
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
		if(_Envelope==null){
			_Envelope = new Envelope();
		}
		
        // Bounds are seeded from the first vertex of the first part, so they are recomputed only
        // when that part has a point; otherwise the cached envelope keeps its earlier or default
        // bounds while still receiving the current spatial reference.
        if(_Parts.size() > 0 && _Parts.get(0).size() > 0)
        {
        	_Envelope.setMaxX( _Parts.get(0).get(0).X );
        	_Envelope.setMaxY( _Parts.get(0).get(0).Y );
        	
        	_Envelope.setMinX( _Parts.get(0).get(0).X );
        	_Envelope.setMinY( _Parts.get(0).get(0).Y );
        	
            for(int i = 0; i < _Parts.size(); i++)
            {
            	for(int j = 0; j < _Parts.get(i).size(); j++)
            	{
            		if(_Parts.get(i).get(j).X < _Envelope.getMinX())
            		{
            			_Envelope.setMinX(_Parts.get(i).get(j).X);
            		}
                    if(_Parts.get(i).get(j).X > _Envelope.getMaxX())
                    {
                    	_Envelope.setMaxX(_Parts.get(i).get(j).X);
            		}
                    if(_Parts.get(i).get(j).Y < _Envelope.getMinY())
                    {
                    	_Envelope.setMinY(_Parts.get(i).get(j).Y);
            		}
                    if( _Parts.get(i).get(j).Y> _Envelope.getMaxY())
                    {
                    	_Envelope.setMaxY(_Parts.get(i).get(j).Y);
            		}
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
	public double getLength() {
		double _totaldist = 0; 
		for(int i=0;i < _Parts.size();i++)
		{
			for(int j=1;j<(_Parts.get(i).size());j++)
			{
				_totaldist = _totaldist + Math.sqrt(Math.pow(_Parts.get(i).get(j-1).getX()-_Parts.get(i).get(j).getX(),2) + Math.pow(_Parts.get(i).get(j-1).getY()-_Parts.get(i).get(j).getY(),2));
			}    		
		}
		return _totaldist;
	}

	@Override
	public boolean IsClosed() { 
		return false;
	}

	@Override
	public List<List<PointD>> GetPoints() {
		return _Parts;
	}

	@Override
	public String ExportToWKT() {
		StringBuilder str = new StringBuilder();
		str.append("MULTILINESTRING (");
	    
	    int partSize =_Parts.size();

	    for(int  partIndex =0 ;partIndex<partSize;partIndex++)
	    {
	    	str.append("(");
	    	int pointSize  =_Parts.get(partIndex).size();
	    	for(int pointIndex =0; pointIndex<pointSize ;pointIndex++)
		    {
		        str.append(_Parts.get(partIndex).get(pointIndex).X);
		        str.append(" ");
		        str.append(_Parts.get(partIndex).get(pointIndex).Y);

		        if(pointIndex!=pointSize-1)
	            {
		          str.append(",");
		        }
		    }
	    	str.append(")");

	        if(partIndex!=partSize-1)
	        {
	        	str.append(",");
	        }
	    }
	    
	    str.append(")");
	    return str.toString();    
	}

	public void setEmpty() {
		// Clears the part list in place, so a list handed in through SetPoints or AddPart's owner
		// sees the change.
		_Parts.clear();
	}

	@Override
	public int getPartsNum() {
		return _Parts.size();
	}

	@Override
	public int getPointsNum() {
		// Total vertices across all parts, e.g. parts of 2 and 3 points give 5.
		int sum = 0;
		for(int i=0;i<_Parts.size();i++)
		{
			sum += _Parts.get(i).size();
		}
		return sum;
	}

	@Override
	public List<PointD> getPart(int index) {
		if( index<0 || index>=_Parts.size()) return null;
		return _Parts.get(index);
	}

	@Override
	public SimpleEnvelope getEnvelope() {
		try
		{
			SimpleEnvelope _SimpleEnvelope=new SimpleEnvelope();
			if(_Parts.size()>0&&_Parts.get(0).size()>0)
			{
				_SimpleEnvelope.MaxX=_Parts.get(0).get(0).X;
				_SimpleEnvelope.MaxY=_Parts.get(0).get(0).Y;
				_SimpleEnvelope.MinX=_Parts.get(0).get(0).X;
				_SimpleEnvelope.MinY=_Parts.get(0).get(0).Y;
				for(int i=0 ; i<_Parts.size();i++)
				{
					for(int j=0;j<_Parts.get(i).size();j++)
					{
						if(_Parts.get(i).get(j).X<_SimpleEnvelope.MinX)
						{
							_SimpleEnvelope.MinX=_Parts.get(i).get(j).X;
						}
						if(_Parts.get(i).get(j).X>_SimpleEnvelope.MaxX)
						{
							_SimpleEnvelope.MaxX=_Parts.get(i).get(j).X;
						}

						if(_Parts.get(i).get(j).Y<_SimpleEnvelope.MinY)
						{
							_SimpleEnvelope.MinY=_Parts.get(i).get(j).Y;
						}
						if(_Parts.get(i).get(j).Y>_SimpleEnvelope.MaxY)
						{
							_SimpleEnvelope.MaxY=_Parts.get(i).get(j).Y;
						}
					} 
				}
			}
			else
			{
				return null;
			}
			return _SimpleEnvelope;
		}
		catch(Exception ex)
		{
			return null;
		}
	}

}
