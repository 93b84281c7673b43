/*
 * Tests the waypoint dialogs and the Waypoints list they feed. The add and edit dialogs turn typed
 * coordinates into result extras. The manager edits, removes and targets entries of the list
 * passed in, and hands back a WaypointList and a target index for the caller to apply. Coordinates
 * that are not numbers, or are empty, must keep the add and edit dialogs open.
 */
package melvanix.runtime.sdk.activity;

import static melvanix.runtime.sdk.testing.DialogFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
		// WGS84 is the default system; the test switches to TWD97, which comes back as the CS
		// extra.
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
		// The result extras are used as they are to build a Waypoint, with no further conversion.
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
		// B2 must be in the manager's list before the next steps address rows by index.
		returnTo(manager, edit);

		// remove A after confirming
		list.performItemClick(null, 0, 0);
		click(manager, R.id.Button_Remove);
		// The removal takes effect only after the confirmation's positive button.
		positive(alert());
		assertEquals(2, list.getAdapter().getCount());

		// set C (now at 1) as the target; the caller takes the returned list
		list.performItemClick(null, 1, 1);
		click(manager, R.id.Button_SetAsTarget);
		Bundle result = ok(manager).getExtras();
		assertEquals("SetAsTarget", result.getString("Button"));
		// The caller replaces its list with the returned one before setting the target, because
		// the returned index refers to that list.
		waypoints.setWaypointList((WaypointList) result.getSerializable("WaypointList"));
		waypoints.setTarget(result.getInt("TargetID"));
		assertEquals(2, waypoints.size());
		assertEquals("B2", waypoints.get(0).getName());
		assertEquals(30, waypoints.get(0).getX(), 0);
		// With A removed, the returned index 1 is C.
		assertEquals("C", waypoints.getTargetWaypoint().getName());
	}

	/**
	 * Builds A, B and C, with the target on C at index 2.
	 */
	static Waypoints abcTargetingC() {
		Waypoints waypoints = new Waypoints();
		waypoints.add(new Waypoint("A", 1, 2));
		waypoints.add(new Waypoint("B", 3, 4));
		waypoints.add(new Waypoint("C", 5, 6));
		waypoints.setTarget(2);
		return waypoints;
	}

	/** Removing an earlier waypoint, by index or by the waypoint as the manager does, keeps the target. */
	@Test
	public void removingAnEarlierWaypointKeepsTheTarget() {
		Waypoints waypoints = abcTargetingC();
		// Removing index 0 shifts C to index 1, and the target must follow it. Index 2 would now
		// be past the end of the two-entry list.
		assertTrue(waypoints.remove(0));
		assertEquals("C", waypoints.getTargetWaypoint().getName());

		waypoints = abcTargetingC();
		assertTrue(waypoints.remove(waypoints.get(0)));
		assertEquals("C", waypoints.getTargetWaypoint().getName());
	}

	@Test
	public void aCoordinateThatIsNoNumberKeepsTheDialogOpen() {
		Activity caller = caller();
		assertTrue(ActivityAdapter.openAddWaypointDialog(caller));
		AddWaypointDialog add = start(caller, AddWaypointDialog.class, ActivityAdapter.AddWaypoint);
		((EditText) add.findViewById(R.id.EditText_X)).setText("-");
		((EditText) add.findViewById(R.id.EditText_Y)).setText("2700000");
		click(add, R.id.Button_OK);
		assertFalse(add.isFinishing());
	}

	@Test
	public void anEmptiedCoordinateKeepsTheEditDialogOpen() {
		Intent waypoint = new Intent().putExtra("Name", "A").putExtra("X", 1.0).putExtra("Y", 2.0).putExtra("Z", 0.0);
		// Started directly with a waypoint given as intent extras, without going through the
		// manager.
		EditWaypointDialog edit = Robolectric.buildActivity(EditWaypointDialog.class, waypoint).setup().get();
		((EditText) edit.findViewById(R.id.EditText_Y)).setText("");
		click(edit, R.id.Button_OK);
		assertFalse(edit.isFinishing());
	}
}
