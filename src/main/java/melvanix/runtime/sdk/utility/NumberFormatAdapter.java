package melvanix.runtime.sdk.utility;

import java.text.NumberFormat;

public class NumberFormatAdapter {
	
	private static NumberFormat _NumberFormat = NumberFormat.getInstance();
	/**
	 * Every call resets the single shared instance to 0 to 8 fraction digits.
	 */
	public static NumberFormat NumberFormatAdapter(){
		_NumberFormat.setMinimumFractionDigits(0); //最少小數位數
		_NumberFormat.setMaximumFractionDigits(8); //最多小數位數
		return (NumberFormat)_NumberFormat;
	}
}
