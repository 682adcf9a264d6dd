/*
 * Turns a text stream into a DArray by parsing it with the csvx grammar and walking the tree with
 * ArrayListener. enterFile first builds one typed, labelled column per first-row field, sized to
 * all rows; exitRow fills the non-blank cells of the current row, and exitFile lowers the row
 * count to the rows that held data. Failures return null, and the stream is closed on every path.
 */
package com.beltanor.datahandler;

import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.tree.ParseTreeWalker;

public class LoadArray {
	
	private static String dformat; // static string for date formability

	public static DArray TxtFileParser(InputStream fis, String format) {
		dformat = format;
		CharStream str;
		try{
			// StandardCharsets needs API level KitKat, so older devices decode with the
			// default-charset overload.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				str  = CharStreams.fromStream(fis, StandardCharsets.UTF_8);
			} else {
				str = CharStreams.fromStream(fis);
			}
		} catch(IOException e) {
			e.printStackTrace();
			try { fis.close(); } catch (IOException e2) {}
			return null;
		}
		try{
			csvxLexer lexer = new csvxLexer(str);
			CommonTokenStream tokens = new CommonTokenStream(lexer);
			csvxParser parser = new csvxParser(tokens);
			csvxParser.FileContext ctx = parser.file();
			ParseTreeWalker walker = new ParseTreeWalker();
			ArrayListener listener = new ArrayListener();
			walker.walk(listener, ctx);
			return listener.getArray();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			try { fis.close(); } catch (IOException e) {}
		}
		return null;
	}
	
	private static class ArrayListener extends csvxBaseListener {
		private int currentRow;
		private final DArray DArr = new DArray();
		DArray getArray() { return DArr; }

		@Override
		public void enterFile(csvxParser.FileContext ctx) {
			// from here we have a header if it exists.
			currentRow = 0;
			csvxParser.RowContext firstRow = ctx.row(0);
			int nrows = ctx.row().size();
			// column type from the first row; a quoted string (STRING) is replaced by the first non-string type below it
			int ncols = firstRow.field().size();
			int[] coltyps = new int[ncols];
			for(int i=0; i < ncols; i++) {
				coltyps[i] = firstRow.field(i).getStart().getType();
				// If every row is a string in this column, the type stays STRING, which DVector
				// maps to a string column.
				if (coltyps[i]==csvxParser.STRING) {
					for (int j = 1; j < ctx.row().size(); j++) {
						int typval2 = ctx.row(j).field(i).getStart().getType();
						if (typval2!=csvxParser.STRING) {
							coltyps[i] = typval2; break;
						}
					}
				}
				String label;
				if(ctx.hdr() != null && i < ctx.hdr().STRING().size()) {
					label = ctx.hdr().STRING(i).getText();	// strip the quote from the strings...
					// Each end is stripped on its own, so "Age" becomes Age and an unquoted label
					// stays as it is.
					if (label.substring(label.length()-1).equals("\"")) {
						label = label.substring(0,label.length()-1);
					}
					if (label.substring(0,1).equals("\"")) {
						label = label.substring(1);
					}

				} else {
					label = "Column " + (i + 1);
				}
				DArr.setVec(i, label, coltyps[i], nrows, dformat);
			}
			super.enterFile(ctx);
		}
		
		@Override
		public void exitFile(csvxParser.FileContext ctx) {
			super.exitFile(ctx);
			// setRows only lowers the count: 10 parsed rows with 2 blank give getNRows 8, while
			// each vector keeps 10 slots.
			DArr.setRows(currentRow);
		}
		
		@Override
		public void exitRow(csvxParser.RowContext ctx) {
			int filledCells = 0;
			for(int i=0; i < ctx.field().size();i++) {
	            String stinput = ctx.field(i).getText().trim();
				if (stinput.length()>0) { 
					filledCells++;
					DArr.parseCell(currentRow, i, stinput); 
				}
			}
			// An all-blank row does not advance currentRow, so the next row is stored in the same
			// slot and no gap appears.
			if (filledCells > 0) { currentRow++; }
			super.exitRow(ctx);
		}
		
	}

}
