/*
 * One named position with a description and an altitude mode. KMLFile builds these while loading
 * and writes their coordinates when saving.
 */
package melvanix.runtime.sdk.kml;

public class KMLPoint {
	/**
	 * Null unless a constructor or setCoords supplies a coordinate.
	 */
	KMLCoordinate _Coord = null;
	
	/**
	 * Defaults to ClampToGround, code 2.
	 */
	int _AltitudeMode = KMLAltitudeMode.ClampToGround;
	String _Name = "";
	String _Description = "";
	
	public KMLPoint(){
		
	}
	
	public KMLPoint(KMLCoordinate Coord){
		_Coord = Coord;
	}
	
	public KMLPoint(KMLCoordinate Coord, String Name){
		_Name   =Name;
		_Coord =Coord;
	}
	
	public KMLPoint(KMLCoordinate Coord, String Name, String Description){
		_Description = Description;
		_Name =Name;
		_Coord =Coord;
	}
	
	/**
	 * The Double arguments are unboxed, so a null argument throws NullPointerException; X and Y
	 * become longitude and latitude.
	 */
	public KMLPoint(Double X, Double Y, Double Z, String Name, String Description){
		_Description = Description;
		_Name =Name;
		
		_Coord = new KMLCoordinate(X.doubleValue(), Y.doubleValue(), Z.doubleValue());
	}
	
	/**
	 * Same as the three-value form, with altitude fixed at 0.
	 */
	public KMLPoint(Double X, Double Y, String Name, String Description){
		_Description = Description;
		_Name =Name;
		
		_Coord = new KMLCoordinate(X.doubleValue(), Y.doubleValue(), 0.0);
	}	
	
	public KMLCoordinate getCoords(){
		return _Coord;
	}
	
	public void setCoords(KMLCoordinate kmlCoordinate){
		_Coord = kmlCoordinate;
	}
	
	
	public int getAltitudeMode(){
		return _AltitudeMode;
	}
	
	public void setAltitudeMode(int kmlAlltitudeMode){
		_AltitudeMode = kmlAlltitudeMode;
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
}
