/*
 * Holds one shared pair of camera view angles in radians, created on the first getInstance call.
 * set converts degree readings from the camera and replaces any reading outside the accepted range
 * with a 45 degree default.
 */
package com.galrilin.valrotia.arview.model;

public class CameraParams {

    public static final float MAX_ANGLE = 60;
    public static final float MIN_ANGLE = 20;

    public static final float DEFAULT_VIEW_ANGLE = (float)Math.toRadians(45);

    /**
     * Created on the first getInstance call and then returned to every later caller.
     */
    private static CameraParams instance = null;
    private float horizontalAngle;
    private float verticalAngle;

    public static CameraParams getInstance() {
        if (instance == null) {
            instance = new CameraParams();
        }

        return instance;
    }

    protected CameraParams() {

    }

    public void set(float horizontalAngle, float verticalAngle) {
        // Both bounds are exclusive, so a reading of exactly 20 or 60 degrees gets the default; a
        // reading of 54.8 is stored as about 0.956 radians.
        if (horizontalAngle > MIN_ANGLE && horizontalAngle < MAX_ANGLE) {
            this.horizontalAngle = (float) Math.toRadians(horizontalAngle);
        } else {
            this.horizontalAngle = DEFAULT_VIEW_ANGLE;
        }

        if (verticalAngle > MIN_ANGLE && verticalAngle < MAX_ANGLE) {
            this.verticalAngle = (float) Math.toRadians(verticalAngle);
        } else {
            this.verticalAngle = DEFAULT_VIEW_ANGLE;
        }
    }

    /**
     * @return the horizontalAngle
     */
    public float getHorizontalAngle() {
        return horizontalAngle;
    }

    /**
     * @param horizontalAngle
     *            the horizontalAngle to set
     */
    public void setHorizontalAngle(float horizontalAngle) {
        // The value is stored as given, with no range check and no degree conversion, unlike set.
        this.horizontalAngle = horizontalAngle;
    }

    /**
     * @return the verticalAngle
     */
    public float getVerticalAngle() {
        return verticalAngle;
    }

    /**
     * @param verticalAngle
     *            the verticalAngle to set
     */
    public void setVerticalAngle(float verticalAngle) {
        this.verticalAngle = verticalAngle;
    }
}
