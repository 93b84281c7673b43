package melvanix.runtime.sdk.controls;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() method is called when the wheel 
 * starts to scroll.
 * <p>The onScrollingFinished() method is called  when the wheel  
 * scrolling has been completed
 */
public interface OnWheelScrollListener 
{
    /**
     * Paired with onScrollingFinished, which is called when the scroll completes.
     */
    void onScrollingStarted(WheelView wheel);
    
    void onScrollingFinished(WheelView wheel);
}
