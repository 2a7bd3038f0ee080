package com.galrilin.valrotia.arview.math;

/**
 * A 3x3 matrix, stored row by row.
 */
public class Matrix {

	final float[] m = new float[9];
	/**
	 * Room for a product, so multiplying on every sensor event allocates nothing.
	 */
	private final float[] product = new float[9];

	/**
	 * Sets the nine values, row by row.
	 */
	public void set(float a1, float a2, float a3, float b1, float b2, float b3, float c1, float c2, float c3) {
		m[0] = a1; m[1] = a2; m[2] = a3;
		m[3] = b1; m[4] = b2; m[5] = b3;
		m[6] = c1; m[7] = c2; m[8] = c3;
	}

	public void toIdentity() {
		set(1, 0, 0, 0, 1, 0, 0, 0, 1);
	}

	/**
	 * Multiplies this matrix by n on the right, so this becomes this * n.
	 */
	public void prod(Matrix n) {
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 3; col++) {
				product[row * 3 + col] = m[row * 3] * n.m[col] + m[row * 3 + 1] * n.m[3 + col] + m[row * 3 + 2] * n.m[6 + col];
			}
		}
		System.arraycopy(product, 0, m, 0, 9);
	}

	/**
	 * Replaces this matrix by its inverse, the adjugate divided by the determinant. A singular
	 * matrix has no inverse and is left as it is.
	 */
	public void invert() {
		float det = m[0] * (m[4] * m[8] - m[5] * m[7]) - m[1] * (m[3] * m[8] - m[5] * m[6]) + m[2] * (m[3] * m[7] - m[4] * m[6]);
		if (det == 0) {
			return;
		}
		set((m[4] * m[8] - m[5] * m[7]) / det, (m[2] * m[7] - m[1] * m[8]) / det, (m[1] * m[5] - m[2] * m[4]) / det,
				(m[5] * m[6] - m[3] * m[8]) / det, (m[0] * m[8] - m[2] * m[6]) / det, (m[2] * m[3] - m[0] * m[5]) / det,
				(m[3] * m[7] - m[4] * m[6]) / det, (m[1] * m[6] - m[0] * m[7]) / det, (m[0] * m[4] - m[1] * m[3]) / det);
	}
}
