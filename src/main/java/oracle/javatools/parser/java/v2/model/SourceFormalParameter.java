package oracle.javatools.parser.java.v2.model;

/**
 * A formal parameter of a method or constructor.
 */
public interface SourceFormalParameter extends JavaLocalVariable, SourceElement {
}
