/*
 * A symbol that draws one device Point or an array of them onto a Canvas, returning a Boolean.
 */
package melvanix.runtime.sdk.definition;

import android.graphics.Canvas;

public interface IPointSymbol extends ISymbol
{
    Boolean DrawDevicePoint(Canvas drawPackage, Point devicePoint);
    
    Boolean DrawDevicePoints(Canvas drawPackage, Point[] devicePoints);
}
