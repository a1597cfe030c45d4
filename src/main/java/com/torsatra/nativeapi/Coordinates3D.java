package com.torsatra.nativeapi;

/**
 * A position in the map's 3D world coordinates.
 */
public class Coordinates3D {
	public double x;
	public double y;
	public double z;

	public Coordinates3D(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * Reads x, y and z from a native array; a null or short array leaves the missing values at 0.
	 */
	public Coordinates3D(double[] coord) {
		if (coord != null) {
			if (coord.length > 0) x = coord[0];
			if (coord.length > 1) y = coord[1];
			if (coord.length > 2) z = coord[2];
		}
	}
}
