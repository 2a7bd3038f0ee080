/*
 * How the device is lying, as OrientationProvider classifies it from pitch and roll; the ordinals
 * index the calibration arrays.
 */
package com.galrilin.valrotia.orientation;

public enum Orientation {
	TOP, BOTTOM, LEFT, RIGHT, LANDING
}
