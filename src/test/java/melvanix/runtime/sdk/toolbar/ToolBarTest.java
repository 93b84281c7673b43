/*
 * Attaches a ToolBar and an EditorBar to a RelativeLayout carrying the MapView id. It checks that
 * their items show as labelled rows, and that a click on a row passes the item's id to the shared
 * listener through the view's tag. It also draws the ToolBar's title into a bitmap to check the
 * outline colour. Items are found only by their label text, through a depth-first walk of the view
 * tree.
 */
package melvanix.runtime.sdk.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.view.OutlineTextView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolBarTest {

	@Test
	public void barsShowTheirItemsAndReportClicks() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RelativeLayout anchor = new RelativeLayout(activity);
		anchor.setId(R.id.MapView);
		activity.setContentView(anchor);
		final List<Object> clicked = new ArrayList<Object>();
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				// The tag of the clicked view is recorded, so each assertion reads the id of the
				// item that was clicked.
				clicked.add(v.getTag());
			}
		};

		ToolBar bar = new ToolBar(anchor, activity.getResources());
		bar.add(new ToolBarItem(7, "Zoom", activity.getResources().getDrawable(R.drawable.survey_locate)));
		bar.add(new ToolBarItem(8, "Pan"));
		bar.setTitleText("Tools");
		bar.setTitleTextOutlineColor(Color.RED);
		bar.setOnClickListener(listener);
		bar.show(true);
		TextView zoom = findText(anchor, "Zoom");
		assertTrue(zoom.isShown());
		assertTrue(((ImageView) ((ViewGroup) zoom.getParent()).findViewById(R.id.icon)).getDrawable() != null);
		((View) zoom.getParent()).performClick();
		assertEquals(7, clicked.get(0));

		// the title text is outlined in the outline colour
		OutlineTextView title = (OutlineTextView) findText(anchor, "Tools");
		// The title is measured, laid out and drawn by hand at 200x60, because nothing draws it on
		// a window here.
		title.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
		title.layout(0, 0, 200, 60);
		Bitmap bitmap = Bitmap.createBitmap(200, 60, Bitmap.Config.ARGB_8888);
		title.draw(new Canvas(bitmap));
		// Only pixels exactly equal to opaque red count, so blended edge pixels don't help; at
		// least one fully red outline pixel is needed.
		assertTrue(countPixels(bitmap, Color.RED) > 0);

		EditorBar editor = new EditorBar(anchor, activity.getResources());
		editor.setOnClickListener(listener);
		editor.show(true);
		findText(anchor, "Delete");
		((View) findText(anchor, "Attribute").getParent()).performClick();
		// Editor items report their EditorBarID value as the tag, not a number.
		assertEquals(EditorBarID.Attribute, clicked.get(1));
	}

	/**
	 * Compares whole ARGB values, so the alpha must match as well as the colour.
	 */
	static int countPixels(Bitmap bitmap, int color) {
		int n = 0;
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				if (bitmap.getPixel(x, y) == color) {
					n++;
				}
			}
		}
		return n;
	}

	/**
	 * Searches depth first and returns the first TextView whose text equals the given text
	 * exactly, or null when none does.
	 */
	static TextView findText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
