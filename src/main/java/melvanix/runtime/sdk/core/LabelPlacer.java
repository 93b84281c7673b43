/*
 * Gathers labels for a drawing pass and rejects any label that overlaps an accepted rect or
 * repeats accepted text, each test following the label's annotator flags. Accepted labels are
 * drawn in the order they were added. _Labels and _Rects are parallel lists sharing indexes, and
 * clear empties both between passes.
 */
package melvanix.runtime.sdk.core;

import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.ILabel;
import melvanix.runtime.sdk.definition.ILabelPlacer;

public class LabelPlacer implements ILabelPlacer {

    IDisplay _Display = null;
    List<ILabel> _Labels = new ArrayList<ILabel>();
    List<Rect> _Rects = new ArrayList<Rect>();

    public void initial(IDisplay Display) {
        _Display = Display;
    }

    public boolean addLabel(ILabel Label) {
        //中心画
        Rect _Rect = Label.getRect();
        // A label with a null rect skips the overlap test and can still be accepted if it passes
        // the duplicate check.
        if (_Rect != null && Label.getAnnotator().getAllowOverlap() == false) {
            // Edges are inclusive, so rects that only touch count as overlapping: an accepted
            // right of 10 against a new left of 10 rejects the new label.
            for (int i = 0; i < _Rects.size(); i++) {
                Rect _Rect2 = _Rects.get(i);
                //相交
                if (_Rect2 != null && _Rect2.right >= _Rect.left && _Rect2.left <= _Rect.right &&
                        _Rect2.top <= _Rect.bottom && _Rect2.bottom >= _Rect.top)
                    return false;
            }
        }
        // Text is compared with equals, so the match is exact and case-sensitive.
        if (Label.getAnnotator().getAllowDuplicate() == false) {
            for (int i = 0; i < _Labels.size(); i++) {
                if (_Labels.get(i).getText().equals(Label.getText()))
                    return false;
            }
        }
        _Labels.add(Label);
        // A null rect is still added, keeping this list aligned index for index with _Labels.
        _Rects.add(_Rect);
        return true;
    }

    public void drawLabel(Canvas canvas) {
        for (int i = 0; i < _Labels.size(); i++) {
            _Labels.get(i).labelling(canvas);
        }
    }

    public void clear() {
        _Labels.clear();
        _Rects.clear();
    }
}
