/*
 * Receives capability-loading messages and ignores every one, since handleMessage is empty.
 */
package melvanix.runtime.sdk.ogc.wms;

import android.os.Handler;
import android.os.Message;

public class WMSLoadingCapabilitiesHandler extends Handler
{
	public void handleMessage(Message msg)
	{
	}    		
}
