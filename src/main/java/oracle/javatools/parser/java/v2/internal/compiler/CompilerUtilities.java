/*
 * Translates between javac's javax.lang.model elements and type mirrors and the parser's model.
 * toType and toElement go from javac to the model: they return the file's own declaration symbol
 * when FileSym.getDeclaration maps the element to one, and a new wrapper otherwise. toMirror and
 * toElement(JavaElement) unwrap model objects back to javac. The file's javac task supplies the
 * Types utility for erasure, asElement and building parameterized types. Declaration symbols are
 * found only once the file has completed a compile, because FileSym fills its declaration map
 * there.
 */
package oracle.javatools.parser.java.v2.internal.compiler;

import java.util.ArrayList;
import java.util.List;

import javax.lang.model.element.*;
import javax.lang.model.type.*;

import oracle.javatools.parser.java.v2.JavaProvider;
import oracle.javatools.parser.java.v2.internal.symbol.FileSym;
import oracle.javatools.parser.java.v2.internal.symbol.MethodSym;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;

/**
 * Converts javac elements and types to model objects, and back. A declaration of the file is
 * its symbol; anything else is a wrapper.
 */
public final class CompilerUtilities
{
  /**
   * The private constructor keeps the class from being instantiated, since it holds only static
   * helpers.
   */
  private CompilerUtilities()
  {
  }

  /** Returns the model of a javac type, or null for none or an erroneous type. */
  public static JavaType toType(FileSym file, TypeMirror type)
  {
    // These kinds have no model type, so they map to null; toTypes then stores that null in its
    // list.
    if (type == null || type.getKind() == TypeKind.NONE || type.getKind() == TypeKind.ERROR
      || type.getKind() == TypeKind.PACKAGE || type.getKind() == TypeKind.EXECUTABLE)
      return null;
    // Only declared types and type variables can be the file's own declaration. For a use such as
    // Box<String> of a class Box<T> declared in this file, the arguments are non-empty and the
    // type differs from Box<T>, so a wrapper is made instead.
    if (type.getKind() == TypeKind.DECLARED || type.getKind() == TypeKind.TYPEVAR) {
      Element element = file.task.getTypes().asElement(type);
      Sym sym = file.getDeclaration(element);
      // the declaration stands for its own type, not for a parameterization of it
      if (sym != null && (type.getKind() == TypeKind.TYPEVAR || ((DeclaredType) type).getTypeArguments().isEmpty()
        || file.task.getTypes().isSameType(type, element.asType())))
        return (JavaType) sym;
    }
    // Primitive, array and wildcard types, and types not declared in this file, get a new wrapper
    // on each call; JavaTypeImpl.equals compares with isSameType, so two wrappers of one type are
    // equal.
    return new JavaTypeImpl(file, type);
  }

  /**
   * Maps each mirror in order through toType and keeps nulls, so the result has the input's size
   * and positions.
   */
  public static List<JavaType> toTypes(FileSym file, List<? extends TypeMirror> types)
  {
    List<JavaType> list = new ArrayList<JavaType>();
    for (TypeMirror type : types)
      list.add(toType(file, type));
    return list;
  }

  /**
   * The file's declaration symbol wins. Otherwise the element's kind chooses the wrapper, and null
   * comes back for a null element and for any other kind, such as a parameter or local variable.
   */
  public static JavaElement toElement(FileSym file, Element element)
  {
    if (element == null)
      return null;
    Sym sym = file.getDeclaration(element);
    if (sym != null)
      return (JavaElement) sym;
    if (element instanceof PackageElement)
      return new JavaPackageImpl((PackageElement) element);
    if (element instanceof ExecutableElement)
      return new JavaMethodImpl(file, (ExecutableElement) element, null);
    // A class maps through its erased type, so a generic List<E> from outside the file gives the
    // raw List rather than List parameterized by its own variables.
    if (element instanceof TypeElement)
      return toType(file, file.task.getTypes().erasure(element.asType()));
    if (element instanceof TypeParameterElement)
      return toType(file, element.asType());
    if (element.getKind().isField())
      return new JavaFieldImpl(file, (VariableElement) element);
    return null;
  }

  /**
   * A wrapper keeps its mirror, and a symbol asks its file for its element, which may compile the
   * file first. Any other type gives null.
   */
  public static TypeMirror toMirror(JavaType type)
  {
    if (type instanceof JavaTypeImpl)
      return ((JavaTypeImpl) type).type;
    if (type instanceof Sym)
      return ((Sym) type).symFile.getElement((Sym) type).asType();
    return null;
  }

  /**
   * The inverse of toElement(FileSym, Element) for each wrapper kind. For a type wrapper the
   * element comes from Types.asElement, so primitive and array types give null.
   */
  public static Element toElement(JavaElement element)
  {
    if (element instanceof Sym)
      return ((Sym) element).symFile.getElement((Sym) element);
    if (element instanceof JavaTypeImpl)
      return ((JavaTypeImpl) element).file.task.getTypes().asElement(((JavaTypeImpl) element).type);
    if (element instanceof JavaMethodImpl)
      return ((JavaMethodImpl) element).method;
    if (element instanceof JavaFieldImpl)
      return ((JavaFieldImpl) element).element;
    return element instanceof JavaPackageImpl ? ((JavaPackageImpl) element).element : null;
  }

  private static FileSym fileOf(JavaElement element)
  {
    // Precondition: the element is a symbol or a JavaTypeImpl; anything else makes the cast throw
    // ClassCastException.
    return element instanceof Sym ? ((Sym) element).symFile : ((JavaTypeImpl) element).file;
  }

  /**
   * Converts each type with toMirror; a type of neither known kind leaves null in its slot.
   */
  private static TypeMirror[] toMirrors(JavaType[] types)
  {
    TypeMirror[] mirrors = new TypeMirror[types.length];
    for (int i = 0; i < types.length; i++)
      mirrors[i] = toMirror(types[i]);
    return mirrors;
  }

  /** Returns the generic type applied to the given type arguments. */
  public static JavaType createParameterizedType(JavaProvider provider, JavaType type, JavaType[] arguments)
  {
    FileSym file = fileOf(type);
    TypeElement element = (TypeElement) toElement(type);
    // Types.getDeclaredType requires one argument per type parameter, so Map with a single
    // argument throws IllegalArgumentException.
    return toType(file, file.task.getTypes().getDeclaredType(element, toMirrors(arguments)));
  }

  /** Returns the method with its type parameters replaced by the given type arguments. */
  public static JavaMethod createParameterizedMethod(JavaProvider provider, JavaMethod method, JavaType[] arguments)
  {
    // The method is either a symbol of its file or a wrapper. The new wrapper keeps the arguments
    // so that its substitute method can replace the type parameters in its return and thrown
    // types.
    FileSym file = method instanceof MethodSym ? ((MethodSym) method).symFile : ((JavaMethodImpl) method).file;
    return new JavaMethodImpl(file, (ExecutableElement) toElement(method), toMirrors(arguments));
  }
}
