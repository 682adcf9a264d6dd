package com.beltanor.datahandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// DVector contains data of a specific type
// 1 D Vector Primitive Data Container
public class DVector {

  private static final String ERR_INTERNAL = "Internal data type error";
  static final int TYPE_DATE = 10;
  public static final int TYPE_NUMBER = 9; //number or double()
  public static final int TYPE_STRING = 11;
	    
  private final String dformat;
  private final String name;
  private final int type;
  private final int size;
  private Double d_Min, d_Max, d_Mean;
  // loading data:
  private Object[] vec;

  /**
   * Tried in order and the first pattern that parses wins. Longer patterns come first because
   * parse(String) accepts a matching prefix, and a short pattern would drop the time part.
   * Day-first patterns precede month-first ones, so ambiguous dates read day-first; parsing is
   * strict, so a day above 12 falls through to the month-first patterns.
   */
  private static final String[] formatlist = {
		"default",
		"yyyy-MM-dd HH:mm:ss",
		"dd/MM/yyyy HH:mm:ss",
		"MM/dd/yyyy HH:mm:ss",
		"yyyy-MM-dd HH:mm",
		"dd/MM/yyyy HH:mm",
		"MM/dd/yyyy HH:mm",
		"yyyy-MM-dd",
		"dd/MM/yyyy",	
		"MM/dd/yyyy",
		"HH:mm:ss",
		"HH:mm"
  };
  
/**
 * ReqType may be a column type or a parser token type. 6 and 9 give a number column, 10 a date
 * column, and 8 and 11 a string column. Any other value throws.
 */
public DVector(String vname, int ReqType, int nrows, String format) {
    dformat = format;
	name = vname;
    size = nrows;
    // ReqType is either a column type or a parser token type
    switch (ReqType) {
   	case csvxParser.INT: case TYPE_NUMBER:
    type = TYPE_NUMBER;
    vec = new Double[size];
    break;
  	case TYPE_DATE:
    type = TYPE_DATE;
    vec = new Date[size];
    break;
  	case csvxParser.STRING:
  	case TYPE_STRING:
    type = TYPE_STRING;
    vec = new String[size];
    break;
  	default:
    throw new IllegalStateException(ERR_INTERNAL);
    }
  }
  
  String getDformat() { return dformat; }  
  	
  /**
   * The column's own format is tried first. A failed parse or an invalid pattern falls back to the
   * known-format list.
   */
  private static Date String2Date(String thestring, String dformat) { // static method..
		// falls back to the list of known formats
		Date newdate;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(dformat, Locale.US);
			// Strict, so that text in another form fails here instead of giving a wrong date.
			formatter.setLenient(false);
			newdate = formatter.parse(thestring);
		} catch (ParseException | IllegalArgumentException e) {
			newdate = KnownFormatDate(thestring);
		}
		return newdate;
	}
  
  /**
   * For a string column, values that do not parse as a double stay 0.0, and so do missing cells.
   */
  double[] getDVec() {
	double[] output = new double[size];
	for (int row = 0; row < size; row++) {
	    switch (type) {
	    	case TYPE_NUMBER:          	    	
	    	case TYPE_DATE:
	    	if (vec[row] != null) output[row] = getDouble(row); break;
	    	case TYPE_STRING:
	    		try {
	    	    	output[row] = Double.parseDouble((String) vec[row]);
	    		}
	    		catch(NumberFormatException | NullPointerException e) { }
	    		break;
	    }
	}
	return output;
}
  
  /**
   * Unlike getDVec, unparseable strings here stay null.
   */
  public Double[] getDblVec() {
	  Double[] output = new Double[size];
	  for (int i = 0; i < size; i++) {
		  switch (type) {
		  	case TYPE_NUMBER:
		  	case TYPE_DATE:
			  	output[i] = getDouble(i); break;
		  	case TYPE_STRING:
			  	try {
			    	output[i] = Double.parseDouble((String) vec[i]);
			  	}
			  	catch(NumberFormatException | NullPointerException e) { }
			  	break;
		  }
	  }
	  return output;
  }
  
  public String[] getSVec() {
	  String[] output = new String[size];
	  for (int i = 0; i < size; i++) {
	  	switch (type) {
	  		case TYPE_NUMBER:
	  		case TYPE_DATE:
	  			output[i] = getString(i); break;
	  		case TYPE_STRING:
	  			output[i] = (String) vec[i]; break;
	  	}
	  }
	  return output;
  }

// try each known format in turn, first match wins
private static Date KnownFormatDate(String thestring) {
	if (thestring.length()==0) { return null;}
	for(String dformat:formatlist){
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(dformat, Locale.US);
			formatter.setLenient(false);
			Date newdate = formatter.parse(thestring); 
			return newdate;
		} catch (ParseException | IllegalArgumentException e) {}
	}
	return null;
}
  
  public String getName() { return name; }
  public int getType() { return type; }
  public int getNRows() { return size; }
  
  /**
   * Stats are computed lazily. When no cell is non-null, they stay null and getStats runs again on
   * every call.
   */
  public Double getMax() {
	  if (d_Max==null) getStats();
	  return d_Max;
  }
  
  public Double getMin() {
	  if (d_Min==null) getStats();
	  return d_Min;
  }
  
  public Double getMean() {
	  if (d_Mean==null) getStats();
	  return d_Mean;
  }
 
  public Double getDouble(int row) { 
    switch (type) {
    case TYPE_NUMBER:              
    	return (Double) vec[row]; 
    case TYPE_DATE:
    	return vec[row] == null ? null : DArray.days((Date) vec[row]);
    case TYPE_STRING: 
    	// blank or non-numeric text is no value
    	try { return Double.parseDouble((String) vec[row]); } catch (NumberFormatException | NullPointerException e) { return null; }
    default:
      throw new IllegalStateException(ERR_INTERNAL);
    }
  }

  Date getDate(int row) {
    if (type != TYPE_DATE) throw new IllegalStateException(ERR_INTERNAL);
    return (Date) vec[row];
  }

  // return a String representation when appropriate, only.
  public String getString(int row) {
    switch (type) {
    case TYPE_NUMBER:              
    case TYPE_DATE:
    		return vec[row] == null ? null : Double.toString(getDouble(row));  
    case TYPE_STRING: 
    		return (String) vec[row];  
    default:
      throw new IllegalStateException(ERR_INTERNAL);
    }
  }

  // store a value; only allowed for number columns
  public void setDouble(int row, Double val) {
    if (type == TYPE_NUMBER)    vec[row] =     val; 
    else throw new IllegalStateException(ERR_INTERNAL);
  }

  // Parse a string value into the column, pass nulls too
  void parseSet(int row, String stinput) {
      // A bad row index throws before any cell is touched.
      if ((row < 0) || (row >= size)) {
	      throw new IndexOutOfBoundsException("Index " + row + " is out of bounds!");
	  }
      switch (type) {
      case TYPE_NUMBER: 
      {
    	  // "NA", "na" and empty text store null. Any other text must parse as a double or
    	  // NumberFormatException propagates.
    	  if (stinput.equals("NA") || stinput.equals("na") || stinput.length() == 0) { vec[row]= null;} 
    	  else { vec[row] = Double.parseDouble(stinput); }
    	  break;
      }
      	      
      case TYPE_DATE:
    	  vec[row] = String2Date(stinput, dformat);
    	  break;
      case TYPE_STRING:	      
    	  if (stinput.length() == 0) { vec[row] = null; } 
    	  else { vec[row] = stinput; }
    	  break;
      default:
    	  throw new IllegalStateException(ERR_INTERNAL);
      }
  }
  
  /**
   * Null cells are skipped. Example: 1, null, 5 gives s=2, mean 3, min 1, max 5. min and max start
   * at the extreme doubles so the first value replaces both.
   */
  private void getStats() {
      int n = this.getNRows();
      double max=-1 * Double.MAX_VALUE;
      double min=Double.MAX_VALUE;
      double sum=0;
      int i;
      int s = 0;
	  for(i=0; i<n ; i++) {
	      Double v = this.getDouble(i);
	      if (v!=null) {
	    	  if (min > v) min = v;
	    	  if (max < v) max =v;
	    	  sum = sum + v;
	    	  s++;
	      }
	  }
	  if (s > 0) {
		  d_Mean=sum/s;
		  d_Min=min;
		  d_Max=max;
	  } 
  }

}
