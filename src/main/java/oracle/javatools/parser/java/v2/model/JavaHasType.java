package oracle.javatools.parser.java.v2.model;

/**
 * An element that has a type: a variable, a method (its return type) or a type itself.
 */
public interface JavaHasType {
    public static final JavaHasType[] EMPTY_ARRAY = new JavaHasType[0];

    /** Returns the resolved type, or null if it cannot be resolved. */
    public JavaType getResolvedType();
}
