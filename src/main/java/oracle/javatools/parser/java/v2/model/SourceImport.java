package oracle.javatools.parser.java.v2.model;

/**
 * An import declaration.
 */
public interface SourceImport extends SourceElement {
}
