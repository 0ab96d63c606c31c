package oracle.javatools.parser.java.v2.model;

/**
 * A type reference in source.
 */
public interface SourceTypeReference extends SourceElement {
}
