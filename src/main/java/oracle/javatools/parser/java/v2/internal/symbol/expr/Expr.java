package oracle.javatools.parser.java.v2.internal.symbol.expr;

import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.model.expression.SourceExpression;

/**
 * An expression (kinds 50 to 67).
 */
public class Expr extends Sym implements SourceExpression
{
  public int getExpressionCode()
  {
    // instanceof has its own code
    return symKind == 56 ? 23 : symKind;
  }
}
