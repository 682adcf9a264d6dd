/*
 * Checks that LoadArray.TxtFileParser turns comma-separated text into a DArray. The cases cover
 * header detection, default column names, a type for each column, missing values, skipped blank
 * lines, dates read as day counts, and null for text that does not form a table. Every case parses
 * a UTF-8 string with the date pattern yyyyMMdd.
 */
package com.beltanor.datahandler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class LoadArrayTest {
    private static DArray parse(String text) {
        return LoadArray.TxtFileParser(
                new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), "yyyyMMdd");
    }

    @Test
    public void aQuotedHeaderNamesTheColumnsAndCellsGiveTheirTypes() {
        // All header cells are quoted, so the first line supplies names. The value -2e1 must read
        // as -20.0, and the unquoted apple pie must stay one cell with its inner space.
        DArray a = parse("\"n\",\"name\",\"when\"\n1.5,apple pie,2020-01-31\n-2e1,\"b\",31/01/2020");
        assertEquals(3, a.getNCols());
        assertEquals(2, a.getNRows());
        assertEquals("n", a.getColumn(0).getName());
        assertEquals("when", a.getColumn(2).getName());
        assertEquals(DVector.TYPE_NUMBER, a.getColumn(0).getType());
        assertArrayEquals(new Double[]{1.5, -20.0}, a.getColumn(0).getDblVec());
        assertEquals(DVector.TYPE_STRING, a.getColumn(1).getType());
        assertEquals("apple pie", a.getColumn(1).getString(0));
        assertEquals(10, a.getColumn(2).getType());
        // days since 1960-01-01 (within an hour of summer time), for both date forms
        double[][] days = a.Array2double(new int[]{2});
        // The 60 years from 1960 hold 15 leap days (1960 to 2016), giving 21915 days; adding 30 to
        // reach January 31 gives 21945.
        assertEquals(21945, days[0][0], 0.05);
        assertEquals(21945, days[0][1], 0.05);
        // getDVec must return the same day counts as the row Array2double gives for column 2.
        assertArrayEquals(days[0], a.getDVec(2), 0);
    }

    @Test
    public void withoutAHeaderColumnsAreNumbered() {
        // CRLF line ends and a trailing line end must still give exactly two rows.
        DArray a = parse("1,2\r\n3,4\r\n");
        assertEquals("Column 1", a.getColumn(0).getName());
        assertEquals("Column 2", a.getColumn(1).getName());
        assertEquals(2, a.getNRows());
        assertArrayEquals(new double[]{2, 4}, a.getDVec(1), 0);
    }

    @Test
    public void missingNumbersAreNullAndBlankLinesAreSkipped() {
        // The blank line and the spaces-only line drop out, leaving the four rows 1,2 / NA,3 / na,
        // / ,5. NA in either case and empty cells become null.
        DArray a = parse("\"x\",\"y\"\n1,2\n\n   \nNA,3\nna,\n,5\n");
        assertEquals(4, a.getNRows());
        assertArrayEquals(new Double[]{1.0, null, null, null}, a.getColumn(0).getDblVec());
        assertArrayEquals(new Double[]{2.0, 3.0, null, 5.0}, a.getColumn(1).getDblVec());
        // as numbers a missing cell is 0, and as text null
        assertArrayEquals(new double[]{1, 0, 0, 0}, a.getDVec(0), 0);
        assertArrayEquals(new double[]{2, 3, 0, 5}, a.Array2double(null)[1], 0);
        assertArrayEquals(new String[]{"1.0", null, null, null}, a.getColumn(0).getSVec());
        // A text column with an empty cell below still reads as 0 for both cells.
        assertArrayEquals(new double[]{0, 0}, parse("a,1\n,2\n").getDVec(0), 0);
    }

    @Test
    public void datesAndTimesReadAsDaysInEveryForm() {
        // In 01/31/2020 the day, 31, is above 12, so only a month-first reading fits.
        DArray a = parse("\"when\"\n2020-01-31\n01/31/2020\n2020-01-31 12:00:00\n");
        double[] d = a.getDVec(0);
        // a month-first date whose day is above 12, and noon
        assertEquals(d[0], d[1], 0);
        // Noon adds half a day; the delta allows for floating-point rounding.
        assertEquals(d[0] + 0.5, d[2], 1e-9);
        DVector when = a.getColumn(0);
        assertEquals(d[2], when.getDblVec()[2], 0);
        // The string form of a date cell is its day count as printed by Double.toString, not the
        // text it was read from.
        assertEquals(Double.toString(d[2]), when.getSVec()[2]);
        assertEquals(Double.toString(d[0]), when.getString(0));
    }

    @Test
    public void aQuotedFirstCellTakesTheTypeBelowIt() {
        // The line below the quoted "a" is unquoted, so the first line counts as data rather than
        // a header. Columns are then named by number.
        DArray a = parse("\"a\",1\nb,2\n\"c\",3");
        assertEquals("Column 1", a.getColumn(0).getName());
        assertEquals(DVector.TYPE_STRING, a.getColumn(0).getType());
        assertEquals(DVector.TYPE_NUMBER, a.getColumn(1).getType());
        assertEquals(3, a.getNRows());
        assertEquals("b", a.getColumn(0).getString(1));
    }

    @Test
    public void textThatIsNotATableGivesNull() {
        assertNull(parse(""));
        // Both empty text and a text row under a numeric first row are expected to give null.
        assertNull(parse("1,2\nx,y\n"));
    }
}
