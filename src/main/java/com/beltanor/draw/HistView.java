package com.beltanor.draw;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.beltanor.datahandler.DVector;
import com.beltanor.randgen.R;

/**
 * Histogram of one DVector. Bins snap to widths of 2, 5 or 10 times a power of ten, and a vertical
 * line marks the mean. In mini mode the axis labels and title are left out.
 */
public class HistView extends View {

	private final TypedArray colors;
	private final Paint paint = new Paint();
	private DeviceMap deviceMap;
	
	private DVector dVector;
	private boolean isMini;
	
	private final int PointColor = Color.rgb(63, 63, 239);
	private final int LabelColor = Color.rgb(0, 0, 0);
	private final int MidColor = Color.rgb(76, 175, 80);
	
	private Coord scratchCoord;
	
	public HistView(Context context) {
		super(context);
		colors = getResources().obtainTypedArray(R.array.colorTable);
		init();
	}

	public HistView(Context context, AttributeSet attrs) {
		super(context, attrs);
		colors = getResources().obtainTypedArray(R.array.colorTable);
		init();
	}
	
	/**
	 * Takes effect on the next draw; nothing here requests one.
	 */
	public void setup(DVector dVector, boolean isMini) {
		this.dVector = dVector;
		this.isMini = isMini;
	}
	
	private void init() {
		deviceMap = new DeviceMap();
		scratchCoord = new Coord();
		setWillNotDraw(false);
	}
		
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Draws nothing until setup() supplies a vector with at least one row.
		if (dVector == null || dVector.getNRows() == 0) return;
		
		int tickInc;
		int viewHt = getHeight();
		int viewWd = getWidth();
		int scaleOffWd, scaleOffHt;
		
		// compute offsets for drawing labels and axes
		if (viewHt > viewWd) {
			// Portrait views are drawn square. Landscape views that are not mini give up a fifth
			// of the height, so 1000 px becomes 800.
			viewHt = viewWd;
		} else if (!isMini) {
			viewHt -= viewHt / 5;
		}
		scaleOffHt = viewHt / 20;
		if (isMini) scaleOffHt = 4;
		scaleOffWd = scaleOffHt;
		double viewXmax = viewWd - scaleOffWd;
		
		float textSize = viewHt / 20.0f;
		if (isMini) textSize = 1;
		
		double viewYmin = scaleOffHt + textSize + textSize;
		double viewYmax = viewHt - scaleOffHt - textSize;
		int yLabelOff = (int)textSize / 2; // offset from y axis for labels
		// --------------------------------------------
		// mapping view to user coordinates.  For histogram, this is the
		//    space of the histogram classes.
		
		boolean isRounded = false;
		double yMax = 0;
		double y;
		double Xmin = 0;
		double Xmax = 0;
		
		// When every value is equal, the range is widened by 1 on each side so the bin width below
		// is never zero.
		if (dVector.getMax() - dVector.getMin() == 0) {
			Xmin = dVector.getMin() - 1;
			Xmax = dVector.getMax() + 1;
			isRounded = true;
		} else{
			if ((dVector.getMax() - dVector.getMin()) < 0.5) {
				Xmin = dVector.getMin();
				Xmax = dVector.getMax();
			} else {
				Xmin = Math.round(dVector.getMin());
				Xmax = Math.round(dVector.getMax());
				isRounded = true;
			}
		}
		
		int ncol, ncc;
		double tableXmax;
		// The left margin grows with the digits of the row count. For example, 1234 rows at
		// textSize 30 give 4*30 = 120 px, plus scaleOffWd + 1.
		double viewXmin = scaleOffWd + (int)(Long.toString(dVector.getNRows()).length() * 
					textSize) + 1.0;  // offset for point count
		int plotWidth = (int)(viewXmax - viewXmin);
		// Here tickInc is the target number of bins, one per 20 px, and at least 1.
		tickInc = plotWidth / 20;
		if (tickInc <= 0) tickInc = 1;
		if (Xmax == Xmin) {
			Xmax += 1;
			Xmin -= 1;
		}
		double deltaX = Xmax - Xmin;
		double binWidth = deltaX / tickInc;
		// generate histogram table, first get width of histogram class intervals and
		//    initial left edge
		deltaX = 1;
		// Scales binWidth into (1, 10] while deltaX keeps the matching power of ten. A range of
		// 0.3 over 15 bins gives 0.02, which becomes 2 with deltaX 0.01.
		while (binWidth <= 1) {
			deltaX /= 10;
			binWidth *= 10;
		}
		while (binWidth > 10) {
			deltaX *= 10;
			binWidth /= 10;
		}
		
		// Snaps to 2, 5 or 10. The 0.01 margin keeps values that sit a hair above a step on that
		// step.
		if (binWidth <= 2.01) {
			binWidth = 2;
		} else if (binWidth <= 5.01) {
			binWidth = 5;
		} else {
			binWidth = 10;
		}
		
		binWidth *= deltaX;
		
		// The first edge is the multiple of binWidth at or below Xmin. With binWidth 2 and Xmin 3,
		// it is 2.
		double histLoc = binWidth * Math.floor(Xmin / binWidth);
	
		// table counts are used for scale limits and coordinate scaling
		yMax = 0;
		ncol = 0;  // ncol is actually number of intervals
		// Ends with histLoc on the first edge at or beyond Xmax, which becomes tableXmax.
		while (histLoc < Xmax) {
			histLoc += binWidth;
			ncol++;
		}
				
		// shrink the view width per class until all classes fit
		tickInc = 20;
		
		// From here tickInc is the pixel width per bin. It is at most 20 and shrinks to 1 until
		// all bins fit.
		while (tickInc * ncol + 1 > plotWidth && tickInc > 1)
			tickInc--;
		tableXmax = histLoc;
		double firstLoc = tableXmax - ncol * binWidth;
		double scaleW = (tickInc * ncol) / (tableXmax - firstLoc);
		int[][] htTable = new int[ncol][1];
		for (int i = 0; i < dVector.getNRows(); i++) {
			y = dVector.getDouble(i);
			// This works out to (y - firstLoc) / binWidth. The +1e-9 moves values that land just
			// under an edge through float error into the upper bin, so y = 4 with binWidth 2 goes
			// to bin 2.
			int ncp = (int)((y - firstLoc) * scaleW / tickInc + 1e-9);
			// Values at Xmax, or past it after rounding, go into the last bin.
			if (ncp >= ncol) ncp = ncol - 1;
			if (ncp < 0) ncp = 0;
			htTable[ncp][0]++;
		}
		
		for (int i = 0; i < ncol; i++) {
			ncc = 0;
			for (int j = 0; j < 1; j++) {
				ncc += htTable[i][j];  // these are class counts
			}
			if (ncc > yMax) {
				yMax = ncc;
			}
		}

		// The user y range runs from yMax at viewYmin down to 0 at viewYmax, so bars rise from the
		// bottom. The 7 px inset keeps bars off the box.
		deviceMap.setDeviceMap(viewXmin + 7, viewYmin, viewXmax-7, viewYmax, firstLoc, yMax, tableXmax, 0.0);
		
		// draw histogram table
		paint.setTextSize(textSize);
		paint.setStrokeWidth(1.0f);
		paint.setColor(PointColor); //data color
		paint.setStyle(Paint.Style.FILL);
		
		Coord p1 = deviceMap.MapPt(firstLoc, 0.0);
		Coord p2 = deviceMap.MapPt(firstLoc + binWidth, 0.0);
		double histWidth = p2.getX() - p1.getX(); // for display of classes
		histLoc = firstLoc;
		
		for (int i = 0; i < ncol; i++) {
			y = viewYmax;
			ncc = 0;
			for (int j = 0; j < 1; j++) {
				//  stack frequencies, each bar starting at the top of the previous one
				if (htTable[i][j] > 0) {
					scratchCoord.setxy(histLoc, htTable[i][j] + ncc);
					p1 = deviceMap.MapPt(scratchCoord);
					ncc += htTable[i][j];
					int cndx = j;
					// Wraps the series index onto the colour table. colorTable must have at least
					// one entry, or this loop never ends.
					while (cndx >= colors.length()) {
						cndx -= colors.length();
					}
					paint.setColor(colors.getColor(cndx, PointColor));
					// Bars are drawn from x-6 to x+histWidth-8, which leaves a 2 px gap between
					// neighbours.
					canvas.drawRect(p1.getx() - 6.0f, p1.gety(), 
							(float)(p1.getx() + histWidth - 8.0), (float)y, paint);
					y = p1.getY();
				}

			}
			histLoc += binWidth;
		}
		
		// baseline for the labels below the plot
		double labelY = viewYmax + textSize + textSize;
		scratchCoord.setxy(dVector.getMean(), 0);
		Coord aCoord;
		aCoord = deviceMap.MapPt(scratchCoord);
		
		// draw box around plot area
		paint.setStrokeWidth(3);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(LabelColor);
		float boxTop = (float)(viewYmin-(textSize/2.0f));
		canvas.drawRect((float)(viewXmin-(textSize/2.0f)), boxTop, (float)(viewXmax+(textSize/2.0f)), (float)(viewYmax+(textSize/2.0f)), paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTypeface(Typeface.DEFAULT);
		
		if (!isMini) {
			paint.setColor(LabelColor);
			String str = Fmt.D2S(dVector.getMean());
			canvas.drawText(str, 
				aCoord.getx() - str.length() * textSize / 2.0f,
				(float)labelY, paint);
			
			// ---------------------------
			// compute tic sizes for count scale drawing
			double mtickInc = (int)(yMax / 10);
			if (mtickInc <= 0) mtickInc = 1;
			y = 0;
			ncc = 0;
			while (y <= yMax) {
				scratchCoord.setxy(0.0, y);
				Coord tickCoord = deviceMap.MapPt(scratchCoord);
				paint.setColor(LabelColor);
				if (ncc % 2 == 0) {
					canvas.drawText(
						Fmt.D2S(y),
						scaleOffWd,
						tickCoord.gety() + yLabelOff, paint);
				}
				ncc++;
				canvas.drawLine( // ticks
					(float)(viewXmin - 15.0),
					tickCoord.gety(),
					(float)viewXmin,
					tickCoord.gety(), paint);
				// Add to the y value
				y += mtickInc;
			}
		}
		
		paint.setColor(MidColor);
		canvas.drawLine(aCoord.getx(), (float)(viewYmin),
			aCoord.getx(), (float)(viewYmax), paint);
		
		// add min and max scale labels
		if (!isMini) {
			paint.setColor(LabelColor);
			String printVal = "";
			if (isRounded) {
				printVal = Fmt.rD2S(dVector.getMin());
			} else {
				printVal = Fmt.D2S(dVector.getMin());
			}
			scratchCoord.setxy(dVector.getMin(), 0);
			aCoord = deviceMap.MapPt(scratchCoord);
			canvas.drawText(printVal,
					aCoord.getx() - (printVal.length() * textSize / 2.0f),
					(float)labelY, paint);
					
			
			if (isRounded) {
				printVal = Fmt.rD2S(dVector.getMax());
			} else {
				printVal = Fmt.D2S(dVector.getMax());
			}
			scratchCoord.setxy(dVector.getMax(), 0);
			aCoord = deviceMap.MapPt(scratchCoord);
			canvas.drawText(printVal,
					aCoord.getx() - printVal.length() * yLabelOff,
					(float)labelY, paint);
		}

		// title: name of the data vector
		if (!isMini) {
			paint.setColor(LabelColor);
			paint.setTextSize((float)(textSize * 1.6));
			canvas.drawText(dVector.getName(),
					(float)((viewXmin + viewXmax) / 2.0 - textSize * 5),
					boxTop, paint);
		}
	}
	
}
