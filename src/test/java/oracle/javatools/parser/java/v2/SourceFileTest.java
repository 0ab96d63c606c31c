/*
 * Exercises the read side of a parsed source file. It checks the package, imports, declared
 * classes, name lookups and the list of possible types. It checks element lookup by offset and
 * parent/child links in the symbol tree, plus range errors. Finally it checks that syntax errors
 * carry their position, and that replacing the text buffer re-reports them to a registered
 * listener.
 */
package oracle.javatools.parser.java.v2;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.parser.java.v2.internal.symbol.FileSym;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceError;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.parser.java.v2.write.SourceFileListener;
import org.junit.Test;

public class SourceFileTest {
    @Test
    public void structure() throws Exception {
        FileSym file = TestFiles.open("Main.java", "package p.q;\nimport java.util.List;\nimport java.io.*;\n"
            + "import static java.lang.Math.max;\nclass A {}\ninterface I {}\npublic class Main {}\n");
        assertEquals("p.q", file.getPackageName());
        // Three imports are parsed, but only the two non-static ones appear among the import
        // names.
        assertEquals(3, file.getSourceImports().size());
        assertEquals(List.of("java.util.List", "java.io.*"), new ArrayList<>(file.getSourceImportNames()));
        assertEquals(List.of("A", "Main"), file.getSourceClasses().stream().map(SourceClass::getName).toList());
        assertTrue(file.getSourceClass("I").isInterface());
        // Lookup accepts a simple name or the package-qualified name and returns the same object
        // for both.
        assertSame(file.getSourceClass("A"), file.getSourceClass("p.q.A"));
        // The primary class is Main, the one named like the file, not the first declared class A.
        assertEquals("Main", file.getSourcePrimaryClass().getName());
        // Possible types list the file's own types qualified with the package, then the non-static
        // imports in order, then java.lang.* last; the static import is absent.
        assertEquals(List.of("p.q.A", "p.q.I", "p.q.Main", "java.util.List", "java.io.*", "java.lang.*"), file.getPossibleTypes());
        assertFalse(file.isPackageInfoFile());
        assertEquals("Main.java", file.getName());
    }

    @Test
    public void elementLookup() throws Exception {
        String text = "class A {\n  int a, b;\n  void m(int x) { x++; }\n}\n";
        FileSym file = TestFiles.open("A.java", text);
        int offset = text.indexOf("x++");
        // At the same offset, the one-argument overload and the overload with a null second
        // argument return elements of different kinds, 3 and 61.
        assertEquals(3, file.getElementAt(offset).getSymbolKind());
        assertEquals(61, file.getElementAt(offset, null).getSymbolKind());
        // The smallest element containing the three characters of "x++" has kind 63.
        assertEquals(63, file.getElementContaining(offset, offset + 3).getSymbolKind());
        // The element at the method name has kind 20, and its parent symbol has kind 19.
        Sym name = (Sym) file.getElementAt(text.indexOf("m("), null);
        assertEquals(20, name.symKind);
        assertEquals(19, name.getParentSym().symKind);
        // The parent of the element at "int a" is a kind-9 symbol with three children for the
        // declaration "int a, b".
        Sym field = (Sym) file.getElementAt(text.indexOf("int a"), null).getParent();
        assertEquals(9, field.symKind);
        assertEquals(3, field.getChildren().size());
        // An end offset before the start offset makes getElementContaining throw
        // IndexOutOfBoundsException.
        try {
            file.getElementContaining(offset, offset - 1, null);
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void syntaxError() throws Exception {
        // The initializer after "=" is missing, so the parser reports an error at the following
        // semicolon.
        String text = "class E {\n  void m() { int x = ; }\n}\n";
        SourceFile file = TestFiles.open("E.java", text);
        final List<SourceError> reported = new ArrayList<>();
        file.addSourceFileListener(new SourceFileListener() {
            public void syntaxErrorReported(SourceError error) {
                reported.add(error);
            }

            public void sourceFileChanged(SourceFile changed) {
            }
        });
        assertTrue(file.hasParseErrors());
        SourceError error = file.getParseErrors().get(0);
        assertEquals(text.indexOf(";"), error.getStartOffset());
        assertEquals(17, error.getErrorSymbol().getSymbolKind());
        // The listener was added after the first parse, so it starts empty; setting a buffer with
        // the same text reparses and reports the error exactly once, with the same message.
        file.setTextBuffer(new TextBuffer(text));
        assertEquals(1, reported.size());
        assertEquals(error.getMessage(), reported.get(0).getMessage());
    }
}
