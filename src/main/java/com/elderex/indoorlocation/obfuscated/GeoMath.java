package com.elderex.indoorlocation.obfuscated;

import com.elderex.indoorlocation.ElderexCoordinates2D;
import com.elderex.indoorlocation.ElderexPoint;

/**
 * Collection of mathematic methods commonly used in geographic calculations.
 *
 */
public class GeoMath {

	private static final String TAG = GeoMath.class.getSimpleName();

	/**
	 * For example, roundTo(3.14159, 2): mult is 100 and round(314.159) is 314, giving 3.14.
	 * Negative places throw.
	 */
	public static double roundTo(double value, int places) {
		if (places < 0) {
			throw new IllegalArgumentException();
		}
		double mult = (long)Math.pow(10, places);
		return Math.round(value * mult) / mult;
	}
	
	/**
	 * Planar distance in the same units as x and y.
	 */
	public static double distance(ElderexPoint p1, ElderexPoint p2) {
		return (Math.sqrt(Math.pow(p1.x - p2.x, 2) + Math.pow(p1.y - p2.y, 2)));
	}

	/**
	 * Computes "as the crow flies" distance in meters between two points on sphere described with coordinates. This
	 * method is based on harvesine formula.
	 *
	 * @param p1 point one
	 * @param p2 point two
	 * @return distance in meters
	 */
	public static Double haversineDistance(ElderexCoordinates2D p1, ElderexCoordinates2D p2) {
		Double distance = null;

		if (p1 != null && p2 != null) {
			double radius = 12756274.596514447 / 2;
			// Math.sin and Math.cos take radians, so the coordinates must already be in radians.
			// No conversion is done here.
			double dLat = p2.getLatitude() - p1.getLatitude();
			double dLon = p2.getLongitude() - p1.getLongitude();

			double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(p1.getLatitude()) *
					Math.cos(p2.getLatitude()) * Math.sin(dLon / 2) * Math.sin(dLon / 2);

			double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

			distance = radius * c;
		}

		return distance;
	}

	/**
	 * Generates new point defined by provided latitude, longitude, distance in meters and bearing in radians from provided point.
	 *
	 * @param source point of generation
	 * @param distance in meters
	 * @param bearing angle in radians
	 * @return destination point, in radians
	 */
	public static ElderexCoordinates2D destinationPoint(ElderexCoordinates2D source, double distance, double bearing) {
		// The source is converted to radians, and the result stays in radians. Dividing by the
		// radius turns metres into an angular distance.
		source = source.toRadians();
		distance = distance / (6378137.298257223D);

		double destLat = Math.asin(Math.sin(source.getLatitude()) * Math.cos(distance) +
				Math.cos(source.getLatitude()) * Math.sin(distance) * Math.cos(bearing));

		double destLon = source.getLongitude() +
				Math.atan2(Math.sin(bearing) * Math.sin(distance) * Math.cos(source.getLatitude()),
				Math.cos(distance) - Math.sin(source.getLatitude()) * Math.sin(destLat));

		return new ElderexCoordinates2D(destLat, destLon);
	}

	/**
	 * Largest at x = 0, where it equals 1/sqrt(2πw), and falls toward 0 as |x| grows.
	 */
	public static double gaussian(double x, double w) {
		return 1 / Math.sqrt(2 * Math.PI * w) * Math.exp( -x * x/(2 * w * w) );
	}

	/**
	 * The bound is inclusive. For example, precision 3 accepts |v1 - v2| <= 0.001.
	 */
	public static boolean isEqualWithPrecision(double v1, double v2, int precision) {
		return (Math.abs(v1 - v2) <= Math.pow(10, -precision));
	}
}
