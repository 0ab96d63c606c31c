/*
 * Models initializer blocks, constructors and methods as one symbol, told apart by symKind 5, 6 or
 * 19. The name comes from the kind, while the return and thrown types come from the compiled javac
 * element, which may be null.
 */
package oracle.javatools.parser.java.v2.internal.symbol;

import java.util.Collection;
import java.util.Collections;

import javax.lang.model.element.ExecutableElement;

import oracle.javatools.parser.java.v2.internal.compiler.CompilerUtilities;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceMethod;

/**
 * An initializer block (kind 5), a constructor (kind 6) or a method (kind 19).
 */
public class MethodSym extends Sym implements SourceMethod
{
  public int getElementKind()
  {
    return 8;
  }

  @Override
  public String getName()
  {
    // An initializer has no written name, so a static block is named <clinit> and any other block
    // <init>, with static read from the BlockTree by getModifiers.
    if (symKind == 5)
      return isStatic() ? "<clinit>" : "<init>";
    return symKind == 6 ? "<init>" : super.getName();
  }

  public JavaElement getOwner()
  {
    return getOwningClassSym();
  }

  public JavaClass getOwningClass()
  {
    return getOwningClassSym();
  }

  public JavaType getResolvedType()
  {
    ExecutableElement method = (ExecutableElement) getElement();
    return method == null ? null : CompilerUtilities.toType(symFile, method.getReturnType());
  }

  public Collection<JavaType> getExceptions()
  {
    ExecutableElement method = (ExecutableElement) getElement();
    // With no compiled element the thrown types are an empty list rather than null.
    return method == null ? Collections.<JavaType>emptyList()
      : CompilerUtilities.toTypes(symFile, method.getThrownTypes());
  }

  public Collection<JavaType> getTypeParameters()
  {
    // SymBuilder adds type parameters (26) directly under the method symbol, so filtering the
    // children by kind finds them in source order.
    return getChildren(26);
  }
}
