/*
 * A map label made of text, an ITextSymbol, a Point position and an IFeatureAnnotator; labelling
 * draws it onto a Canvas, and getRect returns its Android Rect.
 */
package melvanix.runtime.sdk.definition;

import android.graphics.Canvas;
import android.graphics.Rect;

public interface ILabel
{
    String getText();

    void setText(String value);

    ITextSymbol getTextSymbol();

    void setTextSymbol(ITextSymbol value);

    Point getPosition();

    void setPosition(Point value);

    IFeatureAnnotator getAnnotator();

    void setAnnotatorn(IFeatureAnnotator value);

    void labelling(Canvas canvas);
    
    Rect getRect();
}
