package com.galrilin.valrotia.arview.model;

/**
 * Process-wide holder for where the phone's camera points, in degrees: the bearing from true north,
 * the pitch above the horizon and the roll of the screen.
 */
public class PhoneOrientation {

    private static PhoneOrientation instance = null;
    private float azimuth;
    private float pitch;
    private float roll;

    public static synchronized PhoneOrientation getInstance() {
        if (instance == null) {
            instance = new PhoneOrientation();
        }
        return instance;
    }

    public synchronized void set(float azimuth, float pitch, float roll) {
        this.azimuth = azimuth;
        this.pitch = pitch;
        this.roll = roll;
    }

    public synchronized float getAzimuth() {
        return azimuth;
    }

    public synchronized float getPitch() {
        return pitch;
    }

    public synchronized float getRoll() {
        return roll;
    }
}
