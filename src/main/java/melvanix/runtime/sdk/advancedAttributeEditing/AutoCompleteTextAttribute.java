/*
 * Lets the user pick a field value from a fixed list of strings in a spinner, and stores that list
 * with the attribute settings as XML. show builds an adapter whose first entry is an empty string,
 * followed by each item's Value in order. It adds a Spinner to the target layout and preselects
 * the entry equal to the given value. The selection listener then keeps _SelValue, which getValue
 * returns, in step with the spinner. setValue only acts once show has set EditView, and it shifts
 * each item index by one for the leading empty entry. LoadXML appends Item children to Items, and
 * SaveXML writes them back in the same order.
 */
package melvanix.runtime.sdk.advancedAttributeEditing;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.core.Field;
import melvanix.runtime.sdk.definition.IField;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.XML;

/**
 * AutoCompleteTextAttribute
 *
 */
public class AutoCompleteTextAttribute extends AdvancedAttribute implements IPersistXML {
	/**
	 * Choices in spinner order; in the spinner each sits one position later because of the leading
	 * empty entry.
	 */
	public List<CustomizeComboBoxItem> Items = new ArrayList<CustomizeComboBoxItem>();
	/**
	 * Value reported by getValue; show resets it to empty, and the listener and setValue update
	 * it.
	 */
	String _SelValue = "";

	public AutoCompleteTextAttribute() {
	}

	/**
	 * Constructor
	 * 
	 * @param field
	 * @param name
	 */
	public AutoCompleteTextAttribute(IField field, String name) {
		Field = field;
		AttributeName = name;
	}

	@Override
	public void show(Context context, LinearLayout target, Object value, int fieldIndex) {
		// One slot longer than Items so index 0 holds the empty choice; items "A","B" give ["",
		// "A", "B"].
		String[] _Values = new String[Items.size() + 1];
		_Values[0] = "";
		_SelValue = "";
		for (int i = 0; i < Items.size(); i++) {
			_Values[i + 1] = Items.get(i).Value;
		}
		final ArrayAdapter<String> adapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, _Values);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		Spinner _Spinner = new Spinner(context);
		_Spinner.setPrompt(context.getString(R.string.title_ChooseItem));
		_Spinner.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		_Spinner.setAdapter(adapter);
		target.addView(_Spinner);

		// Compares against String.valueOf(value), so a null value becomes "null"; with no match
		// the spinner stays on the empty entry and _SelValue stays "".
		for (int i = 0; i < _Values.length; i++) {
			if (_Values[i].equals(String.valueOf(value))) {
				_SelValue = String.valueOf(value);
				_Spinner.setSelection(i);
				break;
			}
		}
		_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The adapter was built from this same array, so the spinner position indexes it
				// directly.
				_SelValue = _Values[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// setValue casts EditView to Spinner and does nothing while it is still null.
		EditView = _Spinner;
	}

	@Override
	public Object getValue() {
		return _SelValue;
	}

	@Override
	public void setValue(Object value) {
		// Only Items are searched, so the empty entry cannot be chosen here, and a value not in
		// Items leaves the selection and _SelValue unchanged.
		if (EditView != null) {
			for (int i = 0; i < Items.size(); i++) {
				if (Items.get(i).Value.equals(String.valueOf(value))) {
					_SelValue = String.valueOf(value);
					// the spinner starts with an empty entry
					((Spinner) EditView).setSelection(i + 1);
					return;
				}
			}
		}
	}

	@Override
	public void LoadXML(Document document, Node node) {
		AttributeName = XML.getAttributeTextFromNode(node, "AttributeName");
		Comment = XML.getAttributeTextFromNode(node, "Comment");
		Field = new Field(XML.getAttributeTextFromNode(node, "FieldName"));

		for (int i = 0; i < node.getChildNodes().getLength(); i++) {
			Node nodeitem = node.getChildNodes().item(i);
			if (nodeitem.getNodeName().equals("Item")) {
				CustomizeComboBoxItem item = new CustomizeComboBoxItem();
				// Each pass reads the same two attributes, so the result equals a single read; an
				// Item with no attributes keeps the defaults "" and false.
				for (int ii = 0; ii < nodeitem.getAttributes().getLength(); ii++) {
					item.Value = nodeitem.getAttributes().getNamedItem("Value").getTextContent();
					// parseBoolean ignores case, so the "True" written by SaveXML reads back as
					// true.
					item.Default = Boolean
							.parseBoolean(nodeitem.getAttributes().getNamedItem("Default").getTextContent());
				}
				Items.add(item);
			}
		}
	}

	@Override
	public void SaveXML(Document document, Node node) {
		// Any exception, such as a node that is not an Element, goes to Design.ExportException,
		// and attributes already set stay on the node.
		try {
			Element element = (Element) node;
			element.setAttribute("ClassName",
					"MelvaNix.Engine.Mobile.AdvancedAttributeEditing.AutoCompleteTextAttribute");
			element.setAttribute("AttributeName", AttributeName);
			element.setAttribute("Comment", Comment);
			element.setAttribute("FieldName", Field.getName());
			for (int i = 0; i < Items.size(); i++) {
				Element itemElement = document.createElement("Item");
				itemElement.setAttribute("Value", Items.get(i).Value);
				itemElement.setAttribute("Default", (Items.get(i).Default ? "True" : "False"));
				element.appendChild(itemElement);
			}
		} catch (Exception ex) {
			Design.ExportException("AutoCompleteTextAttribute.SaveXML", ex.toString());
		}
	}
}
