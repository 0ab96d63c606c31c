package oracle.javatools.parser.java.v2.model;

import java.util.Collection;

/**
 * A method, constructor or initializer. Its resolved type is its return type.
 */
public interface JavaMethod extends JavaElement, JavaHasType {
    public boolean isStatic();

    public boolean isFinal();

    public boolean isPrivate();

    public boolean isPublic();

    public boolean isPackagePrivate();

    public boolean isProtected();

    public JavaClass getOwningClass();

    public Collection<JavaType> getExceptions();

    public Collection<JavaType> getTypeParameters();
}
