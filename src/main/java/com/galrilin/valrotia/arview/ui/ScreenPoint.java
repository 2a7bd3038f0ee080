package com.galrilin.valrotia.arview.ui;

/**
 * A point on the screen with the offset (dx, dy) that the curve through it leaves along.
 */
public class ScreenPoint {
	public float x;
	public float y;
	public float dx;
	public float dy;

	public ScreenPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
