/*
 * Integer codes for button sizing: Auto is 0 and Same is 1.
 */
package melvanix.runtime.sdk.toolbar;

public class ButtonsSizeMode {
	
	private static int index = -1;

	public static int Auto = ++index;
	public static int Same = ++index;

}
