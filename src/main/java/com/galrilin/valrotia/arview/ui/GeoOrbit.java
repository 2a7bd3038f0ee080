/*
 * Draws the geostationary ring as a smooth red curve. A fixed list of points along the equator at
 * orbital height is built once when the class loads. updateHorizonRelativePosition refreshes each
 * point against a device location, and the two updateHorizon overloads pass a canvas or screen
 * size on to every point. drawHorizon then joins the points that are above the horizon. The update
 * and draw methods all synchronize on the class, so they never run over the shared list at the
 * same time.
 */
package com.galrilin.valrotia.arview.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.location.Location;

import com.galrilin.valrotia.arview.ARBrowserActivity;
import com.galrilin.valrotia.arview.math.SphericalPosition;
import com.galrilin.valrotia.arview.math.Vector;
import com.galrilin.valrotia.arview.model.GeoOrbitLocation;

import java.util.ArrayList;
import java.util.List;

public class GeoOrbit {
	/**
	 * Height above the equator, in meters, given to every ring point.
	 */
	public static final double GEO_ORBIT_ALTITUDE = 35786000.0;
	
	public static List <GeoOrbitHorizonPoint> points = new ArrayList<GeoOrbitHorizonPoint>();
	
	static {
		// One point per whole degree from -180 to 180 inclusive makes 361 points, and the two ends
		// fall on the same meridian.
		for (int longitude = -180; longitude <= 180; ++longitude) {
			points.add(new GeoOrbitHorizonPoint(
					new GeoOrbitLocation(0, longitude, GEO_ORBIT_ALTITUDE)));
		}
	}
	
	public static synchronized void updateHorizon(Canvas canvas) {
		for (GeoOrbitHorizonPoint geoOrbit : points) {
			geoOrbit.update(canvas, 0, 0);
		}
	}
	
	public static synchronized void updateHorizonRelativePosition(Location location) {
		for (GeoOrbitHorizonPoint geoOrbit : points) {
			geoOrbit.calcRelativePosition(location);
		}
	}
	
	public static synchronized void updateHorizon(int width, int height) {
		for (GeoOrbitHorizonPoint geoOrbit : points) {
			geoOrbit.update(width, height, 0, 0);
		}
	}
	
	public static Paint horizonPaint = new Paint();
	
	static {
		horizonPaint.setStyle(Style.STROKE);
		horizonPaint.setStrokeCap(Cap.ROUND);
		horizonPaint.setStrokeWidth(12);
		horizonPaint.setAntiAlias(true);
		horizonPaint.setColor(Color.RED);
	}
	
	public static synchronized void drawHorizon(Canvas canvas) {
		
		List <ScreenPoint> screenPoints = new ArrayList<ScreenPoint>();
		
		Path path = new Path();
		
		for (GeoOrbitHorizonPoint geoOrbit : points) {
			// Elevation is taken from ARBrowserActivity's location at draw time, not from the
			// location last passed to updateHorizonRelativePosition.
			SphericalPosition pos = geoOrbit.getAnglesRelativeToLocation(ARBrowserActivity.getCurrentLocation());
			// skip points below the horizon
			if (pos.getElevation() <= 0) {
				continue;
			}
			// Only visible points are advanced and collected, so screenPoints keeps the ring's
			// longitude order with hidden points left out.
			geoOrbit.updateLocationByVelocity();
			Vector v = geoOrbit.getScreenPosition();
			screenPoints.add(new ScreenPoint(v.getX(), v.getY()));
		}
		
		// Tangents need at least one neighbour, so with a single visible point they are never set
		// and the path is only a moveTo.
		if (screenPoints.size() > 1) {
			for (int k = 0; k < screenPoints.size(); ++k) {
				ScreenPoint prevPoint  = null;
				ScreenPoint nextPoint  = null;
				ScreenPoint curPoint   = screenPoints.get(k);

				if (k == 0) {
					prevPoint = null;
				} else {
					prevPoint = screenPoints.get(k - 1);
				}

				if (k == screenPoints.size() - 1) {
					nextPoint = null;
				} else {
					nextPoint = screenPoints.get(k + 1);
				}

				// Each tangent is one third of the span between its neighbours, or of the
				// one-sided step at either end. For example, neighbours at x=0 and x=30 give
				// dx=10.
				if (prevPoint == null) {
					curPoint.dx = (nextPoint.x - curPoint.x) / 3;
					curPoint.dy = (nextPoint.y - curPoint.y) / 3;
				} else if (nextPoint == null) {
					curPoint.dx = (curPoint.x - prevPoint.x) / 3;
					curPoint.dy = (curPoint.y - prevPoint.y) / 3;
				} else {
					curPoint.dx = (nextPoint.x - prevPoint.x) / 3;
					curPoint.dy = (nextPoint.y - prevPoint.y) / 3;
				}

			}		
		}
		
		boolean isFirst = true;
		for (int k = 0; k < screenPoints.size(); ++k) {
			ScreenPoint cur = screenPoints.get(k);
			if (isFirst) {
				isFirst = false;
				path.moveTo(cur.x, cur.y);
			} else {
				ScreenPoint prev = screenPoints.get(k - 1);
				// The first control point is one tangent step past the previous point and the
				// second is one step before the current point, so the curve meets each visible
				// point smoothly.
				path.cubicTo(prev.x + prev.dx, prev.y + prev.dy, cur.x - cur.dx, cur.y - cur.dy, cur.x, cur.y);
			}
		}
		canvas.drawPath(path, horizonPaint);
	}
}
