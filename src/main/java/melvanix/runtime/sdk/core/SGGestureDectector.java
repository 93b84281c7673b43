/*
 * Forwards each Android gesture callback to every listener in the given list, in list order, and
 * ignores what the listeners return. Each listener call has its own try block, so an exception
 * from one listener is dropped and the later listeners still run. Return values come from the
 * SimpleOnGestureListener defaults, except onFling, which always returns false. Static flags are
 * shared by all instances: one can turn off double-tap events and another can turn off long press,
 * and a long press sets a flag that getIsLongPress exposes.
 */
package melvanix.runtime.sdk.core;

import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.List;

import melvanix.runtime.sdk.definition.IGestureListener;

public class SGGestureDectector extends GestureDetector.SimpleOnGestureListener {
	/**
	 * When false, only onDoubleTapEvent skips the listeners; onDoubleTap still notifies them.
	 */
	static Boolean _isUseDoubleTap = true;
	static Boolean _isUseLongPress = true;
	/**
	 * Set to true on any instance's first long press; this class never sets it back to false.
	 */
	static Boolean _isLongPress = false;
	List<IGestureListener> _ListenerList = null;

	/**
	 * The list is kept by reference, so later changes to it are seen by the next callback.
	 */
	public SGGestureDectector(List<IGestureListener> listenerlist) {
		_ListenerList = listenerlist;
	}

	public static boolean getIsLongPress() {
		return _isLongPress;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		for (int i = 0; i < _ListenerList.size(); i++) {
			// An exception here skips only this listener; the loop continues with the next one.
			try {
				_ListenerList.get(i).onDoubleTap(e);
			} catch (Exception e2) {
			}
		}
		return super.onDoubleTap(e);
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		if (!_isUseDoubleTap) {
			return super.onDoubleTapEvent(e);
		}
		for (int i = 0; i < _ListenerList.size(); i++) {
			try {
				_ListenerList.get(i).onDoubleTapEvent(e);
			} catch (Exception e2) {
			}
		}
		return super.onDoubleTapEvent(e);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		for (int i = 0; i < _ListenerList.size(); i++) {
			try {
				_ListenerList.get(i).onDown(e);
			} catch (Exception e2) {
			}
		}
		return super.onDown(e);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		for (int i = 0; i < _ListenerList.size(); i++) {
			try {
				_ListenerList.get(i).onFling(e1, e2, velocityX, velocityY);
			} catch (Exception e) {
			}
		}
		// Always reports the fling as not consumed, whatever the listeners did.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		// When long press is disabled, this returns before the flag is set and before any listener
		// runs.
		if (!_isUseLongPress) {
			return;
		}
		super.onLongPress(e);
		_isLongPress = true;
		for (int i = 0; i < _ListenerList.size(); i++) {
			try {

				_ListenerList.get(i).onLongPress(e);
			} catch (Exception e2) {
			}
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		for (int i = 0; i < _ListenerList.size(); i++) {
			try {
				_ListenerList.get(i).onScroll(e1, e2, distanceX, distanceY);
			} catch (Exception ex) {
			}
		}
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public void onShowPress(MotionEvent e) {
		super.onShowPress(e);
		for (int i = 0; i < _ListenerList.size(); i++) {
			try {
				_ListenerList.get(i).onShowPress(e);
			} catch (Exception e2) {
			}
		}

	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		for (int i = 0; i < _ListenerList.size(); i++) {
			try {
				_ListenerList.get(i).onSingleTapConfirmed(e);
			} catch (Exception e2) {
			}
		}
		return super.onSingleTapConfirmed(e);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		for (int i = 0; i < _ListenerList.size(); i++) {
			try {
				_ListenerList.get(i).onSingleTapUp(e);
			} catch (Exception e2) {
			}
		}
		return super.onSingleTapUp(e);
	}

}
