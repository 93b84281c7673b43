/*
 * Wraps ColorPickerDialog in an activity that is itself the dialog's listener; either outcome sets
 * the activity result and finishes it.
 */
package melvanix.runtime.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import melvanix.runtime.sdk.controls.ColorPickerDialog;

/**
 * The activity ActivityAdapter.openColorPicker starts: it shows the colour picker and returns
 * the chosen ARGB colour as the int extra "color" (RESULT_OK), or RESULT_CANCELED. An int extra
 * "color" in the starting intent gives the initial colour.
 */
public class ColorPicker extends Activity implements ColorPickerDialog.OnColorChangedListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The key "color" is also the extra name that colorChanged writes, so the requested and
		// returned colours share one name; without the extra the dialog starts from black.
		ColorPickerDialog dialog = new ColorPickerDialog(this, this, "color", getIntent().getIntExtra("color", Color.BLACK));
		// The dialog's Cancel button and the back key both end here, so the caller always gets a
		// result.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface d) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		dialog.show();
	}

	@Override
	public void colorChanged(String key, int color) {
		setResult(RESULT_OK, new Intent().putExtra(key, color));
		finish();
	}
}
