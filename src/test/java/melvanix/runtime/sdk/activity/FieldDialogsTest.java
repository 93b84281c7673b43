/*
 * Exercises the new-layer and field-setting dialogs under Robolectric. The main test opens a
 * new-layer dialog, adds a field through a new-field dialog, and changes a default date field's
 * format through its settings dialog. After confirming, it checks the created shapefile's columns
 * and the .cmf editors saved beside it. Other tests check how an auto-complete field opens and
 * returns its XML settings, that an empty field name is refused, and how many field types an
 * unknown geometry offers.
 */
package melvanix.runtime.sdk.activity;

import static melvanix.runtime.sdk.testing.DialogFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.advancedAttributeEditing.AdvancedAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.AdvancedAttributeAdapter;
import melvanix.runtime.sdk.advancedAttributeEditing.AutoCompleteTextAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.CustomizeComboBoxItem;
import melvanix.runtime.sdk.advancedAttributeEditing.DateAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.MenuAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.NumericAttribute;
import melvanix.runtime.sdk.core.Field;
import melvanix.runtime.sdk.dataaccess.ShapeFile;
import melvanix.runtime.sdk.definition.IFields;
import melvanix.runtime.sdk.definition.SGOGT;
import melvanix.runtime.sdk.tool.ActivityAdapter;
import melvanix.runtime.sdk.tool.XMLAdapter;
import melvanix.runtime.sdk.utility.XML;

@RunWith(RobolectricTestRunner.class)
public class FieldDialogsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void newLayerCreatesAShapefileWithANewAndAnEditedField() throws Exception {
		String shp = new File(tmp.getRoot(), "survey.shp").getPath();
		Activity caller = caller();
		assertTrue(ActivityAdapter.openNewLayerDialog(caller, shp, "survey", SGOGT.SGO_GT_Point, true, true));
		NewLayerDialog layer = start(caller, NewLayerDialog.class, ActivityAdapter.NewLayer);
		ListView fields = (ListView) layer.findViewById(R.id.NewLayer_ListView);
		// defaults counts the fields a new point layer starts with, so later sizes and indices are
		// measured from it.
		int defaults = fields.getAdapter().getCount();

		// a numeric field added through the new-field dialog
		click(layer, R.id.NewLayer_Header_Add);
		// For this point layer, item 5 of the type menu yields a NumericAttribute, as the cast at
		// the end shows; for an unknown-geometry layer the last test gets Numeric from item 4.
		shadowOf(alert()).clickOnItem(5);
		NewFieldDialog added = start(layer, NewFieldDialog.class, ActivityAdapter.NewField);
		((EditText) added.findViewById(R.id.FieldName_EditText)).setText("DEPTH");
		((EditText) added.findViewById(R.id.AttriName_EditText)).setText("Depth");
		click(added, R.id.Button_OK);
		// returnTo hands the new-field dialog's result back to the layer dialog, which must then
		// list one more row.
		returnTo(layer, added);
		assertEquals(defaults + 1, fields.getAdapter().getCount());

		// the date field's format changed through its settings
		int date = 0;
		// Finds the first row whose text mentions DATE; the loop expects the default fields to
		// include one.
		while (!String.valueOf(fields.getAdapter().getItem(date)).contains("DATE")) {
			date++;
		}
		// Clicking a row opens its settings under FieldSetting rather than NewField.
		fields.performItemClick(null, date, date);
		NewFieldDialog edited = start(layer, NewFieldDialog.class, ActivityAdapter.FieldSetting);
		((RadioButton) edited.findViewById(R.id.NewLayer_Date_2)).setChecked(true);
		click(edited, R.id.Button_OK);
		returnTo(layer, edited);
		click(layer, R.id.Button_OK);
		// ok reads the layer dialog's result; by then the shapefile must exist.
		ok(layer);

		IFields stored = new ShapeFile(shp).getFields();
		assertEquals(defaults + 1, stored.size());
		// The added field is appended after the defaults, at index defaults.
		assertEquals("DEPTH", stored.get(defaults).getName().trim());
		// Changing the date format leaves the column width at 10.
		assertEquals("the edited date field keeps its width", 10, stored.get(date).getLength());
		// The .cmf keeps one editor per column in column order, so the same indices reach the
		// editors.
		List<AdvancedAttribute> attributes = AdvancedAttributeAdapter.LoadAdvancedAttributes(shp.replace(".shp", ".cmf"));
		assertEquals("Depth", ((NumericAttribute) attributes.get(defaults)).AttributeName);
		assertEquals("YYYY-MM-DD", ((DateAttribute) attributes.get(date)).Format);
	}

	@Test
	public void autoCompleteFieldIsEditedAsAnAutoCompleteMenu() {
		// An auto-complete field with one item, opened directly in the settings dialog.
		AutoCompleteTextAttribute street = new AutoCompleteTextAttribute(new Field("STREET"), "Street");
		CustomizeComboBoxItem item = new CustomizeComboBoxItem();
		item.Value = "Main St";
		street.Items.add(item);
		Activity caller = caller();
		assertTrue(ActivityAdapter.openFieldSettingDialog(caller, street));
		NewFieldDialog dialog = start(caller, NewFieldDialog.class, ActivityAdapter.FieldSetting);
		// It opens as a menu with the Menu_2 choice checked and its one item listed.
		assertTrue(((RadioButton) dialog.findViewById(R.id.NewLayer_Menu_2)).isChecked());
		assertEquals(1, ((ListView) dialog.findViewById(R.id.NewLayer_Menu_ListView)).getAdapter().getCount());
		click(dialog, R.id.Button_OK);

		// The settings come back as XML text under "XMLSettings"; parsed again they give a
		// MenuAttribute with AutoComplete set, the same field name and the same item.
		MenuAttribute result = (MenuAttribute) XMLAdapter.getAdvancedAttributeFromXMLNode(null,
				XML.getNodeFromString(ok(dialog).getStringExtra("XMLSettings")));
		assertTrue(result.AutoComplete);
		assertEquals("STREET", result.Field.getName());
		assertEquals("Main St", result.Items.get(0).Value);
	}

	@Test
	public void anEmptyFieldNameKeepsTheDialogOpen() {
		Activity caller = caller();
		assertTrue(ActivityAdapter.openNewFieldDialog(caller, "Text"));
		NewFieldDialog dialog = start(caller, NewFieldDialog.class, ActivityAdapter.NewField);
		click(dialog, R.id.Button_OK);
		// The toast is compared with the app's own string resource, not a literal.
		assertEquals(dialog.getString(R.string.msg_EmptyFieldName), ShadowToast.getTextOfLatestToast());
		// The dialog stays open so a name can still be entered.
		assertFalse(dialog.isFinishing());
	}

	@Test
	public void aLayerOfUnknownTypeOffersSevenFieldTypes() {
		Activity caller = caller();
		assertTrue(ActivityAdapter.openNewLayerDialog(caller, new File(tmp.getRoot(), "any.shp").getPath(), "any",
				SGOGT.SGO_GT_Unknown, true, true));
		NewLayerDialog layer = start(caller, NewLayerDialog.class, ActivityAdapter.NewLayer);
		click(layer, R.id.NewLayer_Header_Add);
		// An unknown geometry offers seven types in the add menu.
		assertEquals(7, alert().getListView().getAdapter().getCount());
		shadowOf(alert()).clickOnItem(4);
		NewFieldDialog added = start(layer, NewFieldDialog.class, ActivityAdapter.NewField);
		assertEquals("Numeric", added.getIntent().getStringExtra("advattritype"));
	}
}
