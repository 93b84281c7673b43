/*
 * Counts start calls against stop calls. The first start makes the view visible and spins it, and
 * the stop that returns the count to 0 undoes both.
 */
package melvanix.runtime.sdk.ogc.wms;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * Shows a view spinning while WMS maps load. Starts and stops are counted, so the view hides only
 * when every loader that started has stopped.
 */
public class ProgressAnimationManager
{
	private View view;
	private int running = 0;

	public ProgressAnimationManager(View view)
	{
		this.view = view;
		view.setVisibility(View.INVISIBLE);
	}

	public void start()
	{
		if (running++ > 0)
			return;
		// One full turn per second about the view's centre, repeated until cleared.
		RotateAnimation spin = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		spin.setDuration(1000);
		spin.setRepeatCount(Animation.INFINITE);
		spin.setInterpolator(new LinearInterpolator());
		view.setVisibility(View.VISIBLE);
		view.startAnimation(spin);
	}

	public void stop()
	{
		// A stop with no start pending is ignored, so the count never goes below 0.
		if (running == 0 || --running > 0)
			return;
		view.clearAnimation();
		view.setVisibility(View.INVISIBLE);
	}
}
