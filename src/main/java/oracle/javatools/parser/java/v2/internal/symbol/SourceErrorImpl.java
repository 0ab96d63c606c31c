/*
 * Holds one reported error as an immutable value: the message, its start and end offsets in the
 * file text, and the source element it belongs to. The constructor is package-private, so only
 * code in this package creates these.
 */
package oracle.javatools.parser.java.v2.internal.symbol;

import oracle.javatools.parser.java.v2.model.SourceElement;
import oracle.javatools.parser.java.v2.model.SourceError;

/**
 * A parse or compile error that javac reported.
 */
public class SourceErrorImpl implements SourceError
{
  private final String message;
  private final int start;
  private final int end;
  private final SourceElement symbol;

  SourceErrorImpl(String message, int start, int end, SourceElement symbol)
  {
    this.message = message;
    this.start = start;
    this.end = end;
    this.symbol = symbol;
  }

  public SourceElement getErrorSymbol()
  {
    return symbol;
  }

  public int getStartOffset()
  {
    return start;
  }

  public int getEndOffset()
  {
    return end;
  }

  public String getMessage()
  {
    return message;
  }
}
