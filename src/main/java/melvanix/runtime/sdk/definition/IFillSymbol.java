/*
 * A symbol that draws a polygon onto an Android Canvas, with the polygon given as a list of rings
 * of device Points, and returns a Boolean.
 */
package melvanix.runtime.sdk.definition;

import android.graphics.Canvas;

import java.util.List;

public interface IFillSymbol extends ISymbol
{
    Boolean DrawDevicePolygon(Canvas drawPackage, List<List<Point>> pDeviceRingCollection);
}
