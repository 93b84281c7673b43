/*
 * Android activity that shows the current location fix as labeled fields. onCreate binds eight
 * board views from the layout and sizes their text. onResume subscribes to network and GPS updates
 * and seeds the display from each provider's last known fix, and onPause unsubscribes. Every fix,
 * cached or live, passes through isBetterLocation; the winner is kept in lastBetterLocation and
 * the fields are redrawn from it. setGpsStatus is an empty hook that the status callbacks call,
 * for subclasses to fill.
 */
package melvanix.runtime.sdk.gpsinfo;

import android.app.Activity;
import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.format.Time;

import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.utility.Design;

/**
 * GPS Status Info.
 */
public class Detail extends Activity implements GpsStatus.Listener,LocationListener {

	private LocationManager mLocationManager = null;
	/**
	 * Best fix seen so far; it survives pause and resume, so later fixes are weighed against it
	 * rather than shown outright.
	 */
	Location lastBetterLocation = null;
	/**
	 * 2 * 60 * 1000 = 120000 milliseconds, compared against differences of Location.getTime.
	 */
	private static final int TWO_MINUTES = 1000 * 60 * 2; // Use location
															// reading less than
															// two minutes old.
	GpsLocationBoardView _LocationSource = null;
	GpsLocationBoardView _DateTime = null;
	GpsLocationBoardView _Longitude = null;
	GpsLocationBoardView _Latitude = null;
	GpsLocationBoardView _Altitude = null;
	GpsLocationBoardView _Speed = null;
	GpsLocationBoardView _Azimuth = null;
	GpsLocationBoardView _Accuracy = null;

	/**
	 * Overridable so a subclass can supply another layout, which must still contain every view id
	 * used below.
	 */
	protected int getLayout() {
		return R.layout.gps_info_detail;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(getLayout());

			// Obtained here because onResume and onPause use it without a null check.
			mLocationManager = (LocationManager) Detail.this
					.getSystemService(Context.LOCATION_SERVICE);

			_LocationSource = getField(R.id.Location_Source,
					getString(R.string.title_gpsstatus_location_source));
			_DateTime = getField(R.id.Gps_DateTime,
					getString(R.string.title_gpsstatus_datetime));
			_Longitude = getField(R.id.Gps_Longitude,
					getString(R.string.title_gpsstatus_longitude));

			_Latitude = getField(R.id.Gps_Latitude,
					getString(R.string.title_gpsstatus_latitude));
			_Altitude = getField(R.id.Gps_Altitude,
					getString(R.string.title_gpsstatus_altitude));

			_Speed = getField(
					R.id.Gps_Speed,
					getString(R.string.title_gpsstatus_speed),
					getString(R.string.title_gpsstatus_speed_unit));

			_Azimuth = getField(R.id.Gps_Azimuth,
					getString(R.string.title_gpsstatus_azimuth));
			_Accuracy = getField(R.id.Gps_Accuracy,
					getString(R.string.title_gpsstatus_accuracy));
			
			_LocationSource.setDescriptionSize(16);
			_DateTime.setDescriptionSize(16);
			_Longitude.setDescriptionSize(16);
			_Latitude.setDescriptionSize(16);
			_Altitude.setDescriptionSize(16);
			_Speed.setDescriptionSize(16);
			_Azimuth.setDescriptionSize(16);
			_Accuracy.setDescriptionSize(16);
			
			_LocationSource.setDataSize(22);
			_DateTime.setDataSize(22);
			_Longitude.setDataSize(22);
			_Latitude.setDataSize(22);
			_Altitude.setDataSize(22);
			_Speed.setDataSize(22);
			_Azimuth.setDataSize(22);
			_Accuracy.setDataSize(22);			
		} catch (Exception ex) {
			Design.ShowAlert("Detail.onCreate", ex.toString());
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}


	private GpsLocationBoardView getField(int id, String description) {
		return getField(id, description, "");
	}

	private GpsLocationBoardView getField(int id, String description,
			String unit) {
		// The view with this id must be a GpsLocationBoardView; a missing id gives null, so
		// setDescription throws, and the onCreate handler turns that into an alert.
		GpsLocationBoardView result = (GpsLocationBoardView) (this
				.findViewById(id));
		result.setDescription(description);
		return result;
	}

	protected void setGpsStatus() {
	}

	/**
	 * The display always shows lastBetterLocation, so a rejected fix still redraws the previous
	 * best. A null location with no best yet leaves the best null, and nothing is drawn.
	 */
	private void updateLocation(Location location) {
		if (isBetterLocation(location, lastBetterLocation)) {
			lastBetterLocation = location;
		}

		if (lastBetterLocation != null) {
			try {
				final long time = lastBetterLocation.getTime();
				final float bearing = lastBetterLocation.getBearing();
				final float accuracy = lastBetterLocation.getAccuracy();

				final double lon = lastBetterLocation.getLongitude();
				final double lat = lastBetterLocation.getLatitude();
				final double alt = lastBetterLocation.getAltitude();
				final float speed = lastBetterLocation.getSpeed();

				Time dtGPS = new Time();
				dtGPS.set(time);
				String strDateTime = dtGPS.format3339(false);
				// Cuts the RFC 3339 text at the first '.', dropping the fractional seconds and the
				// zone offset, then replaces the 'T' between date and time with a space.
				strDateTime = strDateTime.substring(0,
						strDateTime.indexOf("."));
				strDateTime = strDateTime.replace("T", " ");

				_DateTime.setData(strDateTime);

				_Azimuth.setData(String.format("%.1f", bearing));
				_Accuracy.setData(String.format("%.1f", accuracy));

				_Longitude.setData(String.format("%.6f", lon));
				_Latitude.setData(String.format("%.6f", lat));
				_Altitude.setData(String.format("%.1f", alt));
				// m/s to km/h
				_Speed.setData(String.format("%.1f", speed * 3600 / 1000));

				// Provider name in upper case, for example gps becomes GPS.
				_LocationSource.setData(lastBetterLocation.getProvider()
						.toUpperCase());

			} catch (Exception ex) {
				Design.ShowAlert("Detail.updateLocation", ex.getMessage());
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Undoes both registrations made in onResume, so no callbacks arrive while the activity is
		// paused.
		mLocationManager.removeUpdates(this);
		mLocationManager.removeGpsStatusListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Placeholder text that stays until updateLocation accepts a first fix.
		_LocationSource.setData(getString(R.string.title_gpsstatus_location_source_not_yet));

		if (mLocationManager.isProviderEnabled("network")){
			// Zero minimum time and distance ask for every update the provider produces; disabled
			// providers are skipped rather than registered.
			mLocationManager.requestLocationUpdates("network", 0, 0, this);
		}
		if (mLocationManager.isProviderEnabled("gps")){
			mLocationManager.requestLocationUpdates("gps", 0, 0, this);
		}
		mLocationManager.addGpsStatusListener(this);

		setGpsStatus();
		Location _lastNetworkLocation;
		// Network is fed first and GPS second, so a cached GPS fix replaces the network one only
		// when isBetterLocation prefers it. getLastKnownLocation may return null, which
		// updateLocation tolerates.
		if (mLocationManager.isProviderEnabled("network")){
			_lastNetworkLocation = mLocationManager.getLastKnownLocation("network");
			updateLocation(_lastNetworkLocation);
		}
		if (mLocationManager.isProviderEnabled("gps")){
			_lastNetworkLocation = mLocationManager.getLastKnownLocation("gps");
			updateLocation(_lastNetworkLocation);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void onLocationChanged(Location location) {
		updateLocation(location);
	}

	/**
	 * Only the GPS provider refreshes the status here, as in the other provider callbacks; network
	 * changes are ignored.
	 */
	public void onProviderDisabled(String provider) {
		if (LocationManager.GPS_PROVIDER.equals(provider)) {
			setGpsStatus();
		}
	}

	public void onProviderEnabled(String provider) {
		if (LocationManager.GPS_PROVIDER.equals(provider)) {
			setGpsStatus();
		}
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {

		if (LocationManager.GPS_PROVIDER.equals(provider)) {
			setGpsStatus();
		}
	}

	public void onGpsStatusChanged(int event) {
		setGpsStatus();
	}

	/**
	 * Determines whether one Location reading is better than the current
	 * Location fix
	 * 
	 * @param newLocation
	 *            The new Location that you want to evaluate
	 * @param currentBestLocation
	 *            The current Location fix, to which you want to compare the new
	 *            one
	 */
	protected boolean isBetterLocation(Location newLocation,
			Location currentBestLocation) {
		if (currentBestLocation == null) {
			// A new location is always better than no location
			return true;
		}
		// With a current best present, a null new location falls through to false.
		if (newLocation != null) {

			// Check whether the new location fix is newer or older
			long timeDelta = newLocation.getTime()
					- currentBestLocation.getTime();
			// A gap of exactly 120000 ms is neither significantly newer nor significantly older,
			// so it goes on to the accuracy test.
			boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
			boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
			boolean isNewer = timeDelta > 0;

			// If it's been more than two minutes since the current location,
			// use the new location
			// because the user has likely moved
			if (isSignificantlyNewer) {
				return true;
				// If the new location is more than two minutes older, it must
				// be worse
			} else if (isSignificantlyOlder) {
				return false;
			}

			// Check whether the new location fix is more or less accurate
			int accuracyDelta = (int) (newLocation.getAccuracy() - currentBestLocation
					.getAccuracy());
			boolean isLessAccurate = accuracyDelta > 0;
			boolean isMoreAccurate = accuracyDelta < 0;
			boolean isSignificantlyLessAccurate = accuracyDelta > 200;

			// Check if the old and new location are from the same provider
			boolean isFromSameProvider = isSameProvider(
					newLocation.getProvider(),
					currentBestLocation.getProvider());

			// Determine location quality using a combination of timeliness and
			// accuracy
			if (isMoreAccurate) {
				return true;
			} else if (isNewer && !isLessAccurate) {
				return true;
			} else if (isNewer && !isSignificantlyLessAccurate
					&& isFromSameProvider) {
				return true;
			}
		}
		return false;
	}

	/** Checks whether two providers are the same */
	private boolean isSameProvider(String provider1, String provider2) {
		// Two null providers count as the same; a null provider against a non-null one does not.
		if (provider1 == null) {
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}
}
