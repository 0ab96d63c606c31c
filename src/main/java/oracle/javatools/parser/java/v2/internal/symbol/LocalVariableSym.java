package oracle.javatools.parser.java.v2.internal.symbol;

import oracle.javatools.parser.java.v2.internal.compiler.CompilerUtilities;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceCatchParameter;
import oracle.javatools.parser.java.v2.model.SourceFormalParameter;
import oracle.javatools.parser.java.v2.model.SourceLambdaParameter;
import oracle.javatools.parser.java.v2.model.SourceLocalVariable;

/**
 * A local variable (kind 17), formal parameter (13), catch parameter (28) or lambda parameter (31).
 */
public class LocalVariableSym extends Sym
  implements SourceLocalVariable, SourceFormalParameter, SourceCatchParameter, SourceLambdaParameter
{
  public int getElementKind()
  {
    return 7;
  }

  /** The method owns its formal parameters; other variables have no owner. */
  public JavaElement getOwner()
  {
    return symKind == 13 ? (MethodSym) symParent : null;
  }

  public JavaType getResolvedType()
  {
    return CompilerUtilities.toType(symFile, getElement().asType());
  }
}
