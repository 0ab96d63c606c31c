package oracle.javatools.parser.java.v2;

import java.net.URL;

import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.parser.java.v2.internal.symbol.FileSym;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;

/**
 * Opens test sources and finds their symbols.
 */
public final class TestFiles {
    public static FileSym open(String name, String text) throws Exception {
        return open(name, text, null);
    }

    public static FileSym open(String name, String text, String classPath) throws Exception {
        return (FileSym) new SourceFactory(new JavaProvider(classPath), new JdkVersion(17))
            .createSourceFile(new URL("file:/src/" + name), new TextBuffer(text));
    }

    /** Returns the first symbol of the kind whose text starts with the given text. */
    @SuppressWarnings("unchecked")
    public static <T> T sym(FileSym file, int kind, String start) {
        for (Sym sym : file.getSyms())
            if (sym.symKind == kind && file.getText().startsWith(start, sym.getStartOffset()))
                return (T) sym;
        throw new AssertionError("no " + kind + " at " + start);
    }
}
