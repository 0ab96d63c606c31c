/*
 * Exercises compiling a parsed source file and the per-class compiled model. The first test
 * compiles a method containing a type error, checking the order of listener callbacks, the error's
 * offset and range queries, and that clearing and recompiling gives the same single error. The
 * second test reads B's ClassObj: generic superclass, the this and super variables, and the
 * static-initializer method. It then checks that clearing bindings builds a new ClassObj while
 * keeping the same initializer method. Sources come from TestFiles.open, and symbols are found by
 * kind and starting text with TestFiles.sym.
 */
package oracle.javatools.parser.java.v2;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import oracle.javatools.parser.java.v2.internal.compiler.ClassObj;
import oracle.javatools.parser.java.v2.internal.symbol.ClassSym;
import oracle.javatools.parser.java.v2.internal.symbol.FileSym;
import oracle.javatools.parser.java.v2.model.FlowAnalysisListener;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceError;
import org.junit.Test;

public class CompileTest {
    @Test
    public void compileErrorsAndListeners() throws Exception {
        // Assigning the literal 1 to a String local is the single compile error here, while
        // s.length() still gives the compiler a call to resolve.
        String text = "class C {\n  int m() { String s = 1; return s.length(); }\n}\n";
        FileSym file = TestFiles.open("C.java", text);
        final List<String> calls = new ArrayList<>();
        List<FlowAnalysisListener> listeners = new ArrayList<>();
        // Each listener prefixes its records with its own name, so the expected list shows both
        // listeners running for one expression, "a" before "b", before the next expression is
        // reported.
        for (final String name : List.of("a", "b"))
            listeners.add((expression, type) -> calls.add(name + expression.getSymbolKind() + " " + (type == null ? null : type.getRawName())));
        file.compile(listeners);
        assertTrue(file.isCompiled());
        // Three expressions are reported in this order, with kinds 60, 57 and 61; the first gets a
        // null type, and the others resolve to int and java.lang.String.
        assertEquals(List.of("a60 null", "b60 null", "a57 int", "b57 int", "a61 java.lang.String", "b61 java.lang.String"), calls);
        SourceError error = file.getCompileErrors().get(0);
        // The error's start offset must equal the position of the literal 1, found by searching
        // the text for "1;".
        int one = text.indexOf("1;");
        assertEquals(one, error.getStartOffset());
        assertEquals(60, error.getErrorSymbol().getSymbolKind());
        // hasErrors tests a range for overlap with an error: [one, one+1) covers the literal,
        // while 0 to 8 spans only the class header.
        assertTrue(file.hasErrors(one, one + 1));
        assertFalse(file.hasErrors(0, 8));
        file.clearCompiledInfo();
        assertFalse(file.isCompiled());
        // Recompiling after clearCompiledInfo accepts a null listener list and yields exactly one
        // error again, so errors from the earlier compile are not kept.
        file.compile(null);
        assertEquals(1, file.getCompileErrors().size());
    }

    @Test
    public void classObj() throws Exception {
        // B extends a generic class and has a static block, while C has neither, so C serves as
        // the case with an Object superclass and no initializer method.
        FileSym file = TestFiles.open("B.java", "class A<T> {}\n"
            + "class B extends A<String> { static int s; static { s = 1; } }\nclass C {}\n");
        ClassSym b = TestFiles.sym(file, 3, "class B");
        ClassObj obj = b.getClassObj();
        JavaType superclass = obj.getSuperclass();
        assertEquals("A", superclass.getRawName());
        // The superclass keeps its type argument, so A<String> reports java.lang.String as its
        // first actual type argument.
        assertEquals("java.lang.String", superclass.getActualTypeArguments().iterator().next().getRawName());
        assertEquals("this", obj.getThisVariable().getName());
        // The this variable resolves to the very ClassSym of B, while super only needs to be equal
        // to the superclass type.
        assertSame(b, obj.getThisVariable().getResolvedType());
        assertEquals("super", obj.getSuperVariable().getName());
        assertEquals(superclass, obj.getSuperVariable().getResolvedType());
        // The static block of B is exposed as a method named <clinit>.
        assertEquals("<clinit>", obj.getClinitMethod().getName());
        ClassSym c = TestFiles.sym(file, 3, "class C");
        assertNull(c.getClassObj().getClinitMethod());
        assertEquals("java.lang.Object", c.getSuperclass().getRawName());
        // After clearAllBindings(5), B hands out a fresh ClassObj, yet its <clinit> method is the
        // same instance as the one read from the old object.
        file.clearAllBindings(5);
        assertNotSame(obj, b.getClassObj());
        assertSame(obj.getClinitMethod(), b.getClassObj().getClinitMethod());
    }
}
