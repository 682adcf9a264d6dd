/*
 * Plots the density or mass of the distribution in a DistInfo, shading samples at or right of the
 * marked x value, which is the output when inverted and the input otherwise. onDraw draws nothing
 * until setup supplies a DistInfo. Each draw sizes a box from the view, picks an x range and a top
 * value yMid per distribution, maps the box through DeviceMap and samples every ten pixels. It
 * then adds the frame and marker and, unless mini, the labels.
 */
package com.beltanor.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.beltanor.prob.Prob;
import com.beltanor.statpack.MainApplication;

public class DistView extends View {

	private final Paint paint = new Paint();
	private DeviceMap deviceMap;
	private Coord wkPt;
	private final int PointColor = Color.rgb(0x3f, 0x3f, 0xef);
	private final int ShadeColor = Color.rgb(0xef, 0x3f, 0x3f);
	private final int LabelColor = Color.BLACK;
	private final int MidColor = Color.rgb(0x4C, 0xAF, 0x50);
	private boolean isMini;
	private DistInfo distInfo = null;
	
	public DistView(Context context) {
		super(context);
		init();
	}

	public DistView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void setup(DistInfo distInfo, boolean isMini) {
		this.distInfo = distInfo;
		this.isMini = isMini;
	}

	private void init() {
		deviceMap = new DeviceMap();
		wkPt = new Coord();
		// Needed so Android calls onDraw for this View.
		setWillNotDraw(false);		
	}

	@Override
	public void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		if (distInfo == null) return;

		int labelOffset;
		double plotStart;
		double plotEnd;
		double plotMin;
		double plotMax;
		double yMid;
		double plotWidth;
		boolean isWholeNos;
		
		int height = getHeight();
		int width = getWidth();
		// A view taller than wide gets a square plot; otherwise a full-size plot drops the bottom
		// fifth, so 1000 by 600 gives height 480.
		if (height > width) {
			height = width;
		} else if (!isMini){
			height = height - height/5;
		}
		// With height 480, margin and yMark are both 24; mini mode uses 4 and 1.
		int margin = height/20;
		if (isMini) margin = 4;
		float yMark = height/20.0f;
		if (isMini) yMark = 1;
		
		int tick;
		double xStart = margin;
		double xEnd = width - margin;
		// Two yMark units above the box hold the title and one below holds the x labels: height
		// 480 gives a box from y 72 to 432.
		double yStart = xStart + yMark + yMark;
		double yEnd = height - margin - yMark;
		// The cast binds to yMark before the division, so 24 gives 12 and mini mode's 1 gives 0.
		labelOffset = (int) yMark/2;
		switch (distInfo.dist) {
			// Chi-squared spans 0 to twice the degrees of freedom; above 3 degrees the top is 1.1
			// times the expression at xMax = deg/2, pMax = deg/4 (1.0 if gamma gives null),
			// otherwise 1/deg.
			case DistInfo.CHISQUARED:	// chi-squared
				// choose plot range and peak height
				plotWidth = 2.0*distInfo.getParam1();
				plotStart = 0.0;
				plotEnd = plotWidth;
				double deg = distInfo.getParam1();
				if (deg > 3.0) {
					double xMax = deg/2;
					double pMax = xMax/2;
					Double tmp = Prob.gamma(pMax);
					if (tmp != null)
						yMid = 1.1*(Math.pow(xMax,pMax-1.0)*Math.exp(-xMax/2)
									/(Math.pow(2.0,pMax)*tmp));
					else
						yMid = 1.0;
				} else {
					yMid = 1.0/deg;
				}
				break;
			case DistInfo.NORMAL:	// normal
				// Plus or minus three standard deviations about the mean: mean 10 and deviation 2
				// give 4 to 16.
				plotWidth = 6*distInfo.getParam2();
				plotStart = distInfo.getParam1()-plotWidth/2;
				plotEnd = distInfo.getParam1()+plotWidth/2;
				yMid = 0.5;
				break;
			case DistInfo.STUDENT:	// student t
				plotStart = -4.0;
				plotEnd = 4.0;
				yMid = 0.5;
				break;
			case DistInfo.BINOMIAL:	// binomial
				// Binomial spans 0 to 2np, topped at 1.1 times the mass at the truncated mean: n
				// 10, p 0.5 give 0 to 10 and about 0.271.
				plotWidth = 2.0*distInfo.getParam1()*distInfo.getParam2();
				plotStart = 0.0;
				plotEnd = plotWidth;
				// Maximum value of distribution is near the mean
				int trials = (int) distInfo.getParam1().doubleValue();
				int avg = (int) (distInfo.getParam1()*distInfo.getParam2());
				double peak = Prob.Cnk(trials, avg);
				yMid = 1.1*peak*Math.pow(distInfo.getParam2(),avg)
						*Math.pow(1.0-distInfo.getParam2(),trials-avg);
				break;
			case DistInfo.FDIST:	 // F distribution
				plotStart = 0.0;
				// F spans 0 to 1.2 times the marked value, with the top twice the other one of
				// input and output.
				if (distInfo.isInversion()) {
					plotEnd = distInfo.getOut()*1.2;
					yMid = 2.0*distInfo.getInput();
				} else {
					plotEnd = distInfo.getInput()*1.2;
					yMid = 2.0*distInfo.getOut();
				}
				break;
			case DistInfo.POISSON:	 // poisson
				// Poisson spans 0 to 1.5 times the marked value; with mean 4 the top is 1.2 times
				// 4^4 e^-4/4!, about 0.234.
				if (distInfo.isInversion()) {
					plotEnd = distInfo.getOut()*1.5;
				} else {
					plotEnd = distInfo.getInput()*1.5;
				}
				plotStart = 0.0;
				// Maximum value of distribution is near the mean
				avg = (int) distInfo.getParam1().doubleValue();
				yMid = Math.pow(distInfo.getParam1(),avg)*1.2*Math.exp(-distInfo.getParam1())
						/Prob.factorial(avg);
				break;
			default:
				return;
		}
		plotWidth = plotEnd - plotStart;
		// Ranges of at least 0.5 get their end labels rounded to whole numbers through rD2S.
		isWholeNos = plotWidth >= 0.5;
	
		plotMin = plotStart;
		plotMax = plotEnd;

		double xrange = plotMax - plotMin;
		tick = (int) (3*yMark);
		double xAxis = xStart + tick + 1;
		// View point (plotMin, yMid) goes to the box's upper left and (plotMax, 0) to its lower
		// right, so the y factor is negative: box 72 to 432 with yMid 0.5 gives -720, and y 0.25
		// lands at 252.
		deviceMap.setDeviceMap(xAxis,yStart,xEnd,yEnd,plotMin, yMid, plotMax, 0.0);
		
		float rad;
		paint.setTextSize(yMark);
		paint.setStrokeWidth(2);
		paint.setColor(PointColor);
		paint.setStyle(Paint.Style.STROKE);
		Coord pstart = deviceMap.MapPt(plotMin, 0.0);
		Coord pend = deviceMap.MapPt(plotMax, 0.0);
		rad = (float)height/120;
		// ndivs is the pixel width and i steps by 10, one sample per ten pixels: 400 pixels over
		// -4 to 4 give xstep 0.2 and 40 samples; a width of zero or less draws none.
		int ndivs = (int) (pend.getX() - pstart.getX());
		double xstep = xrange/ndivs*10.0;
		double xval = plotMin;
		for (int i=0; i<ndivs; i+=10) {
			Double yval = null;
			switch (distInfo.dist) {
				case DistInfo.CHISQUARED:	// chi-squared
					// A null gamma leaves yval null, and the sample is skipped.
					double halfDf = distInfo.getParam1()/2.0;
					Double tmp = Prob.gamma(halfDf);
					if (tmp != null)
						yval = Math.pow(xval, halfDf-1.0)*Math.exp(-xval/2.0)
								/(Math.pow(2.0, halfDf)*tmp);
					break;
				case DistInfo.NORMAL:		// normal
					double dev = xval-distInfo.getParam1();
					yval = Math.exp(-(dev*dev)/(distInfo.getParam2()*2.0*distInfo.getParam2()))
							/Math.sqrt(distInfo.getParam2()*2*Math.PI*distInfo.getParam2());
					break;							
				case DistInfo.STUDENT:		// student 
					tmp = Prob.gamma((distInfo.getParam1() + 1.0)/2.0);
					Double tmp2 = Prob.gamma(distInfo.getParam1()/2.0);
					if (tmp != null
							&& tmp2 != null)
						yval = tmp / (Math.sqrt(distInfo.getParam1() * Math.PI) * tmp2)
							* Math.pow(xval*xval/distInfo.getParam1() + 1.0, -(distInfo.getParam1()+1.0)/2);
					break;							
				case DistInfo.BINOMIAL:		// binomial
					// x is truncated, so samples between two integers repeat the mass of the lower
					// one and the curve draws as steps.
					yval = (Prob.Cnk((int)distInfo.getParam1().doubleValue(),(int)xval)
							*Math.pow(distInfo.getParam2(),(int) xval)
							*Math.pow(1.0-distInfo.getParam2(),(int)distInfo.getParam1().doubleValue()
							- ((int) xval)));
					break;							
				case DistInfo.FDIST:	 // F distribution
					double num = Math.sqrt(Math.pow(distInfo.getParam1() * xval, distInfo.getParam1())
						* Math.pow(distInfo.getParam2(), distInfo.getParam2())
						/ Math.pow(distInfo.getParam1() * xval + distInfo.getParam2(),
								distInfo.getParam1() + distInfo.getParam2()));
					tmp = Prob.beta(distInfo.getParam1()/2, distInfo.getParam2()/2);
					if (tmp != null)
						yval = num / (xval * tmp);
					break;							
				case DistInfo.POISSON:	 // poisson
					// The small offset keeps a sum such as 2.9999999 from accumulated steps
					// truncating to 2.
					int xint = (int) (xval + .00001); 
					yval = Math.pow(distInfo.getParam1(), xint) * Math.exp(-distInfo.getParam1())
								/Prob.factorial(xint);
					break;							
				default:
					yval = 0.0;	// should never happen
			}
			if (yval != null) {
				wkPt.setxy(xval, yval);
				Coord pt = deviceMap.MapPt(wkPt);
				boolean shaded;
				if (distInfo.isInversion()) {
					shaded = xval >= distInfo.getOut();
				} else {
					shaded = xval >= distInfo.getInput();
		        }
				// Shaded samples draw a line from the curve to the baseline, clipped at the box
				// top; unshaded ones draw a dot only inside the box, so values above yMid leave
				// none.
				if (shaded) {
					paint.setColor(ShadeColor);
			        float ymin = pt.gety();
			        if (ymin < yStart) {
			        	ymin = (float) (yStart);
			        }
					canvas.drawLine(pt.getx(), ymin, pt.getx(), (float)yEnd, paint);
				} else {
					paint.setColor(PointColor);
			        if (pt.getY() >= yStart) {
						canvas.drawCircle(pt.getx(), pt.gety(), rad, paint);
					}
				}
			}
			xval = xval + xstep;
		}

		// display input or output variable

		Double value;
		String format;
		double labelY = yEnd+yMark+yMark;
		if (distInfo.isInversion()) {
			value = distInfo.getOut();
		} else {
			value = distInfo.getInput();
		}
		wkPt.setxy(value, 0.0);
		Coord pt = deviceMap.MapPt(wkPt);
		
		paint.setStrokeWidth(3);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.BLACK);
		canvas.drawRect((float) (xAxis-yMark/2),(float) (yStart-yMark/2),
				(float) (xEnd+yMark/2),(float) (yEnd+yMark/2), paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTypeface(Typeface.DEFAULT);

		if (!isMini) {
			paint.setColor(LabelColor);
			format = Fmt.D2S(value);
			canvas.drawText(format,(float) (pt.getx()-yMark*format.length()/2),(float)labelY, paint);
	
	        // y axis labels
		
			double yval = 0.0;
			// Scales a fifth of yMid into (1, 10] by powers of ten, then takes 2, 5 or 10 times
			// that power: yMid 0.5 gives tmp 0.1, two passes to 10 with step 0.01, then step 0.1.
			double tmp = (yMid - yval)/5;
			xstep = 1.0;
			// A zero top, such as a zero F probability, leaves the step at its start.
			while (tmp > 0 && tmp <= 1.0) {
				xstep = xstep / 10;
				tmp = tmp * 10;
			}
			while (tmp > 10.0) {
				xstep = xstep * 10;
				tmp = tmp / 10;
			}
			if (tmp <= 2.01) {
				xstep = 2 * xstep;
			} else if (tmp <= 5.01){
		        xstep = 5 * xstep;
			} else {
				xstep = 10 * xstep;
			}
			// Each step draws its label at the left edge and a 15-pixel tick ending at the axis.
			while (yval <= yMid) {
				wkPt.setxy(0.0, yval);
				Coord ypt = deviceMap.MapPt(wkPt);
				paint.setColor(Color.BLACK);
				format = Fmt.D2S(yval);
				canvas.drawText(format,(float) (xStart),(float) (ypt.gety()+labelOffset), paint);
				canvas.drawLine((float) (xAxis-15),ypt.gety(),(float)(xAxis),ypt.gety(),paint);
				yval = yval + xstep;
			}
		}

        // Marker line drawn after the samples so it stays on top of them.
        paint.setColor(MidColor);
        canvas.drawLine(pt.getx(),(float)yStart,pt.getx(),(float)yEnd, paint);

		// x axis labels
		if (!isMini) {
			paint.setColor(Color.BLACK);
			if (isWholeNos) {
				format = Fmt.rD2S(plotMin);
			} else {
				format = Fmt.D2S(plotMin);
			}
			wkPt.setxy(plotMin, 0.0);
			canvas.drawText(format,deviceMap.MapPt(wkPt).getx()-format.length()*yMark/2, (float)labelY, paint);
			if (isWholeNos) {
				format = Fmt.rD2S(plotMax);
			} else {
				format = Fmt.D2S(plotMax);
			}
			wkPt.setxy(plotMax, 0.0);
			canvas.drawText(format,deviceMap.MapPt(wkPt).getx()-labelOffset*format.length(),(float)labelY, paint);
		}

		// show the distribution name
		
		if (!isMini) {
			paint.setColor(LabelColor);
			paint.setTextSize((float) (1.6 * yMark));
			// The title comes from the string resource for the code, through the application
			// context.
			String title = MainApplication.getContext().getString(distInfo.getDistRid());
			canvas.drawText(title,(float) ((xAxis+xEnd)/2-5*yMark),(float)(yStart - yMark/2),paint);
		}
	}
}
