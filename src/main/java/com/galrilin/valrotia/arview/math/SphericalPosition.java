package com.galrilin.valrotia.arview.math;

import android.location.Location;

import com.galrilin.valrotia.arview.model.GeoOrbitLocation;

/**
 * Holds a direction and distance as seen from an observer; angles are kept in degrees and
 * converted to radians only on read.
 */
public class SphericalPosition {

	public String toString() {
		// The radius is divided by 1000 for display, so a stored 36000000 m prints as "36000 km".
		return "<AZM = " + String.format("%.2f", azimuth) + " ELV = "
				+ String.format("%.2f", elevation) + " RAD = "
				+ String.format("%.0f km", radius/1000) + ">";
			
	}
	/**
	 * Returns the polarisation tilt in degrees from the longitude difference and the latitude
	 * difference between device and satellite; when the two latitudes match, the tangent is zero
	 * and the division yields an infinite ratio, giving plus or minus 90.
	 */
	public static float calculatePolTilt(Location devLocation, GeoOrbitLocation satLoc){
		return (float) -Math.toDegrees(Math.atan(Math.sin(Math.toRadians(devLocation.getLongitude()-satLoc.getLongitude()))/Math.tan(Math.toRadians(-devLocation.getLatitude()+satLoc.getLatitude()))));
	}
	// Azimuth: the horizontal angle, in degrees.
	private float azimuth = 0.0f;
	// Elevation: the vertical angle, in degrees.
	private float elevation = 0.0f;

	// Radius: The Distance from the point to the origin.
	private float radius = 0.0f;
	/**
	 * The tilt fields are never written by calculatePolTilt; callers must store its result through
	 * the setters.
	 */
	private float horizontalPolTilt;
	private float verticalPolTilt;
	
	
	
	
	/**
	 * Initialize a default instance of the SphericalPosition.
	 */
	public SphericalPosition() {

	}

	/**
	 * Initialize a new instance of the SphericalPosition.
	 * 
	 * @param theta
	 *            Horizontal Angle
	 * @param phi
	 *            Vertical Angle
	 * @param rho
	 *            Distance
	 */
	public SphericalPosition(float theta, float phi, float rho) {
		azimuth = theta;
		elevation = phi;
		radius = rho;
	}

	/**
	 * Inject a set of values onto the instance.
	 * 
	 * @param position
	 *            The position to set
	 */
	public void set(SphericalPosition position) {
		// Copies values only, so later changes to the source do not affect this instance; the tilt
		// fields are left unchanged.
		azimuth = position.getAzimuth();
		elevation = position.getElevation();
		radius = position.getRadius();
	}

	/**
	 * Inject a set of parameters onto the instance.
	 * 
	 * @param theta
	 *            Horizontal Angle
	 * @param phi
	 *            Vertical Angle
	 * @param rho
	 *            Distance
	 */
	public void set(float theta, float phi, float rho) {
		azimuth = theta;
		elevation = phi;
		radius = rho;
	}

	/**
	 * Get the Horizontal Angle value
	 * 
	 * @return the azimuth
	 */
	public float getAzimuth() {
		return azimuth;
	}

	/**
	 * Get the Horizontal Angle value in radians
	 * 
	 * @return the azimuth
	 */
	public float getAzimuthInRadians() {
		// Converted on every call; callers in tight loops pay for the conversion each time.
		return (float) Math.toRadians(azimuth);
	}

	/**
	 * Set the Horizontal Angle value
	 * 
	 * @param azimuth
	 *            the azimuth to set
	 */
	public void setAzimuth(float azimuth) {
		this.azimuth = azimuth;
	}

	/**
	 * Get the Vertical Angle value
	 * 
	 * @return the elevation
	 */
	public float getElevation() {
		return elevation;
	}

	/**
	 * Get the Vertical Angle value in radians
	 * 
	 * @return the elevation
	 */
	public float getElevationInRadians() {
		return (float) Math.toRadians(elevation);
	}

	/**
	 * Set the Vertical Angle value
	 * 
	 * @param elevation
	 *            the elevation to set
	 */
	public void setElevation(float elevation) {
		this.elevation = elevation;
	}

	/**
	 * Get the Distance from the Origin value
	 * 
	 * @return the radius
	 */
	public float getRadius() {
		return radius;
	}

	/**
	 * Set the Distance from the Origin value
	 * 
	 * @param radius
	 *            the radius to set
	 */
	public void setRadius(float radius) {
		this.radius = radius;
	}
	
	
	/**
	 * @return the horizontalPolTilt
	 */
	public float getHorizontalPolTilt() {
		return horizontalPolTilt;
	}

	/**
	 * @param polAngle the horizontalPolTilt to set
	 */
	public void setHorizontalPolTilt(float polAngle) {
		this.horizontalPolTilt = polAngle;
	}

	/**
	 * @return the verticalPolTilt
	 */
	public float getVerticalPolTilt() {
		return verticalPolTilt;
	}

	/**
	 * @param verticalPolTilt the verticalPolTilt to set
	 */
	public void setVerticalPolTilt(float verticalPolTilt) {
		this.verticalPolTilt = verticalPolTilt;
	}



	
}
