/*
 * Keeps a numeric text box holding only text that parses as a double, starting at "0".
 */
package melvanix.runtime.sdk.controls;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

/**
 * 数字输入EditText
 */
public class NumericEditText extends EditText {
	String _pastText = "0";
    public NumericEditText(Context context) {
		super(context);
		this.setText(_pastText);
		setInputType(InputType.TYPE_CLASS_NUMBER);
	}

	public void setInputType(int inputType) {
        super.setInputType(inputType);
    }

	@Override
	public void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		if (this.getText().toString().length()==0){
			return;
		}
		try{
			Double v = Double.parseDouble(this.getText().toString());
			v++;
			_pastText = this.getText().toString();
		}catch(Exception ex){
			this.setText(_pastText);
		}
	}
}
