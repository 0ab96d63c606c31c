package oracle.javatools.parser.java.v2.model;

/**
 * A lambda parameter.
 */
public interface SourceLambdaParameter extends JavaLocalVariable, SourceElement {
}
