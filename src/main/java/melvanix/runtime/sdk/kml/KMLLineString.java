/*
 * Named list of coordinates with an altitude mode. The list is built point by point through
 * AddCoord or passed in whole, and getCoordinateString flattens it into space-separated text.
 */
package melvanix.runtime.sdk.kml;

import java.util.ArrayList;

public class KMLLineString {
	ArrayList<KMLCoordinate> _Coords = new ArrayList<KMLCoordinate>();
	
	/**
	 * Defaults to ClampToGround, code 2.
	 */
	int _AltitudeMode = KMLAltitudeMode.ClampToGround;
	String _Name = "";
	String _Description = "";
	
	public KMLLineString(){
		
	}
	
	/**
	 * The given list is held, not copied, so the caller's later changes show here; a null list is
	 * replaced on the next AddCoord.
	 */
	public KMLLineString(ArrayList<KMLCoordinate> Coords){
		_Coords = Coords;
	}
	
	public KMLLineString(ArrayList<KMLCoordinate> Coords, String Name){
		_Name   =Name;
		_Coords =Coords;
	}
	
	public KMLLineString(ArrayList<KMLCoordinate> Coords, String Name, String Description){
		_Description = Description;
		_Name =Name;
		_Coords =Coords;
	}
	
	public int AddCoord(Double X, Double Y){
		return AddCoord(X, Y, 0.0);
	}
	
	/**
	 * X becomes longitude and Y latitude, following KMLCoordinate's order; returns the count after
	 * the add.
	 */
	public int AddCoord(Double X, Double Y, Double Z){
		
		if(_Coords==null){
			_Coords = new ArrayList<KMLCoordinate>();
		}
		
		
		KMLCoordinate kmlCoord = new KMLCoordinate(X,Y,Z);
		_Coords.add(kmlCoord);
		
		return _Coords.size();
	}
	
	public ArrayList<KMLCoordinate> getCoords(){
		return _Coords;
	}
	
	public void setCoords(ArrayList<KMLCoordinate> kmlCoordinate){
		_Coords = kmlCoordinate;
	}
	
	public int getAltitudeMode(){
		return _AltitudeMode;
	}
	
	public void setAltitudeMode(int altitudeMode){
		_AltitudeMode = altitudeMode;
	}
	
	public String getName(){
		return _Name;
	}
	
	public void setName(String name){
		_Name = name;
	}
	
	public String getDescription(){
		return _Description;
	}
	
	public void setDescription(String description){
		_Description =description;
	}
	
	
	private String getCoordinateString(){
		
		String strOut="";
		
		for(int x=0;x<_Coords.size();x++){
			// Each coordinate becomes "lon, lat, alt " with a trailing space, so (1,2,0) and
			// (3,4,5) give "1.0, 2.0, 0.0 3.0, 4.0, 5.0 "; an empty list gives "".
			strOut = strOut+ _Coords.get(x).getLongitude() +", "+ _Coords.get(x).getLatitude() +", "+ _Coords.get(x).getAltitude()+ " ";
		}
		
		return strOut;
	}	
}
