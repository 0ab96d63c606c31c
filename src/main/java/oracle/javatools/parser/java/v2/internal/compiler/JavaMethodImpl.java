/*
 * Wraps a javac executable element, optionally with type arguments for its own type parameters.
 * Result types pass through substitute, and CompilerUtilities.toType then turns them into model
 * types; the owner is looked up through the file. CompilerUtilities creates the wrappers, without
 * arguments for a plain lookup and with them from createParameterizedMethod.
 */
package oracle.javatools.parser.java.v2.internal.compiler;

import java.util.Collection;
import java.util.List;

import javax.lang.model.element.*;
import javax.lang.model.type.*;
import javax.lang.model.util.Types;

import oracle.javatools.parser.java.v2.internal.symbol.FileSym;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;

/**
 * A method or constructor declared outside the file, or a method with its type parameters
 * replaced by type arguments.
 */
public class JavaMethodImpl implements JavaMethod
{
  final FileSym file;
  final ExecutableElement method;
  /** The type arguments of the method's type parameters, or null. */
  private final TypeMirror[] typeArguments;

  /**
   * typeArguments are matched by position with method.getTypeParameters(), so they must follow
   * that order and cover every parameter.
   */
  JavaMethodImpl(FileSym file, ExecutableElement method, TypeMirror[] typeArguments)
  {
    this.file = file;
    this.method = method;
    this.typeArguments = typeArguments;
  }

  /** Replaces the method's type parameters in a type by their type arguments. */
  private TypeMirror substitute(TypeMirror type)
  {
    Types types = file.task.getTypes();
    // Without arguments every type is returned unchanged, so a plain wrapper reports the declared
    // types.
    if (typeArguments == null)
      return type;
    switch (type.getKind()) {
    case TYPEVAR:
      List<? extends TypeParameterElement> parameters = method.getTypeParameters();
      // A variable of this method is replaced by the argument at its position. For <K, V> V get(K)
      // with arguments String and Integer, V is at index 1 and becomes Integer. A variable of the
      // enclosing class gives index -1 and stays.
      int index = parameters.indexOf(((TypeVariable) type).asElement());
      return index >= 0 ? typeArguments[index] : type;
    case ARRAY:
      // Arrays, wildcard bounds and declared type arguments are rebuilt around substituted parts,
      // so V[] becomes Integer[] and List<? extends V> becomes List<? extends Integer>.
      return types.getArrayType(substitute(((ArrayType) type).getComponentType()));
    case WILDCARD:
      TypeMirror upper = ((WildcardType) type).getExtendsBound();
      TypeMirror lower = ((WildcardType) type).getSuperBound();
      return types.getWildcardType(upper == null ? null : substitute(upper), lower == null ? null : substitute(lower));
    case DECLARED:
      List<? extends TypeMirror> arguments = ((DeclaredType) type).getTypeArguments();
      // A type without arguments contains no variable to replace and is returned as is.
      if (arguments.isEmpty())
        return type;
      TypeMirror[] substituted = new TypeMirror[arguments.size()];
      for (int i = 0; i < substituted.length; i++)
        substituted[i] = substitute(arguments.get(i));
      return types.getDeclaredType((TypeElement) ((DeclaredType) type).asElement(), substituted);
    default:
      return type;
    }
  }

  public int getElementKind()
  {
    return 8;
  }

  public JavaElement getOwner()
  {
    return getOwningClass();
  }

  public String getName()
  {
    return method.getSimpleName().toString();
  }

  public JavaType getResolvedType()
  {
    // Only the return type and thrown types are substituted; getTypeParameters still reports the
    // declared variables.
    return CompilerUtilities.toType(file, substitute(method.getReturnType()));
  }

  public boolean isStatic()
  {
    return method.getModifiers().contains(Modifier.STATIC);
  }

  public boolean isFinal()
  {
    return method.getModifiers().contains(Modifier.FINAL);
  }

  public boolean isPrivate()
  {
    return method.getModifiers().contains(Modifier.PRIVATE);
  }

  public boolean isPublic()
  {
    return method.getModifiers().contains(Modifier.PUBLIC);
  }

  public boolean isPackagePrivate()
  {
    // Package-private means none of the three access modifiers is present.
    return !isPublic() && !isProtected() && !isPrivate();
  }

  public boolean isProtected()
  {
    return method.getModifiers().contains(Modifier.PROTECTED);
  }

  public JavaClass getOwningClass()
  {
    // The enclosing element is the declaring type; toElement returns its symbol when that type is
    // declared in this file.
    return (JavaClass) CompilerUtilities.toElement(file, method.getEnclosingElement());
  }

  public Collection<JavaType> getExceptions()
  {
    return CompilerUtilities.toTypes(file, method.getThrownTypes().stream().map(this::substitute).toList());
  }

  public Collection<JavaType> getTypeParameters()
  {
    return CompilerUtilities.toTypes(file, method.getTypeParameters().stream().map(Element::asType).toList());
  }

  @Override
  public boolean equals(Object o)
  {
    // Equality ignores the type arguments, so a parameterized wrapper equals the plain one for the
    // same method.
    return o instanceof JavaMethodImpl && ((JavaMethodImpl) o).method.equals(method);
  }

  @Override
  public int hashCode()
  {
    return method.hashCode();
  }
}
