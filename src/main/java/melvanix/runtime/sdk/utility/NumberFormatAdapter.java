package melvanix.runtime.sdk.utility;

import java.text.NumberFormat;

public class NumberFormatAdapter {
	
	private static NumberFormat _NumberFormat = NumberFormat.getInstance();
	/**
	 * Every call returns a separate copy set to 0 to 8 fraction digits.
	 */
	public static NumberFormat NumberFormatAdapter(){
		NumberFormat numberFormat = (NumberFormat)_NumberFormat.clone();
		numberFormat.setMinimumFractionDigits(0); //最少小數位數
		numberFormat.setMaximumFractionDigits(8); //最多小數位數
		return numberFormat;
	}
}
