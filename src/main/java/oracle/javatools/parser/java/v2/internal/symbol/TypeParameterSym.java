package oracle.javatools.parser.java.v2.internal.symbol;

import com.sun.source.tree.TypeParameterTree;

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

  public String getName()
  {
    return ((TypeParameterTree) symPath.getLeaf()).getName().toString();
  }
}
