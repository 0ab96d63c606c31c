package oracle.javatools.parser.java.v2.model;

/**
 * A method, constructor or initializer declared in source.
 */
public interface SourceMethod extends JavaMethod, SourceHasModifiers {
}
