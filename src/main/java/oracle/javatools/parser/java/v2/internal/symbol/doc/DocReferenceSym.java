package oracle.javatools.parser.java.v2.internal.symbol.doc;

import com.sun.source.util.DocTreePath;

import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.model.doc.SourceDocReference;

/**
 * A javadoc reference or @param name (kind 72), below the documented declaration.
 */
public class DocReferenceSym extends Sym implements SourceDocReference
{
  /** The path of the reference in its doc comment. */
  public DocTreePath docPath;
}
