/*
 * Static numeric routines for probability work: log-gamma, gamma, beta, factorials and binomial
 * coefficients, upper-tail probabilities for the normal, chi-squared and F distributions, a
 * cumulative binomial, and inverses built on these. The inverses reuse the tail functions: invt
 * calls gauinv, invpois calls chisqp, and invfunc searches chisqp or pf numerically, while pf and
 * chisqp fall back to ndtr for large degrees of freedom. No state is shared between calls, and
 * many methods report bad input or failure by returning null rather than throwing.
 */
package com.beltanor.prob;

import com.beltanor.draw.DistInfo;

public class Prob 
{
    /**
     * Stopping tolerance for invfunc, used both as an absolute gap and as a factor of the larger
     * probability.
     */
    private static final double CONVERGED = 1e-5;
	/**
	 * Lower end of invfunc's search bracket, matching the 1e-9 cut-off below which chisqp and pf
	 * report a tail of 1.
	 */
	private static final double FZERO = 1e-9;

	/**
	 * Works in log space via lngamma, so beta(2,3) = exp(ln1 + ln2 - ln24) = 1/12; null when a or
	 * b is at most 1e-9, because lngamma rejects them.
	 */
	public static Double beta(double a, double b)
	{
		Double lnA, lnB, lnAB;

		lnA = Prob.lngamma(a);
		lnB = Prob.lngamma(b);
		lnAB = Prob.lngamma(a+b);

		if (lnA != null && lnB != null && lnAB != null)
			return Math.exp(lnA + lnB - lnAB);

		return null;
	}

	/**
	 * Ratio of three doubles, e.g. Cnk(5,2) = 120/(2*6) = 10; large n overflows the factorials.
	 */
	public static Double Cnk(int n, int r)
	{
		Double c, denominator;
			

		denominator = Prob.factorial(r);
		denominator *= Prob.factorial(n-r);
		c = Prob.factorial(n);
		c /= denominator;

		return c;
	}

	/**
	 * Recursive, depth n; any n of 1 or less, zero and negatives included, gives 1.0, and results
	 * above 170! overflow to Infinity.
	 */
	public static Double factorial(int n)
	{	
		if (n > 1)
		{
			return n*factorial(n-1);
		}

		return 1.0;
	}

	// Upper-tail probability of the F distribution with df1 and df2
	// degrees of freedom at x.
	static Double pf(int df1, int df2, Double x)
	{
		if (df1 <= 0 || df2 <= 0 || x == null)
		{
			return null;
		}

		// The upper tail at zero is the whole distribution.
		if (x < 1e-9)
			return 1.0;

		if (x > 12.0 && df1 > 10 && df2 > 10)
			return 0.0;
	
		
		double xx;
		double a,b,y,w,z,d,aa,sum;
		int M;
		int itype;
		boolean pending;

		xx = x;
		w = 0.0;
		z = 0.0;
		y = 0.0;
		aa = 0.0;
		a = 0.0;
		b = 0.0;
		M = 0;

		pending = true;
		
		// Chooses the method; the loop repeats only after a large df is clamped to 496 when the
		// other is below 5, e.g. df1=3, df2=800 becomes df2=496, whose sum 499 reaches the
		// even-df2 series on the next pass.
		itype = 2;
		while (itype == 2)
		{
			a = df1;
			a *= 0.5;
			b = df2;
			b *= 0.5;
			M = df2/2;
			
			// w is df1*x/df2, so z = 1/(1+w) and y = w/(1+w) add to 1.
			w = xx*a/b;
			z = 1.0/(w+1.0);
			y = w*z;
			aa = a+b-1.0;

			if ((df1 % 2 == 0) && (df1+df2 <= 500))
			{
				itype = 9;
			}

			else if ((df2 % 2 == 0) && (df1+df2 <= 500))
			{
				// df2 is even, so b = df2/2 is a whole number that steps down to exactly 0, which
				// ends the loop through pending.
				sum = -1.0;
		
				while (pending)
				{
					b -= 1.0;
					if (b < 0.0)
						return sum;

					if (b > 0.0)
					{
						aa -= 1.0;
						sum = z*aa/b*sum-1.0;
					}

					else
						pending = false;
				}

				// Rounding can push the finished series slightly negative, hence the clamp to 0.
				sum = Math.pow(y,a)*sum+1.0;

				if (sum < 0.0)
					return 0.0;

				return sum;
			}

			else if (df1+df2 <= 500)
				itype = 6;

			else if (df1 < 5)
				df2 = 496;

			else if (df2 < 5)
				df1 = 496;

			else
				itype = 1;
		}


		if (itype == 1)
		{
			// Cube-root normal approximation for large degrees of freedom
			double ak = 0.11111111/a;
			// a and b are halves of the degrees of freedom, so these are 1/(9a) = 2/(9*df1) and
			// 2/(9*df2).
			double bk = 0.11111111/b;
			double cube = Math.pow(xx,0.33333333);

			return 1.0-Prob.ndtr(((bk-1.0)*cube-ak+1.0)/Math.sqrt(bk*cube*cube+ak));
		}

		if (itype == 6)
		{
			// Both degrees of freedom are odd here; xx starts as the angle atan(sqrt(w)) and d
			// gathers the product later used as the df1 series' first term.
			double s = Math.sqrt(w);
			xx = Math.atan(s);
			double t = s*z;
			d = -t;

			if (M != 0)
			{
				boolean dkFixed = (df2 > 1);
				double dk = t;

				do
				{
					if (!dkFixed)
						dk = (b-0.5)/b*z*dk+t;
					dkFixed = false;

					b -= 1.0;
					d *= (b+0.5)/b;
				} while (b >= 1.0);

				xx += dk;
			}
		}

		else
			d = -1.0;
		
		// Reached for itype 6 (d from the odd branch) or itype 9 (d = -1); with df1 = 1 only the
		// angle sum in xx remains.
		if (df1 != 1) 
		{
			if (df1 <= 1)
            {
				pending = false; 
            }

			sum = d;
			do
			{
				// pending is still true from its initialisation, so the first pass keeps sum = d
				// and each later pass adds one term.
				if (!pending)
				{
					aa -= 1.0;
					sum = y*aa/a*sum+d;
				}
				pending = false;

				a -= 1.0;
				// Even df1 makes a a whole number that reaches 0 and finishes here; odd df1 stops
				// at a = 0.5 and adds its series to the angle instead.
				if (a < 0.5)
				{
					sum *= -Math.pow(z,b);

					if (sum < 0.0)
						return 0.0;

					return sum;
				}
			} while (a > 0.5);

			xx += Math.pow(z,M)*sum;
		} 

		// One minus the scaled angle sum, clamped so rounding cannot give a negative tail.
		double p = -0.6366198*xx+1.0;
	
		if (p < 0.0)
			return 0.0;

		return p;
	}

	
	// Upper-tail probability of the standard normal distribution.
	static Double ndtr(Double x)
	{
		if (x == null)
			return null;

		double x2 = Math.abs(x);

		double p, y, z;

		// Beyond |x| = 12.7 the tail is taken as exactly 0, or 1 for negative x.
		if (x2 <= 12.7)
		{
			z = x*0.5*x;
			y = Math.exp(-z)*0.398942280385;

			// Small |x| uses 0.5 minus a rational series; larger |x| multiplies the density y by a
			// continued fraction; ndtr(0) gives 0.5 - 0 = 0.5.
			if (x2 <= 1.28)
			{
				p = 0.5 - x2*(0.398942280444 - z*0.399903438504 /
						(5.75885480458 + z - 29.8213557808 /
						(48.6959930692/(5.92885724438+z) + (2.62433121679+z))));
			}

			else
			{
				p = y / (x2-3.8052e-8 + 1.00000615302 / 
						(3.98064794e-4 + x2 + 1.98615381364 /
						(x2-0.151679116635 + 5.29330324926 /
						(4.8385912808 + x2 - 15.1508972451 /
						(30.789933034/(3.99019417011+x2) +
						(0.742380924027 + x2))))));
			}
		}

		else
			p = 0.0;

		// Works on |x| and uses symmetry for negative arguments.
		if (x < 0.0)
			return 1.0-p;

		return p;
	}
	

	// Take sum from X to infinity, rather than 0
	static double chisqp(double x, int df)
	{
		if (x <= 1e-9)
			return 1.0;

		double dfd, m, sum;
		dfd = df;
		double y, s;
		double e, c, z;
		boolean even, bigX;
	    
		// Large x sums its terms in log space so powers of y cannot overflow.
		bigX = (x > 35.0);
		even = ((df % 2) == 0);
	
		if (df > 100)
		{
			// Asymptotic approximation for large degrees of freedom
			return Prob.ndtr(Math.sqrt(4.5*dfd)*(Math.pow(x/dfd,0.333333333)+2.0/(dfd*9.0)-1.0));	

		}

		m = 0.5;
		y = 0.5*x;
	
		if (even || df > 2 && !bigX)
			e = Math.exp(-y); 

		else
			e = 0.0;

		// These are the exact tails for df 2 and 1: exp(-x/2) or 2*ndtr(sqrt x); df=2, x=2 returns
		// e^-1 ≈ 0.368.
		if (even)
			s = e;

		else
			s = 2.0*Prob.ndtr(Math.sqrt(x));

		if (df <= 2) 
		    return s;

		// dfd becomes the last m to sum, (df-1)/2; m starts at 1 for even df and 0.5 for odd.
		dfd = 0.5 * (dfd - 1.0);
		
		if (even) 
			m = 1.0;


		if (!bigX) 
		{

			// Not bigX 

			if (even)
				z = 1.0;

			else
				z = 0.564189583 / Math.sqrt(y);

			sum = 0.0;
			while (m <= dfd)
			{
				// Each term is the previous one times y/m; for df=4, x=2: y=1, one term z=1,
				// result e^-1*1 + e^-1 ≈ 0.736.
				z *= y/m;
				sum += z;
				m = m+1;
			}

			return sum*e+s;
		}

		// bigX
		if (even) 
			z = 0.0;

		else 
			z = 0.572364943;

		// z accumulates the log of the running product of m, so each term is exp(m*ln y - y - z).
		c = Math.log(y);

		while (m <= dfd)
		{
			z += Math.log(m);
			s += Math.exp(c*m-y-z);
			m = m+1;
		}
	
		return s;
	}

	// Quantile of the standard normal distribution; null at 0 and 1.
	static Double gauinv(double y0) 
	{
		float a0 = 3.3871326F;
		float a1 = 50.434273F;
		float a2 = 159.29114F;
		float a3 = 59.109375F;
	
		float b1 = 17.89517F;
		float b2 = 78.75776F;
		float b3 = 67.18756F;
	
		float d0 = 1.4234372F;
		float d1 = 2.7568154F;
		float d2 = 1.3067285F;
		float d3 = 0.17023821F;
	
		float e1 = 0.73700166F;
		float e2 = 0.12021133F;
	
		float f0 = 6.657905F;
		float f1 = 3.0812263F;
		float f2 = 0.42868295F;
		float f3 = 0.017337205F;
	
		float g1 = 0.24197894F;
		float g2 = 0.012258203F;
		
		double y, x, z, r;
	
		// Together with the checks below, any y0 outside the open interval (0,1) yields null.
		if(y0 == 1) return null;

	  	if(y0 > 0.5) y = 1 - y0;
	 	else y = y0;

		if(y == 0.5) return 0.0;

		if(y*y == 0) return null;

		r = y0 - 0.5;
	
  		// Central region: a rational function in r^2; coefficients are float literals, so accuracy
  		// is at single-precision level.
  		if(Math.abs(r) <= 0.425)
    	{
      		z = 0.180625 - r * r;
      		return r*(((a3 * z + a2) * z + a1) * z + a0)/(((b3 * z + b2) * z + b1) * z + 1.0);
    	}
  		
        y = y0;
  		if(!(r < 0)) y = 1 - y0;

		if(y <= 0) return null;
  	
        // Tails work in z = sqrt(-ln(smaller tail)), with a separate fit beyond z = 5.
        z = Math.sqrt(-Math.log(y));

  		if(z <= 5.0)
    	{
	      	z -= 1.6;
	      	x = (((d3 * z + d2) * z + d1) * z + d0) / ((e2 * z + e1) * z + 1.0);

    	}
      	else
    	{
    		z-=5.0;
    		x = (((f3 * z + f2) * z + f1) * z + f0) / ((g2 * z + g1) * z + 1.0);
    	}
  
    	return r < 0 ? -x : x;
	}


	/* Inverse Student's t-distribution */
 	static Double invt(double y,int df) 
 	{
 		int rflg;
		double x, yh;
		// y is treated as an upper-tail probability: y below 0.5 gives a positive t, y above gives
		// a negative one.
		if(df < 1 || y > 1.0 || y < 0.0) return null;
		
        if(y >= 0.5) 
        {
			rflg = -1;
			// yh is the two-sided tail 2*min(y, 1-y).
			yh = (1.0 - y)*2.0;
        } 
		else
        {
			rflg = 1;
			yh = y * 2.0;
      	}
    	
        if(df == 1) 
        {
            // df=1 is the Cauchy case, solved in closed form.
            x = 1/Math.tan(yh * 1.5707963268);
		} 	   
		else if(df == 2) 
        {
	  		// Closed form for df=2; y=0.25 gives yh=0.5, sqrt(2/(0.5*1.5) - 2) ≈ 0.816.
	  		x = 2.0 / (yh * (2.0 - yh));
	  		x -= 2.0;
	  		x = Math.sqrt(x);
		}
		else
		{
			double dfd = df;
			double w = 1.0 / (dfd - 0.5);
			double p = 48.0 / (w * w);
			double c = ((20700.0 * w / p - 98.0) * w - 16.0) * w + 96.36;
			double b = Math.sqrt(1.5707963268 * w);
	    	b *= (94.5 / (p + c) - 3.0) / p + 1.0;
			b *= dfd;
			double q = Math.pow((b * yh), (2.0 / dfd));
			double e;
	    	
			// Picks between a normal-quantile expansion and a series in q by comparing q with w +
			// 0.05.
			if(q > w + 0.05) 
	        {
	      		// gauinv of half the two-sided tail is a lower-tail quantile; mostly its square is
	      		// used.
	      		Double g = Prob.gauinv(0.5*(yh));
	            if(g==null) return null;
		
	      		double g2 = g * g;
				if(df < 5)
		  			c += .3*(dfd-4.5)*(g + .6);
		    			
	        	double v = (((((0.4 * g2 + 6.3) * g2 + 36.0) * g2 + 94.5) / ((((b * .05 * g
			     - 5.0) * g - 7.0) * g - 2.0) * g + p + c) - g2 - 3.0) / p + 1) * g;
				double t = v * (w * v);
				if (t > 0.002)
		  			e = Math.exp(t)-1.0;
				else
		  			e = 0.5 * t * t + t;
			}   
	    
		    else 
		    {
	      		e = ((1.0 / (((dfd + 6.0) / (dfd * q) - 0.089 * b
				      - 0.822)
				     * (dfd + 2.0) * 3.0) +
		       0.5 / (dfd + 4.0)) * q - 1.0) 
			* (dfd + 1.0) / (dfd + 2.0) + 1.0 / q;
			}

			x = Math.sqrt(dfd * e);
		}
        
        return rflg * x;
    }

	/** Inverts chisqp (itype CHISQUARED) or pf (itype FDIST): finds x whose tail
	probability is p, using false position with a bisection fallback.

	Returns null to indicate an error.
	*/ 
	static Double invfunc(double p, int df1, int df2, int itype)
	{

		double xlow = 0;
		double xhigh = 500;
		Double xlowP;
		Double xhighP;
		Double xmid;
		Double pmid;
	
		int lowcount = 0;
		int highcount = 0;

		Double tolerance;
		double delta;

		switch(itype)
		{
			case DistInfo.CHISQUARED: 
				xlow  = FZERO;
				xlowP = chisqp(xlow, df1);
				break;
		
			case DistInfo.FDIST: 
				xlow  = FZERO;
				xhigh = 6000;
				xlowP = Prob.pf(df1, df2, FZERO);
				break;

			default: return null;
		}
			
		if (xlowP == null)
			return null;

		// A target at or above the tail near zero means the answer is 0.
		if (xlowP <= p)
			return 0.0;
		
		switch(itype)
		{
			case DistInfo.CHISQUARED: 
				xhigh  = 500;
				xhighP = chisqp(xhigh, df1);
				break;
		
			case DistInfo.FDIST: 
				xhigh = 6000;
				xhighP = Prob.pf(df1, df2, xhigh);
				break;
			
			default: return null;
		}
			
		if (xhighP == null)
			return null;

		// The tails decrease in x, so the root must lie inside the bracket; otherwise null.
		if (p <= xhighP)
			return null;

		while (true)
		{
			// False position, switching to plain bisection once the same end has moved three times
			// in a row.
			if (lowcount > 2 || highcount > 2)
	      		xmid = (xhigh+xlow)/2;
			else
	      		xmid = xlow+(xhigh-xlow)*(p-xhighP)/(xlowP-xhighP);
		
			switch(itype)
			{
				case DistInfo.CHISQUARED: pmid =  chisqp(xmid, df1);
					break; 
			
				case DistInfo.FDIST: pmid =  Prob.pf(df1, df2, xmid);
					break; 	
				
				default: return null;	
			}

			if (pmid == null)
				return null;

			tolerance  = CONVERGED;
			tolerance *= Math.max(pmid,p);
			delta =  Math.abs(pmid-p);
			// Stops when the gap is within 1e-5 outright or relative to the larger of pmid and p.
			if (delta <= CONVERGED || delta <= tolerance)
	    		return xmid;
      
			// A tail below target means xmid is past the root, so it becomes the new upper end.
			if (pmid < p)
			{
	      		xhigh = xmid;
	      		xhighP= pmid;
	      		++lowcount;
	      		highcount =0;
	    	}
	    
	    	else
	    	{
	      		xlow = xmid;
	      		xlowP= pmid;
	      		++highcount;
	      		lowcount = 0;
	    	}
		}
	}


	/*
	Returns ln(Gamma(x)) for x > 1e-9 using Stirling's series, after
	shifting x up to at least 7 with Gamma(x+1) = x*Gamma(x).
	*/
	private static Double lngamma(double x)
	{
		double tmp;
		double x2;
		double prod;

		if (x <=  1e-9)
		{
			return null;
		}
		
		if  (x < 7)
		{
			prod = 1;
			// E.g. x=2.5 multiplies 2.5*3.5*4.5*5.5*6.5 and continues at x=7.5, subtracting
			// ln(prod).
			for (; x < 7; ++x)
				prod = prod * x;

			tmp = -Math.log(prod);
		}

		else
			tmp = 0.0;

		x2 = 1/(x*x);

		// 0.918938533204673 is log(sqrt(2*pi))
		return tmp + ((x-0.5)*Math.log(x) - x + 0.918938533204673
				+ (((-0.000595238095238*x2 + 0.000793650793651)*x2
				- 0.002777777777778)*x2 + 0.083333333333333)/x);
	}

	public static Double gamma(double val)
	{
		// Null outside (1e-9, 34.844].
		if (val > 34.844 || val < 1e-9)
			return null;


		double ser = 1;
		double x = val;
		
		// Move x into [1, 2] using gamma(x+1) = x*gamma(x)
		if (x <= 2) 
		{
			if (x < 1)
			{
				if (x > 1e-9)
				{
					// Move up to 1.
					do
					{
						// E.g. gamma(0.5): ser becomes 2 and x 1.5, so y = 0.5 feeds the
						// polynomial.
						ser /= x;
						x += 1;
					} while (x <= 1);
				}
				else if (Math.abs(Math.floor(x) - x) > 1e-9 && 1 > (Math.floor(x)-x+1e-9))
				{
					while (x <= 1)
					{
						ser /= x;
						x += 1;
					}
				}
			}

			else if (x <= 1)
				return 1.0;
		}

		else
		{
			// E.g. gamma(4): ser = 3*2 = 6 with x = 2; the polynomial at y = 1 is 1, so the result
			// is 6.
			do
			{
				x -= 1;
				ser *= x;
			}while( x > 2);	
		}

		double y = x-1;

		// Polynomial approximation of gamma(1+y) for 0 <= y <= 1
		return ser * (y*((((((0.2548205 - 0.0514993*y)*y - 0.5684729)*y
				+ 0.8328212)*y - 0.8764218)*y + 0.985854)*y - 0.5771017) + 1.0);
	}		


	/*
	Finds the degrees of freedom k at which chisqp(l, k) reaches p,
	by doubling k and then bisecting.
	*/
	static double invpois( double p, double l)
	{
		double pHigh, pLow;
		int k;
		int kLow;

		// k starts at 2 at least: doubling a k of 0 would never end.
		k = Math.max(2, (int) (0.01 + l));
			
		// chisqp grows with df, so if even k=2 reaches p, 2 is returned.
		pLow = chisqp(l, 2);
		pHigh = chisqp(l, k);
	
		if (pLow >= p)
			return 2;

		kLow = 2;
		// Doubles k until its tail reaches p, keeping the previous k as the lower bound.
		while (p > pHigh)
		{
			pLow = pHigh;
			kLow = k;
			k = k+k;
			pHigh = chisqp(l, k);
		}
	
		while (pLow != p)
		{			
			if (pHigh == p)
				return k;
			if (k-kLow <= 1)
				return k;

			// Bisection keeps pHigh above p at k and stops once k and kLow are adjacent.
			int k2 = (k+kLow)/2;
			double pMid = chisqp(l, k2);
			if (pMid > p)
			{
				k = k2;
				pHigh = pMid;
			}
			else
			{
				kLow = k2;
				pLow = pMid;
			}
		}

		return kLow;
	}

	/*************************************************
	* Cumulative binomial probability P(X <= r) for n
	* trials with success probability p. Terms are
	* summed from f(0) = (1-p)^n in log space so as
	* to avoid overflows:
	*	f(i) = f(i-1)*(n-i+1)*p/(i*(1-p))
	*************************************************/

	static Double binomial(int r, int n, double p)
	{
		int i;
		double a, rl, largestlog;
		boolean flag = false;

		// Anything but 0 <= r < n with nonzero p returns 1.0 before p's range is checked.
		if (r<n && r >= 0 && p != 0.0)
		{
			if (p < 0.0 || p > 1.0)
				return null;
		}
		else
			return 1.0;

		if (p == 1.0)	// The algorithm fails if p = 1.0 
				return 0.0;
		
		// For r above the mean, sums the other tail: P(X<=r) = 1 - P(X'<=n-r-1) with X' using 1-p;
		// n=10, p=0.5, r=7 sums r=2 to 56/1024 and returns 968/1024.
		if (r > n*p)
		{
			p = 1-p;
			r = n-r-1;
			flag = true;
		}

		double q = 1-p;
		a = Math.log(q);
		// Log of f(0) = (1-p)^n.
		largestlog = n*a;

		a = largestlog;
		rl = Math.exp(a);

		for (i=1; i <= r; ++i)
		{
			a += Math.log(n*p/(i*q));
			rl += Math.exp(a);
			// Decrementing n makes n equal the original n-i+1 on the next pass, as the recurrence
			// requires.
			--n;
		}

		if (flag)
			rl = 1-rl;

		return rl;
	}		
}
