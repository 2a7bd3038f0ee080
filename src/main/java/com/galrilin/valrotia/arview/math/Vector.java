package com.galrilin.valrotia.arview.math;

/**
 * A point or direction of three coordinates.
 */
public class Vector {

	private float x;
	private float y;
	private float z;

	public void set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * Copies x, y and z into the first three places of the array.
	 */
	public void get(float[] array) {
		array[0] = x;
		array[1] = y;
		array[2] = z;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
