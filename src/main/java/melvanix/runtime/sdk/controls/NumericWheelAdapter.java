/*
 * Supplies WheelView with one centred black TextView per whole number from min to max, item i
 * showing min + i. The range is fixed at construction, and registered observers are only stored in
 * the DataSetObservable.
 */
package melvanix.runtime.sdk.controls;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter of the whole numbers min..max: item i shows min + i.
 */
public class NumericWheelAdapter implements WheelViewAdapter {
	Context _Context;
	int _Min;
	int _Max;
	DataSetObservable _Observers = new DataSetObservable();

	public NumericWheelAdapter(Context context, int min, int max) {
		_Context = context;
		_Min = min;
		_Max = max;
	}

	@Override
	public int getItemsCount() {
		// Example: min 1 and max 12 give 12 items; a max below min gives 0 instead of a negative
		// count.
		return Math.max(0, _Max - _Min + 1);
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			// Out-of-range indexes return null, which WheelView's drawing skips.
			return null;
		}
		// A cached TextView is reused; any other cached view is replaced by a new one.
		TextView text = cachedView instanceof TextView ? (TextView) cachedView : new TextView(_Context);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(20);
		text.setTextColor(0xFF000000);
		text.setText(String.valueOf(_Min + index));
		return text;
	}

	@Override
	public View getEmptyItem(View cachedView, ViewGroup parent) {
		return null;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		_Observers.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		_Observers.unregisterObserver(observer);
	}
}
