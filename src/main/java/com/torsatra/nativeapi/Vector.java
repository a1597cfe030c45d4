package com.torsatra.nativeapi;

/**
 * A 3D vector returned by the map view; it starts at (0, 0, 0).
 */
public class Vector {
	private double x;
	private double y;
	private double z;

	public void setX(double x) {
		this.x = x;
	}

	public void setY(double y) {
		this.y = y;
	}

	public void setZ(double z) {
		this.z = z;
	}
}
