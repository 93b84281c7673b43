package melvanix.runtime.sdk.definition;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Provides access to members that control display information.
 */
public interface IDisplay {
	/**
	 * Gets the coordinate transformation object of the display.  
	 * @return IDisplayTransformation
	 */
	IDisplayTransformation getDisplayTransformation();
	
	/**
	 * Sets the background color.
	 * @param color
	 */
	void setBackgroundColor(int color);
	/**
	 * Gets the background color.
	 * @return Color
	 */
	int getBackgroundColor();
	
	/**
	 * Sets a label placer
     * @param placer
     */
	void setLabelPlacer(ILabelPlacer placer);
	/**
	 * Gets a label placer
	 * @return
	 */
	ILabelPlacer getLabelPlacer();
	
	/**
	 * Gets the cached map.
	 * @return Bitmap
	 */
	Bitmap getBitmap();
	/**
	 * Sets a cached map.
	 * @param bitmap
	 */
	void setBitmap(Bitmap bitmap);
	
	/**
	 * Prepares the display system to draw.
 	 */
	void StartDrawing();
	/**
	 * Releases any resources allocated during drawing.
	 */
	void FinishDrawing();
	
	
	/**
	 * Gets the canvas of the display. 
	 * @return Canvas
	 */
	Canvas getCanvas();
	
	/**
	 * Gets inner bitmap.
     * @return Bitmap
     */
	Bitmap getInnerBitmap();
	
	/**
	 * Gets the thread canvas.
     * @return Canvas
     */
	Canvas getThreadCanvas();
		
	/**
	 * Gets the thread bitmap, the counterpart of getThreadCanvas.
	 */
	Bitmap getThreadBitmap();
	
	
    
    /**
     * Adds a display listener.
     * @param listener IDisplayListener
     */
    void AddDisplayListener(IDisplayListener listener);
    /**
     * Removes a display listener.
     * @param listener IDisplayListener
     */
    void RemoveDisplayListener(IDisplayListener listener);
    /**
     * Clears all display listeners.
     */
    void ClearDisplayListener();
    
    /**
     * 
	 * draw Cache Bitmap on Canvas
	 */
	void drawCache(Canvas canvas);
	
	
	/**
	 * Gets the width of display cache.
	 */
	int getCacheWidth();
	/**
	 * Gets the height of display cache.
	 */
	int getCacheHeight();

}
