package oracle.javatools.parser.java.v2.internal.symbol.expr;

import oracle.javatools.parser.java.v2.model.expression.SourceInvokeExpression;

/**
 * A method call (kind 57) or an object creation (kind 59).
 */
public class InvokeExpr extends Expr implements SourceInvokeExpression
{
}
