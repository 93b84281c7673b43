package melvanix.runtime.sdk.definition;

import android.view.MotionEvent;
import android.view.View;

/**
 * 
 * Listener to a AR overlay object
 */
public interface IAROverlayListener {
	/**
	 * Receives the raw touch event together with the overlay that raised it and the view that was
	 * touched.
	 */
	boolean onTouch(IAROverlay sender, View view, MotionEvent event);
	/**
	 * 
	 * @param sender IAROverlay object
	 * @param X touch x 
	 * @param Y touch y
	 */
	void onClick(IAROverlay sender, float X , float Y);

}
