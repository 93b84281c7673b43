/*
 * Opens ColorPicker through ActivityAdapter and drives its ColorPickerDialog. A tap on the
 * spectrum with alpha at 0x80, followed by OK, must come back as one ARGB int under "color".
 * Cancel must finish the picker with RESULT_CANCELED.
 */
package melvanix.runtime.sdk;

import static melvanix.runtime.sdk.testing.DialogFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import melvanix.runtime.sdk.controls.ColorPickerDialog;
import melvanix.runtime.sdk.tool.ActivityAdapter;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerTest {

	@Test
	public void pickedColourWithAlphaComesBackToTheCaller() {
		Activity caller = caller();
		assertTrue(ActivityAdapter.openColorPicker(caller));
		ColorPicker picker = start(caller, ColorPicker.class, ActivityAdapter.ColorPicker);
		assertTrue(picker.getIntent().hasCategory(Intent.CATEGORY_DEFAULT));
		idle();
		ColorPickerDialog dialog = (ColorPickerDialog) ShadowDialog.getLatestDialog();
		((SeekBar) dialog.findViewById(R.id.color_alpha)).setProgress(0x80);
		View spectrum = dialog.findViewById(R.id.ColorPicker);
		// x is 240/359 of the way across the spectrum, and y is the middle of its upper four
		// fifths. With integer division, a 500-pixel-high view gives (400 - 1) / 2 = 199.5.
		float x = 240f / 359f * (spectrum.getWidth() - 1), y = (spectrum.getHeight() * 4 / 5 - 1) / 2f;
		long t = SystemClock.uptimeMillis();
		spectrum.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		spectrum.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
		dialog.findViewById(R.id.Button_OK).performClick();

		// The 0x80 from the seek bar lands in the alpha byte, above the colour bytes 0000FF.
		assertEquals(0x800000FF, ok(picker).getIntExtra("color", 0));
	}

	@Test
	public void cancelReturnsNoColour() {
		Activity caller = caller();
		assertTrue(ActivityAdapter.openColorPicker(caller));
		ColorPicker picker = start(caller, ColorPicker.class, ActivityAdapter.ColorPicker);
		idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.Button_Cancel).performClick();
		idle();
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
	}
}
