package melvanix.runtime.sdk.controls;

/**
 * Wheel item click listener interface.
 * <p>The onItemClicked() method is called whenever a wheel item is clicked
 */
public interface OnWheelClickedListener 
{
    /**
     * Called with the wheel and the index of the item clicked.
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
