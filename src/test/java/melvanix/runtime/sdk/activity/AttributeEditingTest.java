/*
 * Drives the advanced attribute editing dialog under Robolectric against real shapefiles in a
 * temporary folder. Each end-to-end test creates a shapefile and saves its attribute editor
 * settings to a .cmf beside it. It then opens the dialog through ActivityAdapter, edits values
 * through the editor widgets and pickers, and presses OK. The result is written back with
 * EditFeatureAdapter.UpdateBundleValues, and the file is reread from disk. Other tests show single
 * editors in a bare row, or check the area value computed before the dialog starts, and the
 * helpers at the end simulate a touch, write a small file and tap a picker icon.
 */
package melvanix.runtime.sdk.activity;

import static melvanix.runtime.sdk.testing.DialogFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import melvanix.runtime.sdk.advancedAttributeEditing.AdvancedAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.AdvancedAttributeAdapter;
import melvanix.runtime.sdk.advancedAttributeEditing.AreaAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.DateAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.LengthAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.MenuAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.NumericAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.PhotoAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.VideoAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.TextAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.TimeAttribute;
import melvanix.runtime.sdk.core.Feature;
import melvanix.runtime.sdk.core.FeatureLayer;
import melvanix.runtime.sdk.core.Field;
import melvanix.runtime.sdk.dataaccess.DialogShapeLayers;
import melvanix.runtime.sdk.dataaccess.ShapeFile;
import melvanix.runtime.sdk.testing.DialogMediaStandIn;
import melvanix.runtime.sdk.definition.IField;
import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.definition.SGOFT;
import melvanix.runtime.sdk.definition.ShapeType;
import melvanix.runtime.sdk.sgsfcoms.LinearRing;
import melvanix.runtime.sdk.sgsfcoms.Polygon;
import melvanix.runtime.sdk.sgsfcoms.SGPoint;
import melvanix.runtime.sdk.tool.ActivityAdapter;
import melvanix.runtime.sdk.tool.EditFeatureAdapter;
import melvanix.runtime.sdk.tool.Utility;

@RunWith(RobolectricTestRunner.class)
public class AttributeEditingTest {
	/**
	 * Gives each test its own folder, so shapefiles and media files from one test never meet
	 * another's.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void editsTextNumericDateTimeAndMenuFieldsIntoTheShapefile() throws Exception {
		String shp = new File(tmp.getRoot(), "poi.shp").getPath();
		// The five columns pair one-for-one, in order, with the five editors saved below, which is
		// how rows.get(i) later lines up with stored column i.
		IField[] fields = { new Field("NAME", SGOFT.SGO_FT_BSTR, 20, 0), new Field("COUNT", SGOFT.SGO_FT_Double, 12, 3),
				new Field("DAY", SGOFT.SGO_FT_BSTR, 10, 0), new Field("AT", SGOFT.SGO_FT_BSTR, 10, 0),
				new Field("KIND", SGOFT.SGO_FT_BSTR, 10, 0) };
		assertTrue(Utility.CreateShapeFile(shp, ShapeType.Shape_Point, fields, "utf8"));
		DateAttribute day = new DateAttribute(fields[2], "Day");
		TimeAttribute at = new TimeAttribute(fields[3], "At");
		// In 12-hour mode the time is kept as "AM/PM h:mm", matching the "PM 1:05" written into
		// the feature and the "PM 9:07" expected at the end.
		at.Format24Hour = false;
		List<AdvancedAttribute> attributes = new ArrayList<AdvancedAttribute>(Arrays.asList(
				new TextAttribute(fields[0], "Name", 20), new NumericAttribute(fields[1], "Count"), day, at,
				new MenuAttribute(fields[4], "Kind")));
		// The settings file takes the shapefile's path with .cmf in place of .shp, and the dialog
		// is expected to find the editors there.
		AdvancedAttributeAdapter.SaveAdvancedAttributes(attributes, shp.replace(".shp", ".cmf"));
		FeatureLayer layer = DialogShapeLayers.open(shp);
		Feature feature = new Feature();
		feature.setFields(layer.getFeatureClass().getFeatureFile().getFields());
		// Starting values, one per column, that the dialog must show before any edit.
		feature.setValues(new Object[] { "Old", 1234.5, "2024/01/02", "PM 1:05", "0" });
		feature.setGeometry(new SGPoint(121.5, 25.0));
		// The feature is added before editing, so it is record 0 when the file is read again.
		layer.getFeatureClass().getFeatureFile().addFeature(feature);

		Activity caller = caller();
		// openAdvancedAttributeEditing starts the dialog for a result from the caller; start then
		// brings up that dialog under the AdvancedAttributeEditing request code so its rows can be
		// reached.
		assertTrue(ActivityAdapter.openAdvancedAttributeEditing(caller, layer, feature));
		AdvancedAttributeEditingDialog dialog = start(caller, AdvancedAttributeEditingDialog.class,
				ActivityAdapter.AdvancedAttributeEditing);
		// One row per editor, in the saved order.
		List<AdvancedAttribute> rows = dialog._AdvancedAttributes;
		// the stored values come back into the editors as they were written
		assertEquals("1234.5", ((EditText) rows.get(1).EditView).getText().toString());
		assertEquals("2024/01/02", ((EditText) rows.get(2).EditView).getText().toString());
		// setValue followed by getValue on the date row must give back the same text; the date
		// picker below then replaces it.
		rows.get(2).setValue("2024/05/06");
		assertEquals("2024/05/06", rows.get(2).getValue());
		assertEquals("PM 1:05", rows.get(3).getValue());

		((EditText) rows.get(0).EditView).setText("New");
		((EditText) rows.get(1).EditView).setText("-7.25");
		// The pickers are reached through the icon beside each box rather than through the box
		// itself.
		clickIcon(rows.get(2));
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so month 2 is March and the stored text becomes
		// "2025/03/04".
		date.updateDate(2025, 2, 4);
		positive(date);
		clickIcon(rows.get(3));
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// 21:07 becomes "PM 9:07" because Format24Hour was turned off above.
		time.updateTime(21, 7);
		positive(time);
		((Spinner) rows.get(4).EditView).setSelection(2);
		// Position 2 is expected to be stored as "1" at the end, so the stored menu value is not
		// the raw spinner position; idle lets queued UI work such as the selection callback run
		// before OK reads the rows.
		idle();
		click(dialog, melvanix.runtime.sdk.R.id.Button_OK);

		// The extras of the dialog's OK result are applied to the feature and written to the
		// layer's file.
		EditFeatureAdapter.UpdateBundleValues(ok(dialog).getExtras(), layer, feature);
		// A fresh ShapeFile reads from disk, so these checks see what was saved, not the feature
		// still in memory.
		IFeature stored = new ShapeFile(shp).getFeature(0);
		// Text columns are fixed width, so values are trimmed before comparing.
		assertEquals("New", String.valueOf(stored.getValues()[0]).trim());
		// The numeric column is parsed from its string form with a small tolerance, whether it
		// comes back as text or as a number.
		assertEquals(-7.25, Double.parseDouble(String.valueOf(stored.getValues()[1])), 1e-9);
		assertEquals("2025/03/04", String.valueOf(stored.getValues()[2]).trim());
		assertEquals("PM 9:07", String.valueOf(stored.getValues()[3]).trim());
		assertEquals("1", String.valueOf(stored.getValues()[4]).trim());
	}

	@Test
	public void photoAndVideoComeFromTheCameraIntents() throws Exception {
		String shp = new File(tmp.getRoot(), "media.shp").getPath();
		IField[] fields = { new Field("PHOTO", SGOFT.SGO_FT_BSTR, 100, 0), new Field("VIDEO", SGOFT.SGO_FT_BSTR, 100, 0) };
		assertTrue(Utility.CreateShapeFile(shp, ShapeType.Shape_Point, fields, "utf8"));
		AdvancedAttributeAdapter.SaveAdvancedAttributes(new ArrayList<AdvancedAttribute>(Arrays.asList(
				new PhotoAttribute(fields[0], "Photo"), new VideoAttribute(fields[1], "Video"))), shp.replace(".shp", ".cmf"));
		FeatureLayer layer = DialogShapeLayers.open(shp);
		Feature feature = new Feature();
		feature.setFields(layer.getFeatureClass().getFeatureFile().getFields());
		// Empty starting values, so any path found later was set by the capture flow.
		feature.setValues(new Object[] { "", "" });
		feature.setGeometry(new SGPoint(121.5, 25.0));
		// No addFeature call comes before the dialog; record 0 read at the end is expected to be
		// written by UpdateBundleValues.
		feature.setIdentifier(-1);
		String photoPath = new File(tmp.getRoot(), "p.jpg").getPath();
		String videoPath = new File(tmp.getRoot(), "v.mp4").getPath();
		// The default paths are static and outlive this test; the next test sets them back to
		// empty itself.
		PhotoAttribute.defaultFilePath = photoPath;
		VideoAttribute.defaultFilePath = videoPath;

		// DialogMediaStandIn.install is called before the dialog opens so the capture flow below
		// can run in the test.
		DialogMediaStandIn.install();
		Activity caller = caller();
		assertTrue(ActivityAdapter.openAdvancedAttributeEditing(caller, layer, feature));
		AdvancedAttributeEditingDialog dialog = start(caller, AdvancedAttributeEditingDialog.class,
				ActivityAdapter.AdvancedAttributeEditing);
		List<AdvancedAttribute> rows = dialog._AdvancedAttributes;

		// the camera stand-in writes the photo to the output the caller set
		tap(rows.get(0).EditView);
		// Item 1 of the menu that the tap opens is expected to start image capture, as the action
		// check below confirms.
		shadowOf(alert()).clickOnItem(1);
		Intent capture = shadowOf(dialog).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The photo file exists before the result comes back; the empty result intent carries no
		// data, so the stored path must come from photoPath.
		write(new File(photoPath), "jpeg");
		shadowOf(dialog).receiveResult(capture, Activity.RESULT_OK, new Intent());

		// the recorder stand-in records to the video path and hands back its uri
		tap(rows.get(1).EditView);
		shadowOf(alert()).clickOnItem(1);
		Intent record = shadowOf(dialog).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, record.getAction());
		File recorded = new File(videoPath);
		write(recorded, "movie");
		// Unlike the photo, the video result carries the recorded file's uri as its data.
		shadowOf(dialog).receiveResult(record, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(recorded)));
		click(dialog, melvanix.runtime.sdk.R.id.Button_OK);

		EditFeatureAdapter.UpdateBundleValues(ok(dialog).getExtras(), layer, feature);
		IFeature stored = new ShapeFile(shp).getFeature(0);
		assertEquals(photoPath, String.valueOf(stored.getValues()[0]).trim());
		assertEquals(videoPath, String.valueOf(stored.getValues()[1]).trim());
	}

	@Test
	public void eachRecordingWithoutADefaultPathGetsItsOwnFile() throws Exception {
		// With empty default paths each capture has to choose its own file, which ActivityAdapter
		// exposes as cameraUri and videoUri.
		PhotoAttribute.defaultFilePath = "";
		VideoAttribute.defaultFilePath = "";
		DialogMediaStandIn.install();
		Activity caller = caller();
		PhotoAttribute photo = new PhotoAttribute(new Field("PHOTO"), "Photo");
		VideoAttribute video = new VideoAttribute(new Field("VIDEO"), "Video");
		// Each editor is shown in a bare row with an empty value; the last argument differs per
		// editor.
		photo.show(caller, new LinearLayout(caller), "", 0);
		video.show(caller, new LinearLayout(caller), "", 1);
		List<Uri> files = new ArrayList<Uri>();
		// Two rounds of one photo and one video each give four uris.
		for (int take = 0; take < 2; take++) {
			tap(photo.EditView);
			shadowOf(alert()).clickOnItem(1);
			files.add(ActivityAdapter.cameraUri);
			tap(video.EditView);
			shadowOf(alert()).clickOnItem(1);
			files.add(ActivityAdapter.videoUri);
			// One second between rounds keeps the two rounds apart in time.
			Thread.sleep(1000);
		}
		// Four distinct uris in the set mean no capture reused another's file, within a round or
		// across rounds.
		assertEquals(4, new java.util.HashSet<Uri>(files).size());
	}

	@Test
	public void lengthAndAreaWithoutAStoredValueStillShowTheirBox() {
		Activity caller = caller();
		LinearLayout row = new LinearLayout(caller);
		// Both editors are given an empty stored value.
		for (AdvancedAttribute shown : new AdvancedAttribute[] { new LengthAttribute(new Field("LEN"), "Length"),
				new AreaAttribute(new Field("AREA"), "Area") }) {
			shown.show(caller, row, "", 0);
			// An empty value still reads back as "0".
			assertEquals("0", shown.getValue());
		}
		// Each editor adds exactly one child to the shared row, so two editors leave two.
		assertEquals(2, row.getChildCount());
	}

	@Test
	public void anAreaOfTenMillionSquareMetresOrMoreIsSentWhole() throws Exception {
		String shp = new File(tmp.getRoot(), "parcels.shp").getPath();
		// The field keeps three decimals, yet the expected value below has none.
		IField[] fields = { new Field("AREA", SGOFT.SGO_FT_Double, 16, 3) };
		assertTrue(Utility.CreateShapeFile(shp, ShapeType.Shape_Polygon, fields, "utf8"));
		AdvancedAttributeAdapter.SaveAdvancedAttributes(new ArrayList<AdvancedAttribute>(Arrays.asList(
				new AreaAttribute(fields[0], "Area"))), shp.replace(".shp", ".cmf"));
		FeatureLayer layer = DialogShapeLayers.open(shp);
		LinearRing ring = new LinearRing();
		// A closed square 4000 units on each side, with the first point repeated at the end; 4000
		// × 4000 = 16,000,000, above the ten million in the test's name.
		ring.Points().addAll(Arrays.asList(new PointD(200000, 2500000), new PointD(204000, 2500000),
				new PointD(204000, 2504000), new PointD(200000, 2504000), new PointD(200000, 2500000)));
		Polygon square = new Polygon();
		square.getRings().add(ring);
		Feature feature = new Feature();
		feature.setFields(layer.getFeatureClass().getFeatureFile().getFields());
		// The stored 0.0 is not what is sent; the value comes from the geometry.
		feature.setValues(new Object[] { 0.0 });
		feature.setGeometry(square);

		Activity caller = caller();
		assertTrue(ActivityAdapter.openAdvancedAttributeEditing(caller, layer, feature));
		// The value is checked in the request intent itself, before any dialog runs.
		Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
		// Sent as the whole number "16000000" with no decimal part, at index 0 because AREA is the
		// only field.
		assertEquals("16000000", started.getStringArrayExtra("FieldValues")[0]);
	}

	static void tap(View view) {
		// Sends only an ACTION_UP at (1, 1) with zero times and no meta state; the tests rely on
		// that alone to open an editor's menu.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	static void write(File file, String text) throws Exception {
		// Writes the text as UTF-8 bytes, replacing any earlier content of the file.
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	/** Taps the picker icon beside an attribute's text box. */
	static void clickIcon(AdvancedAttribute attribute) {
		// The icon is the sibling placed right after the text box in the same parent, hence index
		// plus one.
		android.view.ViewGroup row = (android.view.ViewGroup) attribute.EditView.getParent();
		row.getChildAt(row.indexOfChild(attribute.EditView) + 1).performClick();
		// idle lets the dialog opened by the click appear before getLatestDialog is read.
		idle();
	}
}
