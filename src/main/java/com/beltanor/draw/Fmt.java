package com.beltanor.draw;

import java.util.Locale;

public class Fmt {

    /**
     * Drops trailing zeros and a bare point, so "2.50000" becomes "2.5". Forms without a point,
     * such as "120000", and exponent forms stay as they are.
     */
    private static String trim0(String s) {
        if (s.indexOf('.') < 0 || s.indexOf('e') >= 0) return s;
        for (int i = s.length() - 1; i > 0; i--) {
            if (s.charAt(i) == '.') {
                return s.substring(0, i);
            }
            if (s.charAt(i) != '0') {
                return s.substring(0, i + 1);
            }
        }
        return s;
    }

    public static String D2S(Double xval) {
        // Locale.US keeps the '.' that trim0 looks for.
        return trim0(String.format(Locale.US, "%g", xval));
    }

    static String rD2S(Double val) {
        double rv = Math.round(val);
        return trim0(String.format(Locale.US, "%g", rv));
    }
}
