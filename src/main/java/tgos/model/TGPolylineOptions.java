/*
 * Collects polyline points and drawing attributes through chained setters that each return this,
 * and exposes them through getters. The defaults match TGPolyline's: width 10, black, solid,
 * z-index 0, visible and not geodesic. Points accumulate in call order, and duplicates are kept.
 */
package tgos.model;

import android.graphics.Color;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import melvanix.runtime.sdk.definition.SGOSLS;

public final class TGPolylineOptions
{
	private List<TGLatLng> points = new ArrayList<TGLatLng>();
	private float width = 10.0f;
	private int color = Color.BLACK ;
	private  SGOSLS   style = SGOSLS.SGO_SLS_Solid;
	private float ZIndex = 0;
	private boolean visibility = true;
	private boolean geodesic = false;
	
	public TGPolylineOptions add(TGLatLng Point)
	{
		points.add(Point);
		return this;
	}
	/**
	 * Appends each argument in order, after any points already added.
	 */
	public TGPolylineOptions add(TGLatLng... Points)
	{
		for (TGLatLng point : Points) 
		{
			points.add(point);
		}
		return this;
	} 
	public TGPolylineOptions addAll(Iterable<TGLatLng> Points) 
	{
		// Callers must pass a Collection, because the argument is cast before addAll.
		points.addAll((Collection<? extends TGLatLng>) Points);
		return this;
	}
	public TGPolylineOptions color(int Color)
	{
		this.color = Color;
		return this;
	}
	
	public TGPolylineOptions style(SGOSLS Style)
	{
		this.style = Style;
		return this;
	}
	public TGPolylineOptions geodesic(boolean geodesicStatus) 
	{
		this.geodesic = geodesicStatus;
		return this;
	}
	public TGPolylineOptions visible(boolean visible)
	{
		this.visibility = visible;
		return this;
	}
	public TGPolylineOptions width(float Width) 
	{
		this.width = Width;
		return this;
	}
	public TGPolylineOptions zIndex(float zIndex)
	{
		this.ZIndex = zIndex;
		return this;
	}

	public int describeContents() 
	{
		return 0;
	}

	public int getColor() 
	{
		return color;
	}
	
	/**
	 * Returns the live list, so changes made through it show up in later reads.
	 */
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
	public float getZIndex() 
	{
		return ZIndex;
	}
	public boolean isGeodesic()
	{
		 return geodesic;
	}

	public boolean isVisible() 
	{
		 return visibility;
	}


	public void writeToParcel(Parcel out, int flags)
	{

	}

}
