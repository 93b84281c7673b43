/*
 * Represents one point with boxed X and Y coordinates and an optional spatial reference.
 * Coordinates come from the two-argument constructor or the setters, while the no-argument
 * constructor leaves them null. project converts through SpatialTransform only when both
 * references are set and differ by name, returning a new point tagged with the target reference.
 */
package melvanix.runtime.sdk.sgsfcoms;

import melvanix.runtime.sdk.core.Envelope;
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.IPoint;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.IWks;
import melvanix.runtime.sdk.definition.PointD;

/**
 * ClassName: SGPoint
 * Function: The Class of SFCPoint
 */
public class SGPoint implements IPoint, IWks {
	
	/**
	 * X
	 */
	Double _X;
	
	/**
	 * Y
	 */
	Double _Y;
	
	/**
	 * Contructs 
	 */
	public SGPoint(){		
	}
	
	/**
	 * Construct
	 * @param x
	 * @param y
	 */
	public SGPoint(double x,double y){
		// The doubles are autoboxed into the Double fields.
		_X = x;
		_Y = y;
	}
	
	/**
	 * Spatial Reference 
	 */
	ISpatialReference _SpatialReference = null;
	
	@Override
	public String toString(){
		// String.valueOf on the boxed fields prints "null" for unset coordinates instead of
		// throwing.
		return new StringBuilder(200).append("X:").append(String.valueOf(_X))
									 .append(", ").append("Y:").append(String.valueOf(_Y)).toString();
	}

	@Override
	public double getX() {
		// Unboxing throws NullPointerException when X was never set after the no-argument
		// constructor; getY behaves the same way.
		return _X;
	}

	@Override
	public void setX(double x) { 
		_X = x;
	}

	@Override
	public double getY() { 
		return _Y;
	}

	@Override
	public void setY(double y) { 
		_Y = y;
	}

	@Override
	public int getDimension() { 
		return 1;
	}

	@Override
	public Boolean getIsEmpty() {  
		return null;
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
		Envelope _Envelope = new Envelope();
		_Envelope.setMinX(this._X);
		_Envelope.setMaxX(this._X);
		_Envelope.setMinY(this._Y);
		_Envelope.setMaxY(this._Y);
		return _Envelope;
	}

	@Override
	public IGeometry clone() { 
		// Copies only the coordinates; the clone's spatial reference is null.
		return new SGPoint(this._X,this._Y);
	}

	@Override
	public IGeometry project(ISpatialReference sr) {		
		// Same rule as SGLineString.project: with a missing reference or matching names the point
		// itself is returned.
		if(this._SpatialReference==null||sr==null || java.util.Objects.equals(this._SpatialReference.getName(), sr.getName())) //如果坐标转换相同则原几何不变
		{
			return this;
		}
		else
		{  
			SpatialTransform pST = new SpatialTransform();
			pST.setSourceSpatialReference(_SpatialReference);
			pST.setTargetSpatialReference(sr);
			PointD point = new PointD(_X,_Y);
			pST.Forward(point);
			SGPoint result = new SGPoint(point.X,point.Y);
			result.setSpatialReference(sr);
			return result;
		}	 
	}

	@Override
	public String ExportToWKT() {
		// Gives "POINT(x y)", with no space before the opening parenthesis.
		return new StringBuilder("POINT(").append(String.valueOf(_X)).append(" ").append(String.valueOf(_Y)).append(")").toString();
	}
}
