/*
 * Keeps process-wide static state that any code can read.
 */
package tgos;

import android.content.Context;

public class TGMapsInitializer {

	public static TGOnlineMap _TGOSMap;

	public static Context _Context = null;

	/**
	 * Private, so the class is used only through its static members.
	 */
	private TGMapsInitializer() {
	}

    /**
     * 初始化元件，
     * @param context
     */
    public static void initialize(Context context) {
    	_Context = context;
    }
}
