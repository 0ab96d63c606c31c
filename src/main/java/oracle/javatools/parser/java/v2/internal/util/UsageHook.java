package oracle.javatools.parser.java.v2.internal.util;

import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.SourceElement;

/**
 * Receives the declarations and references that a file reports while it walks its symbols.
 */
public abstract class UsageHook
{
  /** Returns false to skip the element and everything below it. */
  public abstract boolean shouldTraverse(SourceElement sym);

  /** Called for each declaration. */
  public abstract void handleDeclare(Sym sym);

  /** Called for each reference, with what it refers to, or null. */
  public abstract void handleUsage(Sym sym, JavaElement result);
}
