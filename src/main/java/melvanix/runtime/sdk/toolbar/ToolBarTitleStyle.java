/*
 * Integer codes for a toolbar title style: Text is 0 and Image is 1.
 */
package melvanix.runtime.sdk.toolbar;

public class ToolBarTitleStyle {
	
	private static int index = -1;

	public static int Text = ++index;
	public static int Image = ++index;
	
}
