package com.beltanor.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.beltanor.group.GroupActivity;

/**
 * Draws a scatter plot of each series in xvecs against the shared yvec. In model ROTATE the axis
 * ranges come from set_range; otherwise they come from the data.
 */
public class ScatterView extends View {
	
    private final Paint paint = new Paint();

    private final int PointColor[] = 
        {
		  0xFFE53935, // Red
		  0xFF3949AB, // Indigo
		  0xFF00897B, // Teal
		  0xFFFDD835, // Yellow
		  0xFF8E24AA, // Purple
		  0xFF039BE5, // Light blue
		  0xFF7CB342, // Light green
		  0xFFFB8C00, // Orange
		  0xFF5E35B1, // Deep purple
		  0xFF00ACC1, // Cyan
		  0xFFC0CA33, // Lime
		  0xFFF4511E, // Deep orange
		  0xFFD81B60, // Pink
		  0xFF1E88E5, // Blue
		  0xFF43A047, // Green
		  0xFFFFB300, // Amber
		  0xFF6D4C41, // Brown
		  0xFF546E7A, // Blue grey
		  0xFF757575, // Grey
        };
    
    private final int NCURVES = PointColor.length;
    
    private int model;
    private double[] yvec;
    private double [][] xvecs;
    private boolean isMini;
	private DeviceMap deviceMap;
	private String title;

	private String[] names;
	private String[] u_names;

	private double w0, w1;
	private double v0, v1;
	
    private final Coord wkn = new Coord();
    
    public ScatterView(Context context) {
    	super(context);
    	init();    	
    }

    public ScatterView(Context context, AttributeSet attrs) {
    	super(context, attrs);
        init();
    }
    
    public void setU_names(String[] u_names) {
    	this.u_names = u_names;
    }
    
    /*
     * Implement binary search algorithm to bind names.
     */
	private int findIndex(String[] names, String name) {
		int p = 0;
		int q = names.length-1;
		int m;
		int result;
		
		while (p<=q) {
			m = p + (q-p)/2;
			result = names[m].compareTo(name);
			if (result == 0) {
				return m;
			} else if (result < 0) {
				p = m+1;
			} else {
				q = m-1;
			}
		}
		return -1;
	}
    
    public void setup(double[] yvec, double[][] xvecs, String[] names, boolean isMini, String title, int model) {
    	this.yvec = yvec;
    	this.xvecs = xvecs;
    	this.isMini = isMini;
    	this.title = title;
    	this.names = names;
    	this.model = model;
    }
    
    public void set_range(double v0, double v1, double w0, double w1) {
    	this.v0 = v0;
    	this.v1 = v1;
    	this.w0 = w0;
    	this.w1 = w1;
    }
    
    private void init() {
    	deviceMap = new DeviceMap();
        setWillNotDraw(false);
    }
    
    @Override
    public void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	int i, j;
    	float left, top, right, bottom;
    	float plotLeft;
    	float cy, cx;
    	int offset;
    	double dy;
    	double dleft, dtop, dright, dbottom;
    	
    	if ((yvec == null) || (xvecs == null)) return;

    	int height = getHeight();
    	int width = getWidth();
    	// A portrait view is squared to its width. A landscape full view gives up a fifth of its
    	// height, leaving room for the x labels below the frame.
    	if (height > width) {
    		height = width;
    	} else if(!isMini) {
    		height = height - height/5;
    	}
    	
    	// Integer division: a height of 800 gives a margin of 40.
    	left = height/20;
    	if (isMini) left = 4;
    	right = width - left;
    	
       	if (isMini) {
       		cx = 1;
    	} else {
    		cx = (float)height/20;
    	}
    	cy = cx;
        // Three character cells above the plot hold the title.
        top = left + cy + cy + cy;
	    bottom = height - left - cy;
        offset = (int) cx/2;
        
        // Model ROTATE keeps the set_range values. Every other model overwrites them here with the
        // data's extremes.
        if (model == GroupActivity.ROTATE) {
            plotLeft = left + 1;
        } else {
        	// Needs a non-empty yvec, and every xvec at least as long as yvec. Index 0 of the first
        	// series seeds the extremes; the loop starts at 0 to take in index 0 of the others.
        	v0 = v1 = yvec[0];
        	w0 = w1 = xvecs[0][0];
        	for (i=0; i<yvec.length; i++) {
        		if (v1 < yvec[i]) v1 = yvec[i];
        		if (v0 > yvec[i]) v0 = yvec[i];
        		for (double[] xvec : xvecs) {
        			if (w1 < xvec[i]) w1 = xvec[i];
        			if (w0 > xvec[i]) w0 = xvec[i];
        		}
        	}
        	// Leave room for the y-axis labels
        	plotLeft = (int) (3*cx) + left + 1;
        }

        // The top edge is paired with v1 and the bottom with v0, so larger y values are drawn
        // higher.
        deviceMap.setDeviceMap(plotLeft, top, right, bottom, w0, v1, w1, v0);

    	paint.setStrokeWidth(2);
    	paint.setStyle(Paint.Style.STROKE);
    	paint.setTextSize(cy*2/3);
    	
    	int color_index = 0;
    	// Radius scales with size: a height of 600 gives 5 px.
    	float rad = (float)height/120;
    	/*
    	 * Plot every point; with names (and not in mini mode) the first letter
    	 * of the name is drawn instead of a circle.
    	 */
    	for (j = 0; j < xvecs.length; j++) {
    		// Model SCATTER gives each series its own colour, cycling after 19.
    		if (model == GroupActivity.SCATTER) {
    			color_index = j % NCURVES;
    			paint.setColor(PointColor[color_index]);    		
    		}
	    	for (i=0; i < yvec.length; i++) {	
	    		Coord temp = deviceMap.MapPt(xvecs[j][i], yvec[i]);
	    		if (model == GroupActivity.ROTATE) {
	    			if (names == null) {
	    				paint.setColor(PointColor[i%NCURVES]);
	    			} else {
	    				// In model ROTATE, u_names must be set and sorted. A name that isn't found
	    				// keeps the previous colour.
	    				color_index = findIndex(u_names, names[i]);
	    				if (color_index >= 0) {
	    					paint.setColor(PointColor[color_index % NCURVES]);    
	    				}
	    			}
	    		}
	    		// If names is shorter than yvec, the remaining points fall back to circles.
	    		if ((model == GroupActivity.SCATTER) || (names == null) || (i >= names.length) || isMini) {
		    		canvas.drawCircle(temp.getx(), temp.gety(), rad, paint);	    			    		    		
	    		} else {
	    			if (model != GroupActivity.ROTATE)  {
	    				color_index = i % NCURVES;
	    				paint.setColor(PointColor[color_index]);    		
	    			}
	        		// Each name must be non-empty for substring(0,1).
	        		canvas.drawText(names[i].substring(0,1), temp.getx()-cy/2, temp.gety()+cy/2, paint);	    			
	    		}
    		}
	    	
    	}
    	
    	// Model ROTATE draws no frame, labels or title.
    	if (model != GroupActivity.ROTATE) {
	    	// Set the figure elements for the rectangle's frame.
	    	dy = (double) bottom + cy + cy;
	    	paint.setStrokeWidth(3);
	    	paint.setColor(Color.BLACK);
	    	paint.setTypeface(Typeface.DEFAULT);
	    	dleft = (double) plotLeft - cx/2;
	    	dtop = (double) top - cx/2;
	    	dright = (double) right + cx/2;
	    	dbottom = (double) bottom + cx/2;
	    	canvas.drawRect((float) dleft, (float) dtop, (float) dright, (float) dbottom, paint);
	    	paint.setStyle(Paint.Style.FILL);

	    	//------ Place the v-numbers on the y axis	    	
	    	paint.setTextSize(cy);
	    	String label;
	    	if (!isMini) {
	    		paint.setColor(Color.BLACK);
	    		// Ranges of 0.5 or more use the rounded format. Narrower ranges keep more digits.
	    		boolean rounded = (v1 - v0 >= 0.5);
	    		if (rounded) {
	    			label = Fmt.rD2S(v0);
	    		} else {
	    			label = Fmt.D2S(v0);
	    		}
	    		wkn.setxy(0.0, v0);
	    		Coord ktemp = deviceMap.MapPt(wkn);
	    		canvas.drawText(label, left, ktemp.gety(), paint);
	    		
	    		if (rounded) {
	    			label = Fmt.rD2S(v1);
	    		} else {
	    			label = Fmt.D2S(v1);
	    		}
	    		wkn.setxy(0.0, v1);
	    		ktemp = deviceMap.MapPt(wkn);
	    		canvas.drawText(label, left, ktemp.gety(), paint);
	    	}
	    	//------ Set the w-numbers on the x axis
	    	if (!isMini) {
	    		boolean rounded = (w1 - w0 >= 0.5);
	    		paint.setColor(Color.BLACK);
	    		if (rounded) {
	    			label = Fmt.rD2S(w0);
	    		} else {
	    			label = Fmt.D2S(w0);
	    		}
	    		wkn.setxy(w0, 0.0);
	    		Coord ktemp = deviceMap.MapPt(wkn);
	    		canvas.drawText(label, ktemp.getx()-label.length()*cy/2, (float) dy, paint);

	    		if (rounded) {
	    			label = Fmt.rD2S(w1);
	    		} else {
	    			label = Fmt.D2S(w1);
	    		}
	    		wkn.setxy(w1, 0.0);
	    		ktemp = deviceMap.MapPt(wkn);
	    		// offset is cx/2 truncated, so with cx = 30 each character shifts the label 15 px
	    		// left.
	    		canvas.drawText(label, ktemp.getx()-label.length()*offset, (float) dy, paint);
	    	}

	    	//---- Figure title
	    	if (!isMini) {
	    		paint.setColor(Color.BLACK);
	    		paint.setTextSize((float)(1.6*cy));
	    		label = title;
	    		// The title starts about five text heights left of the plot centre.
	    		canvas.drawText(label, (float) ((plotLeft + (double) right)/2 - 5*cy), (float) (top - cy - cx/2), paint);
	    	}
	    }
    }    
}
