/*
 * Represents one text label: its text, a text symbol and a point. The label is drawn centred on
 * the point, and getRect gives its screen extent for overlap tests. Setting text, symbol or
 * position clears _Rect.
 */
package melvanix.runtime.sdk.core;

import android.graphics.Canvas;
import android.graphics.Rect;

import melvanix.runtime.sdk.definition.IFeatureAnnotator;
import melvanix.runtime.sdk.definition.ILabel;
import melvanix.runtime.sdk.definition.ITextSymbol;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.definition.SGOTA;

public class Label implements ILabel {
    String _Text = "";
    ITextSymbol _TextSymbol = null;
    Point _Point = new Point();
    IFeatureAnnotator _Annotator = null;
    /**
     * Set back to null by each setter; getRect returns it only while it is non-null.
     */
    Rect _Rect = null;

    public String getText() {
        return _Text;
    }

    public void setText(String value) {
        _Text = value;
        _Rect = null;
    }

    public ITextSymbol getTextSymbol() {
        return _TextSymbol;
    }

    public void setTextSymbol(ITextSymbol value) {
        _TextSymbol = value;
        _Rect = null;
    }

    public Point getPosition() {
        return _Point;
    }

    public void setPosition(Point point) {
        _Point = point;
        _Rect = null;
    }

    public IFeatureAnnotator getAnnotator() {
        return _Annotator;
    }

    public void setAnnotatorn(IFeatureAnnotator annotator) {
        _Annotator = annotator;
    }

    public void labelling(Canvas canvas) {
        // Needs a non-null text symbol; text is always centred on _Point.
        _TextSymbol.DrawDeviceString(canvas, _Point, SGOTA.SGO_TA_Center, _Text);
    }

    public Rect getRect() {
        if (_Rect != null) return _Rect;
        // With no symbol or no text there is no extent, and a null result makes LabelPlacer skip
        // its overlap test for this label.
        if (_TextSymbol == null ||
                _Text == null ||
                _Text.length() == 0) return null;
        return _TextSymbol.TextRegion(_Point, SGOTA.SGO_TA_Center, _Text);
    }
}
