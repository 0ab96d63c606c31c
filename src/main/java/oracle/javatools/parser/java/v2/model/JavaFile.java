package oracle.javatools.parser.java.v2.model;

/**
 * A Java file.
 */
public interface JavaFile extends JavaElement {
}
