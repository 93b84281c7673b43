package melvanix.runtime.sdk.definition;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * DrawDeviceString returns a boxed Boolean; compare with Boolean.TRUE so a null result cannot
 * throw on unboxing.
 */
public interface ITextSymbol extends ISymbol {
	
	//this can draw the device dpi string
	Boolean DrawDeviceString(Canvas canvas, Point point, SGOTA alignType, String strContent);
	
	//this can get the device dpi string text region
	Rect TextRegion(Point point, SGOTA alignType, String strContent);
}
