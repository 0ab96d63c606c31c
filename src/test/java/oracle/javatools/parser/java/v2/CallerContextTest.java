/*
 * Tests lookups in a caller context against one small source file. Each test opens the file afresh
 * and places the context at the element found at a snippet of its text. The tests cover resolving
 * type, expression, ambiguous, method and constructor names, and listing visible names and
 * methods. They also check how the language level changes whether an anonymous class body sees a
 * local that is not declared final.
 */
package oracle.javatools.parser.java.v2;

import static org.junit.Assert.*;

import java.util.List;

import oracle.javatools.parser.java.v2.internal.compiler.CallerContextImpl;
import oracle.javatools.parser.java.v2.internal.symbol.FileSym;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaHasType;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;
import org.junit.Test;

public class CallerContextTest {
    /**
     * Base supplies an inherited field, Member a nested type, and m a local and an anonymous
     * class; o has two overloads that differ only by parameter type. Each snippet looked up below
     * must first occur at the spot it is meant to find.
     */
    static final String TEXT = """
        import java.util.List;
        class Base { int inherited; }
        class C extends Base {
          static class Member {}
          int f;
          void m(String p) { int loc = 1; Runnable r = new Runnable() { public void run() { int z; } }; }
          void o(String s) {}
          void o(int i) {}
        }
        """;

    static CallerContextImpl context(FileSym file, String at, int jdk) {
        // indexOf gives the first occurrence of the snippet, and the element at that offset
        // becomes the scope.
        Sym scope = (Sym) file.getElementAt(file.getText().indexOf(at), null);
        // The jdk number becomes the language level, which nonFinalLocalsFromAnInnerClass varies
        // between 7 and 8.
        return new CallerContextImpl(file.getProvider(), scope, false, new JdkVersion(jdk));
    }

    static List<String> names(CallerContext.Output output) {
        // Keeps only the names, in the order getAll returns them, so the assertions can test for
        // strings.
        return output.getAll().stream().map(JavaElement::getName).toList();
    }

    @Test
    public void resolution() throws Exception {
        FileSym file = TestFiles.open("C.java", TEXT);
        CallerContextImpl context = context(file, "Runnable r", 17);
        assertEquals("java.util.List", context.resolveTypeName("List").getRawName());
        // Member resolves to the source symbol itself, hence assertSame rather than assertEquals.
        assertSame(TestFiles.sym(file, 3, "static class Member"), context.resolveTypeName("Member"));
        JavaType map = context.resolveTypeName("java.util.Map");
        // A member type is resolved against its enclosing type; Entry within Map gives the raw
        // name java.util.Map.Entry.
        assertEquals("java.util.Map.Entry", context.resolveTypeName(map, "Entry").getRawName());
        assertSame(TestFiles.sym(file, 13, "String p"), context.resolveExpressionName("p"));
        assertSame(TestFiles.sym(file, 17, "loc"), context.resolveExpressionName("loc"));
        assertSame(TestFiles.sym(file, 10, "f"), context.resolveExpressionName("f"));
        assertSame(TestFiles.sym(file, 10, "inherited"), context.resolveExpressionName("inherited"));
        assertSame(TestFiles.sym(file, 3, "class C"), context.resolveExpressionName("this").getResolvedType());
        // Member names only a type, so the expression lookup gives null, while the ambiguous
        // lookup returns the same type as resolveTypeName.
        assertNull(context.resolveExpressionName("Member"));
        assertSame(context.resolveTypeName("Member"), context.resolveAmbiguousName("Member"));
        JavaType string = context.resolveTypeName("String");
        // The int type is taken from the declared type of loc rather than resolved by name.
        JavaType integer = context.resolveExpressionName("loc").getResolvedType();
        JavaHasType[] one = new JavaHasType[1];
        // A String argument picks o(String) and an int argument picks o(int).
        assertSame(TestFiles.sym(file, 19, "void o(String"), context.resolveMethod(null, "o", null, one, new JavaType[] { string }));
        assertSame(TestFiles.sym(file, 19, "void o(int"), context.resolveMethod(null, "o", null, one, new JavaType[] { integer }));
        JavaMethod constructor = context.resolveConstructor(string, null, one, new JavaType[] { string });
        assertEquals("<init>", constructor.getName());
        assertEquals("java.lang.String", constructor.getOwningClass().getRawName());
    }

    @Test
    public void listing() throws Exception {
        FileSym file = TestFiles.open("C.java", TEXT);
        CallerContextImpl context = context(file, "Runnable r", 17);
        List<String> all = names(context.listNames((JavaHasType) null, null));
        assertTrue(all.containsAll(List.of("loc", "p", "f", "inherited", "this", "m", "o", "Member", "List", "String")));
        CallerContext.InputOptions variables = new CallerContext.InputOptions();
        // With input set to 8, the listing keeps loc and f but drops the method m and the type
        // Member.
        variables.input = 8;
        List<String> some = names(context.listNames((JavaHasType) null, variables));
        assertTrue(some.containsAll(List.of("loc", "f")));
        assertFalse(some.contains("m") || some.contains("Member"));
        JavaClass list = (JavaClass) context.resolveTypeName("List");
        assertTrue(names(context.listNames(list.getPackage(), null)).contains("List"));
        JavaType collections = context.resolveTypeName("java.util.Collections");
        // String is passed as the explicit type argument, so the returned method's type is List
        // with the argument String.
        List<JavaElement> methods = context.listMethods(collections, "emptyList",
            new JavaType[] { context.resolveTypeName("String") }, null).getAll();
        JavaType result = ((JavaMethod) methods.get(0)).getResolvedType();
        assertEquals("java.util.List", result.getRawName());
        assertEquals("java.lang.String", result.getActualTypeArguments().iterator().next().getRawName());
        // With the scope at the snippet "loc =", the listing is empty.
        assertTrue(context(file, "loc =", 17).listNames((JavaHasType) null, null).getAll().isEmpty());
    }

    @Test
    public void nonFinalLocalsFromAnInnerClass() throws Exception {
        FileSym file = TestFiles.open("C.java", TEXT);
        // At level 7 the anonymous run() sees neither loc by lookup nor in the listing, since loc
        // is not final. At level 8 the same name resolves to the local symbol.
        assertNull(context(file, "int z", 7).resolveExpressionName("loc"));
        assertFalse(names(context(file, "int z", 7).listNames((JavaHasType) null, null)).contains("loc"));
        assertSame(TestFiles.sym(file, 17, "loc"), context(file, "int z", 8).resolveExpressionName("loc"));
    }
}
