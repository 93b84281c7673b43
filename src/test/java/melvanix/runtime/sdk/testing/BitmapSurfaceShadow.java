/*
 * Replaces SurfaceView's holder under Robolectric with one that hands out a Canvas over a Bitmap
 * sized to the view. Drawing code that locks the surface then renders into memory, and tests read
 * the result back with frame(view).
 */
package melvanix.runtime.sdk.testing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's screen for tests and the example: a SurfaceView whose holder draws into a Bitmap
 * of the view's size (Robolectric's own holder gives no canvas). Use with
 * {@code @Config(shadows = BitmapSurfaceShadow.class)} and {@code @GraphicsMode(NATIVE)}.
 */
@Implements(SurfaceView.class)
public class BitmapSurfaceShadow extends ShadowSurfaceView {

	@RealObject
	private SurfaceView realView;

	/**
	 * There is one holder per shadowed view, so each view keeps its own frame.
	 */
	private final BitmapHolder holder = new BitmapHolder();

	@Override
	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	/** The last frame drawn on the view's surface, or null before the first. */
	public static Bitmap frame(SurfaceView view) {
		BitmapSurfaceShadow shadow = Shadow.extract(view);
		return shadow.holder.frame;
	}

	class BitmapHolder extends FakeSurfaceHolder {
		Bitmap frame;

		@Override
		public Canvas lockCanvas() {
			// A view that is not yet laid out has no size, so this returns no canvas rather than
			// creating an empty bitmap.
			int width = realView.getWidth(), height = realView.getHeight();
			if (width <= 0 || height <= 0)
				return null;
			// The bitmap is reused while the size stays the same, so a frame keeps earlier drawing
			// unless the drawer clears it; a resize starts a new blank one.
			if (frame == null || frame.getWidth() != width || frame.getHeight() != height)
				frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			return new Canvas(frame);
		}

		@Override
		public Canvas lockCanvas(android.graphics.Rect dirty) {
			return lockCanvas();
		}

		/**
		 * Nothing needs posting, because the canvas drew straight into frame.
		 */
		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
		}
	}
}
