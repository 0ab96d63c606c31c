package oracle.javatools.parser.java.v2.write;

/**
 * Collects the edits of a source file; closing the outermost transaction applies them.
 */
public interface SourceTransaction {
    /**
     * Replaces the text from start to end of the current text.
     */
    public void replace(int start, int end, String text);

    public void close();
}
