/*
 * Shows five rows of adapter views with the current item fixed in the highlighted middle row,
 * redrawn from _CurrentItem on every onDraw rather than from a scroll offset. Touch handling turns
 * vertical drags into whole-item steps and taps into selections, both through setCurrentItem,
 * which clamps the index and notifies changing listeners; scrolling and clicking listeners hear
 * the gesture itself. Adapter data changes re-clamp the selection through _Observer.
 */
package melvanix.runtime.sdk.controls;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical wheel of items from a WheelViewAdapter. The current item sits in the middle row;
 * dragging up or down moves it one item per row height, and a tap on another row selects it.
 */
public class WheelView extends View {
	/**
	 * Odd, so VISIBLE_ITEMS / 2 = 2 rows lie above and below the middle one.
	 */
	static final int VISIBLE_ITEMS = 5;
	static final int DEFAULT_ITEM_HEIGHT = 40;

	WheelViewAdapter _Adapter = null;
	int _CurrentItem = 0;
	List<OnWheelChangedListener> _ChangingListeners = new ArrayList<OnWheelChangedListener>();
	List<OnWheelScrollListener> _ScrollingListeners = new ArrayList<OnWheelScrollListener>();
	List<OnWheelClickedListener> _ClickingListeners = new ArrayList<OnWheelClickedListener>();
	Paint _Paint = new Paint();
	/**
	 * Y at which the last whole step was counted; the remainder of a drag carries into later
	 * moves.
	 */
	float _LastY;
	float _DownY;
	boolean _Scrolling = false;

	DataSetObserver _Observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Re-clamps the current item, since the item count may have shrunk.
			setCurrentItem(_CurrentItem);
			invalidate();
		}
	};

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (_Adapter != null) {
			_Adapter.unregisterDataSetObserver(_Observer);
		}
		_Adapter = adapter;
		if (_Adapter != null) {
			_Adapter.registerDataSetObserver(_Observer);
		}
		// Re-clamps the current item against the new adapter's count.
		setCurrentItem(_CurrentItem);
		invalidate();
	}

	public int getCurrentItem() {
		return _CurrentItem;
	}

	/**
	 * Selects the item at index, clamped to the adapter's items; listeners hear of a change.
	 */
	public void setCurrentItem(int index) {
		int count = _Adapter == null ? 0 : _Adapter.getItemsCount();
		if (count > 0) {
			// Example: with 10 items, 15 becomes 9 and -3 becomes 0; with no adapter or no items
			// only negatives are raised to 0.
			index = Math.max(0, Math.min(count - 1, index));
		} else {
			index = Math.max(0, index);
		}
		// An unchanged index notifies nobody and skips the redraw.
		if (index == _CurrentItem) {
			return;
		}
		int old = _CurrentItem;
		_CurrentItem = index;
		for (OnWheelChangedListener l : _ChangingListeners) {
			l.onChanged(this, old, index);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		_ChangingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		_ScrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		_ClickingListeners.add(listener);
	}

	int getItemHeight() {
		// Example: 250 px high with 5 px padding top and bottom gives 48 per row; before layout
		// the height is 0 and 40 is used.
		int h = (getHeight() - getPaddingTop() - getPaddingBottom()) / VISIBLE_ITEMS;
		return h > 0 ? h : DEFAULT_ITEM_HEIGHT;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Default size is two row heights wide and five tall, plus padding.
		int w = resolveSize(DEFAULT_ITEM_HEIGHT * 2 + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int h = resolveSize(DEFAULT_ITEM_HEIGHT * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// Top of the highlighted middle row, two rows below the top padding.
		int centerTop = getPaddingTop() + itemHeight * (VISIBLE_ITEMS / 2);
		_Paint.setStyle(Paint.Style.FILL);
		_Paint.setColor(Color.rgb(200, 220, 255));
		canvas.drawRect(getPaddingLeft(), centerTop, getPaddingLeft() + width, centerTop + itemHeight, _Paint);
		if (_Adapter == null || width <= 0) {
			return;
		}
		int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);
		for (int row = 0; row < VISIBLE_ITEMS; row++) {
			int index = _CurrentItem - VISIBLE_ITEMS / 2 + row;
			// A new view is requested for every row on every draw; rows past either end of the
			// list stay empty.
			View item = index < 0 || index >= _Adapter.getItemsCount() ? null : _Adapter.getItem(index, null, null);
			if (item == null) {
				continue;
			}
			item.measure(widthSpec, heightSpec);
			// Each view is measured and laid out at the row size before drawing, because views
			// from the adapter are not children of this one.
			item.layout(0, 0, width, itemHeight);
			canvas.save();
			canvas.translate(getPaddingLeft(), getPaddingTop() + row * itemHeight);
			item.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || _Adapter == null) {
			return false;
		}
		int itemHeight = getItemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			_DownY = _LastY = event.getY();
			_Scrolling = false;
			if (getParent() != null) {
				// Keeps a parent such as a scrolling container from taking over the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			// A drag counts as scrolling only after a quarter row, so small jitters stay taps.
			if (!_Scrolling && Math.abs(event.getY() - _DownY) > itemHeight / 4) {
				_Scrolling = true;
				for (OnWheelScrollListener l : _ScrollingListeners) {
					l.onScrollingStarted(this);
				}
			}
			if (_Scrolling) {
				// dragging down brings the earlier items into the middle
				int steps = (int) ((event.getY() - _LastY) / itemHeight);
				if (steps != 0) {
					_LastY += steps * itemHeight;
					setCurrentItem(_CurrentItem - steps);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (_Scrolling) {
				_Scrolling = false;
				for (OnWheelScrollListener l : _ScrollingListeners) {
					l.onScrollingFinished(this);
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// Example: padding 0, row height 40 and a tap at y 130 give row 3, the item after
				// the current one; floor puts a tap above the padding at row -1.
				int row = (int) Math.floor((event.getY() - getPaddingTop()) / itemHeight);
				int index = _CurrentItem - VISIBLE_ITEMS / 2 + row;
				if (index >= 0 && index < _Adapter.getItemsCount()) {
					for (OnWheelClickedListener l : _ClickingListeners) {
						// Clicking listeners hear the tap before the selection changes.
						l.onItemClicked(this, index);
					}
					setCurrentItem(index);
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
