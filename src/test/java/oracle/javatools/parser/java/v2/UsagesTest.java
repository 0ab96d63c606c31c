/*
 * Exercises Usages.processUsages, which walks a parsed file and reports each declaration and each
 * use of a type, field, method, parameter or variable to a recorder, in source order. TEXT packs
 * many Java constructs into one class. The calls helper flattens the recorder's entries into
 * "callback:name" strings and checks that uses of names declared in the file pass the declared
 * object itself. One test compares the full ordered sequence, and the other shows that
 * shouldTraverse returning false prunes a method's whole subtree.
 */
package oracle.javatools.parser.java.v2;

import static org.junit.Assert.*;

import example.Example;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.javatools.parser.java.v2.internal.symbol.FileSym;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.SourceElement;
import oracle.javatools.parser.java.v2.model.SourceMethod;
import oracle.javatools.parser.java.v2.util.Usages;
import org.junit.Test;

public class UsagesTest {
    static final String TEXT = """
        import java.util.List;
        /** Uses {@link List}. */
        @Deprecated
        class U<T extends Number> extends Object implements Runnable {
          Integer f;
          enum E { K }
          U() { }
          /** @param p a p */
          <R> List<R> m(Integer p) throws Exception {
            int loc = p + f + this.f;
            run();
            U<T> u = new U<T>();
            Object o = (Object) u;
            if (o instanceof String) { }
            Class<?> c = String.class;
            try { } catch (RuntimeException e) { }
            java.util.function.IntUnaryOperator op = (int x) -> x + loc;
            Runnable r = u::run;
            return null;
          }
          public void run() { E k = E.K; }
        }
        """;

    /** Returns "callback:name" for each callback; a use of a declaration of the file must report the declared object. */
    static List<String> calls(Example.Recorder recorder) {
        // The first pass maps each name to the object passed by a callback starting with
        // "declare"; if a name were declared twice, the later object would replace the earlier.
        List<String> calls = new ArrayList<>();
        Map<String, Object> declared = new HashMap<>();
        for (Object[] call : recorder.calls)
            if (((String) call[0]).startsWith("declare"))
                declared.put(((JavaElement) call[1]).getName(), call[1]);
        // The second pass relies on every call carrying a JavaElement as its second entry; any
        // other value would fail the cast.
        for (Object[] call : recorder.calls) {
            String name = ((JavaElement) call[1]).getName();
            calls.add(call[0] + ":" + name);
            // Names declared in the file must be reported with the declared object, so
            // useMethodInExpression:run must pass the method from "public void run()"; names such
            // as List or Integer are compared only with themselves.
            assertSame(declared.getOrDefault(name, call[1]), call[1]);
        }
        return calls;
    }

    @Test
    public void usages() throws Exception {
        FileSym file = TestFiles.open("U.java", TEXT);
        Example.Recorder recorder = new Example.Recorder();
        Usages.processUsages(file, recorder);
        // Notable orderings: a declaration comes before uses in its own header, such as
        // declareMethod:m before its return type; "p + f + this.f" reports f twice; new U<T>()
        // gives <init> before the creator type; u::run gives run before u; E.K gives K before E;
        // and int produces no callback.
        String expected = "useTypeInNarrowImport:List declareClass:U useTypeInDocComment:List "
            + "useTypeInAnnotation:Deprecated declareTypeParameter:T useTypeInMiscellaneous:Number "
            + "useTypeInClassExtends:Object useTypeInClassExtends:Runnable useTypeInFieldDecl:Integer declareField:f declareClass:E "
            + "declareEnumConstant:K declareConstructor:<init> declareMethod:m "
            + "useParameterInDocComment:p declareTypeParameter:R useTypeInReturnType:List "
            + "useTypeInMiscellaneous:R declareParameter:p useTypeInParameter:Integer "
            + "useTypeInThrows:Exception declareLocalVariable:loc useParameterInExpression:p "
            + "useFieldInExpression:f useFieldInExpression:f useMethodInExpression:run "
            + "useTypeInLocalVariableDecl:U useTypeInMiscellaneous:T declareLocalVariable:u "
            + "useMethodInExpression:<init> useTypeInCreator:U useTypeInMiscellaneous:T "
            + "useTypeInLocalVariableDecl:Object declareLocalVariable:o useTypeInTypecast:Object "
            + "useLocalVariableInExpression:u useLocalVariableInExpression:o useTypeInInstanceof:String "
            + "useTypeInLocalVariableDecl:Class declareLocalVariable:c useTypeInMiscellaneous:String "
            + "declareCatchParameter:e useTypeInCatchParameter:RuntimeException "
            + "useTypeInLocalVariableDecl:IntUnaryOperator declareLocalVariable:op "
            + "declareLambdaParameter:x useLocalVariableInExpression:x useLocalVariableInExpression:loc "
            + "useTypeInLocalVariableDecl:Runnable declareLocalVariable:r useMethodInExpression:run "
            + "useLocalVariableInExpression:u declareMethod:run "
            + "useTypeInLocalVariableDecl:E declareLocalVariable:k useFieldInExpression:K useTypeInExpression:E";
        // Splitting on single spaces turns the expected string into a list, so the count and the
        // order of callbacks must both match exactly.
        assertEquals(List.of(expected.split(" ")), calls(recorder));
    }

    @Test
    public void shouldTraverseSkipsASubtree() throws Exception {
        // The override prunes only the method named m; every other element is still traversed.
        Example.Recorder recorder = new Example.Recorder() {
            @Override
            public boolean shouldTraverse(SourceElement element) {
                return !(element instanceof SourceMethod && ((SourceMethod) element).getName().equals("m"));
            }
        };
        Usages.processUsages(TestFiles.open("U.java", TEXT), recorder);
        List<String> calls = calls(recorder);
        // run is still declared, while m, its parameter p and the field uses that occur only
        // inside m's body are all missing.
        assertTrue(calls.contains("declareMethod:run"));
        assertFalse(calls.contains("declareMethod:m") || calls.contains("declareParameter:p") || calls.contains("useFieldInExpression:f"));
    }
}
