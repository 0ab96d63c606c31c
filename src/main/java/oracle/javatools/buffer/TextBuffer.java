/*
 * Holds a file's text in a StringBuilder that replace edits in place; getText returns its current
 * contents.
 */
package oracle.javatools.buffer;

/**
 * The text of a file, edited in place.
 */
public class TextBuffer {
    private final StringBuilder text;

    public TextBuffer(String text) {
        this.text = new StringBuilder(text);
    }

    public String getText() {
        return text.toString();
    }

    public int getLength() {
        return text.length();
    }

    /**
     * A length of zero inserts text at offset.
     */
    public void replace(int offset, int length, String text) {
        this.text.replace(offset, offset + length, text);
    }
}
