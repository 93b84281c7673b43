/*
 * Writes a location into a photo's EXIF GPS tags and reads it back as decimal degrees.
 * UpdateGeoTag splits each coordinate into degrees, minutes and seconds with LatLonConvert, sets
 * the four GPS attributes, then saves them to the file. getGPSExif reads the same four attributes,
 * converts each rational triple to degrees with convertToDegree, and applies the hemisphere sign.
 * The resulting PointD carries longitude in X and latitude in Y.
 */
package melvanix.runtime.sdk.utility;

import android.media.ExifInterface;

import melvanix.runtime.sdk.definition.PointD;

public class ExifAdapter {
    public static void UpdateGeoTag(ExifInterface _ExifInterface,android.location.Location _Location) {
        // A null location writes nothing and does not save the file.
        if(_Location!=null) {
            UpdateGeoTag(_ExifInterface,_Location.getLongitude(),_Location.getLatitude());
        }
    }
    /**
     * Each coordinate is written as three rationals, degrees and minutes over 1 and seconds in
     * thousandths, e.g. "30.0/1,15.0/1,36700/1000", built from the LatLonConvert degree, minute
     * and second parts.
     */
    public static void UpdateGeoTag(ExifInterface _ExifInterface,double Longitude,double Latitude) {
        LatLonConvert lc_LATITUDE=new LatLonConvert(Latitude);
        double LATITUDE0=lc_LATITUDE.getDegree();
        double LATITUDE1=lc_LATITUDE.getMinute();
        double LATITUDE2=lc_LATITUDE.getSecond();
        LatLonConvert lc_LONGITUDE=new LatLonConvert(Longitude);
        double LONGITUDE0=lc_LONGITUDE.getDegree();
        double LONGITUDE1=lc_LONGITUDE.getMinute();
        double LONGITUDE2=lc_LONGITUDE.getSecond();
        _ExifInterface.setAttribute("GPSLatitude", LATITUDE0+"/1,"+LATITUDE1+"/1,"+Math.round(LATITUDE2*1000)+"/1000");
        // The test is strictly greater than zero, so a latitude of exactly 0 is written as "S" and
        // a longitude of 0 as "W".
        _ExifInterface.setAttribute("GPSLatitudeRef", Latitude>0?"N":"S");
        _ExifInterface.setAttribute("GPSLongitude", LONGITUDE0+"/1,"+LONGITUDE1+"/1,"+Math.round(LONGITUDE2*1000)+"/1000");
        _ExifInterface.setAttribute("GPSLongitudeRef", Longitude>0?"E":"W");
        // saveAttributes must come after every setAttribute call, or the new tags stay in memory
        // only; a failure is reported through Design.ExportException and is not rethrown.
        try {
            _ExifInterface.saveAttributes();
        }
        catch(Exception _Exception) {
            Design.ExportException("ExifAdapter.UpdateGeoTag",_Exception.toString());
        }
    }
    public static PointD getGPSExif(ExifInterface _ExifInterface) {
        String attrLATITUDE = _ExifInterface.getAttribute("GPSLatitude");
        String attrLATITUDE_REF = _ExifInterface.getAttribute("GPSLatitudeRef");
        String attrLONGITUDE = _ExifInterface.getAttribute("GPSLongitude");
        String attrLONGITUDE_REF = _ExifInterface.getAttribute("GPSLongitudeRef");
        // If any one of the four attributes is missing, no position is built and the result is
        // null.
        if((attrLATITUDE !=null)&&(attrLATITUDE_REF !=null)&&(attrLONGITUDE !=null)&&(attrLONGITUDE_REF !=null)){
            Float Latitude;
            // Any reference other than "N" is treated as south and negated, and likewise any other
            // than "E" below is treated as west.
            if(attrLATITUDE_REF.equals("N")){
                Latitude = convertToDegree(attrLATITUDE);
            }
            else{
                Latitude = 0 - convertToDegree(attrLATITUDE);
            }

            Float Longitude;
            if(attrLONGITUDE_REF.equals("E")){
                Longitude = convertToDegree(attrLONGITUDE);
            }
            else{
                Longitude = 0 - convertToDegree(attrLONGITUDE);
            }
            PointD _PointD=new PointD();
            _PointD.X=Longitude;
            _PointD.Y=Latitude;
            return _PointD;
        }else{
            return null;
        }
    }

    /**
     * Parses "D/d,M/m,S/s" and sums D/d + (M/m)/60 + (S/s)/3600, e.g. "30/1,15/1,36700/1000" gives
     * 30 + 0.25 + 36.7/3600 = 30.260194. Fewer than three parts or a part without "/" throws
     * ArrayIndexOutOfBoundsException, and non-numeric text throws NumberFormatException.
     */
    private static Float convertToDegree(String stringDMS){
        Float result = null;
        String[] DMS = stringDMS.split(",", 3);

        String[] stringD = DMS[0].split("/", 2);
        Double D0 = new Double(stringD[0]);
        Double D1 = new Double(stringD[1]);
        Double FloatD = D0/D1;

        String[] stringM = DMS[1].split("/", 2);
        Double M0 = new Double(stringM[0]);
        Double M1 = new Double(stringM[1]);
        Double FloatM = M0/M1;

        String[] stringS = DMS[2].split("/", 2);
        Double S0 = new Double(stringS[0]);
        Double S1 = new Double(stringS[1]);
        Double FloatS = S0/S1;

        // The sum is computed in double and then narrowed to Float, which keeps about seven
        // significant digits.
        result = new Float(FloatD + (FloatM/60) + (FloatS/3600));

        return result;
    };

    /**
     * Scales by one million and truncates toward zero, e.g. 30.260194 gives 30260194.
     */
    public int getLatitudeE6(Float Latitude){
        return (int)(Latitude*1000000);
    }

    public int getLongitudeE6(Float Longitude){
        return (int)(Longitude*1000000);
    }
}
