package oracle.javatools.parser.java.v2.model;

/**
 * A type parameter declared in source.
 */
public interface SourceTypeParameter extends JavaType, SourceElement {
}
