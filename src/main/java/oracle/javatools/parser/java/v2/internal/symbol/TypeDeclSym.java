/*
 * Makes a declared type serve as a JavaType by building a compiled type from the declaration's
 * element and forwarding most queries to it. A few answers are fixed instead: the declaration is
 * its own resolved type, it is never primitive or an array, and it has no component type.
 */
package oracle.javatools.parser.java.v2.internal.symbol;

import java.util.Collection;

import oracle.javatools.parser.java.v2.internal.compiler.JavaTypeImpl;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaField;
import oracle.javatools.parser.java.v2.model.JavaType;

/**
 * A declared type: a class or a type parameter. The JavaType members are answered by the
 * compiled type of the declaration.
 */
public abstract class TypeDeclSym extends Sym implements JavaType
{
  /** Returns the compiled type of this declaration. */
  protected JavaTypeImpl getCompiledType()
  {
    // Nothing is cached. Each forwarded query below builds a new wrapper from the symbol's file
    // and the element's type mirror.
    return new JavaTypeImpl(symFile, getElement().asType());
  }

  public JavaType getResolvedType()
  {
    // A declaration already is a type, so resolving it needs no lookup.
    return this;
  }

  public JavaElement getOwner()
  {
    return getCompiledType().getOwner();
  }

  public String getRawName()
  {
    return getCompiledType().getRawName();
  }

  public boolean isPrimitive()
  {
    return false;
  }

  public boolean isArray()
  {
    return false;
  }

  public JavaType getComponentType()
  {
    // Only arrays have component types, and isArray is fixed to false here, so this is always
    // null.
    return null;
  }

  public boolean hasActualTypeArguments()
  {
    return getCompiledType().hasActualTypeArguments();
  }

  public Collection<JavaType> getActualTypeArguments()
  {
    return getCompiledType().getActualTypeArguments();
  }

  public Collection<JavaType> getTypeParameters()
  {
    return getCompiledType().getTypeParameters();
  }

  public boolean isExported()
  {
    return getCompiledType().isExported();
  }

  public JavaField getDeclaredField(String name)
  {
    return getCompiledType().getDeclaredField(name);
  }

  public JavaClass getOwningClass()
  {
    return getCompiledType().getOwningClass();
  }

  public JavaType getSuperclass()
  {
    return getCompiledType().getSuperclass();
  }

  public boolean isSubtypeOf(JavaType type)
  {
    return getCompiledType().isSubtypeOf(type);
  }
}
