/*
 * Drives the startActivityForResult round trip for dialog activities under Robolectric. caller
 * makes the starting activity, and start picks up the intent it issued and builds the dialog from
 * it. ok and returnTo read and deliver the dialog's result, and the click helpers press views or
 * alert buttons. Every step idles the main looper, because starts, finishes and listeners are
 * posted there.
 */
package melvanix.runtime.sdk.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import melvanix.runtime.sdk.utility.Design;

/**
 * Test helper of the dialog tests: runs a dialog activity the way a caller's
 * startActivityForResult starts it, and reads back the result the caller receives.
 */
public final class DialogFlow {
	private DialogFlow() {
	}

	public static Activity caller() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Design.MainContext is static, so each call to caller() replaces the context that earlier
		// ones set.
		Design.MainContext = activity;
		return activity;
	}

	/** Starts the activity the caller asked for last, checking its class and request code. */
	public static <T extends Activity> T start(Activity from, Class<T> cls, int requestCode) {
		idle();
		// This takes the recorded start off Robolectric's queue, so a second call to start sees
		// the next one.
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		assertNotNull("nothing started", started);
		assertEquals(requestCode, started.requestCode);
		assertEquals(cls.getName(), started.intent.getComponent().getClassName());
		// The dialog is built from the caller's own intent, so it sees the extras the caller put
		// in.
		return Robolectric.buildActivity(cls, started.intent).setup().get();
	}

	/** The result intent of a dialog that finished with RESULT_OK. */
	public static Intent ok(Activity dialog) {
		idle();
		assertTrue("dialog still open", dialog.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		return shadowOf(dialog).getResultIntent();
	}

	/** Hands a dialog's OK result to the activity that started it. */
	public static void returnTo(Activity caller, Activity dialog) {
		Intent data = ok(dialog);
		// The dialog's intent is the one the caller started, which lets Robolectric match this
		// result to that request's code.
		shadowOf(caller).receiveResult(dialog.getIntent(), Activity.RESULT_OK, data);
		idle();
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	public static AlertDialog alert() {
		idle();
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses an alert's OK; its listener runs from the main looper. */
	public static void positive(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
