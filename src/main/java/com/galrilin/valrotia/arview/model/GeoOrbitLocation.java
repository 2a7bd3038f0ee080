package com.galrilin.valrotia.arview.model;

import android.location.Location;

import com.galrilin.valrotia.arview.math.SphericalPosition;
import com.galrilin.valrotia.arview.math.Vector;

/**
 * A point on or above the Earth, in degrees for latitude and longitude and meters for altitude.
 */
public class GeoOrbitLocation {

	/**
	 * The radius of the earth in meters (at the equator)
	 */
	public static final double EARTH_RADIUS = 6378140.0d;
	
	/**
	 * The height of a geosynchronous orbit from the center of the Earth in meters
	 */
	public static final double GEO_SYNCHRONOUS_RADIUS = 42164570.0d;
	
	/**
	 * Latitude of the (geo)location
	 */
	private double latitude = 0.0;

	/**
	 * Longitude of the location
	 */
	private double longitude = 0.0;

	/**
	 * Altitude of the location
	 */
	private double altitude = 0.0d;

	/**
	 * Initializes a new instance of the GeoOrbitLocation class
	 */
	public GeoOrbitLocation() {

	}

	/**
	 * Initializes a new instance of the GeoOrbitLocation class
	 * 
	 * @param lat
	 *            Latitude
	 * @param lon
	 *            Longitude
	 * @param alt
	 *            Altitude
	 */
	public GeoOrbitLocation(double lat, double lon, double alt) {
		latitude = lat;
		longitude = lon;
		altitude = alt;
	}

	/**
	 * Initializes a new instance of the GeoOrbitLocation class
	 * 
	 * @param loc
	 *            A GeoOrbitLocation instance from which the latitude, longitude, and altitude will
	 *            be copied
	 */
	public GeoOrbitLocation(GeoOrbitLocation loc) {
		// Fails at construction rather than on later use of a half-built copy.
		if( loc == null ) {
			throw new NullPointerException();
		}
		else {
			set(loc.latitude, loc.longitude, loc.altitude);
		}
	}
	
	/**
	 * Retrieves a new instance of the Android Location, initialized to the latitude, longitude, and altitude of this instance
	 * @return
	 */
	public Location getLocation() {
		// The provider string only labels the Location; it carries no fix time or accuracy.
		Location location = new Location( "GeoOrbitLocation" );
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAltitude(altitude);		
		return location;	
	}

	/**
	 * Copy the location values of the given GeoOrbitLocation onto this instance
	 * 
	 * @param loc
	 *            The Location to copy
	 */
	public void set(GeoOrbitLocation loc) {
		set(loc.latitude, loc.longitude, loc.altitude);
	}

	/**
	 * Set the location parameters
	 * 
	 * @param lat
	 *            Latitude
	 * @param lon
	 *            Longitude
	 * @param alt
	 *            Altitude
	 */
	public void set(double lat, double lon, double alt) {
		latitude = lat;
		longitude = lon;
		altitude = alt;
	}

	/**
	 * @param lat
	 *            the latitude to set
	 */
	public void setLatitude(double lat) {
		latitude = lat;
	}

	/**
	 * @return the latitude
	 */
	public double getLatitude() {
		return latitude;
	}

	/**
	 * @param lon
	 *            the longitude to set
	 */
	public void setLongitude(double lon) {
		longitude = lon;
	}

	/**
	 * @return the longitude
	 */
	public double getLongitude() {
		return longitude;
	}

	/**
	 * @param alt
	 *            the altitude to set
	 */
	public void setAltitude(double alt) {
		altitude = alt;
	}

	/**
	 * @return the altitude, in meters
	 */
	public double getAltitude() {
		return altitude;
	}	

	/**
	 * Translate the position of visibleLocation, as seen from myLocation, into an XYZ coordinate
	 * 
	 * Computes the relative spherical position of the visibleLocation and converts it
	 * into cartesian coordinates.
	 * 
	 * @param myLocation
	 *            Location of the observer.
	 * @param visibleLocation
	 *            Location to convert.
	 * @param ret
	 *            Vector that receives the converted XYZ Coordinates.
	 */
	public synchronized static void convertLocationToVector(Location myLocation, GeoOrbitLocation visibleLocation, Vector ret ) {
		// All three arguments are required; ret is filled in place rather than returned.
		if( myLocation==null || visibleLocation==null || ret==null ) {
			throw new NullPointerException( "Location, GeoOrbitLocation, and Vector cannot be NULL." );
		}
		else {
			
			// Get the relative spherical position of the visible location from our current, my location
			SphericalPosition spheriPos = visibleLocation.getRelativeSphericalPositionUpdated(myLocation);

			// Compute the X/Y/Z vector position of the visible location
			double x = spheriPos.getRadius() * Math.cos( spheriPos.getElevationInRadians() ) * Math.cos( spheriPos.getAzimuthInRadians()  );
			// Elevation is the angle above the horizontal x/y plane, so an elevation of 90 puts
			// the whole radius on z.
			double y = spheriPos.getRadius() * Math.cos( spheriPos.getElevationInRadians() ) * Math.sin( spheriPos.getAzimuthInRadians() );
			double z = spheriPos.getRadius() * Math.sin( spheriPos.getElevationInRadians() );
			
			ret.set( (float)x, (float)y, (float)z );
			
		}
	}
	
	private double distanceTo(GeoOrbitLocation visibleLocation){
		// Calculate angle s/w satellite and site
		double SatLon = visibleLocation.getLongitude();
		double SiteLon = this.getLongitude();
		double SiteLat = this.getLatitude();
		// Takes the smallest longitude separation over the wrap at 180/-180, e.g. site 170 and
		// satellite -170 gives 20 rather than 340.
		double fi = Math.min(Math.abs(SatLon - SiteLon - 360), Math.min(Math.abs(SiteLon - SatLon), Math.abs(SiteLon - SatLon - 360)));
		double Re = EARTH_RADIUS;
		double Rg = GEO_SYNCHRONOUS_RADIUS;
		double H = Rg - Re;
		// Law of cosines between the site on the Earth surface and a point in geosynchronous
		// orbit; the site altitude and the other point's latitude are ignored, and the result is
		// in meters, about 35786 km at zero separation.
		return Math.sqrt(Re*Re + (Re+H)*(Re+H) - 2*Re*(Re+H)*Math.cos(Math.toRadians(SiteLat))*Math.cos(Math.toRadians(fi)));
	}
	
	/**
	 * Same slant-range formula as above, with this instance as the point in orbit and the Android
	 * Location as the ground site, whose latitude the formula takes.
	 */
	private double distanceTo(Location myLocation){
		// Calculate angle s/w satellite and site
		double SatLon = this.getLongitude();
		double SiteLon = myLocation.getLongitude();
		double SiteLat = myLocation.getLatitude();
		double fi = Math.min(Math.abs(SatLon - SiteLon - 360), Math.min(Math.abs(SiteLon - SatLon), Math.abs(SiteLon - SatLon - 360)));
		double Re = EARTH_RADIUS;
		double Rg = GEO_SYNCHRONOUS_RADIUS;
		double H = Rg - Re;
		return Math.sqrt(Re*Re + (Re+H)*(Re+H) - 2*Re*(Re+H)*Math.cos(Math.toRadians(SiteLat))*Math.cos(Math.toRadians(fi)));
	}
	
	/**
	 * Get the spherical position of this location, with myLocation serving to be the origin.
	 * 
	 * @param myLocation
	 * @return
	 */
	public SphericalPosition getRelativeSphericalPosition(Location myLocation) {
		double laty = Math.toRadians( myLocation.getLatitude() );
		
		// The absolute value drops the east/west sign, which is restored later by mirroring the
		// azimuth.
		double dif = Math.abs( getLongitude() - myLocation.getLongitude() );
		dif = Math.toRadians( dif );
		
		double F1 = Math.cos( laty ) * Math.cos( dif );
		double Y = Math.acos( F1 );
		double azimuth = Math.acos( -Math.tan(laty) / Math.tan( Y ) );
		// The constant is the Earth radius divided by the geosynchronous radius, about 1/6.615.
		double elevation = Math.atan( (Math.cos(Y)-0.15116)/Math.sin(Y) ) ;
		
		azimuth = Math.toDegrees( azimuth );
		elevation = Math.toDegrees( elevation );
	
		// For a target east of this point the azimuth is mirrored, so 150 becomes 210.
		if( (myLocation.getLongitude() - this.getLongitude())>0 ) {
			azimuth = Math.abs( 360 - azimuth );
		}
		
		// The distance, like the angles, takes myLocation's latitude as the site latitude.
		return new SphericalPosition( (float)azimuth, (float)elevation, (float)distanceTo(myLocation) );
	}
	
	
	/**
	 * Updated calculation for the spherical position of the relative location.
	 * 
	 * @param myLocation
	 * @return
	 */
	public SphericalPosition getRelativeSphericalPositionUpdated(Location myLocation) {
		double lati = myLocation.getLatitude();
		
		double longi = myLocation.getLongitude();
		double longj = this.getLongitude();
		
		// 57.29578 is degrees per radian; c1 is the longitude difference in radians.
		double c1 = (longi - longj)/57.29578;
		double latiR = (lati/57.29578);
		// Ratio of the geosynchronous orbit radius to the Earth radius
		double z = 6.612;
		
		// Adding 180 measures the bearing from north with south at 180; when latiR is zero, sin is
		// zero and the ratio becomes infinite.
		double azimuth = 180 + 57.29578 * (Math.atan((Math.tan(c1))/(Math.sin(latiR))));
		// When the satellite is below the horizon the numerator is negative, so elevation comes
		// out negative rather than being clamped.
		double elevation = 57.29578*(Math.atan(((z*Math.cos(latiR)*Math.cos(c1))-1)/(z*(Math.sqrt(1-(Math.cos(latiR)*Math.cos(latiR)*Math.cos(c1)*Math.cos(c1)))))));
		
			
		return new SphericalPosition( (float)azimuth, (float)elevation, (float)distanceTo(myLocation) );
	}
	
	
	
	@Override public String toString() {
		return "(lat=" + latitude + ", lng=" + longitude + ", alt=" + altitude + ")";
	}
}
