/*
 * Checked exception carrying a message text, thrown by the WMTS adapter.
 */
package melvanix.runtime.sdk.ogc.wmts;

public class WMTSLayerException extends Exception {

	public WMTSLayerException(String message) {
		super(message);
	}

}
