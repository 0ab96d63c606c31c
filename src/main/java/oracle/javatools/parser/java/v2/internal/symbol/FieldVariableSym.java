/*
 * Declaration symbol of a field or enum constant in the file. Its owner is the enclosing class
 * symbol, and its type comes from the compiled element, so getResolvedType compiles the file when
 * needed. It is never reported as synthetic.
 */
package oracle.javatools.parser.java.v2.internal.symbol;

import oracle.javatools.parser.java.v2.internal.compiler.CompilerUtilities;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceEnumConstant;
import oracle.javatools.parser.java.v2.model.SourceFieldVariable;

/**
 * An enum constant (kind 7) or a field variable (kind 10).
 */
public class FieldVariableSym extends Sym implements SourceFieldVariable, SourceEnumConstant
{
  public int getElementKind()
  {
    return 5;
  }

  public JavaElement getOwner()
  {
    return getOwningClassSym();
  }

  public JavaType getResolvedType()
  {
    return CompilerUtilities.toType(symFile, getElement().asType());
  }

  public boolean isSynthetic()
  {
    return false;
  }
}
