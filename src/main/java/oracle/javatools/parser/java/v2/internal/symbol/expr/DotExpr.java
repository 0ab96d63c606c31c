package oracle.javatools.parser.java.v2.internal.symbol.expr;

/**
 * A dotted expression a.b (kind 53).
 */
public class DotExpr extends Expr
{
}
