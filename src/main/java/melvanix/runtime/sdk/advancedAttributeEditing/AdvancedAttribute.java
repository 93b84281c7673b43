/*
 * Base for one custom attribute editor tied to a field; subclasses build their editor in show,
 * keep it in EditView, and read or write it through getValue and setValue.
 */
package melvanix.runtime.sdk.advancedAttributeEditing;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import melvanix.runtime.sdk.definition.IField;

abstract public class AdvancedAttribute {

	public String AttributeName = "";
	public String Comment = "";
	public IField Field = null;
	public View TargetView;
	public View EditView = null;
	
	public abstract void show(Context context, LinearLayout target, Object value, int type);
	
	public abstract Object getValue();
	
	public abstract void setValue (Object value);
}
