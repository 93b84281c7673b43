/*
 * Holds one polyline's points and drawing attributes, and draws the polyline on a map canvas.
 * setPoints converts the WGS84 points into targetSR and precomputes three point lists: the full
 * converted list and two thinned copies, which all share one list when targetSR is named
 * GCS_WGS_1984. DrawPolyline picks one list from the current view width, maps it to screen points
 * and strokes it with a line symbol built from width, color and style. setTargetSR must be called
 * before setPoints, because setPoints reads targetSR's name. remove only clears a flag, and the
 * overlay holding the polyline drops it on its next draw.
 */
package tgos.model;

import android.graphics.Canvas;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.core.DisplayTransformation;
import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.definition.SGOSLS;
import melvanix.runtime.sdk.sgrenderer.SimpleLineSymbol;

import tgos.TGTransformation;

public final class TGPolyline 
{
	/**
	 * Caller's list exactly as passed to setPoints, kept by reference; equals compares it by
	 * identity.
	 */
	private List<TGLatLng> points;
	
	//for fast draw, we calculate the Level1,Level2,Level3
	private List<TGLatLng> points_Level1 = new ArrayList<TGLatLng>();
	/**
	 * Minimum point spacing used to thin points_Level2, and also the view-width threshold
	 * (width/1000) at which DrawPolyline switches to that list.
	 */
	double Divide_1 =  13.385416666666666;
	private List<TGLatLng> points_Level2 = new ArrayList<TGLatLng>();
	/**
	 * Same dual role for points_Level3, ten times coarser than Divide_1.
	 */
	double Divide_2 =  133.85416666666666; 
	
	private List<TGLatLng> points_Level3 = new ArrayList<TGLatLng>();
	

	private float width = 10.0f;
	private int color = Color.BLACK ;
	private  SGOSLS   style = SGOSLS.SGO_SLS_Solid;
	private float ZIndex = 0;
	private boolean visibility = true;
	private boolean geodesic = false;
	
	/**
	 * Cleared by remove and read by the overlay, which discards this polyline before drawing.
	 */
	private boolean _exist = true;
	private ISpatialReference targetSR = null;
	
	@Override
	public boolean equals(Object other) 
	{
		 if (other == null) 
			 return false;
		 if (!(other instanceof TGPolyline)) 
			 return false;
		 // Attributes compare by value but points by list reference, so two polylines built from
		 // equal but separate lists are unequal.
		 if (this.points == ((TGPolyline)other).getPoints() && this.width == ((TGPolyline)other).getWidth() && this.color == ((TGPolyline)other).getColor() &&
				 this.style == ((TGPolyline)other).getStyle() && this.ZIndex == ((TGPolyline)other).getZIndex() && this.visibility == ((TGPolyline)other).isVisible() && 
				 this.geodesic == ((TGPolyline)other).isGeodesic())
			 return true;
		 else
		 return false;
	}
	public ISpatialReference getTargetSR() {
		return targetSR;
	}
	public void setTargetSR(ISpatialReference targetSR) {
		this.targetSR = targetSR;
	}
	
	public int getColor() {
		return color;
	}

	public String getId() {
		// hashCode is not overridden, so the id comes from Object's identity hash and differs per
		// instance even when equals holds.
		return String.valueOf(this.hashCode());
	}
	
	public List<TGLatLng> getPoints() 
	{
		return points;
	}
	public float getWidth() 
	{
		return this.width;
	}

	public  SGOSLS getStyle() 
	{
		return style;
	}
	public float getZIndex() {
		return ZIndex;
	}
	public int hasCode() 
	{
		 return this.hashCode();
	}
	public boolean isGeodesic()
	{
		 return geodesic;
	}

	public boolean isVisible() 
	{
		 return visibility;
	}
	public void remove() 
	{
		_exist = false;
	}
	boolean getExist() {
		return _exist;
	}

	public void setColor(int Color) 
	{
		this.color = Color;
	}

	public void setGeodesic(boolean geodesicStatus) 
	{
		this.geodesic = geodesicStatus;
	}
	public void setPoints(List<TGLatLng> Points) 
	{
    
		this.points = Points;
		// Level1 is the full converted list, and both thinned lists are built from it, so they
		// hold target coordinates.
		this.points_Level1 = TGTransformation.WGS84toSpatialReference(this.targetSR, this.points);
		
		if(! this.targetSR.getName().equalsIgnoreCase("GCS_WGS_1984") ){ //if wgs84 we don't need to simplify points
			this.points_Level2 = SimplifyLinePoints(this.points_Level1, Divide_1);
			this.points_Level3 = SimplifyLinePoints(this.points_Level1, Divide_2);
		}else{
			this.points_Level2 = this.points_Level1;
			this.points_Level3 = this.points_Level1;
		}
	}
	/**
	 * Keeps the first and last point, and an inner point only if it lies more than divide from the
	 * last kept point. With divide 10, x = 0,4,12,15,20 keeps 0,12,20. Two or fewer points are
	 * all kept.
	 */
	private List<TGLatLng> SimplifyLinePoints(List<TGLatLng> originPts, double divide){
		List<TGLatLng> Simplify_points = new ArrayList<TGLatLng>() ;
		if( originPts.size() > 2 ){
			Simplify_points.add(originPts.get(0));
			for(int i = 1; i < originPts.size() - 1; i++ ){
				TGLatLng nextPt = originPts.get(i);
				// The last point is appended whatever its distance, so with divide 10 the points
				// 0,12,13 are all kept.
				double dis = this.TwoPtDistance(Simplify_points.get(Simplify_points.size() - 1), nextPt);
				if(dis > divide ){
					Simplify_points.add(nextPt);
				}
			}
			Simplify_points.add(originPts.get(originPts.size() - 1));
		}else{
			Simplify_points.addAll(originPts);
		}
		return Simplify_points;
	}
	private double TwoPtDistance(TGLatLng pt1, TGLatLng pt2){
		// Plain Euclidean distance on the lon/lat fields, which here hold coordinates already
		// converted to targetSR.
		return Math.sqrt( (pt1.getLon() - pt2.getLon()) * (pt1.getLon() - pt2.getLon()) + 
						(pt1.getLat() - pt2.getLat()) * (pt1.getLat() - pt2.getLat()) );

	}
	public void setVisible(boolean visible)
	{
		 this.visibility = visible;
	}
	public void setWidth(float Width) 
	{
		 this.width = Width;
	}

	public void setStyle(SGOSLS Style) 
	{
		 this.style = Style;
	}

	public void setZIndex(float zIndex) 
	{
		 this.ZIndex = zIndex;
	}

	public void DrawPolyline(IMapView sender ,Canvas canvas){
		 DisplayTransformation dispTrans = (DisplayTransformation) sender.getDisplay().getDisplayTransformation();
		 List<Point> myPoints = new ArrayList<Point>();
		 List<TGLatLng> points_97 = this.points_Level1;
		 IEnvelope iEnve = sender.getDisplay().getDisplayTransformation().getEnvelope();
		 // A view width of 200000 gives a ratio of 200 and selects Level3; 50000 gives 50 and
		 // Level2; 5000 gives 5 and keeps the full Level1 list.
		 if(iEnve.getWidth() / 1000d >= Divide_2){
			 points_97 = this.points_Level3;
		 }else if(iEnve.getWidth() / 1000d >= Divide_1){
			 points_97 = this.points_Level2;
		 }
		 
	     for (TGLatLng latlngPoint : points_97) {
		    	// map point to screen point
	    	 Point pixel_point = dispTrans.FromMapPoint( latlngPoint);
		     myPoints.add(pixel_point);
	     }
		 // A new symbol is built on every draw, so the attribute setters take effect on the next
		 // redraw.
		 SimpleLineSymbol line = new SimpleLineSymbol();
		 line.setSimpleLineStyle(this.style);
		 line.setColor(this.color);
		 line.setWidth(this.width);
		 line.DrawDeviceLine(canvas, myPoints);
	}
}
