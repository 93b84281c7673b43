/*
 * Integer codes for where toolbar buttons are placed, numbered in declaration order by a shared
 * counter.
 */
package melvanix.runtime.sdk.toolbar;

public class ButtonsAlignment {

	private static int index = -1;

	/**
	 * Pre-incrementing from -1 makes None 0 and Bottom 9, so inserting a constant renumbers every
	 * later one.
	 */
	public static int None = ++index;
	public static int LeftBottom = ++index;
	public static int RightBottom = ++index;
	public static int LeftTop = ++index;
	public static int RightTop = ++index;
	public static int Center = ++index;
	public static int Left = ++index;
	public static int Right = ++index;
	public static int Top = ++index;
	public static int Bottom = ++index;
	
}
