package com.beltanor.datahandler;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ErrorNode;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * This class provides an empty implementation of {@link csvxListener},
 * which can be extended to create a listener which only needs to handle a subset
 * of the available methods.
 */
public class csvxBaseListener implements csvxListener {
	/**
	 * {@inheritDoc}
	 * 
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void enterFile(csvxParser.FileContext ctx) { }
	
	/**
	 * {@inheritDoc}
	 * 
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void exitFile(csvxParser.FileContext ctx) { }
	
	/**
	 * {@inheritDoc}
	 * 
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void enterHdr(csvxParser.HdrContext ctx) { }
	
	/**
	 * {@inheritDoc}
	 * 
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void exitHdr(csvxParser.HdrContext ctx) { }
	
	/**
	 * {@inheritDoc}
	 * 
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void enterRow(csvxParser.RowContext ctx) { }
	
	/**
	 * {@inheritDoc}
	 * 
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void exitRow(csvxParser.RowContext ctx) { }
	
	/**
	 * {@inheritDoc}
	 * 
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void enterField(csvxParser.FieldContext ctx) { }
	
	/**
	 * {@inheritDoc}
	 * 
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void exitField(csvxParser.FieldContext ctx) { }
	
	/**
	 * {@inheritDoc}
	 * 
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void enterEveryRule(ParserRuleContext ctx) { }
	
	/**
	 * {@inheritDoc}
	 * 
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void exitEveryRule(ParserRuleContext ctx) { }
	
	/**
	 * {@inheritDoc}
	 * 
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void visitTerminal(TerminalNode node) { }
	
	/**
	 * {@inheritDoc}
	 * 
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void visitErrorNode(ErrorNode node) { }
}
