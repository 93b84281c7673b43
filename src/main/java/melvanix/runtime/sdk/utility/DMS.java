/*
 * Holds a coordinate split into degree, minute and second parts, plus an input filter that limits
 * edit text to the characters of a coordinate string.
 */
package melvanix.runtime.sdk.utility;

import android.text.InputFilter;
import android.text.Spanned;

public  class DMS {
	// Accepts only characters that can appear in a coordinate string.
	public  static final InputFilter dmsFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,int dend) 
		{
		    for (int i = start; i < end; i++){
		        char currentChar = source.charAt(i);
		        // One disallowed character rejects the whole inserted chunk through an empty
		        // replacement, so pasting "12°30" inserts nothing.
		        if (!Character.isDigit(currentChar) && !Character.isWhitespace(currentChar) && currentChar!='E' && currentChar!='e' && currentChar!='W' && currentChar!='w' && currentChar!='S' && currentChar!='s' && currentChar!='N' && currentChar!='n' && currentChar!='+' && currentChar!='-' && currentChar!='.' && currentChar!=',')
		        	return "";
		    }
		    // null tells Android to keep the input as typed.
		    return null;
		    }
		};
	
	public double Degree;
	public double Minute;
	public double Second;
}
