package oracle.javatools.parser.java.v2.model;

/**
 * The parameter of a catch clause.
 */
public interface SourceCatchParameter extends JavaLocalVariable, SourceElement {
}
