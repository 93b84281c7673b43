/*
 * Hosts three tabs in a TabActivity: the general tab is a view inflated here and handed over
 * through createTabContent, while Detail and Satellite are separate activities started by intent.
 * While resumed, the screen asks for GPS fixes and listens for GPS status, and each status event
 * only invalidates the sky plot and signal views so they redraw.
 */
package melvanix.runtime.sdk.gpsinfo;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;

import melvanix.runtime.sdk.R;

/**
 * GPS status screen opened by ActivityAdapter.openGpsInfoDialog: three tabs, the general view (sky
 * plot and signal bars, redrawn on every GPS status change), Detail and Satellite.
 */
public class GpsInfoDialog extends TabActivity implements GpsStatus.Listener, LocationListener,
		TabHost.TabContentFactory {
	private LocationManager mLocationManager = null;
	private View _General = null;
	private View _PositionView = null;
	private View _SignalView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gps_info);
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		TabHost host = getTabHost();
		// Inflated against the tab content view for its layout parameters but not attached, since
		// the TabHost attaches the view it gets from createTabContent.
		_General = LayoutInflater.from(this).inflate(R.layout.gps_info_general, host.getTabContentView(), false);
		_PositionView = _General.findViewById(R.id.Gps_PositionView);
		_SignalView = _General.findViewById(R.id.Gps_SignalView);

		host.addTab(host.newTabSpec("general").setIndicator(getString(R.string.title_gpsstatus_general))
				.setContent(this));
		host.addTab(host.newTabSpec("detail").setIndicator(getString(R.string.title_gpsstatus_detail))
				.setContent(new Intent(this, Detail.class)));
		host.addTab(host.newTabSpec("satellite").setIndicator(getString(R.string.title_gpsstatus_satellite))
				.setContent(new Intent(this, Satellite.class)));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver runs, and reports satellites, only while someone asks for GPS fixes.
		if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
			mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
		// Added even when the GPS provider is disabled; only the location request depends on it.
		mLocationManager.addGpsStatusListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Both registrations are removed on pause, so no updates reach this activity while it is
		// hidden.
		mLocationManager.removeUpdates(this);
		mLocationManager.removeGpsStatusListener(this);
	}

	/**
	 * The general tab's content.
	 */
	public View createTabContent(String tag) {
		// Returns the same inflated view on every call, without checking the tag.
		return _General;
	}

	public void onGpsStatusChanged(int event) {
		// The event code is not passed on; each view is only asked to redraw.
		_PositionView.invalidate();
		_SignalView.invalidate();
	}

	/**
	 * Fixes are requested only to keep the receiver running; their contents are ignored.
	 */
	public void onLocationChanged(Location location) {
	}

	public void onProviderDisabled(String provider) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
