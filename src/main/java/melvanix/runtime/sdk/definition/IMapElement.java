/*
 * A map element with an IGeometry and a visibility flag; it is drawn onto a Canvas with its
 * IMapView and hit-tested at float coordinates.
 */
package melvanix.runtime.sdk.definition;

import android.graphics.Canvas;

public interface IMapElement
{
    void OnDraw(IMapView mapView, Canvas canvas);

    boolean HitTest(float x, float y);

    void SetGeometry(IGeometry value);

    IGeometry GetGeometry();

    void SetVisible(boolean value);

    boolean IsVisible();
}
