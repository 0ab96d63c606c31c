package oracle.javatools.parser.java.v2.internal.symbol;

import oracle.javatools.parser.java.v2.model.SourceTypeParameter;

/**
 * A type parameter (kind 26); its bounds are type references below it.
 */
public class TypeParameterSym extends TypeDeclSym implements SourceTypeParameter
{
  public int getElementKind()
  {
    return 10;
  }
}
