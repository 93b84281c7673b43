/*
 * Mutable 3D vector that Marker fills with a world offset, turns in place with a Matrix and reads
 * back into an array.
 */
package melvanix.runtime.sdk.AR;

/**
 * A 3D float vector for the AR calculations.
 */
public class Vector {

	private float x, y, z;

	public void set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/** this = m x this, the vector taken as a column. */
	public void prod(Matrix m) {
		// All three new components are computed from the old ones before set, so none is
		// overwritten too early.
		float nx = m.get(0, 0) * x + m.get(0, 1) * y + m.get(0, 2) * z;
		float ny = m.get(1, 0) * x + m.get(1, 1) * y + m.get(1, 2) * z;
		float nz = m.get(2, 0) * x + m.get(2, 1) * y + m.get(2, 2) * z;
		set(nx, ny, nz);
	}

	/** Copies x, y and z into the first three places of the array. */
	public void get(float[] array) {
		array[0] = x;
		array[1] = y;
		array[2] = z;
	}
}
