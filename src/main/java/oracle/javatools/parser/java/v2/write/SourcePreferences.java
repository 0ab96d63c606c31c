package oracle.javatools.parser.java.v2.write;

/**
 * How the text that edits write is formatted.
 */
public class SourcePreferences {
    private String lineSeparator = "\n";

    public SourcePreferences() {
    }

    public SourcePreferences(SourcePreferences other) {
        this.lineSeparator = other.lineSeparator;
    }

    /** Returns the separator used for every line that an edit writes. */
    public String getLineSeparator() {
        return lineSeparator;
    }

    public void setLineSeparator(String lineSeparator) {
        this.lineSeparator = lineSeparator;
    }
}
