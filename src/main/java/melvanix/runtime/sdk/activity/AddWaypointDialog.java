/*
 * Lets the user enter or edit one waypoint and hands it back to the calling activity. The waypoint
 * has a name, one of TWD67, WGS84 or TWD97, and X, Y and Z values. onCreate fills the form from
 * the launching Intent's extras. OK writes the form back into those same extras under the same
 * keys (CS, Name, X, Y, Z) and returns them with RESULT_OK. Cancel returns RESULT_CANCELED with
 * the Intent as it arrived.
 */
package melvanix.runtime.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.utility.Design;

public class AddWaypointDialog extends Activity {
	private RadioButton _btn67 = null;
	private RadioButton _btn84 = null;
	private RadioButton _btn97 = null;
	private EditText _Name = null;
	private EditText _X = null;
	private EditText _Y = null;
	private EditText _Z = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		final Button btnOK;
		final Button btnCancel;

		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.add_waypoint);

			_btn67 = (RadioButton) findViewById(R.id.Button_TWD67);
			_btn84 = (RadioButton) findViewById(R.id.Button_WGS84);
			_btn97 = (RadioButton) findViewById(R.id.Button_TWD97);
			_Name = (EditText) findViewById(R.id.EditText_Name);
			_X = (EditText) findViewById(R.id.EditText_X);
			_Y = (EditText) findViewById(R.id.EditText_Y);
			_Z = (EditText) findViewById(R.id.EditText_Z);

			// Every key is optional, and a missing key leaves its widget as the layout defines it.
			// A CS value that matches none of the three names, even ignoring case, checks no
			// button.
			Bundle bundle = getIntent().getExtras();
			if (bundle.containsKey("CS")) {
				String cs = bundle.getString("CS");
				if (cs.equalsIgnoreCase("TWD97")) {
					_btn97.setChecked(true);
				} else if (cs.equalsIgnoreCase("WGS84")) {
					_btn84.setChecked(true);
				} else if (cs.equalsIgnoreCase("TWD67")) {
					_btn67.setChecked(true);
				}
			}

			if (bundle.containsKey("Name")) {
				String name = bundle.getString("Name");
				_Name.setText(name);
			}

			if (bundle.containsKey("X")) {
				double X = bundle.getDouble("X");
				// Numbers are shown through Double.toString, so 12 appears as "12.0" and 10000000
				// as "1.0E7".
				_X.setText(Double.toString(X));
			}

			if (bundle.containsKey("Y")) {
				double Y = bundle.getDouble("Y");
				_Y.setText(Double.toString(Y));
			}

			if (bundle.containsKey("Z")) {
				double Z = bundle.getDouble("Z");
				_Z.setText(Double.toString(Z));
			}

			btnOK = (Button) findViewById(R.id.Button_OK);
			btnOK.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (v == btnOK) {
						// The result reuses the launching Intent's extras, so keys the caller
						// passed that this form does not touch are returned as given.
						Intent intent = getIntent();
						Bundle bundle = intent.getExtras();
						// The buttons are checked in the order TWD67, WGS84, TWD97. If none is
						// checked, CS is not written and any incoming value is returned unchanged.
						if (_btn67.isChecked()) {
							bundle.putString("CS", "TWD67");
						} else if (_btn84.isChecked()) {
							bundle.putString("CS", "WGS84");
						} else if (_btn97.isChecked()) {
							bundle.putString("CS", "TWD97");
						}
						bundle.putString("Name", _Name.getText().toString());
						String strX = _X.getText().toString().trim();
						String strY = _Y.getText().toString().trim();
						String strZ = _Z.getText().toString().trim();
						// A blank coordinate field counts as zero, so an empty X yields 0.0 rather
						// than a parse error.
						if (strX.length() <= 0) {
							strX = "0";
						}
						if (strY.length() <= 0) {
							strY = "0";
						}
						if (strZ.length() <= 0) {
							strZ = "0";
						}
						double x, y, z;
						// Text such as "12,5" throws NumberFormatException. The alert is shown and
						// the return keeps the dialog open with no result set, so the user can
						// correct the field.
						try {
							x = Double.valueOf(strX).doubleValue();
							y = Double.valueOf(strY).doubleValue();
							z = Double.valueOf(strZ).doubleValue();
						} catch (NumberFormatException ex) {
							Design.ShowAlert("AddWaypoint", ex.toString());
							return;
						}
						bundle.putDouble("X", x);
						bundle.putDouble("Y", y);
						bundle.putDouble("Z", z);
						intent.putExtras(bundle);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			});

			btnCancel = (Button) findViewById(R.id.Button_Cancel);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (v == btnCancel) {
						Intent intent = getIntent();
						setResult(RESULT_CANCELED, intent);
						finish();
					}
				}
			});
		} catch (Exception ex) {
			// A failure while building the form is only reported through an alert. The activity
			// stays open and lacks the button handlers if the failure came before they were set.
			Design.ShowAlert("AddWaypoint", ex.toString());
		}
	}
}
