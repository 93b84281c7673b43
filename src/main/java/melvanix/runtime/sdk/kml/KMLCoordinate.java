/*
 * Mutable holder of one longitude, latitude and altitude triple, used by KMLPoint and
 * KMLLineString and written out by KMLFile as KML coordinate text.
 */
package melvanix.runtime.sdk.kml;

public class KMLCoordinate {
	double _Latitude   = 0;
	double _Longitude  = 0;
	double _Altitude   = 0;

	public KMLCoordinate(){
		
	}
	
	/**
	 * Longitude comes before latitude, matching KML coordinate order; altitude stays 0 when it is
	 * not given.
	 */
	public KMLCoordinate(double Longitude, double Latitude){
		_Longitude = Longitude;
		_Latitude  = Latitude;
	}
	
	public KMLCoordinate(double Longitude, double Latitude, double Altitude){
		_Longitude = Longitude;
		_Latitude  = Latitude;
		_Altitude  = Altitude;
	}
	
	public double getLatitude() {
		return _Latitude;
	}
	public void setLatitude(double _Latitude) {
		this._Latitude = _Latitude;
	}
	public double getLongitude() {
		return _Longitude;
	}
	public void setLongitude(double _Longitude) {
		this._Longitude = _Longitude;
	}
	public double getAltitude() {
		return _Altitude;
	}
	public void setAltitude(double _Altitude) {
		this._Altitude = _Altitude;
	}		
}
