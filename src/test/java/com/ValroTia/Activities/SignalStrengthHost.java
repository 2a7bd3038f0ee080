/*
 * Supplies the simulated phone for the Signal strength tests. It installs the requested sensors,
 * location and camera permissions, an enabled GPS provider and camera parameters, then opens the
 * screen from the dashboard. Subclasses call open first, because every other helper reads the
 * screen it stores; gpsFix and showSurfaces usually follow before any pointing. Poses are built as
 * device-to-world rotation matrices and turned into sensor readings that send delivers to the
 * listeners. The overlay draws onto a recording holder so tests can inspect each frame, and its
 * surface is torn down after each test.
 */
package com.ValroTia.Activities;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.galrilin.valrotia.arview.overlay.CameraPreview;
import com.galrilin.valrotia.arview.overlay.OverlaySurfaceView;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plays the phone's part for the Signal strength screen: its camera, GPS, sensors and the two
 * surfaces, which the host creates and sizes.
 */
public abstract class SignalStrengthHost {
    static final int WIDTH = 480;
    static final int HEIGHT = 800;
    /**
     * One fix shared by every test. It is the site for expected satellite positions and for the
     * declination in pose, and gpsFix stamps it with the current time.
     */
    static final Location FIX = new Location(LocationManager.GPS_PROVIDER);

    static {
        FIX.setLatitude(24.8607);
        FIX.setLongitude(67.0011);
    }

    protected final ShadowSensorManager sensors = shadowOf((SensorManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
    protected SignalStrength screen;
    protected final FrameRecorder overlaySurface = new FrameRecorder();

    /** Gives the phone these sensors, a camera and GPS, and opens the screen from the dashboard. */
    protected void open(int... sensorTypes) {
        for (int type : sensorTypes) {
            sensors.addSensor(ShadowSensor.newInstance(type));
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The view angles and preview sizes set here are what SignalStrengthTest later expects:
        // 54.8 and 42.5 degrees, and a 320x240 preview chosen from these three sizes.
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.set("horizontal-view-angle", "54.8");
        parameters.set("vertical-view-angle", "42.5");
        parameters.set("preview-size-values", "1280x720,320x240,176x144");
        camera.release();
        screen = AppDriver.open(R.id.btn_SignalStrength, SignalStrength.class);
    }

    protected void gpsFix() {
        FIX.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).simulateLocation(FIX);
        // Runs the main looper's pending work, so the location update has reached the screen
        // before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates and sizes the camera preview's and the overlay's surfaces. */
    protected void showSurfaces() {
        CameraPreview preview = (CameraPreview) screen.findViewById(R.id.cameraPreview);
        // The surface callbacks are called directly with 480 by 800, a portrait size.
        preview.surfaceCreated(preview.getHolder());
        preview.surfaceChanged(preview.getHolder(), PixelFormat.RGBA_8888, WIDTH, HEIGHT);
        OverlaySurfaceView overlay = overlay();
        // The overlay is handed the recorder as its holder, which is how its frames reach
        // overlaySurface.
        overlay.surfaceCreated(overlaySurface);
        overlay.surfaceChanged(overlaySurface, PixelFormat.TRANSPARENT, WIDTH, HEIGHT);
    }

    @After
    public void destroyOverlaySurface() {
        // Tests that never opened the screen, or whose overlay has no thread, have nothing to
        // destroy.
        if (screen != null && overlay().getThread() != null) {
            overlay().surfaceDestroyed(overlaySurface);
        }
    }

    private OverlaySurfaceView overlay() {
        return (OverlaySurfaceView) screen.findViewById(R.id.overlaySurfaceView);
    }

    protected String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The device's rotation (device axes in east, north, up) with the camera pointing at this true
     * azimuth and elevation, the screen upright (in landscape the device's top to the left); the
     * sensors measure from magnetic north.
     */
    static float[] pose(double trueAzimuth, double elevation, boolean landscape) {
        // Magnetic declination at the fix, at sea level and at the present time. Subtracting it
        // turns the true azimuth the tests pass into the magnetic azimuth the sensors would
        // report.
        float declination = new GeomagneticField((float) FIX.getLatitude(), (float) FIX.getLongitude(),
                0, System.currentTimeMillis()).getDeclination();
        double a = Math.toRadians(trueAzimuth - declination);
        double e = Math.toRadians(elevation);
        // The camera looks along device −z, so z is the opposite of the view direction (sin a·cos
        // e, cos a·cos e, sin e) in east, north, up, and right is level and at right angles to it.
        // Example: a = 0 and e = 0 give z = (0, −1, 0) and right = (1, 0, 0). In portrait, y = z ×
        // right = (0, 0, 1), so the device's top points up.
        double[] z = {-Math.sin(a) * Math.cos(e), -Math.cos(a) * Math.cos(e), -Math.sin(e)};
        double[] right = {Math.cos(a), -Math.sin(a), 0};
        // In landscape, x is z × right and points up, and y is −right, which puts the device's top
        // to the left.
        double[] x = landscape ? cross(z, right) : right;
        double[] y = landscape ? new double[] {-right[0], -right[1], 0} : cross(z, right);
        float[] r = new float[9];
        // Column j of this row-major matrix is device axis j in east, north, up, so r maps device
        // axes to world axes. The accelerometer test reads its rows in the same layout.
        for (int i = 0; i < 3; i++) {
            r[i * 3] = (float) x[i];
            r[i * 3 + 1] = (float) y[i];
            r[i * 3 + 2] = (float) z[i];
        }
        return r;
    }

    private static double[] cross(double[] u, double[] v) {
        return new double[] {u[1] * v[2] - u[2] * v[1], u[2] * v[0] - u[0] * v[2], u[0] * v[1] - u[1] * v[0]};
    }

    /** The rotation vector sensor's reading (x, y, z, w) for a rotation. */
    static float[] rotationVector(float[] r) {
        double x, y, z, w, s;
        // Builds a quaternion using the branch whose diagonal term is largest, which keeps s well
        // above zero. For the identity matrix the trace is 3, s = 4, and the result is (0, 0, 0,
        // 1).
        if (r[0] + r[4] + r[8] > 0) {
            s = Math.sqrt(1 + r[0] + r[4] + r[8]) * 2;
            w = s / 4; x = (r[7] - r[5]) / s; y = (r[2] - r[6]) / s; z = (r[3] - r[1]) / s;
        } else if (r[0] > r[4] && r[0] > r[8]) {
            s = Math.sqrt(1 + r[0] - r[4] - r[8]) * 2;
            w = (r[7] - r[5]) / s; x = s / 4; y = (r[1] + r[3]) / s; z = (r[2] + r[6]) / s;
        } else if (r[4] > r[8]) {
            s = Math.sqrt(1 + r[4] - r[0] - r[8]) * 2;
            w = (r[2] - r[6]) / s; x = (r[1] + r[3]) / s; y = s / 4; z = (r[5] + r[7]) / s;
        } else {
            s = Math.sqrt(1 + r[8] - r[0] - r[4]) * 2;
            w = (r[3] - r[1]) / s; x = (r[2] + r[6]) / s; y = (r[5] + r[7]) / s; z = s / 4;
        }
        // q and −q give the same rotation. Flipping to a non-negative w picks one of them; w = 0
        // is left as it is.
        double sign = Math.signum(w) < 0 ? -1 : 1;
        return new float[] {(float) (sign * x), (float) (sign * y), (float) (sign * z), (float) (sign * w)};
    }

    protected void send(int sensorType, float[] values) {
        // Takes the first sensor of that type, which open must have added, or get(0) fails.
        Sensor sensor = sensors.getSensorList(sensorType).get(0);
        SensorEvent event = SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build();
        sensors.sendSensorEventToListeners(event);
    }

    /** The overlay's surface: every frame goes to a canvas that writes down what is drawn on it. */
    static class FrameRecorder extends ShadowSurfaceView.FakeSurfaceHolder {
        /**
         * The overlay's drawing thread writes this and the test thread reads it. It stays empty
         * until the first frame is posted.
         */
        volatile List<String> lastFrame = Collections.emptyList();

        @Override
        public Canvas lockCanvas(Rect dirty) {
            try {
                // Each lock pauses 5 ms, spacing out the drawing loop's frames. An interrupt is
                // passed on by restoring the thread's flag.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return new Frame();
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            lastFrame = ((Frame) canvas).drawn;
        }

        /** Waits for a frame that draws this, up to five seconds. */
        List<String> frameWith(String drawing) throws InterruptedException {
            // Returns the last frame even if the drawing never appeared, so callers must still
            // check its contents.
            for (int i = 0; i < 500 && !lastFrame.contains(drawing); i++) {
                Thread.sleep(10);
            }
            return lastFrame;
        }
    }

    static class Frame extends Canvas {
        final List<String> drawn = new ArrayList<>();

        @Override
        public void drawPath(Path path, Paint paint) {
            // Traced to a thousandth of a pixel, a curve between each two points needs points
            // between them too; straight joins need none.
            boolean curved = path.approximate(0.001f).length >= 2 * path.approximate(1000f).length - 3;
            drawn.add(path.isEmpty() ? "empty path" : curved ? "curved path" : "path");
        }

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            // Records the bitmap's centre, rounded to whole pixels, so an image in the middle of
            // the 480 by 800 surface reads image at 240,400.
            drawn.add("image at " + Math.round(left + bitmap.getWidth() / 2f) + "," + Math.round(top + bitmap.getHeight() / 2f));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            drawn.add("text " + text);
        }
    }
}
