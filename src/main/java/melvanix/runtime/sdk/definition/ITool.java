package melvanix.runtime.sdk.definition;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

/**
 * onClick gets only the X and Y floats, while the other gestures get the full MotionEvent;
 * onFinish is the only handler without a result.
 */
public interface ITool {
	// Attributs
	public String getCaption();

	public void setCaption(String value);

	public Bitmap getImage();

	public void setImage(Bitmap value);

	// Functions
	// /<summary> need to override in subclass </summary>
	boolean onTouch(IMapView mapView, View v, MotionEvent event);

	// /<summary> need to override in subclass </summary>
	boolean onClick(IMapView mapView, float X, float Y);

	// /<summary> need to override in subclass </summary>
	boolean onLongPress(IMapView mapView, MotionEvent event);

	// /<summary> need to override in subclass </summary>
	boolean onDoubleTapEvent(IMapView mapView, MotionEvent event);

	// /<summary> need to override in subclass </summary>
	void onFinish();
}
