/*
 * Adds vertical drag-and-drop reordering to a ListView by watching each gesture itself.
 * onInterceptTouchEvent records where a gesture starts, onTouchEvent turns a move past the touch
 * slop into a drag hidden from the list, and the release reports both positions to the
 * DropListener, which must do the actual reordering.
 */
package melvanix.runtime.sdk.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView whose rows can be dragged: a row pressed and moved vertically beyond the touch slop
 * is dropped at the row under the finger on release, and the DropListener hears both adapter
 * positions. A release above the first row drops at the first visible row, below the last at the
 * last one. Taps still reach the list as clicks.
 */
public class DraggableListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	DropListener _DropListener = null;
	/**
	 * Adapter position pressed at the start of the gesture, or INVALID_POSITION when the press
	 * missed every row.
	 */
	int _DragFrom = INVALID_POSITION;
	float _DownY;
	boolean _Dragging = false;
	int _TouchSlop;

	public DraggableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_TouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setDropListener(DropListener listener) {
		_DropListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Recorded here because the list sees ACTION_DOWN in onInterceptTouchEvent even when a
			// child row takes the touch.
			_DragFrom = pointToPosition((int) ev.getX(), (int) ev.getY());
			_DownY = ev.getY();
			_Dragging = false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without a listener, or after a press that missed every row, the list behaves as a plain
		// ListView.
		if (_DropListener == null || _DragFrom == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (!_Dragging && Math.abs(ev.getY() - _DownY) > _TouchSlop) {
				_Dragging = true;
				// the list stops its own press and scroll handling for this gesture
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (_Dragging) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (_Dragging) {
				_Dragging = false;
				int to = dropPosition((int) ev.getX(), (int) ev.getY());
				int from = _DragFrom;
				// Reset so a later gesture cannot reuse this start position.
				_DragFrom = INVALID_POSITION;
				if (to != INVALID_POSITION) {
					_DropListener.drop(from, to);
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			_Dragging = false;
			break;
		}
		return super.onTouchEvent(ev);
	}

	int dropPosition(int x, int y) {
		int position = pointToPosition(x, y);
		if (position == INVALID_POSITION && getChildCount() > 0) {
			// Example: a release in empty space above the first child maps to the first visible
			// position; anywhere else outside the rows maps to the last visible one.
			position = y < getChildAt(0).getTop() ? getFirstVisiblePosition() : getLastVisiblePosition();
		}
		return position;
	}
}
