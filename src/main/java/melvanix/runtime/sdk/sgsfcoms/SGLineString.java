/*
 * Holds one polyline as an ordered, mutable list of PointD vertices plus an optional spatial
 * reference. Vertices are added and removed through the addPoint and removePoint overloads. The
 * read methods (length, both envelope forms, WKT, part access) all walk that single list in order.
 * Points() and getPart(0) return the live list, so edits made through them change this geometry
 * too. project builds a new line only when both references are set and their names differ;
 * otherwise it returns this same object.
 */
package melvanix.runtime.sdk.sgsfcoms;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.core.Envelope;
import melvanix.runtime.sdk.core.SimpleEnvelope;
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.ILineString;
import melvanix.runtime.sdk.definition.IPoly;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.IWks;
import melvanix.runtime.sdk.definition.PointD;

/**
 * ClassName: SGLineString
 * Function: The Class of LineString
 */
public class SGLineString implements ILineString, IPoly, IWks {
	
	/**
	 * Points
	 */
	private List<PointD> _Points;
	
	/**
	 * Spatial Reference
	 */
	private ISpatialReference _SpatialReference;
	
	/**
	 * construct function
	 */
	public SGLineString() {
		// Every method assumes this list is non-null; it is never reassigned after construction.
		_Points = new ArrayList<PointD>();
		_SpatialReference = null;
	}
	public void addPoint(PointD point){
		_Points.add(point);
	}
	public void addPoint(int index,PointD point){
		// Index must be between 0 and the current size inclusive, or List.add throws
		// IndexOutOfBoundsException.
		_Points.add(index,point);
	}
	public void removePoint(PointD point){
		// Removes only the first element equal to point by PointD.equals; nothing changes if none
		// matches.
		_Points.remove(point);
	}
	public void removePoint(int index){
		_Points.remove(index);
	}
	
	@Override
    public String toString(){
		String str ="{";
		for(int i=0;i<_Points.size();i++)
		{
			str += "("+String.valueOf(_Points.get(i).getX())+","+ String.valueOf(_Points.get(i).getY()) +")";
		}
		str +="}";
		return str;
	}

	@Override
	public Boolean getIsClosed() { 
		return null;
	}

	@Override
	public double getLength() {
		double _totaldist = 0; 
		for(int i=1;i < _Points.size();i++)
		{
			_totaldist = _totaldist + Math.sqrt(Math.pow(_Points.get(i-1).X-_Points.get(i).X,2) + Math.pow(_Points.get(i-1).Y-_Points.get(i).Y,2));
		}
		return _totaldist;
	} 

	@Override
	public PointD endPoint() {
		return _Points.get(_Points.size()-1); 
	}

	@Override
	public PointD startPoint() {
		return _Points.get(0);
	}

	@Override
	public PointD value(int index) {
		return _Points.get(index); 
	}

	@Override
	public int getNumPoints() {
		return _Points.size(); 
	}

	@Override
	public PointD Point(int index) {
		return _Points.get(index);
	}

	@Override
	public List<PointD> Points() {
		return _Points; 
	}


	@Override
	public int getDimension() {
		return 2;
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
		Envelope _Envelope = new Envelope(-1,-1,-1,-1);  
		
		for(int i=0; i<_Points.size(); i++)
		{			
			if(i == 0 || _Points.get(i).X<_Envelope.getMinX())
			{
				_Envelope.setMinX(_Points.get(i).X);
			}
			
			if(i == 0 || _Points.get(i).X>_Envelope.getMaxX())
			{
				_Envelope.setMaxX(_Points.get(i).X);
			}
			
			if(i == 0 || _Points.get(i).Y<_Envelope.getMinY())
			{
				_Envelope.setMinY(_Points.get(i).Y);    	    				
			}
			
			if(i == 0 || _Points.get(i).Y>_Envelope.getMaxY())
			{
				_Envelope.setMaxY(_Points.get(i).Y); 
			}				
		}		
		return _Envelope;
	}

	@Override
	public IGeometry clone() {
		// Each vertex is copied into a new PointD; the copy's spatial reference stays null.
		SGLineString _SGLineString = new SGLineString();
		
		for(int i=0;i<this._Points.size();i++)
		{
			_SGLineString._Points.add( new PointD(_Points.get(i).X,_Points.get(i).Y));					
		}
		
		return _SGLineString;
	}

	@Override
	public IGeometry project(ISpatialReference sr) {	
		// With either reference missing or both carrying the same name there is nothing to
		// convert, so the original object is returned, not a copy.
		if(_SpatialReference==null||sr==null || java.util.Objects.equals(_SpatialReference.getName(), sr.getName())) //如果坐标转换相同则原几何不变
		{
			return this;
		}
		else
		{  
			SpatialTransform pST = new SpatialTransform();
			pST.setSourceSpatialReference(_SpatialReference);
			pST.setTargetSpatialReference(sr); 
			SGLineString _SgLineString = new SGLineString();
			_SgLineString._SpatialReference = sr;
			for(int p=0;p<_Points.size(); p++)
			{  
				// Forward is handed a fresh copy of each vertex, so the source points are never
				// passed to it, and the new line tagged with sr holds only these copies.
				PointD point = new PointD(_Points.get(p).X,_Points.get(p).Y);
				pST.Forward(point);
				_SgLineString._Points.add(point);
			} 
			return _SgLineString;
		}			
	}

	@Override
	public int getPartsNum() {
		return 1;
	}

	@Override
	public int getPointsNum() {
		return _Points.size();
	}

	@Override
	public List<PointD> getPart(int index) {
		// A line has exactly one part; any other index gives null.
		if(index==0) return _Points;
		return null;
	}

	@Override
	public SimpleEnvelope getEnvelope() {
		try
		{
			if(_Points.size()==0){return null;}
			SimpleEnvelope _SimpleEnvelope=new SimpleEnvelope();
			_SimpleEnvelope.MinX=_Points.get(0).X;
			_SimpleEnvelope.MaxX=_Points.get(0).X;
			_SimpleEnvelope.MinY=_Points.get(0).Y;
			_SimpleEnvelope.MaxY=_Points.get(0).Y;
			for(int i=0;i<_Points.size();i++)
			{
				if(_Points.get(i).X<_SimpleEnvelope.MinX){ _SimpleEnvelope.MinX=_Points.get(i).X;}
				if(_Points.get(i).X>_SimpleEnvelope.MaxX){ _SimpleEnvelope.MaxX=_Points.get(i).X;}
				if(_Points.get(i).Y<_SimpleEnvelope.MinY){ _SimpleEnvelope.MinY=_Points.get(i).Y;}
				if(_Points.get(i).Y>_SimpleEnvelope.MaxY){ _SimpleEnvelope.MaxY=_Points.get(i).Y;}
			}
		    return _SimpleEnvelope;
		}
		catch(Exception ex)
		{
		 return null;
		}
	}
	@Override
	public String ExportToWKT() {
		// Produces "LINESTRING (x1 y1,x2 y2)"; the comma is skipped after the last vertex, and no
		// points gives "LINESTRING ()".
		String str = "LINESTRING (";
		for(int i=0;i<_Points.size();i++)
		{
			str += String.valueOf(_Points.get(i).getX())+" "+ String.valueOf(_Points.get(i).getY()) ; 
			if(i != _Points.size()-1)
			{
				str +=",";
			}
		}
		str += ")";
		return str;
	}	
}
