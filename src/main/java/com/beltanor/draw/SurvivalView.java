/*
 * Draws a step curve of probability against time from two parallel arrays, svec of times and pvec
 * of probabilities, inside a black frame with end labels on each axis and a title. setup must run
 * before drawing; until then onDraw returns without drawing anything. onDraw sizes the plot from
 * the view's current size, sets deviceMap to the plot rectangle and data range, then draws the
 * curve, the frame and, unless isMini, the labels and title.
 */
package com.beltanor.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class SurvivalView extends View {
	
    private final Paint paint = new Paint();
    
    private final int PointColor = Color.rgb(63, 63, 239);

    private boolean isMini;
    
    private double [] svec;
    private double [] pvec;
	private DeviceMap deviceMap;

	private String title;

    private Coord wkn;
    
    public SurvivalView(Context context) {
    	super(context);
    	init();
    }

    public SurvivalView(Context context, AttributeSet attrs) {
    	super(context, attrs);
        init();
    }
    
    /**
     * Only rows 0 and 1 of s are read. pvec must be at least as long as svec, because onDraw
     * indexes both arrays with the same i.
     */
    public void setup(double[][] s, boolean isMini, String title) {
    	this.svec = s[0];
    	this.pvec = s[1];
    	this.isMini = isMini;
    	this.title = title;
    }
    
    private void init() {
    	deviceMap = new DeviceMap();
    	wkn = new Coord();
        setWillNotDraw(false);
    }
    
    @Override
    public void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	int i;
    	float cy, cx;
    	int offset;
    	double smax;
    	double dy;
    	double dleft, dtop, dright, dbottom;
    	
    	if ((svec == null) || (pvec == null)) return;

    	int height = getHeight();
    	int width = getWidth();
    	// A tall view is cut to its width. A wide view that is not mini gives up its bottom fifth
    	// to the x labels: 1000 high by 1200 wide leaves 800.
    	if (height > width) {
    		height = width;
    	} else if(!isMini) {
    		height = height - height/5;
    	}
    	
    	// This is integer division: a height of 800 gives left 40, cx 40, top 120 and bottom 720.
    	float left = height/20;
    	if (isMini) left = 4;
    	float right = width - left;
    	if (isMini) {
    		cx = 1;
    	} else {
    		cx = (float)height/20;
    	}
    	cy = cx;
    	float top = left + cy + cy;
	    float bottom = height - left - cy;
	    
        // The cast binds to cx before the division, so cx 40 gives 20 and the mini cx of 1 gives
        // 0.
        offset = (int) cx/2;

	    // Time runs from 0 to the last entry of svec; the probability axis spans [0,1]
        smax = svec[svec.length - 1];
        // Reserves 3*cx for the y labels, so left 40 and cx 40 give 161. smax is the last element
        // of svec, so an empty svec throws here.
        float plotLeft = (int) (3*cx) + left + 1;
	    deviceMap.setDeviceMap(plotLeft, top, right, bottom, 0.0, 1.0, smax, 0.0);

    	paint.setTextSize(cx);
    	paint.setStrokeWidth(2);
    	paint.setStyle(Paint.Style.STROKE);
    	
    	paint.setColor(PointColor);

    	// Step curve: horizontal to the next time, then vertical to the next probability
    	Coord PreviousPts = deviceMap.MapPt(0.0, 1.0);
    	Coord temp;
        // The curve starts at time 0 and probability 1, so the first horizontal run begins there.
        for (i = 0; i < svec.length; i++) {
		    temp = deviceMap.MapPt(svec[i], pvec[i]);
		    canvas.drawLine(PreviousPts.getx(), PreviousPts.gety(), temp.getx(), PreviousPts.gety(), paint);
		    canvas.drawLine(temp.getx(), PreviousPts.gety(), temp.getx(), temp.gety(), paint);
		    PreviousPts = temp;
	   }
    	// Set the figure elements for the rectangle's frame.
    	dy = (double) bottom + cy + cy;
    	paint.setStrokeWidth(3);
    	paint.setTypeface(Typeface.DEFAULT);
    	
    	// Draw the rectangle as outframe
    	paint.setStyle(Paint.Style.STROKE);
    	paint.setColor(Color.BLACK);
    	dleft = (double) plotLeft - cx/2;
    	dtop = (double) top - cx/2;
    	dright = (double) right + cx/2;
    	dbottom = (double) bottom + cx/2;
    	canvas.drawRect((float) dleft, (float) dtop, (float) dright, (float) dbottom, paint);
    	
		paint.setStyle(Paint.Style.FILL);
    	//------ Place the v-numbers on the y axis	    	
    	if (!isMini) {
    		paint.setColor(Color.BLACK);
    		String label = Fmt.rD2S(0.0);
    		wkn.setxy(0.0, 0.0);
    		Coord ktemp = deviceMap.MapPt(wkn);
    		canvas.drawText(label, left, ktemp.gety(), paint);
    		
    		label = Fmt.rD2S(1.0);
    		wkn.setxy(0.0, 1.0);
    		ktemp = deviceMap.MapPt(wkn);
    		canvas.drawText(label, left, ktemp.gety(), paint);	    		
    	}
    		
    	//------ Set the w-numbers on the x axis
    	if (!isMini) {
    		// The test is a strict >, so smax of exactly 0.5 takes the unrounded Fmt.D2S format.
    		boolean rounded = (smax > 0.5);
    		paint.setColor(Color.BLACK);
    		String label;
    		if (rounded) {
    			label = Fmt.rD2S(0.0);    			
    		} else {
    			label = Fmt.D2S(0.0);
    		}
    		wkn.setxy(0.0, 0.0);
    		Coord ktemp = deviceMap.MapPt(wkn);
    		canvas.drawText(label, ktemp.getx()-label.length()*cx/2, (float) dy, paint);

    		if (rounded) {
    			label = Fmt.rD2S(smax);
    		} else {
    			label = Fmt.D2S(smax);    			
    		}
    		wkn.setxy(smax, 0.0);
    		ktemp = deviceMap.MapPt(wkn);
    		canvas.drawText(label, ktemp.getx()-label.length()*offset, (float) dy, paint);	
    	}
    	//---- Figure title
    	if (!isMini) {
    		paint.setColor(Color.BLACK);
    		paint.setTextSize((float)(1.6*cy));
    		String label = title;
    		// The title's x position subtracts a fixed 5*cx to roughly centre it over the plot.
    		// Its baseline sits on the frame's top edge, dtop.
    		canvas.drawText(label, (float) ((plotLeft + (double) right)/2 - 5*cx), (float) dtop, paint);
    	}
    }
}
