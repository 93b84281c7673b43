/*
 * Moves the previous vector only part of the way toward the new reading, with the share chosen
 * from the Euclidean distance between them.
 */
package melvanix.runtime.sdk.AR;

/**
 * Adaptive low-pass filter for sensor vectors: small changes (below low) are smoothed strongly,
 * changes of high or more are taken at once, and those in between are smoothed in proportion.
 */
public class LowPassFilter {

	/** Share of a small change that passes the filter per event. */
	private static final float SMOOTHING = 0.1f;

	private LowPassFilter() {
	}

	/**
	 * Returns a new vector moved from prev toward current. prev is not changed.
	 */
	public static float[] filter(float low, float high, float[] current, float[] prev) {
		// Only the first n components are compared and returned, so a shorter array shortens the
		// result.
		int n = Math.min(current.length, prev.length);
		float d = 0;
		for (int i = 0; i < n; i++)
			d += (current[i] - prev[i]) * (current[i] - prev[i]);
		d = (float) Math.sqrt(d);
		float alpha;
		// Example: low 1, high 3, prev {0, 0} and current {2, 0} give d = 2 and alpha = 0.1 + 0.9
		// * 1 / 2 = 0.55, so the result is {1.1, 0}; when low equals high the middle branch is
		// never reached, so its division never meets zero.
		if (d < low)
			alpha = SMOOTHING;
		else if (d >= high)
			alpha = 1f;
		else
			alpha = SMOOTHING + (1f - SMOOTHING) * (d - low) / (high - low);
		float[] result = new float[n];
		for (int i = 0; i < n; i++)
			result[i] = prev[i] + alpha * (current[i] - prev[i]);
		return result;
	}
}
