/*
 * An axis-aligned rectangle stored as minimum and maximum X and Y, used both as a view extent and
 * as a geometry. It answers point containment, box overlap and an intersection test against
 * points, line strings and polygons. When its spatial reference and a target differ, it can be
 * reprojected through SpatialTransform. The setters store values exactly as given, so callers must
 * keep each minimum at or below its maximum.
 */
package melvanix.runtime.sdk.core;

import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.ILineString;
import melvanix.runtime.sdk.definition.ILinearRing;
import melvanix.runtime.sdk.definition.IPoint;
import melvanix.runtime.sdk.definition.IPolygon;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.sgsfcoms.SpatialTransform;
import melvanix.runtime.sdk.utility.SpatialAdapter;

public class Envelope implements IEnvelope, IGeometry
{
	// 左下角X，最小X
	private double							_MinX;
	// 右下角X，最大X
	private double							_MaxX;
	// 左下角Y,最小Y
	private double							_MinY;
	// 右上角Y,最大Y
	private double							_MaxY;

    private ISpatialReference _SpatialReference =null;

	
	public Envelope()
	{
		
	}
	/**
	 * Arguments come as the x pair and then the y pair (minx, maxx, miny, maxy), not as two
	 * corners.
	 */
	public Envelope(double minx,double maxx,double miny,double maxy)
	{
		_MinX = minx;
		_MaxX = maxx;
		_MinY = miny;
		_MaxY = maxy;
	}

	@Override
	public double getMinX()
	{
		return _MinX;
	}

	@Override
	public void setMinX(double minx)
	{
		_MinX = minx;

	}

	@Override
	public double getMaxX()
	{
		return _MaxX;
	}

	@Override
	public void setMaxX(double maxx)
	{
		_MaxX = maxx;
	}

	@Override
	public double getMinY()
	{
		return _MinY;
	}

	@Override
	public void setMinY(double miny)
	{
		_MinY = miny;
	}

	@Override
	public double getMaxY()
	{
		return _MaxY;
	}

	@Override
	public void setMaxY(double maxy)
	{
		_MaxY = maxy;
	}

	@Override
	public double getWidth()
	{
		// The result is negative if the edges were set in reverse order.
		return _MaxX - _MinX;
	}

	@Override
	public double getHeight()
	{
		return _MaxY - _MinY;
	}

	@Override
	public String toString()
	{
		return (new StringBuilder("MinX:")).append(String.valueOf(_MinX)).append(",\n")
				.append("MaxX:").append(String.valueOf(_MaxX)).append(",\n").append("MinY:")
				.append(String.valueOf(_MinY)).append(",\n").append("MaxY:")
				.append(String.valueOf(_MaxY)).toString();
		
	}

	@Override
	public Boolean contain(double x, double y)
	{
        // The comparisons are strict, so a point lying on an edge is not contained, whereas
        // intersect does count edge points.
        if(x>(this._MinX)&&x<(this._MaxX)&&y>(this._MinY)&&y<(this._MaxY))
        {
        	return true;
        }
		return false;
	}

	@Override
	public Boolean overlap(double xmin,double xmax,double ymin,double ymax)
	{
		 // The test is inclusive, so boxes that only touch still overlap. For example, this box at
		 // 0..10 and another at 10..20 gives true.
		 if(!(xmax<this._MinX) && !(xmin>(this._MaxX)) && !(ymax<this._MinY) && !(ymin>(this._MaxY))) return true;
		 else return false;
	}

	@Override
	public Boolean intersect(IGeometry geometry)
	{
		IPolygon _Polygon = null;
		ILinearRing _Ring = null;
		IPoint _Point = null;
		ILineString _Line = null;
		double _dist = 0;
		double _Diagonal = 0;
		double _centerX = 0;
		double _centerY = 0;	
        if(geometry instanceof IPoint)
        {
        	_Point = (IPoint)geometry;
        	// A point on the boundary counts as intersecting.
        	if(!(_Point.getX()<(this._MinX)||_Point.getX()>(this._MaxX)||_Point.getY()<(this._MinY)||_Point.getY()>(this._MaxY)))
        	{
        		return true;
        	}
        	else
        		return false;
        }
        else if(geometry instanceof ILineString)
        {
        	_Line = (ILineString)geometry;
        	// A single vertex inside or on the box is enough for the line to intersect.
        	for(int i=0;i<_Line.getNumPoints();i++)
        	{
        		if(_Line.Point(i).X>=(this._MinX) && _Line.Point(i).X<=(this._MaxX)
        				&& _Line.Point(i).Y>=(this._MinY) && _Line.Point(i).Y<=(this._MaxY))
        				return true;
        	}
        	// A segment counts when its distance from the box centre is below half the diagonal.
        	// For a 10x10 box that threshold is about 7.07.
        	if(_Line.getNumPoints() >= 2)
        	{
        		_Diagonal = Math.sqrt(Math.pow(this._MaxX - this._MinX,2)+Math.pow(this._MaxY - this._MinY,2));
    			_centerX = ((this._MaxX + this._MinX) / 2D);
    			_centerY = ((this._MaxY + this._MinY) / 2D);
    			// Each point is paired with the next, so n points give n-1 segments, and a line
    			// with only one point never reaches this loop.
    			for(int i=0;i<_Line.getNumPoints()-1;i++)
    			{
    				_dist = SpatialAdapter.DistanceFromPointToLine(_centerX, _centerY, _Line.Point(i).X, _Line.Point(i).Y, _Line.Point(i+1).X, _Line.Point(i+1).Y);
					if(_dist<_Diagonal/2D) return true;
    			}
        	}

        }
        else if(geometry instanceof IPolygon)
        {
        	_Polygon = (IPolygon)geometry;
        	// Every vertex of every ring is checked first, so a ring that has a vertex in the box
        	// returns before any segment is measured.
        	for(int i=0;i<_Polygon.getRings().size();i++)
        	{
        		_Ring = _Polygon.getRings().get(i);
        		for(int j=0;j<_Ring.getNumPoints();j++)
            	{
            		if(_Ring.Point(j).X>=(this._MinX) && _Ring.Point(j).X<=(this._MaxX)
            				&& _Ring.Point(j).Y>=(this._MinY) && _Ring.Point(j).Y<=(this._MaxY))
            				return true;
            	}
        	}
        	// Next, each ring's consecutive vertices form segments that are measured against the
        	// same half-diagonal distance used for lines. The closing segment counts only when the
        	// ring's last point repeats its first.
        	for(int i=0;i<_Polygon.getRings().size();i++)
        	{
        		_Ring = _Polygon.getRings().get(i);
        		if(_Ring.getNumPoints() >= 2)
            	{
            		_Diagonal = Math.sqrt(Math.pow(this._MaxX - this._MinX,2)+Math.pow(this._MaxY - this._MinY,2));
        			_centerX = ((this._MaxX + this._MinX) / 2D);
        			_centerY = ((this._MaxY + this._MinY) / 2D);
        			for(int j=0;j<_Ring.getNumPoints()-1;j++)
        			{    				
					    _dist = SpatialAdapter.DistanceFromPointToLine(_centerX, _centerY, _Ring.Point(j).X, _Ring.Point(j).Y, _Ring.Point(j+1).X, _Ring.Point(j+1).Y);
						if(_dist<_Diagonal/2D) return true;
        			}
            	}
        	}
        	
        }
        // Other geometry types give false, and so do lines or polygons that fail both the vertex
        // test and the segment test.
        return false;
	}

	@Override
	public int getDimension()
	{
		
		return 2;
	}

	@Override
	public Boolean getIsEmpty()
	{
	
		// An envelope is never reported empty, even when its width or height is zero.
		return false;
	}

	@Override
	public Boolean getIsSimple() {
		return null;
	}
	@Override
	public ISpatialReference getSpatialReference()
	{
		return _SpatialReference;
	}
	@Override
	public void setSpatialReference(ISpatialReference sr)
	{
		_SpatialReference = sr;		
	}
	@Override
	public IGeometry Envelope()
	{
		// This instance is returned, not a copy, so changes made through the result change this
		// envelope.
		return this;
	}
	@Override
	public IGeometry clone()
	{
		return null;
	}
	@Override
	public IGeometry project(ISpatialReference sr)
	{
		// Reprojects only when both references are set and their names differ.
		// Otherwise this same instance is returned.
		if(_SpatialReference != null && sr != null && !java.util.Objects.equals(_SpatialReference.getName(), sr.getName()))
		{
			SpatialTransform pST = new SpatialTransform();
			pST.setSourceSpatialReference(_SpatialReference);
			pST.setTargetSpatialReference(sr);
			
			// Only the lower-left and upper-right corners are transformed, and the result is the
			// box spanned by those two projected corners.
			Envelope _Envelope = new Envelope();
			PointD point = new PointD(_MinX,_MinY);
		    // The projected coordinates are read back from the same point object after Forward.
		    pST.Forward(point);
		    _Envelope._MinX = point.X;
		    _Envelope._MinY = point.Y;

		    point = new PointD(_MaxX,_MaxY);
		    pST.Forward(point);
		    _Envelope._MaxX = point.X;
		    _Envelope._MaxY = point.Y;
		   
			return _Envelope;
		}
		else return this;
	}
	
}
