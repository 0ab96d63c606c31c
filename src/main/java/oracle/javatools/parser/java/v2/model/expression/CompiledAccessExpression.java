package oracle.javatools.parser.java.v2.model.expression;

/**
 * An expression that accesses a member once compiled.
 */
public interface CompiledAccessExpression extends SourceExpression {
}
