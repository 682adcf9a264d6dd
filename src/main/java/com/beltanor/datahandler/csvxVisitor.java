// Generated from csvx.g4 by ANTLR 4.13.2
package com.beltanor.datahandler;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * This interface defines a complete generic visitor for a parse tree produced
 * by {@link csvxParser}.
 *
 * @param <T> The return type of the visit operation. Use {@link Void} for
 * operations with no return type.
 */
public interface csvxVisitor<T> extends ParseTreeVisitor<T> {
	/**
	 * Visit a parse tree produced by {@link csvxParser#file}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitFile(csvxParser.FileContext ctx);
	/**
	 * Visit a parse tree produced by {@link csvxParser#hdr}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitHdr(csvxParser.HdrContext ctx);
	/**
	 * Visit a parse tree produced by {@link csvxParser#row}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitRow(csvxParser.RowContext ctx);
	/**
	 * Visit a parse tree produced by {@link csvxParser#field}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitField(csvxParser.FieldContext ctx);
}