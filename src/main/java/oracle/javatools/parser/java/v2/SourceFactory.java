package oracle.javatools.parser.java.v2;

import java.net.URL;

import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.parser.java.v2.internal.symbol.FileSym;
import oracle.javatools.parser.java.v2.model.SourceFile;

/**
 * Creates the SourceFiles of one provider and JDK version.
 */
public class SourceFactory {
    private final JavaProvider provider;
    private final JdkVersion jdkVersion;

    public SourceFactory(JavaProvider provider, JdkVersion jdkVersion) {
        this.provider = provider;
        this.jdkVersion = jdkVersion;
    }

    /**
     * Creates a SourceFile for the given text, parsed at once.
     */
    public SourceFile createSourceFile(URL url, TextBuffer buffer) {
        return new FileSym(this, url, buffer);
    }

    public JavaProvider getProvider() {
        return provider;
    }

    public JdkVersion getJdkVersion() {
        return jdkVersion;
    }
}
