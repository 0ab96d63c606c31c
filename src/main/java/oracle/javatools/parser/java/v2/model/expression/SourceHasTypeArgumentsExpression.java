package oracle.javatools.parser.java.v2.model.expression;

/**
 * An expression that may have explicit type arguments.
 */
public interface SourceHasTypeArgumentsExpression extends SourceExpression {
}
