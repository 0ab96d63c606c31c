package oracle.javatools.parser.java.v2.model;

/**
 * A parse or compile error reported against a source file.
 */
public interface SourceError {
    /** Returns the innermost element containing the error, or null. */
    public SourceElement getErrorSymbol();

    public int getStartOffset();

    public int getEndOffset();

    public String getMessage();
}
