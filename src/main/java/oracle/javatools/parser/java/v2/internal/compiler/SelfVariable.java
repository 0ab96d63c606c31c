/*
 * Models the this or super variable as a variable with no owner. Its resolved type is the type
 * given at construction, and the flag picks the name.
 */
package oracle.javatools.parser.java.v2.internal.compiler;

import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.JavaVariable;

/**
 * The "this" or "super" variable of a class.
 */
public class SelfVariable implements JavaVariable
{
  private final JavaType type;
  private final boolean isThis;

  public SelfVariable(JavaType type, boolean isThis)
  {
    this.type = type;
    this.isThis = isThis;
  }

  public int getElementKind()
  {
    return 6;
  }

  public JavaElement getOwner()
  {
    return null;
  }

  public String getName()
  {
    return isThis ? "this" : "super";
  }

  public JavaType getResolvedType()
  {
    return type;
  }
}
