package com.beltanor.draw;

/**
 * A point in view or device coordinates. getx() and gety() give the float values that Canvas
 * takes.
 */
public class Coord {
	private double x;
	private double y;

	public Coord() {
	}

	public Coord(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() { return x; }
	public double getY() { return y; }
	public float getx() { return (float) x; }
	public float gety() { return (float) y; }
	public void setx(double x) { this.x = x; }
	public void sety(double y) { this.y = y; }

	public void setxy(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
