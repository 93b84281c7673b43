/*
 * Robolectric tests of the GPS info screens. One test opens GpsInfoDialog through ActivityAdapter,
 * checks its detail and satellite tabs, and draws the signal and sky views of its general tab into
 * bitmaps. The other feeds a simulated GPS position to the Detail activity and reads the values it
 * shows. The nested shadow replaces LocationManager's legacy GpsStatus calls, and its static
 * satellites field is how a test hands satellites to the drawn views. setUp resets that field to
 * an empty status before each test, so satellites from one test never reach the next.
 */
package melvanix.runtime.sdk.gpsinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.tool.ActivityAdapter;

/**
 * J15/J16: the GPS info screens opened through ActivityAdapter, with simulated fixes and satellites.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GpsInfoScreensTest.SatelliteStatusShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GpsInfoScreensTest {

	/**
	 * The device's legacy GpsStatus API as a target SDK below 31 has it (Robolectric's shadow refuses
	 * it above API 30): listeners are accepted and the status holds the satellites a test sets.
	 */
	@Implements(LocationManager.class)
	public static class SatelliteStatusShadow extends ShadowLocationManager {
		/**
		 * Static because Robolectric creates the shadow instance itself; tests write this field
		 * and getGpsStatus reads it.
		 */
		static GnssStatus satellites;

		/**
		 * Accepts every listener without keeping it, so no status callback is ever delivered and
		 * the views see satellites only through getGpsStatus.
		 */
		@Override
		@Implementation
		protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
			return true;
		}

		@Override
		@Implementation
		protected void removeGpsStatusListener(GpsStatus.Listener listener) {
		}

		/**
		 * Ignores the passed status and builds a new GpsStatus from the current satellites,
		 * calling the platform's static create method by reflection.
		 */
		@Implementation
		protected GpsStatus getGpsStatus(GpsStatus status) {
			return ReflectionHelpers.callStaticMethod(GpsStatus.class, "create",
					ClassParameter.from(GnssStatus.class, satellites), ClassParameter.from(int.class, 1000));
		}
	}

	LocationManager lm;

	@Before
	public void setUp() {
		lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Enables the GPS provider so that simulateLocation in detailShowsSimulatedFix reaches
		// listeners registered for that provider.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		SatelliteStatusShadow.satellites = new GnssStatus.Builder().build();
	}

	/**
	 * Builds a status of two GPS satellites whose carrier-to-noise values are the two arguments;
	 * only satellite 5 is flagged as used (the eighth argument of addSatellite).
	 */
	static GnssStatus satellites(float snr1, float snr2) {
		// GPS satellites 5 (used, azimuth 90) and 7 (unused, azimuth 270), both at elevation 45
		return new GnssStatus.Builder()
				.addSatellite(GnssStatus.CONSTELLATION_GPS, 5, snr1, 45, 90, true, true, true, false, 0, false, 0)
				.addSatellite(GnssStatus.CONSTELLATION_GPS, 7, snr2, 45, 270, true, true, false, false, 0, false, 0)
				.build();
	}

	@Test
	public void gpsInfoDialogOpensWithGeneralDetailAndSatelliteScreens() {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityAdapter.setMainAppPackageName(caller.getPackageName());
		assertEquals(true, ActivityAdapter.openGpsInfoDialog(caller));
		// Robolectric records the started intent instead of launching it, so the intent is taken
		// here, its target class is checked, and it is then used to build the dialog below.
		Intent intent = shadowOf(caller).getNextStartedActivity();
		assertEquals(GpsInfoDialog.class.getName(), intent.getComponent().getClassName());

		GpsInfoDialog dialog = Robolectric.buildActivity(GpsInfoDialog.class, intent).setup().get();
		assertEquals(Detail.class.getName(), tab(dialog, "detail"));
		assertEquals(Satellite.class.getName(), tab(dialog, "satellite"));

		// one used satellite with SNR 40 and one with SNR 0, whose empty bar must not break the drawing
		SatelliteStatusShadow.satellites = satellites(40, 0);
		// Unlike the detail and satellite tabs, which hold intents read by tab(), the general tab
		// holds a content view.
		View general = shadowOf(shadowOf(dialog.getTabHost()).getSpecByTag("general")).getContentView();
		View signal = general.findViewById(R.id.Gps_SignalView);
		// The view is not attached to a window, so it is laid out by hand to a fixed size before
		// draw renders it into a bitmap whose pixels are compared.
		signal.layout(0, 0, 240, 150);
		Bitmap frame = Bitmap.createBitmap(240, 150, Bitmap.Config.ARGB_8888);
		signal.draw(new Canvas(frame));
		assertEquals(0xFF66D7E8, frame.getPixel(10, 100));
		View sky = general.findViewById(R.id.Gps_PositionView);
		// The 200 x 200 layout puts the centre at (100, 100). Elevation 45 places the satellite at
		// half of the 92 px radius, 46 px out, and azimuth 90 puts it to the right, so it lands at
		// x 146, y 100.
		sky.layout(0, 0, 200, 200);
		Bitmap skyFrame = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		sky.draw(new Canvas(skyFrame));
		// azimuth 90, elevation 45: half way from the centre to the right edge of the 92 px circle
		assertEquals(0xFF66D7E8, skyFrame.getPixel(146, 100));
	}

	@Test
	public void detailShowsSimulatedFix() {
		Detail detail = Robolectric.buildActivity(Detail.class).setup().get();
		android.location.Location l = new android.location.Location(LocationManager.GPS_PROVIDER);
		l.setLongitude(121.5);
		l.setLatitude(25.0);
		l.setSpeed(10);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(l);
		// Runs the main looper so the posted location callback updates the views before they are
		// read.
		ShadowLooper.idleMainLooper();

		// Coordinates are shown with six decimal places: 121.5 becomes "121.500000".
		assertEquals("121.500000", data(detail, R.id.Gps_Longitude));
		assertEquals("25.000000", data(detail, R.id.Gps_Latitude));
		// The speed of 10 m/s appears multiplied by 3.6, i.e. in km per hour.
		assertEquals("36.0", data(detail, R.id.Gps_Speed));
		assertEquals("GPS", data(detail, R.id.Location_Source));
	}

	/**
	 * Returns the activity class named by the intent behind the tab with the given tag.
	 */
	static String tab(GpsInfoDialog dialog, String tag) {
		return shadowOf(shadowOf(dialog.getTabHost()).getSpecByTag(tag)).getContentAsIntent().getComponent()
				.getClassName();
	}

	/**
	 * Each field is a ViewGroup whose child at index 1 is the TextView holding the value.
	 */
	static String data(Activity activity, int id) {
		ViewGroup board = (ViewGroup) activity.findViewById(id);
		return ((TextView) board.getChildAt(1)).getText().toString();
	}
}
