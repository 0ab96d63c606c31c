package oracle.javatools.parser.java.v2.model.expression;

/**
 * A method call or an object creation.
 */
public interface SourceInvokeExpression extends SourceExpression {
}
