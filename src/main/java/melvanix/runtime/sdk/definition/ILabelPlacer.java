/*
 * Collects labels, draws them onto a Canvas and can be cleared; initial receives an IDisplay.
 */
package melvanix.runtime.sdk.definition;

import android.graphics.Canvas;

public interface ILabelPlacer
{
    void initial(IDisplay display);

    boolean addLabel(ILabel label);

    void drawLabel(Canvas canvas);

    void clear();
}
