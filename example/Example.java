/*
 * Runs the parser model end to end on one Java file named on the command line. It builds a
 * SourceFile for JDK 17 with a provider that has no class path, compiles it, and prints its errors
 * with 1-based line numbers. It then passes the file to Usages with a Recorder, whose callbacks
 * collect declarations and uses, and prints them in the order they were reported. With an offset
 * argument it lists the names visible at the element found there. Last, it simplifies type names
 * over the whole text and prints the resulting buffer.
 */
package example;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.parser.java.v2.JavaProvider;
import oracle.javatools.parser.java.v2.JdkVersion;
import oracle.javatools.parser.java.v2.SourceFactory;
import oracle.javatools.parser.java.v2.internal.compiler.CallerContextImpl;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.model.*;
import oracle.javatools.parser.java.v2.model.doc.SourceDocReference;
import oracle.javatools.parser.java.v2.model.expression.*;
import oracle.javatools.parser.java.v2.util.SimplifyTypeHelper;
import oracle.javatools.parser.java.v2.util.Usages;

/**
 * Prints a Java file's errors, declarations and uses, the names usable at an offset, and its
 * text with type names simplified: java -cp target/classes example/Example.java File.java [offset]
 */
public class Example {
    public static void main(String[] args) throws Exception {
        Path path = Path.of(args[0]);
        String text = Files.readString(path);
        // The buffer wraps the text read above, so edits made to it never reach the file on disk.
        SourceFile file = new SourceFactory(new JavaProvider(null), new JdkVersion(17))
            .createSourceFile(path.toUri().toURL(), new TextBuffer(text));
        // Compiles once, before any section reads errors or resolved elements.
        file.compile(null);
        System.out.println("== errors");
        // The range 0 to text.length() asks for the errors of the whole file.
        for (SourceError error : file.getErrors(0, text.length()))
            System.out.println("line " + line(text, error.getStartOffset()) + ": " + error.getMessage());
        System.out.println("== declarations and uses");
        Recorder recorder = new Recorder();
        Usages.processUsages(file, recorder);
        // Each entry is {callback name, element, source element}, and the casts follow the order
        // in which record stores them.
        for (Object[] call : recorder.calls)
            System.out.println(call[0] + " " + ((JavaElement) call[1]).getName() + " line "
                + line(text, ((SourceElement) call[2]).getStartOffset()));
        if (args.length > 1) {
            System.out.println("== names at offset " + args[1]);
            // The element at the offset is the scope the names are listed from; a null lhs lists
            // the names in scope rather than the members of a type.
            Sym scope = (Sym) file.getElementAt(Integer.parseInt(args[1]), null);
            for (JavaElement name : new CallerContextImpl(file.getProvider(), scope, false, new JdkVersion(17))
                .listNames((JavaHasType) null, null).getAll())
                System.out.print(name.getName() + " ");
            System.out.println();
        }
        System.out.println("== simplified");
        // One {start, end} range, {0, length}, which covers the whole text.
        SimplifyTypeHelper.simplifyAllTypes(file, new int[][] { { 0, text.length() } });
        System.out.print(file.getTextBuffer().getText());
    }

    static int line(String text, int offset) {
        return text.substring(0, offset).split("\n", -1).length;
    }

    /** Records each callback of Usages: its name, the element, and the source element reported. */
    public static class Recorder extends Usages {
        /**
         * Entries in call order, each holding the callback's method name, the element, and the
         * source element where it was reported.
         */
        public final List<Object[]> calls = new ArrayList<>();

        void record(SourceElement at, JavaElement element) {
            // Frame 0 of the new Throwable's trace is record itself and frame 1 is its caller.
            // Every callback must therefore call record directly for its own name, such as
            // declareField, to be stored.
            calls.add(new Object[] { new Throwable().getStackTrace()[1].getMethodName(), element, at });
        }

        /**
         * Declarations pass the declared element as both the place and the element.
         */
        public void declareClass(SourceClass x) { record(x, x); }
        public void declareConstructor(SourceMethod x) { record(x, x); }
        public void declareEnumConstant(SourceEnumConstant x) { record(x, x); }
        public void declareField(SourceFieldVariable x) { record(x, x); }
        public void declareLocalVariable(SourceLocalVariable x) { record(x, x); }
        public void declareCatchParameter(SourceCatchParameter x) { record(x, x); }
        public void declareLambdaParameter(SourceLambdaParameter x) { record(x, x); }
        public void declareMethod(SourceMethod x) { record(x, x); }
        public void declareParameter(SourceFormalParameter x) { record(x, x); }
        public void declareTypeParameter(SourceTypeParameter x) { record(x, x); }
        /**
         * Uses pass the referring source element, such as a doc reference or an expression,
         * followed by the element it refers to.
         */
        public void useFieldInDocComment(SourceDocReference a, JavaField x) { record(a, x); }
        public void useFieldInExpression(SourceExpression a, JavaField x) { record(a, x); }
        public void useLocalVariableInExpression(SourceExpression a, JavaLocalVariable x) { record(a, x); }
        public void useMethodInDocComment(SourceDocReference a, JavaMethod x) { record(a, x); }
        /**
         * Both overloads record the same callback name, so the output does not tell invocations
         * apart from method references.
         */
        public void useMethodInExpression(SourceInvokeExpression a, JavaMethod x) { record(a, x); }
        public void useMethodInExpression(SourceMethodReferenceExpression a, JavaMethod x) { record(a, x); }
        public void useParameterInDocComment(SourceDocReference a, JavaLocalVariable x) { record(a, x); }
        public void useParameterInExpression(SourceExpression a, JavaLocalVariable x) { record(a, x); }
        public void useTypeInAnnotation(SourceAnnotation a, JavaType x) { record(a, x); }
        public void useTypeInDocComment(SourceDocReference a, JavaType x) { record(a, x); }
        public void useTypeInExpression(SourceExpression a, JavaType x) { record(a, x); }
        public void useTypeInClassExtends(SourceTypeReference a, JavaType x) { record(a, x); }
        public void useTypeInFieldDecl(SourceTypeReference a, JavaType x) { record(a, x); }
        public void useTypeInInstanceof(SourceTypeReference a, JavaType x) { record(a, x); }
        public void useTypeInLocalVariableDecl(SourceTypeReference a, JavaType x) { record(a, x); }
        public void useTypeInMiscellaneous(SourceTypeReference a, JavaType x) { record(a, x); }
        public void useTypeInNarrowImport(SourceImport a, JavaType x) { record(a, x); }
        public void useTypeInCreator(SourceTypeReference a, JavaType x) { record(a, x); }
        public void useTypeInParameter(SourceTypeReference a, JavaType x) { record(a, x); }
        public void useTypeInCatchParameter(SourceTypeReference a, JavaType x) { record(a, x); }
        public void useTypeInLambdaParameter(SourceTypeReference a, JavaType x) { record(a, x); }
        public void useTypeInMethodReference(SourceTypeReference a, JavaType x) { record(a, x); }
        public void useTypeInReturnType(SourceTypeReference a, JavaType x) { record(a, x); }
        public void useTypeInThrows(SourceTypeReference a, JavaType x) { record(a, x); }
        public void useTypeInTypecast(SourceTypeReference a, JavaType x) { record(a, x); }
    }
}
