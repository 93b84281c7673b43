/*
 * Declares a drawing buffer that exposes a canvas and its bitmap, with calls to initialize it,
 * clear the bitmap and test whether a buffer exists.
 */
package melvanix.runtime.sdk.definition;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public interface IDisplayBuffer {
	
	Canvas getBufferCanvas();
	Bitmap getBufferBitmap();
	
	void clearBufferBitmap();
	
	void initialize();
	
	Boolean isHasBuffer();

}
