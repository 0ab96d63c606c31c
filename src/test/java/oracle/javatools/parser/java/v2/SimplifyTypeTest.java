/*
 * Exercises SimplifyTypeHelper, which rewrites fully qualified type names to simple names and adds
 * the imports they need. One test simplifies single references in an annotation, a field type, a
 * Javadoc link and a static-call qualifier, then checks the resulting text. Another test
 * simplifies all types either from one starting reference or within given offset areas, including
 * rejection of bad areas. The last asks only for the simplified name and the import to add, with
 * no import, an existing import and a clashing local class.
 */
package oracle.javatools.parser.java.v2;

import static org.junit.Assert.*;

import oracle.javatools.parser.java.v2.internal.symbol.FileSym;
import oracle.javatools.parser.java.v2.util.SimplifyTypeHelper;
import org.junit.Test;

public class SimplifyTypeTest {
    @Test
    public void simplifyType() throws Exception {
        FileSym file = TestFiles.open("C.java", "package p;\n\n@java.lang.Deprecated\nclass C {\n"
            + "  /** {@link java.util.Map} */\n  java.util.List<java.lang.String> a;\n"
            + "  Object b = java.util.Collections.emptyList();\n}\n");
        // java.lang.Deprecated becomes Deprecated without any import, as the expected text
        // contains no java.lang import.
        SimplifyTypeHelper.simplifyType(TestFiles.sym(file, 1, "@java"));
        SimplifyTypeHelper.simplifyType(TestFiles.sym(file, 27, "java.util.List"));
        // Each lookup runs on the already edited text, so "List<" finds the reference just
        // simplified; java.lang.String inside its type argument stays qualified in the result.
        SimplifyTypeHelper.simplifyType(TestFiles.sym(file, 27, "List<"));
        // The {@link} target inside the doc comment, kind 72, is simplified and also gets an
        // import.
        SimplifyTypeHelper.simplifyType(TestFiles.sym(file, 72, "java.util.Map"));
        SimplifyTypeHelper.simplifyType(TestFiles.sym(file, 53, "java.util.Collections"));
        // Imports appear in the order the types were simplified (List, Map, Collections), not
        // sorted, with blank lines separating them from the package clause and from the class.
        assertEquals("package p;\n\nimport java.util.List;\nimport java.util.Map;\nimport java.util.Collections;\n\n"
            + "@Deprecated\nclass C {\n  /** {@link Map} */\n  List<java.lang.String> a;\n"
            + "  Object b = Collections.emptyList();\n}\n", file.getText());
    }

    @Test
    public void simplifyAllTypes() throws Exception {
        String text = "class C {\n  java.util.List a() { return null; }\n  java.util.List b() { return null; }\n}\n";
        FileSym file = TestFiles.open("C.java", text);
        // Starting from a's return type, only that reference is rewritten; b's identical
        // java.util.List stays qualified in the expected text.
        SimplifyTypeHelper.simplifyAllTypes(TestFiles.sym(file, 19, "java.util.List a"));
        assertEquals("import java.util.List;\n\nclass C {\n  List a() { return null; }\n"
            + "  java.util.List b() { return null; }\n}\n", file.getText());
        file = TestFiles.open("C.java", text);
        int b = text.indexOf("java.util.List b");
        // The area runs from b to b + 20, which covers "java.util.List b() {", so only b's return
        // type changes.
        SimplifyTypeHelper.simplifyAllTypes(file, new int[][] { { b, b + 20 } });
        assertEquals("import java.util.List;\n\nclass C {\n  java.util.List a() { return null; }\n"
            + "  List b() { return null; }\n}\n", file.getText());
        // An empty area {5, 5} and one ending one character past the text both make
        // simplifyAllTypes throw IllegalArgumentException.
        for (int[] area : new int[][] { { 5, 5 }, { 0, file.getText().length() + 1 } }) {
            try {
                SimplifyTypeHelper.simplifyAllTypes(file, new int[][] { area });
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void simplifyTypeName() throws Exception {
        // With no import present, the helper suggests the simple name List and java.util.List as
        // the import to add.
        SimplifyTypeHelper helper = SimplifyTypeHelper.simplifyTypeName(TestFiles.open("C.java", "class C {}\n"), "java.util.List");
        assertEquals("List", helper.getSimplifiedName());
        assertEquals("java.util.List", helper.getImportName());
        // When java.util.List is already imported, the simple name is usable and no further import
        // is needed.
        helper = SimplifyTypeHelper.simplifyTypeName(TestFiles.open("C.java", "import java.util.List;\nclass C {}\n"), "java.util.List");
        assertEquals("List", helper.getSimplifiedName());
        assertNull(helper.getImportName());
        // The file's own class List would clash, so the name stays fully qualified and no import
        // is offered.
        helper = SimplifyTypeHelper.simplifyTypeName(TestFiles.open("C.java", "class C {}\nclass List {}\n"), "java.util.List");
        assertEquals("java.util.List", helper.getSimplifiedName());
        assertNull(helper.getImportName());
    }
}
