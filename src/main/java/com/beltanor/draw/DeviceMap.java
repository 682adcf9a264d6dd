/*
 * Maps view coordinates linearly onto device coordinates; setDeviceMap must run first, since until
 * then both factors are 0.0 and every point lands on the device origin.
 */
package com.beltanor.draw;

class DeviceMap {

	private final Coord deviceOrigin;
	private final Coord viewOrigin;
	private double xfact;
	private double yfact;
	
	DeviceMap() {
		deviceOrigin = new Coord();
		viewOrigin = new Coord();
	}

	void setDeviceMap(double ulX, double ulY, double lrX, double lrY,
				double ulXv, double ulYv, double lrXv, double lrYv) {
		deviceOrigin.setx(ulX);
		deviceOrigin.sety(ulY);
		viewOrigin.setx(ulXv);
		viewOrigin.sety(ulYv);
		// Device span over view span; equal view bounds give an infinite or NaN factor under
		// double division.
		xfact = (lrX - ulX)/(lrXv - ulXv);
		yfact = (lrY - ulY)/(lrYv - ulYv);				
	}
	
	Coord MapPt(Coord coord) {
		double xv = coord.getX() - viewOrigin.getX();
		double yv = coord.getY() - viewOrigin.getY();
		return new Coord(deviceOrigin.getX()+xv*xfact, deviceOrigin.getY()+yv*yfact);
	}
	
	Coord MapPt(double xf, double yf) {
		double xv = xf - viewOrigin.getX();
		double yv = yf - viewOrigin.getY();
		return new Coord(deviceOrigin.getX()+xv*xfact, deviceOrigin.getY()+yv*yfact);
	}
}
