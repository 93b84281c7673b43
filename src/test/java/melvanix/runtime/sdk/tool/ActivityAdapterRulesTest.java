/*
 * Checks two rules of ActivityAdapter. First, the GPS info dialog is started with the None request
 * code, distinct from the AugmentedActivity and WaypointsManager codes, so its result cannot be
 * taken for theirs. Second, a layer update that throws still leaves Design.IsLockOpenLayer false.
 */
package melvanix.runtime.sdk.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import melvanix.runtime.sdk.core.GeneralMap;
import melvanix.runtime.sdk.onlinemap.OpenStreetMapLayer;
import melvanix.runtime.sdk.testing.DialogFlow;
import melvanix.runtime.sdk.utility.Design;

@RunWith(RobolectricTestRunner.class)
public class ActivityAdapterRulesTest {

	@Test
	public void gpsInfoResultIsNotTakenForAnotherDialogs() {
		Activity caller = DialogFlow.caller();
		assertTrue(ActivityAdapter.openGpsInfoDialog(caller));
		// The request code is read from the start that Robolectric recorded for the caller.
		int code = shadowOf(caller).getNextStartedActivityForResult().requestCode;
		assertEquals(ActivityAdapter.None, code);
		assertNotEquals(ActivityAdapter.AugmentedActivity, code);
		assertNotEquals(ActivityAdapter.WaypointsManager, code);
	}

	@Test
	public void aFailedLayerUpdateLowersTheOpenLayerLock() {
		GeneralMap map = new GeneralMap();
		map.getLayers().add(new OpenStreetMapLayer());
		try {
			// no layer type matches, so there is no layer to compare with the map's
			ActivityAdapter.updateLayerSetting("<Layer clsid=\"none\"/>", map);
			fail("an unknown layer was applied");
		} catch (RuntimeException expected) {
		}
		// Design.IsLockOpenLayer is static, so a lock left raised by the failed update would stay
		// on for whatever runs next.
		assertFalse(Design.IsLockOpenLayer);
	}
}
