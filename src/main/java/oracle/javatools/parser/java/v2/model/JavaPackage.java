package oracle.javatools.parser.java.v2.model;

/**
 * A package; its name is the qualified name.
 */
public interface JavaPackage extends JavaElement {
}
