/*
 * Wraps a javac TypeMirror and answers both the model's class questions and its wildcard questions
 * from it. Most class questions go through the TypeElement found by Types.asElement, and they give
 * empty, false or null when there is none, as for primitives, arrays, type variables and
 * wildcards. The wildcard questions read the bounds. Related types go back through
 * CompilerUtilities with the same file, so they come back as the file's symbols or as new
 * wrappers.
 */
package oracle.javatools.parser.java.v2.internal.compiler;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.lang.model.element.*;
import javax.lang.model.type.*;
import javax.lang.model.util.Types;

import oracle.javatools.parser.java.v2.internal.symbol.FileSym;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaField;
import oracle.javatools.parser.java.v2.model.JavaPackage;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.JavaWildcardType;

/**
 * A type that is not declared in the file, or a parameterized, array, primitive or wildcard type.
 */
public class JavaTypeImpl implements JavaClass, JavaWildcardType
{
  /**
   * The file whose javac task produced the mirror; its Types and Elements are the ones used on it.
   */
  final FileSym file;
  final TypeMirror type;

  public JavaTypeImpl(FileSym file, TypeMirror type)
  {
    this.file = file;
    this.type = type;
  }

  private Types types()
  {
    return file.task.getTypes();
  }

  /** Returns the class or interface of a declared type, or null. */
  private TypeElement element()
  {
    Element element = types().asElement(type);
    return element instanceof TypeElement ? (TypeElement) element : null;
  }

  private List<JavaType> bound(TypeMirror bound)
  {
    // A wildcard has at most one bound of each kind, so the list is empty or holds one type.
    return bound == null ? Collections.<JavaType>emptyList() : List.of(CompilerUtilities.toType(file, bound));
  }

  public int getElementKind()
  {
    // 10 type variable, 11 wildcard, 3 the others
    return type.getKind() == TypeKind.TYPEVAR ? 10 : type.getKind() == TypeKind.WILDCARD ? 11 : 3;
  }

  public JavaElement getOwner()
  {
    // Uses the raw element rather than element(), so a type variable is owned by the generic class
    // or method that declares it.
    Element element = types().asElement(type);
    return element == null ? null : CompilerUtilities.toElement(file, element.getEnclosingElement());
  }

  public String getName()
  {
    // A declared type gives its simple name, e.g. Map for Map<String, Integer>. Other types fall
    // back to the mirror's text, such as int[] or ? extends Number.
    return element() != null ? element().getSimpleName().toString() : type.toString();
  }

  public JavaType getResolvedType()
  {
    return this;
  }

  public String getRawName()
  {
    // Erasure drops the type arguments, so Map<String, Integer> gives java.util.Map.
    return types().erasure(type).toString();
  }

  public boolean isPrimitive()
  {
    // void counts as primitive here as well.
    return type.getKind().isPrimitive() || type.getKind() == TypeKind.VOID;
  }

  public boolean isArray()
  {
    return type.getKind() == TypeKind.ARRAY;
  }

  public JavaType getComponentType()
  {
    return isArray() ? CompilerUtilities.toType(file, ((ArrayType) type).getComponentType()) : null;
  }

  public boolean hasActualTypeArguments()
  {
    // Only a declared type can carry arguments; a raw type has none and gives false.
    return !getActualTypeArguments().isEmpty();
  }

  public Collection<JavaType> getActualTypeArguments()
  {
    return type instanceof DeclaredType ? CompilerUtilities.toTypes(file, ((DeclaredType) type).getTypeArguments())
      : Collections.<JavaType>emptyList();
  }

  public Collection<JavaType> getTypeParameters()
  {
    // These are the class's declared variables, e.g. K and V for any Map type, whatever arguments
    // this type has.
    return element() == null ? Collections.<JavaType>emptyList()
      : CompilerUtilities.toTypes(file, element().getTypeParameters().stream().map(Element::asType).toList());
  }

  public boolean isExported()
  {
    // Only declared types count as exported; primitives, arrays, type variables and wildcards do
    // not.
    return type.getKind() == TypeKind.DECLARED;
  }

  public boolean isStatic()
  {
    return element() != null && element().getModifiers().contains(Modifier.STATIC);
  }

  public JavaField getDeclaredField(String name)
  {
    // Scans only the members the class itself declares, not inherited ones, and returns the first
    // field or enum constant with that name.
    if (element() != null)
      for (Element member : element().getEnclosedElements())
        if ((member.getKind() == ElementKind.FIELD || member.getKind() == ElementKind.ENUM_CONSTANT)
          && member.getSimpleName().contentEquals(name))
          return (JavaField) CompilerUtilities.toElement(file, member);
    return null;
  }

  public JavaClass getOwningClass()
  {
    // Only a declared class can have an owning class, and the owner counts only when it is a
    // class, not a package.
    JavaElement owner = element() == null ? null : getOwner();
    return owner instanceof JavaClass ? (JavaClass) owner : null;
  }

  public JavaType getSuperclass()
  {
    // For an interface or Object, javac gives a NONE superclass, which toType maps to null.
    return element() == null ? null : CompilerUtilities.toType(file, element().getSuperclass());
  }

  public boolean isSubtypeOf(JavaType other)
  {
    TypeMirror mirror = CompilerUtilities.toMirror(other);
    // Both sides are erased first, so type arguments are ignored: ArrayList<String> counts as a
    // subtype of List<Integer>. A type that toMirror cannot unwrap gives false.
    return mirror != null && types().isSubtype(types().erasure(type), types().erasure(mirror));
  }

  public boolean isInterface()
  {
    return element() != null && element().getKind().isInterface();
  }

  public JavaPackage getPackage()
  {
    return element() == null ? null
      : (JavaPackage) CompilerUtilities.toElement(file, file.task.getElements().getPackageOf(element()));
  }

  public Collection<JavaType> getUpperBounds()
  {
    return type instanceof WildcardType ? bound(((WildcardType) type).getExtendsBound()) : Collections.<JavaType>emptyList();
  }

  public Collection<JavaType> getLowerBounds()
  {
    return type instanceof WildcardType ? bound(((WildcardType) type).getSuperBound()) : Collections.<JavaType>emptyList();
  }

  @Override
  public boolean equals(Object o)
  {
    // The identity test skips the call into javac for the same mirror; otherwise isSameType
    // decides, so two wrappers made separately for one type are equal.
    return o instanceof JavaTypeImpl && (((JavaTypeImpl) o).type == type || types().isSameType(((JavaTypeImpl) o).type, type));
  }

  @Override
  public int hashCode()
  {
    // Hashing the erased name gives types that are equal by isSameType the same hash. List<String>
    // and List<Integer> share a hash but are not equal.
    return getRawName().hashCode();
  }
}
