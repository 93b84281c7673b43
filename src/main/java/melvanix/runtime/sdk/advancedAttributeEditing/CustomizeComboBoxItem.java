/*
 * Holds one choice: its text Value, whether it is the Default, and an optional list of sub-items
 * that is null unless set.
 */
package melvanix.runtime.sdk.advancedAttributeEditing;

import java.util.List;

/**
 * CustomizeComboBoxItem
 *
 */
public class CustomizeComboBoxItem {
	public String Value = "";
	public Boolean Default = false;
	/**
	 * Sub-item
	 */
	public List<CustomizeComboBoxItem> Items = null;
}
