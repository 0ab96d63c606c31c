package oracle.javatools.parser.java.v2.internal.compiler;

import oracle.javatools.parser.java.v2.internal.symbol.TypeDeclSym;

/**
 * The compiled record of a type declaration.
 */
public abstract class TypeDeclObj
{
  /** The declaration this record belongs to. */
  public TypeDeclSym objSym;

  /** Has the compiler filled this record? */
  public boolean flag_resolved;

  /** Returns the kind of binding: 5 for a ClassObj. */
  public abstract int getBindingType();
}
