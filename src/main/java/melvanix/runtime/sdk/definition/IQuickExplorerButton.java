/*
 * An on-map button: a Bitmap with source and destination Rects, a QuickExplorerAlignType
 * alignment, x and y gaps and visibility; it is measured and drawn through an
 * IDisplayTransformation and clicked at map view coordinates.
 */
package melvanix.runtime.sdk.definition;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public interface IQuickExplorerButton
{
	Bitmap getBitmap();
	
	void setBitmap(Bitmap value);
	
	Rect getSrcRect();
	
	Rect getDstRect();
	
	QuickExplorerAlignType getAlign();

	void setAlign(QuickExplorerAlignType value);
	
    int getXGap();

    void setXGap(int value);

    int getYGap();

    void setYGap(int value);
    
    void Draw(Canvas canvas, IDisplayTransformation displayTransformation);
    
    void onClick(IMapView mapView, float x, float y);

    void MeasureRect(IDisplayTransformation displayTransformation);
    
    void setVisible(boolean value);
    
	boolean getVisible();
}
