/*
 * Thin SensorAdapter subclass, built from an Activity, for the AR overlay.
 */
package tgos.AR;

import android.app.Activity;

import melvanix.runtime.sdk.utility.SensorAdapter;

/**
 * 此類別為TGOS移動版的感測器偵測物件，給予您地圖最直觀的行為
 *
 */
public class TGSensorAdapter extends SensorAdapter {
	public TGSensorAdapter(Activity activity)
	{
		super(activity);
	}
}
