/*
 * Derives device azimuth and pitch from a rotation Matrix and keeps them in static fields read
 * through synchronized getters. calcPitchBearing ignores null, transposes the matrix in place
 * before projecting the x axis for azimuth, and transposes it again before projecting the y axis
 * for pitch.
 */
package melvanix.runtime.sdk.AR;

public class PitchAzimuthCalculator {

	private static final Vector looking = new Vector();
	private static final float[] lookingArray = new float[3];

	private PitchAzimuthCalculator() {
	}

	private volatile static float azimuth = 0, pitch = 0;

	public synchronized static float getAzimuth() {
		return azimuth;
	}

	public synchronized static float getPitch() {
		return pitch;
	}

	public synchronized static void calcPitchBearing(Matrix rotationM) {

		if (rotationM == null)
			return;
		looking.set(0, 0, 0);
		rotationM.transpose();
		looking.set(1, 0, 0);
		looking.prod(rotationM);
		looking.get(lookingArray);

		// Adding 360 before the remainder keeps the result non-negative, so an angle of -30
		// becomes 330.
		azimuth = (Utilities.getAngle(0, 0, lookingArray[0], lookingArray[2]) + 360) % 360;

		rotationM.transpose();
		looking.set(0, 1, 0);
		looking.prod(rotationM);
		looking.get(lookingArray);
		pitch = -Utilities.getAngle(0, 0, lookingArray[1], lookingArray[2]);
	}

}
