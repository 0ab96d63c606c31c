package oracle.javatools.parser.java.v2.model.expression;

import oracle.javatools.parser.java.v2.model.SourceElement;

/**
 * An expression in source.
 */
public interface SourceExpression extends SourceElement {
    /** Returns the expression code: 23 for instanceof, otherwise the symbol kind. */
    public int getExpressionCode();
}
