/*
 * Shows the GPS satellites reported by the LocationManager as a four-column grid: a header row,
 * then one row of PRN, azimuth, elevation and SNR for each satellite. The activity registers
 * itself for GPS location and status callbacks in onCreate and onResume, and unregisters in
 * onPause. Each GPS status event, and each enable, disable or status change of the GPS provider,
 * runs setGpsStatus. That method rebuilds the shared lstSatellite list from a reused GpsStatus and
 * installs a fresh adapter. Location fixes reach updateLocation but change nothing on screen.
 */
package melvanix.runtime.sdk.gpsinfo;

import android.app.Activity;
import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.R;

public  class Satellite extends Activity implements
		GpsStatus.Listener, LocationListener {
	private LocationManager mLocationManager;
	private GridView gridSatellite = null;
	/**
	 * Backing list for the grid, read row by row: four cells per row, with the header cells first.
	 */
	private List<String> lstSatellite = new ArrayList<String>();
	
	    protected int getLayout() {
	        return R.layout.gps_info_satellite;
	    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayout());
		gridSatellite = (GridView)findViewById(R.id.Gps_Satellite_Info);
		// Four columns match the four values added per satellite, so each satellite fills exactly
		// one row.
		gridSatellite.setNumColumns(4);
		gridSatellite.setBackgroundColor(0xFF222222);
		mLocationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE); 
		mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,this); 
        mLocationManager.addGpsStatusListener(this);
		// Until the first refresh, the grid shows only these four header cells.
		lstSatellite.add("\u7de8\ufffd?");
		lstSatellite.add("?\ufffd\ufffd?\ufffd?");
		lstSatellite.add("高度");
		lstSatellite.add("?\ufffd\ufffd??\ufffd\ufffd?\ufffd?");
		gridSatellite.setAdapter(new ArrayAdapter<String>(getBaseContext(),R.layout.list_satellite,lstSatellite));
	}
	private GpsStatus mGpsStatus = null;  
	/**
	 * Rebuilds the grid from the current GPS status. When the GPS provider is off it returns
	 * without touching the list, so the grid keeps its last rows.
	 */
	protected void setGpsStatus() { 
		if(mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
		{
			try {
				// The header is added again after clearing so that the first row stays the labels.
				lstSatellite.clear();
				lstSatellite.add("\u7de8\ufffd?");
				lstSatellite.add("?\ufffd\ufffd?\ufffd?");
				lstSatellite.add("高度");
				lstSatellite.add("?\ufffd\ufffd??\ufffd\ufffd?\ufffd?");
				// Passing the previous object lets the LocationManager refill it instead of
				// allocating a new one on every event.
				mGpsStatus = mLocationManager.getGpsStatus(mGpsStatus);
	            if (mGpsStatus != null) {
	            	Iterable<GpsSatellite> sats = mGpsStatus.getSatellites();  
	            
	            	for (GpsSatellite sat : sats) {
	            		int prn = sat.getPrn();
	            		float azimuth = sat.getAzimuth();//方位角
	            		float elevation = sat.getElevation();//卫星高度
	            		float snr = sat.getSnr();//信号噪音比
	            		lstSatellite.add(String.valueOf(prn));
						lstSatellite.add(String.valueOf(azimuth));
						lstSatellite.add(String.valueOf(elevation));
						lstSatellite.add(String.valueOf(snr));
	            	
	            	}
	            }
	            // Adds one extra empty cell after the satellite rows. With n satellites, the grid
	            // ends with a single blank cell on row n+2.
	            lstSatellite.add(""); 
	            // A new adapter is set each time instead of notifying the old one.
	            gridSatellite.setAdapter(new ArrayAdapter<String>(getBaseContext(),R.layout.list_satellite,lstSatellite));
	            gridSatellite.postInvalidate();
	            
			} catch (Exception ex) {
				// Any failure while reading or listing is shown as a long toast, and the grid
				// keeps its previous adapter.
				Toast.makeText(getBaseContext(),ex.getMessage(), Toast.LENGTH_LONG).show();
			}
			
		}
	}
	
	private void updateLocation(Location location)
	{
		

	}
	@Override
	public void onPause() {
	    super.onPause();
	    // Unregistering here stops callbacks while the activity is not in the foreground; onResume
	    // registers again.
	    mLocationManager.removeGpsStatusListener(this);
        mLocationManager.removeUpdates(this);
	} 

	@Override
	protected void onResume() {
		super.onResume();
		mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,this); 
        mLocationManager.addGpsStatusListener(this);
        // Refreshes at once instead of waiting for the next GPS event.
        setGpsStatus();
		
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	public void onLocationChanged(Location location) {
		updateLocation(location);
	}
	@Override
	public void onProviderDisabled(String provider) {
    	if (LocationManager.GPS_PROVIDER.equals(provider)) {
    	     setGpsStatus();
    	}
	}

	@Override
	public void onProviderEnabled(String provider) {
		if (LocationManager.GPS_PROVIDER.equals(provider)) {
			setGpsStatus();
		}
	}  

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	    if (!LocationManager.GPS_PROVIDER.equals(provider)) {
	        return; 
	    } 
	    setGpsStatus();
	}

	@Override
	public void onGpsStatusChanged(int event) {
		setGpsStatus();
	}

}
