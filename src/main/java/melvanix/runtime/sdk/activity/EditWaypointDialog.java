/*
 * Shows a waypoint's name and X, Y and Z values in four text fields, each prefilled from the
 * launching intent's extras under the keys Name, X, Y and Z when present. OK writes the edited
 * text back under the same keys, parsing the coordinates as doubles, and returns the intent with
 * RESULT_OK. Cancel returns the intent unchanged with RESULT_CANCELED. Any exception during setup
 * is passed to Design.ExportException instead of escaping onCreate.
 */
package melvanix.runtime.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.utility.Design;

public class EditWaypointDialog extends Activity {
	private EditText _Name=null;
	private EditText _X = null;
	private EditText _Y = null;
	private EditText _Z = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			this.setContentView(R.layout.edit_waypoint);
			_Name = (EditText) findViewById(R.id.EditText_Name);
			_X = (EditText) findViewById(R.id.EditText_X);
			_Y = (EditText) findViewById(R.id.EditText_Y);
			_Z = (EditText) findViewById(R.id.EditText_Z);
			// A key missing from the extras leaves its field as the layout set it, so a caller may
			// prefill only the name, for example.
			Bundle bundle = this.getIntent().getExtras();
			if (bundle != null) {
				if (bundle.containsKey("Name")) {
					String name = bundle.getString("Name");
					_Name.setText(name);
				}
				if (bundle.containsKey("X")) {
					double X = bundle.getDouble("X");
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
			}
			final Button btnOK = (Button) findViewById(R.id.Button_OK);
			btnOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (v == btnOK) {
					Intent intent = getIntent();
					Bundle bundle = intent.getExtras();
					// With no extras at all, no field is read and the intent goes back with
					// RESULT_OK exactly as it came.
					if (bundle != null) {
					    bundle.putString("Name", _Name.getText().toString());
					    // Empty or non-numeric text keeps the dialog open with no result
					    // set.
					    try {
					        bundle.putDouble("X", Double.valueOf(_X.getText().toString()));
					        bundle.putDouble("Y", Double.valueOf(_Y.getText().toString()));
					        bundle.putDouble("Z", Double.valueOf(_Z.getText().toString()));
					    } catch (NumberFormatException ex) {
					        return;
					    }
						// Reached only after all three coordinates parse, e.g. the text "1.5"
						// gives 1.5 while "1,5" throws and returns above.
						intent.putExtras(bundle);
					}
					setResult(RESULT_OK, intent);
					 finish();
				}
			}
		});
			final Button btnCancel = (Button) findViewById(R.id.Button_Cancel);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (v == btnCancel) {
						setResult(RESULT_CANCELED, getIntent());
						finish();
					}
				}
			});
		} catch (Exception ex) {
			Design.ExportException("EditWaypoint", ex.toString());
		}
	}
}
