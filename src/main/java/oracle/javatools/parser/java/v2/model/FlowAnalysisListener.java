package oracle.javatools.parser.java.v2.model;

import oracle.javatools.parser.java.v2.model.expression.SourceExpression;

/**
 * Told of every expression that a compile attributes, in source order.
 */
public interface FlowAnalysisListener {
    public void expressionCompiled(SourceExpression expression, JavaType type);
}
