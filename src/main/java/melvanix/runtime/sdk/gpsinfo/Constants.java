/*
 * Shared text sizes and ARGB colors for the data views; every color literal starts with a 0xff
 * alpha byte, so all the colors are fully opaque.
 */
package melvanix.runtime.sdk.gpsinfo;

public class Constants {
	public static final int dataviewTextSize = 25;
	public static final int dataviewLocationTextSize = 20;
	public static final int dataviewLocationBoardSize = 14;
	public static final int dataviewTextColor = 0xff111111;
	public static final int dataviewTextFieldBgColor = 0xffdddddd;
	public static final int dataviewLegendFieldBgColor = 0xffcccccc;
	public static final int dataviewBgColor = 0xff7c7c7c;
}
