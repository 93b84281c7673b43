package melvanix.runtime.sdk.activity;

import static melvanix.runtime.sdk.testing.DialogFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.tool.ActivityAdapter;
import melvanix.runtime.sdk.utility.Waypoint;
import melvanix.runtime.sdk.utility.WaypointList;
import melvanix.runtime.sdk.utility.Waypoints;

@RunWith(RobolectricTestRunner.class)
public class WaypointDialogsTest {

	@Test
	public void addWaypointReturnsTheTypedPoint() {
		Activity caller = caller();
		assertTrue(ActivityAdapter.openAddWaypointDialog(caller));
		AddWaypointDialog dialog = start(caller, AddWaypointDialog.class, ActivityAdapter.AddWaypoint);
		assertTrue(((RadioButton) dialog.findViewById(R.id.Button_WGS84)).isChecked());
		((RadioButton) dialog.findViewById(R.id.Button_TWD97)).setChecked(true);
		((EditText) dialog.findViewById(R.id.EditText_Name)).setText("Peak");
		((EditText) dialog.findViewById(R.id.EditText_X)).setText("250000.5");
		((EditText) dialog.findViewById(R.id.EditText_Y)).setText("2700000");
		((EditText) dialog.findViewById(R.id.EditText_Z)).setText(" ");
		click(dialog, R.id.Button_OK);

		Bundle result = ok(dialog).getExtras();
		assertEquals("TWD97", result.getString("CS"));
		Waypoints waypoints = new Waypoints();
		waypoints.add(new Waypoint(result.getString("Name"), result.getDouble("X"), result.getDouble("Y")));
		assertEquals("Peak", waypoints.get(0).getName());
		assertEquals(250000.5, waypoints.get(0).getX(), 0);
		assertEquals(0, result.getDouble("Z"), 0);
	}

	@Test
	public void managerEditsRemovesAndTargetsWaypoints() {
		Waypoints waypoints = new Waypoints();
		waypoints.add(new Waypoint("A", 1, 2));
		waypoints.add(new Waypoint("B", 3, 4));
		waypoints.add(new Waypoint("C", 5, 6));
		Activity caller = caller();
		assertTrue(ActivityAdapter.openWaypointsManagerDialog(caller, waypoints));
		WaypointsManagerDialog manager = start(caller, WaypointsManagerDialog.class, ActivityAdapter.WaypointsManager);
		ListView list = (ListView) manager.findViewById(R.id.WaypointsView);
		assertEquals(3, list.getAdapter().getCount());

		// edit B through the edit dialog the manager opens
		list.performItemClick(null, 1, 1);
		click(manager, R.id.Button_Edit);
		EditWaypointDialog edit = start(manager, EditWaypointDialog.class, ActivityAdapter.EditWaypoint);
		assertEquals("B", ((EditText) edit.findViewById(R.id.EditText_Name)).getText().toString());
		((EditText) edit.findViewById(R.id.EditText_Name)).setText("B2");
		((EditText) edit.findViewById(R.id.EditText_X)).setText("30");
		click(edit, R.id.Button_OK);
		returnTo(manager, edit);

		// remove A after confirming
		list.performItemClick(null, 0, 0);
		click(manager, R.id.Button_Remove);
		alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(2, list.getAdapter().getCount());

		// set C (now at 1) as the target; the caller takes the returned list
		list.performItemClick(null, 1, 1);
		click(manager, R.id.Button_SetAsTarget);
		Bundle result = ok(manager).getExtras();
		assertEquals("SetAsTarget", result.getString("Button"));
		waypoints.setWaypointList((WaypointList) result.getSerializable("WaypointList"));
		waypoints.setTarget(result.getInt("TargetID"));
		assertEquals(2, waypoints.size());
		assertEquals("B2", waypoints.get(0).getName());
		assertEquals(30, waypoints.get(0).getX(), 0);
		assertEquals("C", waypoints.getTargetWaypoint().getName());
	}
}
