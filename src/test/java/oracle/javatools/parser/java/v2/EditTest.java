/*
 * Exercises editing a source file through its write API. Inside a SourceTransaction, modifier
 * changes leave the text buffer untouched until close. Close writes them all and fires a single
 * sourceFileChanged. Edits made with no transaction open change the text at once. Further checks
 * cover package-clause insertion using the line separator from SourcePreferences, redirecting
 * edits into a pinned TextBuffer, and beginTransaction failing on a file made without a URL or
 * buffer.
 */
package oracle.javatools.parser.java.v2;

import static org.junit.Assert.*;

import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.parser.java.v2.internal.symbol.FileSym;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.model.SourceError;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.parser.java.v2.model.SourceMethod;
import oracle.javatools.parser.java.v2.write.SourceFileListener;
import oracle.javatools.parser.java.v2.write.SourcePreferences;
import oracle.javatools.parser.java.v2.write.SourceTransaction;
import org.junit.Test;

public class EditTest implements JavaConstants {
    @Test
    public void modifiersInATransaction() throws Exception {
        String text = "class C {\n  @Deprecated public static void m() {}\n  int g;\n}\n";
        FileSym file = TestFiles.open("C.java", text);
        // A one-element array lets the anonymous listener count notifications while the captured
        // variable stays effectively final.
        final int[] changes = new int[1];
        file.addSourceFileListener(new SourceFileListener() {
            public void syntaxErrorReported(SourceError error) {
            }

            public void sourceFileChanged(SourceFile changed) {
                changes[0]++;
            }
        });
        SourceTransaction transaction = file.beginTransaction();
        SourceMethod m = TestFiles.sym(file, 19, "@Deprecated");
        // setModifiers replaces the whole set, so public and static are dropped; the later
        // getModifiers check shows only ACC_PRIVATE and ACC_FINAL survive from the three bits
        // passed here.
        m.setModifiers(ACC_PRIVATE | ACC_FINAL | 0x10000);
        // addModifiers keeps what is there; the written order is "protected volatile" whatever
        // order the flags are OR-ed in.
        TestFiles.<Sym>sym(file, 9, "int g").addModifiers(ACC_VOLATILE | ACC_PROTECTED);
        // While the transaction is open, the file reports it as current and its buffer still holds
        // the untouched original text.
        assertSame(transaction, file.getTransaction());
        assertEquals(text, file.getTextBuffer().getText());
        // Closing applies both pending edits in one pass, which is why the listener count below is
        // exactly 1, and the file no longer has a current transaction.
        transaction.close();
        assertEquals("class C {\n  @Deprecated private final void m() {}\n  protected volatile int g;\n}\n",
            file.getTextBuffer().getText());
        assertEquals(1, changes[0]);
        assertNull(file.getTransaction());
        // The method is looked up again in the rewritten file rather than reusing the reference
        // taken before the edit.
        m = TestFiles.sym(file, 19, "@Deprecated");
        assertEquals(ACC_PRIVATE | ACC_FINAL, m.getModifiers());
        // With no transaction open, removing both modifiers rewrites the text immediately, leaving
        // the annotation in place.
        m.removeModifiers(ACC_PRIVATE | ACC_FINAL);
        assertEquals("class C {\n  @Deprecated void m() {}\n  protected volatile int g;\n}\n", file.getTextBuffer().getText());
    }

    @Test
    public void packageNameAndBuffers() throws Exception {
        FileSym file = TestFiles.open("C.java", "class C {}\n");
        SourcePreferences preferences = new SourcePreferences();
        preferences.setLineSeparator("\r\n");
        file.setPreferences(preferences);
        // The inserted clause and the blank line after it use the "\r\n" from the preferences,
        // while the existing class text keeps its "\n".
        file.setPackageName("a.b");
        assertEquals("package a.b;\r\n\r\nclass C {}\n", file.getTextBuffer().getText());
        assertEquals("a.b", file.getPackageName());
        TextBuffer original = file.getTextBuffer();
        TextBuffer pinned = new TextBuffer("");
        // Once a buffer is pinned, later edits land in it: the old buffer keeps the package
        // clause, the pinned one ends up without it, and getTextBuffer returns the pinned
        // instance.
        file.pinTextBuffer(pinned);
        file.setPackageName("");
        assertEquals("package a.b;\r\n\r\nclass C {}\n", original.getText());
        assertEquals("class C {}\n", pinned.getText());
        assertSame(pinned, file.getTextBuffer());
        try {
            // A source file created with a null URL and a null buffer refuses to open a
            // transaction and throws IllegalStateException.
            new SourceFactory(new JavaProvider(null), new JdkVersion(17)).createSourceFile(null, null).beginTransaction();
            fail();
        } catch (IllegalStateException expected) {
        }
    }
}
