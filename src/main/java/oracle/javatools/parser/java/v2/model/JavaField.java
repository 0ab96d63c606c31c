package oracle.javatools.parser.java.v2.model;

/**
 * A field or enum constant.
 */
public interface JavaField extends JavaVariable {
    /** Returns true if the compiler made this field. */
    public boolean isSynthetic();
}
