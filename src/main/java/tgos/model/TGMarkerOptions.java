/*
 * Collects marker settings through chained setters that each return this, and exposes them through
 * getters. Its anchor defaults match TGMarker's (0.5, 1.0), and the icon defaults to the factory's
 * default marker instead of null.
 */
package tgos.model;

import android.os.Parcel;

public final class TGMarkerOptions {
	private float _anchorU = 0.5f;
	private float _anchorV = 1.0f;
	private TGLatLng _position = null;
	private String _title = null;
	private String _snippet = null;
	/**
	 * Built once per options object from the factory, so any options left without an icon still
	 * carry one.
	 */
	private TGBitmapDescriptor _icon = TGBitmapDescriptorFactory.defaultMarker();
	private boolean _draggable = false;
	private boolean _visibility = true; 
	private int _zIndex = 0;

	public TGMarkerOptions anchor(float u, float v){
		// An anchor outside 0 to 1 on either axis is ignored as a whole. Example: anchor(1.2, 0.5)
		// leaves both values unchanged, and anchor(0, 0) sets the top-left corner.
		if(u >= 0 && u <= 1 && v >= 0 && v <= 1){
			_anchorU = u;
			_anchorV = v;
		}
		return this;
	}
	
	public TGMarkerOptions draggable (boolean draggable){
		_draggable = draggable;
		return this;
	}
	
	public TGMarkerOptions icon(TGBitmapDescriptor icon){
		_icon = icon;
		return this;
	}
	
	public TGMarkerOptions position(TGLatLng position){
		_position = position;
		return this;
	}

	
	public TGMarkerOptions snippet(String snippet){
		_snippet = snippet;
		return this;
	}
	
	
	public TGMarkerOptions title(String title){
		_title = title;
		return this;
	}
	
	public TGMarkerOptions  visible(boolean visible){
		_visibility = visible;
		return this;
	}
	
	public TGMarkerOptions zIndex(int zIndex){
		_zIndex = zIndex;
		return this;
	}
	//////////////getter///////////////
	public float getAnchorU(){
		return _anchorU;
	}
	
	public float getAnchorV(){
		return _anchorV;
	}
	
	public TGBitmapDescriptor getIcon(){
		return _icon;
	}
	
	public TGLatLng getPosition(){
		return _position;
	}

	public String getSnippet(){
		return _snippet;
	}
	
	public String getTitle(){
		return _title;
	}
	
	
	public boolean isDraggable(){
		return _draggable;
	}
	
	public boolean isVisible(){
		return _visibility;
	}


	public int describeContents() {
		return 0;
	}

	public void writeToParcle(Parcel out, int flags) {
		
	}
	public int getZindex(){
		return _zIndex;
	}
}
