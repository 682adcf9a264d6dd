package com.beltanor.datahandler;

import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * This interface defines a complete listener for a parse tree produced by
 * {@link csvxParser}.
 */
public interface csvxListener extends ParseTreeListener {
	/**
	 * Enter a parse tree produced by {@link csvxParser#file}.
	 * @param ctx the parse tree
	 */
	void enterFile(csvxParser.FileContext ctx);
	
	/**
	 * Exit a parse tree produced by {@link csvxParser#file}.
	 * @param ctx the parse tree
	 */
	void exitFile(csvxParser.FileContext ctx);
	
	/**
	 * Enter a parse tree produced by {@link csvxParser#hdr}.
	 * @param ctx the parse tree
	 */
	void enterHdr(csvxParser.HdrContext ctx);
	
	/**
	 * Exit a parse tree produced by {@link csvxParser#hdr}.
	 * @param ctx the parse tree
	 */
	void exitHdr(csvxParser.HdrContext ctx);
	
	/**
	 * Enter a parse tree produced by {@link csvxParser#row}.
	 * @param ctx the parse tree
	 */
	void enterRow(csvxParser.RowContext ctx);
	
	/**
	 * Exit a parse tree produced by {@link csvxParser#row}.
	 * @param ctx the parse tree
	 */
	void exitRow(csvxParser.RowContext ctx);
	
	/**
	 * Enter a parse tree produced by {@link csvxParser#field}.
	 * @param ctx the parse tree
	 */
	void enterField(csvxParser.FieldContext ctx);
	
	/**
	 * Exit a parse tree produced by {@link csvxParser#field}.
	 * @param ctx the parse tree
	 */
	void exitField(csvxParser.FieldContext ctx);
}
