package oracle.javatools.parser.java.v2.model.doc;

import oracle.javatools.parser.java.v2.model.SourceElement;

/**
 * A reference in a doc comment: {@link}, @see, @throws or a @param name.
 */
public interface SourceDocReference extends SourceElement {
}
