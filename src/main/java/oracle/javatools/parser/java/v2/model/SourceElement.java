package oracle.javatools.parser.java.v2.model;

/**
 * An element of a source file's tree.
 */
public interface SourceElement {
    /** Returns the element that contains this one, or null for the file. */
    public SourceElement getParent();

    /** Returns the symbol kind, e.g. 3 for a class or 79 for a file. */
    public int getSymbolKind();

    public int getStartOffset();

    public int getEndOffset();
}
