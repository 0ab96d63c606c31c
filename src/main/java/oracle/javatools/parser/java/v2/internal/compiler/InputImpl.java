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

  final String name;

  public InputImpl(InputOptions options)
  {
    this(options, null, null);
  }

  /** The caller applies the type arguments to the listed methods. */
  public InputImpl(InputOptions options, String name, JavaType[] typeArguments)
  {
    this.input = options.input;
    this.name = name;
  }
}
