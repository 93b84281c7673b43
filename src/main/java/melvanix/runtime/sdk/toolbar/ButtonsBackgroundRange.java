/*
 * Integer codes for how far a toolbar's button background reaches, numbered None 0 through
 * FixPosition 4.
 */
package melvanix.runtime.sdk.toolbar;

public class ButtonsBackgroundRange {

	private static int index = -1;

	public static int None = ++index;
	public static int FitButtons = ++index;
	public static int FitParent = ++index;
	public static int HalfParent = ++index;
	public static int FixPosition = ++index;

}
