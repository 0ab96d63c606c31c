package oracle.javatools.parser.java.v2.internal.compiler;

import oracle.javatools.parser.java.v2.internal.symbol.TypeDeclSym;

/**
 * The compiled record of a type declaration.
 */
public abstract class TypeDeclObj
{
  public TypeDeclSym objSym;

  public boolean flag_resolved;

  /** Returns the kind of binding: 5 for a ClassObj. */
  public abstract int getBindingType();
}
