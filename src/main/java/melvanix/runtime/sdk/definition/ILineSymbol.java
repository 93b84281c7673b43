/*
 * A symbol that draws one line or several lines of device Points onto a Canvas, each call
 * returning a Boolean.
 */
package melvanix.runtime.sdk.definition;

import android.graphics.Canvas;

import java.util.List;

public interface ILineSymbol extends ISymbol
{
    Boolean DrawDeviceLine(Canvas device, List<Point> pDeviceLine);
    
    Boolean DrawDeviceLines(Canvas device, List<List<Point>> pDeviceLineCollection);
}
