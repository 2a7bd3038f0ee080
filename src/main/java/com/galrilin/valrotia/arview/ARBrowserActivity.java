/*
 * Shows the camera preview with a drawing surface laid over it, and keeps that overlay aligned
 * with the sky by feeding it orientation and location. onResume picks the first supported
 * orientation provider, gyroscope before accelerometer. Each rotation sample is corrected for
 * magnetic declination, inverted and published as the static rotation matrix. Calculator then
 * derives azimuth, pitch and roll from that matrix for PhoneOrientation and the overlay. Location
 * fixes refresh the declination correction and the position of each geostationary satellite
 * object. The matrices, location, object list and chosen provider are static, so they outlive a
 * single activity instance.
 */
package com.galrilin.valrotia.arview;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Color;
import android.hardware.GeomagneticField;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.FloatMath;
import android.util.Log;
import android.view.Menu;
import android.widget.FrameLayout;

import com.ValroTia.Utilities.Constants;
import com.galrilin.valrotia.arview.math.Calculator;
import com.galrilin.valrotia.arview.math.Matrix;
import com.galrilin.valrotia.arview.model.GeoOrbitLocation;
import com.galrilin.valrotia.arview.model.PhoneOrientation;
import com.galrilin.valrotia.arview.overlay.CameraPreview;
import com.galrilin.valrotia.arview.overlay.GeoOrbitObjectListener;
import com.galrilin.valrotia.arview.overlay.OverlaySurfaceView;
import com.galrilin.valrotia.arview.overlay.location.LocationGPSListener;
import com.galrilin.valrotia.arview.overlay.location.LocationProvider;
import com.galrilin.valrotia.arview.ui.GeoOrbit;
import com.galrilin.valrotia.arview.ui.GeoOrbitObject;
import com.galrilin.valrotia.orientation.Orientation;
import com.galrilin.valrotia.orientation.OrientationListener;
import com.galrilin.valrotia.orientation.OrientationProvider;
import com.galrilin.valrotia.orientation.provider.ProviderAccelerometer;
import com.galrilin.valrotia.orientation.provider.ProviderGyroscope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class ARBrowserActivity extends ActionBarActivity implements OrientationListener, LocationGPSListener, GeoOrbitObjectListener {
    /**
     * Set by onResume to the first supported entry of mProviders; null until then.
     */
    private static OrientationProvider provider;
    /**
     * Insertion order is the priority order that onResume tries.
     */
    private static List<OrientationProvider> mProviders = new ArrayList<OrientationProvider>();
    /**
     * Filled from each sample with the upper-left 3x3 of a 16-element rotation array (indices 0-2,
     * 4-6, 8-10).
     */
    private static final Matrix mWorldCoords;
    /**
     * Result of the compensation product; after the first sample, mRotationMatrix refers to this
     * same object, so each later sample overwrites it in place.
     */
    private static final Matrix mMagneticCompensatedCoords;
    public static final Matrix xAxisRotation;
    public static final Matrix yAxisRotation;
    /**
     * Rotation about the Y axis by minus the declination; locked because location updates rewrite
     * it while samples read it.
     */
    private static final Matrix mMagneticNorthCompensation;
    private static Matrix mRotationMatrix;
    private static Location mCurrentLocation;
    private static GeomagneticField mGeoMagneticField;
    /**
     * Lets only one sample be computed at a time; samples arriving meanwhile are dropped, not
     * queued.
     */
    private static final AtomicBoolean mComputing;

    static {
        mProviders.add(ProviderGyroscope.getInstance());
        mProviders.add(ProviderAccelerometer.getInstance());
        mWorldCoords = new Matrix();
        mMagneticCompensatedCoords = new Matrix();
        xAxisRotation = new Matrix();
        yAxisRotation = new Matrix();
        mMagneticNorthCompensation = new Matrix();
        mRotationMatrix = new Matrix();
        mCurrentLocation = null;
        mGeoMagneticField = null;
        mComputing = new AtomicBoolean(false);
        mObjects = new ArrayList<GeoOrbitObject>();
    }

    private final String TAG = "AR-BROWSER";
    private LocationProvider locationProvider;
    protected OverlaySurfaceView mOverlaySurfaceView;
    protected CameraPreview mPreview;
    private static List<GeoOrbitObject> mObjects;
    private final String GYRO_UNAVAIL_MSG = "Your device needs to have a Gyroscope or an Accelerometer/Magnetometer";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.locationProvider = new LocationProvider(getApplicationContext(), this);
        // Views and objects must exist before initializeMatrices, since a last-known fix calls
        // onLocationChanged, which touches both; the location provider must exist before it too.
        setupViews();
        loadData();
        initializeMatrices();
    }


    private void bringOverlayToFront() {
        this.mOverlaySurfaceView.bringToFront();
        // Puts the overlay's surface above the camera preview's surface so drawings stay visible.
        this.mOverlaySurfaceView.setZOrderOnTop(true);
    }

    protected void setupViews() {
        this.mOverlaySurfaceView = new OverlaySurfaceView(this);
        this.mPreview = new CameraPreview(this);
        setContentView(this.mPreview, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addContentView(this.mOverlaySurfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    protected void loadData() {
        // Geostationary satellites: name -> orbital longitude in degrees
        Map<String,Double> satPositions=new HashMap<String,Double>();
        satPositions.put("PAKSAT",38.0);
        satPositions.put("ASIASAT 3S", 105.5);
        satPositions.put("NILESAT 102", -7.0);
        satPositions.put("INTELSAT 20", 68.5);
        satPositions.put("EUTELSAT 3C", 13.0);
        Set<String> satellites = satPositions.keySet();
        // The list is static, so a recreated activity starts it afresh instead of adding every
        // satellite again.
        mObjects.clear();
        for (String sat : satellites) {
            // Each satellite sits on the equator (latitude 0) at its orbital longitude and the
            // geostationary altitude; HashMap order decides list order.
            mObjects.add(new GeoOrbitObject(sat, new GeoOrbitLocation(0.0, satPositions.get(sat), GeoOrbit.GEO_ORBIT_ALTITUDE), Color.BLUE));
        }
    }

    @SuppressLint({"FloatMath"})
    private void initializeMatrices() {
        float angleX = (float) Math.toRadians(-90.0d);
        // cos(-90°) is about 0 and sin is -1, so the X rotation becomes roughly (1,0,0, 0,0,1,
        // 0,-1,0) and the Y rotation (0,0,-1, 0,1,0, 1,0,0).
        xAxisRotation.set(1.0f, 0.0f, 0.0f, 0.0f, FloatMath.cos(angleX), -FloatMath.sin(angleX), 0.0f, FloatMath.sin(angleX), FloatMath.cos(angleX));
        yAxisRotation.set(FloatMath.cos(angleX), 0.0f, FloatMath.sin(angleX), 0.0f, 1.0f, 0.0f, -FloatMath.sin(angleX), 0.0f, FloatMath.cos(angleX));
        LocationManager locManager = this.locationProvider.getLocationManager();
        try {
            try {
                // A GPS fix wins over a network fix; with neither, no location is delivered here.
                Location locationGPS = locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                Location locationNet = locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (locationGPS != null) {
                    onLocationChanged(locationGPS);
                } else if (locationNet != null) {
                    onLocationChanged(locationNet);
                }
            } catch (Exception ex) {
                Log.e(this.TAG, Constants.GENERAL_ERROR_MESSAGE, ex);
            }
            // If no location was ever stored this gets null and throws, which the outer catch
            // logs, leaving the compensation unchanged.
            updateMagneticNorthCompensation(getCurrentLocation());
        } catch (Exception ex2) {
            Log.e(this.TAG, Constants.GENERAL_ERROR_MESSAGE, ex2);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    protected void onPause() {
        try {
            super.onPause();
            this.locationProvider.stopLocationUpdates();
            // Only stops the provider if it is currently delivering samples.
            if (provider.isListening()) {
                provider.stopListening();
            }
        } catch (Exception e) {
            Log.e(this.TAG, Constants.GENERAL_ERROR_MESSAGE, e);
        }
    }

    protected void onResume() {
        try {
            super.onResume();
            bringOverlayToFront();
            this.locationProvider.startLocationUpdates();
            boolean found = false;
            // Each candidate needs its parent before isSupported is asked; unsupported ones have
            // it cleared again.
            for (OrientationProvider p : mProviders) {
                p.setParent(this);
                if (p.isSupported()) {
                    provider = p;
                    provider.updateDisplayOrientation();
                    found = true;
                    break;
                }
                p.setParent(null);
            }
            if (found) {
                // Locked and switched to AR mode before listening starts, with this activity
                // receiving samples in onOrientationChanged.
                provider.setLocked(true);
                provider.setMode(OrientationProvider.MODE_AR);
                provider.startListening(this);
                return;
            }
            // With no supported sensor, only a non-cancelable notice with a dismiss button is
            // shown and no samples arrive.
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(this.GYRO_UNAVAIL_MSG);
            alert.setCancelable(false);
            alert.setNeutralButton("OK", null);
            alert.show();
        } catch (Exception ex) {
            Log.e(this.TAG, Constants.GENERAL_ERROR_MESSAGE, ex);
        }
    }

    private void calculateMagneticCompensatedRotationMatrix(float[] rotationValues) {
        mWorldCoords.set(rotationValues[0], rotationValues[1], rotationValues[2],
                rotationValues[4], rotationValues[5], rotationValues[6],
                rotationValues[8], rotationValues[9], rotationValues[10]);
        // The successive prod calls apply declination, X rotation, the sample, then Y rotation;
        // reordering changes the result because matrix products don't commute.
        mMagneticCompensatedCoords.toIdentity();
        synchronized (mMagneticNorthCompensation) {
            mMagneticCompensatedCoords.prod(mMagneticNorthCompensation);
        }
        mMagneticCompensatedCoords.prod(xAxisRotation);
        mMagneticCompensatedCoords.prod(mWorldCoords);
        mMagneticCompensatedCoords.prod(yAxisRotation);
        // The inverse is what gets published and read by Calculator.
        mMagneticCompensatedCoords.invert();
        setRotationMatrix(mMagneticCompensatedCoords);
    }

    /**
     * Null until a fix arrives.
     */
    public static Location getCurrentLocation() {
        return mCurrentLocation;
    }

    public static void setRotationMatrix(Matrix matrix) {
        synchronized (mRotationMatrix) {
            mRotationMatrix = matrix;
        }
    }

    public static Matrix getRotationMatrix() {
        Matrix matrix;
        synchronized (mRotationMatrix) {
            matrix = mRotationMatrix;
        }
        return matrix;
    }

    @SuppressLint({"FloatMath"})
    private void updateMagneticNorthCompensation(Location location) {
        // Declination is computed for the fix and the current time; negating it undoes it, e.g. 5°
        // east gives about -0.0873 rad.
        mGeoMagneticField = new GeomagneticField((float) location.getLatitude(), (float) location.getLongitude(), (float) location.getAltitude(), System.currentTimeMillis());
        float angle = (float) Math.toRadians(-mGeoMagneticField.getDeclination());
        synchronized (mMagneticNorthCompensation) {
            mMagneticNorthCompensation.toIdentity();
            mMagneticNorthCompensation.set(FloatMath.cos(angle), 0.0f, FloatMath.sin(angle), 0.0f, 1.0f, 0.0f, -FloatMath.sin(angle), 0.0f, FloatMath.cos(angle));
        }
    }

    @Override
    public void onOrientationChanged(Orientation orientation, float [] R,float azimuth, float pitch, float roll) {
        // A sample is processed only if no other is in progress.
        if (mComputing.compareAndSet(false, true)) {

            calculateMagneticCompensatedRotationMatrix(R);

            // Calculator's result depends on the screen configuration (portrait or landscape) as
            // well as the matrix.
            Calculator.calcPitchBearing(getResources().getConfiguration().orientation, getRotationMatrix());

            PhoneOrientation.getInstance().set(Calculator.getAzimuth(), Calculator.getPitch(), Calculator.getRoll());
            // Released before drawing, so the overlay call runs outside the guard; the callback's
            // own azimuth, pitch and roll are replaced by Calculator's values.
            mComputing.set(false);
            this.mOverlaySurfaceView.onOrientationChanged(orientation,R, Calculator.getAzimuth(), Calculator.getPitch(), Calculator.getRoll());
        }
    }

    @Override
    public void onCalibrationSaved(boolean state) {
    }

    @Override
    public void onCalibrationReset(boolean state) {
    }

    @Override
    public void onLocationChanged(Location location) {
        // Stored before the compensation and object updates, which both read from this fix.
        mCurrentLocation = location;
        updateMagneticNorthCompensation(mCurrentLocation);
        // Locked so object positions are not changed while another thread holds the list.
        synchronized (mObjects) {
            for (GeoOrbitObject gObject : mObjects) {
                gObject.calcRelativePosition(location);
            }
        }
        GeoOrbit.updateHorizonRelativePosition(location);
        this.mOverlaySurfaceView.onLocationChanged(location);
    }

    /**
     * Returns the shared list itself; onLocationChanged locks on it while updating.
     */
    public static List<GeoOrbitObject> getObjects() {
        return mObjects;
    }

    /**
     * Selection, deselection and accuracy changes are ignored here.
     */
    @Override
    public void onGeoOrbitObjectSelected(GeoOrbitObject gObject) {
    }

    @Override
    public void onGeoOrbitObjectDeselected() {
    }

    @Override
    public void onAccuracyUnreliable() {
    }

    @Override
    public void onAccuracyReliable() {
    }

    /**
     * Null until onResume has found a supported provider.
     */
    public static OrientationProvider getProvider() {
        return provider;
    }
}
