package oracle.javatools.parser.java.v2.model;

/**
 * A field, local variable or parameter.
 */
public interface JavaVariable extends JavaElement, JavaHasType {
}
