package oracle.javatools.parser.java.v2.internal.compiler;

import oracle.javatools.parser.java.v2.CallerContext.InputOptions;
import oracle.javatools.parser.java.v2.model.JavaType;

/**
 * What a listing asks for: the kinds to list and, optionally, one name.
 */
public class InputImpl
{
  /** The bits of the kinds to list: 1 methods, 2 packages, 4 types, 8 variables. */
  final int input;

  /** The name to list, or null for all. */
  final String name;

  public InputImpl(InputOptions options)
  {
    this(options, null, null);
  }

  /**
   * @param typeArguments explicit type arguments, which the caller applies to the listed methods
   */
  public InputImpl(InputOptions options, String name, JavaType[] typeArguments)
  {
    this.input = options.input;
    this.name = name;
  }
}
