package oracle.javatools.parser.java.v2.model;

import java.util.Collection;

/**
 * A Java type: a class or interface, an array, a primitive, a type variable or a wildcard.
 * The resolved type of a type is the type itself.
 */
public interface JavaType extends JavaElement, JavaHasType {
    public static final JavaType[] EMPTY_ARRAY = new JavaType[0];

    /** Returns the qualified name of the erasure, e.g. java.util.List or int[]. */
    public String getRawName();

    public boolean isPrimitive();

    public boolean isArray();

    public JavaType getComponentType();

    public boolean hasActualTypeArguments();

    public Collection<JavaType> getActualTypeArguments();

    public Collection<JavaType> getTypeParameters();

    /** Returns true for class and interface types, whose modifiers are known. */
    public boolean isExported();

    public boolean isStatic();

    public JavaField getDeclaredField(String name);

    public JavaClass getOwningClass();

    /** Returns the superclass, or null for Object, interfaces and other types. */
    public JavaType getSuperclass();

    public boolean isSubtypeOf(JavaType type);
}
