/*
 * Robolectric tests that the licence checks refuse. LicenseAdapter's serial-number dialog is
 * answered by clicking its buttons, and its results are collected through a listener.
 * LicenseInspect.InitLicense is given a missing file and hand-written licence files. Each click
 * idles the main looper so results arrive before the asserts read them.
 */
package melvanix.runtime.sdk.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.MapServerStandIn;

/**
 * The licence checks refuse everything these machines can offer: the serial-number dialog asks
 * the licence server (its stand-in always refuses) and licence files with a wrong code or an
 * expired date are not accepted.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void serialNumberDialogIsRefusedByTheLicenceServerAndCancelIsHeard() throws Exception {
		// Starts the local map server first so the request made by the positive button gets an
		// answer.
		MapServerStandIn.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		File licFile = new File(tmp.getRoot(), "sdk.lic");
		// Every result passed to the listener is appended in order, so index 0 belongs to the
		// first dialog and index 1 to the second.
		List<IGetLicenseListener.GetLicenseResult> heard = new ArrayList<IGetLicenseListener.GetLicenseResult>();
		LicenseAdapter adapter = new LicenseAdapter();
		adapter.AddGetLicenseListener(heard::add);

		adapter.showLicenseAlert(activity.getResources().getConfiguration(), activity, "SDK", licFile.getPath(), "1234-5678");
		clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, heard.size());
		assertNotEquals(IGetLicenseListener.GetLicenseResult.Success, heard.get(0));
		// A refused serial number leaves no licence file at the given path.
		assertFalse(licFile.exists());

		// The same call without a serial number; only the cancel path is checked.
		adapter.showLicenseAlert(activity.getResources().getConfiguration(), activity, "SDK", licFile.getPath());
		clickLatestDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(IGetLicenseListener.GetLicenseResult.Cancel, heard.get(1));
	}

	@Test
	public void licenceFileIsRefusedWhenMissingWithAWrongCodeOrExpired() throws Exception {
		// Equals the Key attribute "1f2e3d" that licenceFile writes, so the refusals below come
		// from the date or the code, not from a key that differs.
		long feature = 0x1f2e3dL;
		LicenseInspect inspect = new LicenseInspect();
		assertFalse(inspect.InitLicense(7L, feature, new File(tmp.getRoot(), "none.lic").getPath()));
		assertFalse(inspect.InitLicense(7L, feature, licenceFile("Unlimited", "a50123456789abcdef")));
		assertFalse(inspect.InitLicense(7L, feature, licenceFile("01/31/2000", "a50123456789abcdef")));
		assertFalse(inspect.InitLicense(7L, feature, licenceFile("Unlimited", "not a code")));
		// After four failed InitLicense calls the static query for the feature still answers
		// false.
		assertFalse(LicenseInspect.QueryLicense(feature));
	}

	/**
	 * Writes a single Feature element with the given Date and Code into a new temporary file and
	 * returns that file's path.
	 */
	String licenceFile(String date, String code) throws Exception {
		File file = tmp.newFile();
		FileOutputStream out = new FileOutputStream(file);
		out.write(("<Root><Features><Feature Name=\"Layers\" Date=\"" + date + "\" Count=\"1\" Key=\"1f2e3d\" Code=\""
				+ code + "\"/></Features></Root>").getBytes("UTF-8"));
		out.close();
		return file.getPath();
	}

	/**
	 * Clicks a button of the most recently shown AlertDialog; idling the main looper afterwards
	 * runs what the click posted, such as the listener call.
	 */
	static void clickLatestDialog(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
