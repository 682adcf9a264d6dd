/*
 * Plots residuals as one vertical segment per index i at x = i + 1, running from exp_y[i] to
 * yvec[i]. Call setup before the view draws, because onDraw returns without drawing while either
 * array is null. Each onDraw sizes the layout from the view, fits the y range over both series,
 * maps user to screen coordinates through a DeviceMap, and draws the segments and the box. Unless
 * in mini mode, it then adds the y and x end labels and the title.
 */
package com.beltanor.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class ResidView extends View {
	
	private final Paint paint = new Paint();
	private DeviceMap deviceMap;
	
	private double[] yvec, exp_y;
	private boolean isMini;
	private String title;
	
	private final int PointColor = Color.rgb(63, 63, 239);
	private final int ShadeColor = Color.rgb(239, 63, 63);
	
	private Coord scratchCoord;

	public ResidView(Context context) {
		super(context);
		init();
	}

	public ResidView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * Row 0 becomes yvec and row 1 becomes exp_y. The arrays are stored as given, so onDraw needs
	 * yvec non-empty and exp_y at least as long as yvec.
	 */
	public void setup(double[][] residualPoints, boolean isMini, String title) {
		this.yvec = residualPoints[0];
		this.exp_y = residualPoints[1];
		this.isMini = isMini;
		this.title = title;
	}
	
	private void init() {
		deviceMap = new DeviceMap();
		scratchCoord = new Coord();
		setWillNotDraw(false);
	}

	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (yvec == null || exp_y == null) return;
		
		int viewHt = getHeight();
		int viewWd = getWidth();
		
		// compute offsets for drawing labels and axes
		if (viewHt > viewWd) {
			viewHt = viewWd;
		} else if (!isMini) {
			viewHt -= viewHt / 5;
		}
		int scaleOffWd = viewHt / 20;
		if (isMini) scaleOffWd = 4;
		int scaleOffHt = scaleOffWd;
		
		double viewXmax = viewWd - scaleOffWd;
		
		float textSize = viewHt / 20.0f;
		if (isMini) textSize = 1;
		
		// Continuing the example, the plot spans y from 24+48=72 down to 480-24-24=432.
		double viewYmin = scaleOffHt + textSize + textSize;
		double viewYmax = viewHt - scaleOffHt - textSize;
		int yLabelOff = (int)textSize / 2; // offset from y axis for labels

		double Xmin = 1;
		double Xmax = yvec.length;
		int isRounded;

		// These values only seed the scan. The loop below takes both extremes over both series, so
		// the seeds just need to be real entries.
		double exp_ymin = yvec[0];
		double exp_ymax = exp_y[0];
		
		// value range over both series
		for( int i = 0; i < yvec.length; i++ ) {
			if( exp_ymax < yvec[i] ) exp_ymax = yvec[i];
			if( exp_ymin > yvec[i] ) exp_ymin = yvec[i];
			if( exp_ymax < exp_y[i] ) exp_ymax = exp_y[i];
			if( exp_ymin > exp_y[i] ) exp_ymin = exp_y[i];
		}
		
		// These variables are to set boundaries
		double ymax = exp_ymax;
		double ymin = exp_ymin;
		
		// Leaves room on the left for about three characters of y label, plus the margin.
		double viewXmin2 = scaleOffWd + (int)(3 * textSize) + 1.0;
		
		deviceMap.setDeviceMap(viewXmin2, viewYmin, viewXmax, viewYmax, Xmin, ymax, Xmax, ymin);
		paint.setTextSize(textSize);
		paint.setStrokeWidth(2);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		
    	// Plot the Results
    	for( int i = 0; i < yvec.length; i++ ) {
    		// Drawing a line from exp_y to yvec
    		Coord pt1 = deviceMap.MapPt(i + 1, exp_y[i]);
    		Coord pt2 = deviceMap.MapPt(i + 1, yvec[i]);
    		
    		// Segments where the expected value lies above the observed one are drawn in
    		// PointColor. Equal or lower ones use ShadeColor.
    		if( exp_y[i] > yvec[i] ) 
    			paint.setColor(PointColor);
    		else 
    			paint.setColor(ShadeColor);

			canvas.drawLine(pt1.getx(), pt1.gety(), pt2.getx(), pt2.gety(), paint );
    	}
    	
		// baseline for the x labels below the plot
		float labelY = (float)(viewYmax + textSize + textSize);

		// The frame sits half a text size outside the mapped plot area on every side, so segments
		// at the extremes do not touch it.
		float rectXmin = (float)(viewXmin2 - (textSize/2.0f));
		float rectYmin = (float)(viewYmin - (textSize/2.0f));
		float rectXmax = (float)(viewXmax + (textSize/2.0f));
		float rectYmax = (float)(viewYmax + (textSize/2.0f));
		
		paint.setStrokeWidth(3);
		paint.setTypeface(Typeface.DEFAULT);

		canvas.drawRect(rectXmin, rectYmin, rectXmax, rectYmax, paint);
		paint.setStyle(Paint.Style.FILL);

		
		if (!isMini) {
			// draw y scale labels
			boolean ismaxRounded = (ymax - ymin) >= 0.5;
			
			paint.setColor(Color.BLACK);

			String str_exp_ymin = "";
			if( ismaxRounded ) str_exp_ymin = Fmt.rD2S(ymin);
			else str_exp_ymin = Fmt.D2S(ymin);
			
			scratchCoord.setxy( 0, ymin );
			Coord pt = deviceMap.MapPt(scratchCoord);
			canvas.drawText(str_exp_ymin, scaleOffWd, pt.gety(), paint);				
			
			String str_exp_ymax = "";
			if( ismaxRounded ) str_exp_ymax = Fmt.rD2S(ymax);
			else str_exp_ymax = Fmt.D2S(ymax);
			
			scratchCoord.setxy( 0, ymax );
			pt = deviceMap.MapPt(scratchCoord);
			canvas.drawText(str_exp_ymax, scaleOffWd, pt.gety(), paint);
		}

		isRounded = 0;
		// check whether the x labels need rounding
		if (Xmax - Xmin >= 0.5) {
			isRounded = 1;
		}

 		if (!isMini) {
 			float aCoord;
 	         String lStr;
         
 	         paint.setColor(Color.BLACK);	
 	         if (isRounded == 1) {
 	        	 lStr = Fmt.rD2S(1.0);
 	         } else {
 	        	 lStr = Fmt.D2S(1.0);
 	         }
 	         scratchCoord.setxy(1, 0);
 	         aCoord = deviceMap.MapPt(scratchCoord).getx();
 	         // Shifts the label left by about half its rendered width so it sits near x = 1.
 	         canvas.drawText(lStr,
 		               aCoord - lStr.length() * textSize / 2.0f,
 		               labelY, paint);
         
 	         if (isRounded == 1) {
 	        	 lStr = Fmt.rD2S(Xmax);
 	         } else {
 	        	 lStr = Fmt.D2S(Xmax);
 	         }
 	         scratchCoord.setxy(Xmax, 0);
 	         aCoord = deviceMap.MapPt(scratchCoord).getx();
 	         canvas.drawText(lStr,
 	               aCoord - lStr.length() * yLabelOff,
 	               labelY, paint);
 		}

 	 	if (!isMini ) {
 			// Draw title
 	        paint.setColor(Color.BLACK);
 	        paint.setTextSize((float)(textSize * 1.6));
 	        // The title's baseline is the frame's top edge, and it starts five text sizes left of
 	        // the plot's centre.
 	        canvas.drawText(title,
 	                (float)((viewXmin2+viewXmax)/2.0 - textSize * 5),
 	                rectYmin, paint);
 		}

	}
	
}
