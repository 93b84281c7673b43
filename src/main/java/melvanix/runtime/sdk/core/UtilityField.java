/*
 * FourToTen reads its digits as base 4: "123" gives 1*16 + 2*4 + 3 = 27; a non-digit gives 0.
 */
package melvanix.runtime.sdk.core;

public class UtilityField {

	public static void GetResolution( ) {
	}

	public static int FourToTen(String serial )
	{
		try {
			int result = 0;
			int _pow = 1;
			for (int i = serial.length() - 1; i >= 0; i--) {
				result += Integer.parseInt( String.valueOf(serial.charAt(i)) ) * _pow;
				_pow = _pow * 4;
			}
			return result;
		} catch (Exception ex) {
			return 0;
		}
	}
}
