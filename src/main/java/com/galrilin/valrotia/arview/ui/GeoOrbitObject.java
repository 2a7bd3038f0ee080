package com.galrilin.valrotia.arview.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;

import com.ValroTia.Utilities.DensityUtil;
import com.galrilin.valrotia.arview.math.SphericalPosition;
import com.galrilin.valrotia.arview.math.Vector;
import com.galrilin.valrotia.arview.model.CameraParams;
import com.galrilin.valrotia.arview.model.GeoOrbitLocation;
import com.galrilin.valrotia.arview.model.PhoneOrientation;
import com.galrilin.valrotia.arview.overlay.OverlaySurfaceView;

/**
 * An object on the geostationary ring, placed on the camera view by its direction from the current
 * location and by where the phone points.
 */
public class GeoOrbitObject {

	/**
	 * Radius in pixels of the dot drawn for an object without an image.
	 */
	private static final float DOT_RADIUS = 10;

	private final String name;
	private final GeoOrbitLocation physicalLocation;
	private final Bitmap image;
	protected Paint paint = new Paint();
	protected float[] locationArray = new float[3];
	/**
	 * Direction and distance from the last location; null until a location is known.
	 */
	private SphericalPosition relativePosition;
	private final Vector screenPosition = new Vector();
	private float targetX;
	private float targetY;
	private int viewWidth;
	private boolean inView = false;

	public GeoOrbitObject(String name, GeoOrbitLocation physicalLocation, int color) {
		this(name, physicalLocation, color, null);
	}

	public GeoOrbitObject(String name, GeoOrbitLocation physicalLocation, int color, Bitmap image) {
		this.name = name;
		this.physicalLocation = physicalLocation;
		this.image = image;
		paint.setColor(color);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(DensityUtil.dpToPx(14));
	}

	public String getName() {
		return name;
	}

	public GeoOrbitLocation getPhysicalLocation() {
		return physicalLocation;
	}

	public Vector getScreenPosition() {
		return screenPosition;
	}

	/**
	 * Stores the direction of this object from the given location.
	 */
	public synchronized void calcRelativePosition(Location location) {
		relativePosition = getAnglesRelativeToLocation(location);
	}

	/**
	 * Returns the azimuth, elevation and distance of this object from the given location, with the
	 * LNB's tilt for vertical polarisation and, a quarter turn from it, for horizontal.
	 */
	public SphericalPosition getAnglesRelativeToLocation(Location location) {
		SphericalPosition position = physicalLocation.getRelativeSphericalPositionUpdated(location);
		float verticalPolTilt = SphericalPosition.calculatePolTilt(location, physicalLocation);
		position.setVerticalPolTilt(verticalPolTilt);
		position.setHorizontalPolTilt(verticalPolTilt > 0 ? verticalPolTilt - 90 : verticalPolTilt + 90);
		return position;
	}

	public void update(Canvas canvas, float addX, float addY) {
		update(canvas.getWidth(), canvas.getHeight(), addX, addY);
	}

	/**
	 * Places the object on a view of the given size from its offset, in degrees, to the right of
	 * and above the point the camera looks at, turned by the screen's roll and scaled by the
	 * camera's view angles.
	 */
	public synchronized void update(int width, int height, float addX, float addY) {
		viewWidth = width;
		if (relativePosition == null) {
			inView = false;
			return;
		}
		PhoneOrientation phone = PhoneOrientation.getInstance();
		float right = (relativePosition.getAzimuth() - phone.getAzimuth() + 540) % 360 - 180;
		float up = relativePosition.getElevation() - phone.getPitch();
		double roll = Math.toRadians(phone.getRoll());
		double screenRight = right * Math.cos(roll) - up * Math.sin(roll);
		double screenUp = right * Math.sin(roll) + up * Math.cos(roll);

		CameraParams camera = CameraParams.getInstance();
		targetX = (float) (width / 2f + screenRight * width / Math.toDegrees(camera.getHorizontalAngle())) + addX;
		targetY = (float) (height / 2f - screenUp * height / Math.toDegrees(camera.getVerticalAngle())) + addY;
		inView = targetX >= 0 && targetX <= width && targetY >= 0 && targetY <= height;
	}

	/**
	 * Moves the drawn position to where the last update placed the object.
	 */
	public synchronized void updateLocationByVelocity() {
		screenPosition.set(targetX, targetY, 0);
	}

	public synchronized boolean isInView() {
		return inView;
	}

	/**
	 * In view and within OverlaySurfaceView.BOX_OFFSET of the view's vertical centre line.
	 */
	public synchronized boolean isSelected() {
		return inView && Math.abs(targetX - viewWidth / 2f) <= OverlaySurfaceView.BOX_OFFSET;
	}

	public void draw(Canvas canvas) {
		updateLocationByVelocity();
		drawObject(canvas);
	}

	/**
	 * Draws the image, or a dot without one, centred on the screen position.
	 */
	protected synchronized void drawObject(Canvas canvas) {
		screenPosition.get(locationArray);
		if (image != null) {
			canvas.drawBitmap(image, locationArray[0] - image.getWidth() / 2f, locationArray[1] - image.getHeight() / 2f, paint);
		} else {
			canvas.drawCircle(locationArray[0], locationArray[1], DOT_RADIUS, paint);
		}
	}

	/**
	 * Writes the name under the object.
	 */
	public synchronized void drawText(Canvas canvas) {
		screenPosition.get(locationArray);
		float below = (image != null ? image.getHeight() / 2f : DOT_RADIUS) + paint.getTextSize();
		canvas.drawText(name, locationArray[0], locationArray[1] + below, paint);
	}
}
