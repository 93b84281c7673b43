package melvanix.runtime.sdk.controls;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface
 */
public interface WheelViewAdapter 
{
    /**
     * Gets items count
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Gets a wheel item view by index.
     * @param index the item index 
     * @param cachedView the old view for reusing if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the wheel item text or null
     */
    View getItem(int index, View cachedView, ViewGroup parent);
    
    /**
     * Gets a empty item view, such as the view in the head and 
     * bottom of wheel.
     * @param cachedView the old view for reusing if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the empty item view, null will be ignored
     */
    View getEmptyItem(View cachedView, ViewGroup parent);
    
    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     * @param oberver the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver oberver);
    
    /**
     * Unregister an observer
     * @param oberver the object to unregister
     */
    void unregisterDataSetObserver(DataSetObserver oberver);
}
