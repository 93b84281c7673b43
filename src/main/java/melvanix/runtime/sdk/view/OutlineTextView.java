/*
 * onDraw strokes the text layout at the same offset TextView uses for its own text. It then
 * restores the paint and lets TextView's onDraw fill the text over the stroke.
 */
package melvanix.runtime.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A TextView whose text is drawn with an outline: the text is stroked in the outline colour
 * first, then filled in the text colour on top.
 */
public class OutlineTextView extends TextView {
	/**
	 * The outline stays off until setTextOutlineColor is first called; nothing switches it off
	 * again.
	 */
	int _OutlineColor = 0;
	boolean _HasOutline = false;

	public OutlineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextOutlineColor(int color) {
		_OutlineColor = color;
		_HasOutline = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		if (_HasOutline && layout != null) {
			TextPaint paint = getPaint();
			Paint.Style style = paint.getStyle();
			float strokeWidth = paint.getStrokeWidth();
			int color = paint.getColor();
			int top = getExtendedPaddingTop();
			int space = getHeight() - top - getExtendedPaddingBottom();
			int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
			// Only bottom and centre gravity move the text down, and only when the layout is
			// shorter than the space. Example: height 100, paddings 10 and 10, layout 40, centred
			// gives space 80 and top 10 + 20 = 30.
			if (layout.getHeight() < space && gravity == Gravity.BOTTOM) {
				top += space - layout.getHeight();
			} else if (layout.getHeight() < space && gravity == Gravity.CENTER_VERTICAL) {
				top += (space - layout.getHeight()) / 2;
			}
			paint.setStyle(Paint.Style.STROKE);
			// Text of 32 px gets a 4 px stroke; 12 px text gets the 2 px minimum.
			paint.setStrokeWidth(Math.max(2f, paint.getTextSize() / 8));
			paint.setColor(_OutlineColor);
			canvas.save();
			canvas.translate(getCompoundPaddingLeft() - getScrollX(), top - getScrollY());
			layout.draw(canvas);
			canvas.restore();
			// The shared paint is put back before super.onDraw, which would otherwise fill with
			// the stroke style and the outline colour.
			paint.setStyle(style);
			paint.setStrokeWidth(strokeWidth);
			paint.setColor(color);
		}
		super.onDraw(canvas);
	}
}
