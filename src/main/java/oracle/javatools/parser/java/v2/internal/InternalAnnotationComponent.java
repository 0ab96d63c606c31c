package oracle.javatools.parser.java.v2.internal;

import java.util.AbstractMap;

/**
 * One element of an annotation: its name and resolved value.
 */
public class InternalAnnotationComponent extends AbstractMap.SimpleImmutableEntry<String, Object>
{
  /** The argument's source text; null for a default. */
  public final String unresolvedValue;

  public InternalAnnotationComponent(String name, Object value, String unresolvedValue)
  {
    super(name, value);
    this.unresolvedValue = unresolvedValue;
  }

  /** Is the value given in the source, rather than a default? */
  public boolean isAnnotationArgument()
  {
    return unresolvedValue != null;
  }
}
