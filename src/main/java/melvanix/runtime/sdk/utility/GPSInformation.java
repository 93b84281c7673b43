/*
 * Builds human-readable GPS position text and collects it in a list of lines. setPosition converts
 * longitude and latitude to degrees, minutes and seconds with toDMS, appends two formatted lines,
 * marks that information exists, and then notifies the registered listener. Lines accumulate
 * across setPosition calls until clear empties the list and resets the flag.
 */
package melvanix.runtime.sdk.utility;

import java.util.ArrayList;

import melvanix.runtime.sdk.R;

public class GPSInformation  {
    public interface OnInformationChangedListener {
        public void informationChanged(String Source, Object Data);
    }
    private OnInformationChangedListener _Listener=null;
    private boolean _InfoVisible=true;
    private boolean _HasGPSInfo=false;
    private ArrayList<String> _GPSInfoText=null;
    public GPSInformation( ) {
        Initialize();
    }

    private void Initialize() {
        if(_GPSInfoText==null) _GPSInfoText=new ArrayList<String>();
        clear();
    }

    public void clear() {
        _HasGPSInfo = false;
        _GPSInfoText.clear();
    }

    @Override
    protected void finalize() {
        try {
            super.finalize();
            clear();
        } catch (Exception _Exception) {
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    public void setOnInformationChangedListener(OnInformationChangedListener Listener) {
        _Listener = Listener;
    }
    public boolean hasGPSInformation() {
        return _HasGPSInfo;
    }

    public ArrayList<String> getMessages() {
        return _GPSInfoText;
    }

    public void setInfoVisible(boolean b) {
        _InfoVisible=b;
    }
    public boolean isInfoVisible() {
        return _InfoVisible;
    }
    /**
     * Only the degrees carry the sign, and the return value tells whether the input was negative.
     * For example, -30.2602 gives d = 30, then 0.2602 × 60 = 15.612 gives m = 15 and s = 0.612 ×
     * 60 = 36.72, and finally [-30, 15, 36.72] with true.
     */
    private boolean toDMS(double dd, ArrayList<Double> dms){
        boolean neg = false;
        dms.clear();
        if (dd < 0) { dd = -dd; neg = true; }
        double d = Math.floor(dd);
        dd = (dd - d) * 60;
        double m = Math.floor(dd);
        double s = (dd - m) * 60;
        if (neg) d = -d;
        dms.add(d);
        dms.add(m);
        dms.add(s);
        return neg;
    }
    public void setPosition( Location location,String mapBaseSR) {
        double dLon = location.getLongitude();
        double dLat = location.getLatitude();
        String strSN = "N";
        String strEW = "E";
        ArrayList<Double> dms = new ArrayList<Double>();
        if (toDMS(dLat, dms)) {
            strSN = "S";
        }
        double dLatD = dms.get(0);
        double dLatM = dms.get(1);
        double dLatS = dms.get(2);
        if (toDMS(dLon, dms)) {
            strEW = "W";
        }
        double dLonD = dms.get(0);
        double dLonM = dms.get(1);
        double dLonS = dms.get(2);

        // Degrees are printed with no decimals, minutes as two digits, and seconds at least four
        // characters wide with one decimal, e.g. 15 and 6.7 become "15'06.7".
        String strFormatString1="%1$s%2$.0f\u00b0%3$02.0f'%4$04.1f\",%5$s%6$.0f\u00b0%7$02.0f'%8$04.1f\", H:%9$.3f %10$s";
        String strFormatString2="X=%2$.3f,Y=%3$.3f, Z=%4$.3f %5$s";
        String meter="(m)";
        if(Design.MainContext!=null){
            // The resource id is checked first, so a missing unit string falls back to "(m)"
            // without throwing.
            if(Design.MainContext.getResources().getIdentifier("navigator_info_unit_m", "string", Design.MainContext.getPackageName())!=0){
                try {
                    meter = Design.MainContext.getString(R.string.navigator_info_unit_m);

                }
                catch(Exception ex){
                    meter="(m)";
                }
            }
        }
        String strInfo1=String.format(strFormatString1, strEW, dLonD, dLonM,dLonS, strSN, dLatD, dLatM,dLatS,location.getZ(),meter);
        String strInfo2=String.format(strFormatString2,mapBaseSR,location.getX(),location.getY(),location.getZ(),meter);
        // Lines are appended, not replaced, so each call adds two more lines until clear is
        // called.
        _GPSInfoText.add(strInfo1);
        _GPSInfoText.add(strInfo2);

        _HasGPSInfo=true;
        // The flag is set before the listener runs, so a listener that calls hasGPSInformation
        // sees true.
        if(_Listener!=null) _Listener.informationChanged("Source","GPS");
    }

}
