/*
 * Holds a row-major 3x3 float matrix that starts as the identity and is changed in place by set,
 * prod, invert and transpose; Vector.prod reads it through get.
 */
package melvanix.runtime.sdk.AR;

/**
 * A 3x3 float matrix, stored row by row, for the AR rotation chain of SensorAdapter. Every
 * operation changes this matrix in place.
 */
public class Matrix {

	private final float[] m = new float[9];

	public Matrix() {
		toIdentity();
	}

	public void set(float a1, float a2, float a3, float b1, float b2, float b3, float c1, float c2, float c3) {
		m[0] = a1; m[1] = a2; m[2] = a3;
		m[3] = b1; m[4] = b2; m[5] = b3;
		m[6] = c1; m[7] = c2; m[8] = c3;
	}

	public void set(Matrix other) {
		System.arraycopy(other.m, 0, m, 0, 9);
	}

	public void toIdentity() {
		set(1, 0, 0, 0, 1, 0, 0, 0, 1);
	}

	/** Row r, column c, both from 0. */
	public float get(int r, int c) {
		return m[r * 3 + c];
	}

	/** this = this x n. */
	public void prod(Matrix n) {
		// The product goes to a temporary first, because writing into m at once would overwrite
		// entries still needed, also when n is this matrix.
		float[] r = new float[9];
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				r[i * 3 + j] = m[i * 3] * n.m[j] + m[i * 3 + 1] * n.m[3 + j] + m[i * 3 + 2] * n.m[6 + j];
		System.arraycopy(r, 0, m, 0, 9);
	}

	/** Replaces this matrix by its inverse; a singular matrix is left as it is. */
	public void invert() {
		// Cofactors of the first row; the determinant expands along that row, and the same values
		// form the inverse's first column.
		float c0 = m[4] * m[8] - m[5] * m[7];
		float c1 = m[5] * m[6] - m[3] * m[8];
		float c2 = m[3] * m[7] - m[4] * m[6];
		float det = m[0] * c0 + m[1] * c1 + m[2] * c2;
		// Only an exact zero counts as singular; a nearly singular matrix is still divided.
		if (det == 0)
			return;
		set(c0 / det, (m[2] * m[7] - m[1] * m[8]) / det, (m[1] * m[5] - m[2] * m[4]) / det,
				c1 / det, (m[0] * m[8] - m[2] * m[6]) / det, (m[2] * m[3] - m[0] * m[5]) / det,
				c2 / det, (m[1] * m[6] - m[0] * m[7]) / det, (m[0] * m[4] - m[1] * m[3]) / det);
	}

	public void transpose() {
		set(m[0], m[3], m[6], m[1], m[4], m[7], m[2], m[5], m[8]);
	}
}
