/*
 * Callback set mirroring the signatures of Android's gesture detector listeners: down, show press,
 * single tap, double tap, long press, scroll and fling, each receiving MotionEvents.
 */
package melvanix.runtime.sdk.definition;

import android.view.MotionEvent;

public interface IGestureListener
{
	boolean onDoubleTap(MotionEvent e);

	boolean onDoubleTapEvent(MotionEvent e);

	boolean onDown(MotionEvent e);

	/**
	 * Fling and scroll each receive two events, plus velocity or distance floats.
	 */
	boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

	void onLongPress(MotionEvent e);

	boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

	void onShowPress(MotionEvent e);

	boolean onSingleTapConfirmed(MotionEvent e);

	boolean onSingleTapUp(MotionEvent e);
}
