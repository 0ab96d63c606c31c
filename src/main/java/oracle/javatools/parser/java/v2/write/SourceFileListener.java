package oracle.javatools.parser.java.v2.write;

import oracle.javatools.parser.java.v2.model.SourceError;
import oracle.javatools.parser.java.v2.model.SourceFile;

/**
 * Listens to a source file's parse errors and changes.
 */
public interface SourceFileListener {
    public void syntaxErrorReported(SourceError error);

    public void sourceFileChanged(SourceFile file);
}
