/*
 * Camera view that attaches the given Android camera right after the base view is built.
 */
package tgos.AR;

import android.content.Context;
import android.hardware.Camera;

import melvanix.runtime.sdk.controls.CameraView;

/**
 * 此類別為TGOS移動版的相機物件，給予您地圖最直觀的行為
 *
 */
public class TGCameraView extends CameraView {
	/**
	 * 建構函式，新增相機View
	 */
	public TGCameraView(Context Context,Camera mCamera) 
	{
		super(Context);
		super.setCamera(mCamera);
	}
}
