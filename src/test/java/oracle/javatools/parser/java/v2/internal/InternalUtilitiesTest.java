/*
 * Exercises static helpers of InternalUtilities, imported statically so they are called by bare
 * name. The table lookups map codes to keyword, operator and Javadoc tag text and map error
 * numbers to severity, category and message. Boundary values around each range are checked, and
 * out-of-range input gets its fallback. Kind predicates and access conversions are checked at
 * their range ends. The remaining tests parse small sources and check annotation argument
 * evaluation, the outer class of non-static inner classes, override visibility and
 * checked-exception rules across packages, type-parameter detection and method-reference
 * resolution.
 */
package oracle.javatools.parser.java.v2.internal;

import static oracle.javatools.parser.java.v2.internal.InternalUtilities.*;
import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import oracle.javatools.parser.java.v2.JdkVersion;
import oracle.javatools.parser.java.v2.TestFiles;
import oracle.javatools.parser.java.v2.internal.compiler.CallerContextImpl;
import oracle.javatools.parser.java.v2.internal.symbol.AnnotateSym;
import oracle.javatools.parser.java.v2.internal.symbol.ClassSym;
import oracle.javatools.parser.java.v2.internal.symbol.FieldVariableSym;
import oracle.javatools.parser.java.v2.internal.symbol.FileSym;
import oracle.javatools.parser.java.v2.internal.symbol.expr.MethodRefExpr;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;
import org.junit.Test;

public class InternalUtilitiesTest {
    @Test
    public void keywordsAndOperators() {
        // The list order matches bit positions: bit i of the modifier char maps to the i-th
        // keyword, so (1 << 2) = 4 yields "protected" and (1 << 11) yields "strictfp".
        List<String> words = List.of("public", "private", "protected", "static", "final", "synchronized",
            "volatile", "transient", "native", "default", "abstract", "strictfp");
        for (int i = 0; i < words.size(); i++)
            assertEquals(words.get(i), kw2text(accessModifierToKeyword((char) (1 << i))));
        // 0x1000 is 1 << 12, the first bit past the twelve keywords, and it yields -1 instead of a
        // keyword code.
        assertEquals(-1, accessModifierToKeyword((char) 0x1000));
        assertEquals("enum", kw2text((short) 145));
        assertEquals("=", op2text((short) 32));
    }

    @Test
    public void tagsAndErrors() {
        // Codes 202 and 221 map to real tags, while the neighbours 201 and 222 fall back to
        // "@unknown".
        assertEquals("@author", tag2name((short) 202));
        assertEquals("@version", tag2name((short) 221));
        assertEquals("@unknown", tag2name((short) 222));
        assertEquals("@unknown", tag2name((short) 201));
        // severity and category at the edges of each range
        int[][] errors = { { 1, 4, 0 }, { 2, 5, 0 }, { 4, 4, 1 }, { 11, 4, 1 }, { 12, 4, 2 }, { 37, 4, 2 },
            { 38, 4, 4 }, { 115, 3, 4 }, { 120, 1, 4 }, { 124, 3, 4 }, { 125, 4, 0 } };
        // Each row is {error number, expected severity, expected category}; for example 37 gives
        // category 2 and 38 gives category 4, so the category changes between those two numbers.
        for (int[] error : errors) {
            assertEquals(error[1], error2severity(error[0]));
            assertEquals(error[2], error2category(error[0]));
        }
        // Messages are indexed one below the error number: error 1 reads ERROR_words[0] and error
        // 124 reads ERROR_words[123].
        assertEquals(ERROR_words[0], error2message(1));
        assertEquals(ERROR_words[123], error2message(124));
        // Numbers just outside that range, 0 and 125, fall back to the plain message "Error".
        assertEquals("Error", error2message(0));
        assertEquals("Error", error2message(125));
    }

    @Test
    public void conversionsAndKinds() {
        // ty2access and access2ty round-trip for every value from 0 to 3.
        for (byte ty = 0; ty < 4; ty++)
            assertEquals(ty, access2ty(ty2access(ty)));
        // The value 4 lies outside that range and makes ty2access throw IllegalArgumentException.
        try {
            ty2access((byte) 4);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // Each predicate is checked on both sides of a range end; for example, isCommentToken
        // accepts 24 and 26 but rejects 27, and srcIsBlockElement accepts 49 but rejects 50.
        assertTrue(isCommentToken(24) && isCommentToken(26) && !isCommentToken(27));
        assertTrue(srcIsMemberD(9) && !srcIsMemberD(4));
        assertTrue(srcIsBlockElement(18) && srcIsBlockElement(49) && !srcIsBlockElement(50));
        assertTrue(srcIsStmt(32) && !srcIsStmt(50) && srcIsExpr(67) && !srcIsExpr(68));
        assertTrue(srcIsDoc(72) && !srcIsDoc(75) && srcIsLexical(75) && !srcIsLexical(78));
    }

    @Test
    public void annotationArguments() throws Exception {
        FileSym file = TestFiles.open("D.java", "@interface M { int v(); String w() default \"d\"; }\n"
            + "class D { static final int K = 2; @M(v = K + 1) void m() {} }\n");
        AnnotateSym annotation = TestFiles.sym(file, 1, "@M");
        // K is a constant 2, so the resolved map evaluates v = K + 1 to the integer 3; w is not
        // given and is absent.
        assertEquals(Map.of("v", 3), getAnnotationArguments(annotation));
        // The unresolved map keeps the argument's source text "K + 1" instead of its value.
        assertEquals(Map.of("v", "K + 1"), getUnresolvedAnnotationArguments(annotation));
        assertEquals(2, annotation.getComponents().size());
    }

    @Test
    public void outerClassOfNonstaticInner() throws Exception {
        // Each class has a different enclosing context: a member class, a static nested class, a
        // local class in a static method and an anonymous class in an instance method.
        FileSym file = TestFiles.open("O.java", "class O {\n  class Member {}\n  static class Nested {}\n"
            + "  static void s() { class Local {} }\n  void i() { new Object() {}; }\n}\n");
        ClassSym outer = TestFiles.sym(file, 3, "class O");
        assertSame(outer, getOuterClassOfNonstaticInner((ClassSym) TestFiles.sym(file, 3, "class Member")));
        // The static nested class and the local class inside the static method s both have no
        // enclosing instance, so both give null.
        assertNull(getOuterClassOfNonstaticInner((ClassSym) TestFiles.sym(file, 3, "static class Nested")));
        assertNull(getOuterClassOfNonstaticInner((ClassSym) TestFiles.sym(file, 3, "class Local")));
        // The lookup text "{};" finds the anonymous class body, which is created in instance
        // method i and so has O as its outer class.
        assertSame(outer, getOuterClassOfNonstaticInner((ClassSym) TestFiles.sym(file, 3, "{};")));
        // Library types resolved through CallerContextImpl are checked too: a member class of
        // java.awt.Component reports Component as its outer class.
        CallerContextImpl context = new CallerContextImpl(null, outer, false, new JdkVersion(17));
        JavaType inner = context.resolveTypeName("java.awt.Component.AccessibleAWTComponent");
        assertEquals("java.awt.Component", getOuterClassOfNonstaticInner(inner).getRawName());
        // Map.Entry is a member of an interface, and the helper returns null for it.
        assertNull(getOuterClassOfNonstaticInner(context.resolveTypeName("java.util.Map.Entry")));
    }

    @Test
    public void overridesAndExceptions() throws Exception {
        // Base is written in package q under a temporary directory that is passed to open as the
        // class path, so its package-private c lives in a different package from S.
        Path sources = Files.createTempDirectory("src");
        Files.createDirectories(sources.resolve("q"));
        Files.writeString(sources.resolve("q/Base.java"), "package q; public class Base { void c() {} }");
        FileSym file = TestFiles.open("T.java", "package p;\ninterface I { void a(); }\n"
            + "class S extends q.Base { protected void b() throws Exception {} void c() {} public void d() {} }\n"
            + "class T extends S implements I { public void a() {} public void b() throws java.io.IOException,"
            + " RuntimeException {} void c() throws java.io.IOException {} void d() {} }\n", sources.toString());
        JavaMethod b = TestFiles.sym(file, 19, "protected void b");
        JavaMethod c = TestFiles.sym(file, 19, "void c() {}");
        JavaMethod tb = TestFiles.sym(file, 19, "public void b");
        // T's public a implements the interface method a, and that is visibility-compatible.
        assertTrue(hasOverrideCompatibleVisibility((JavaMethod) TestFiles.sym(file, 19, "public void a"),
            (JavaMethod) TestFiles.sym(file, 19, "void a();")));
        assertTrue(hasOverrideCompatibleVisibility(tb, b));
        // T's package-private d would narrow S's public d, so the check fails.
        assertFalse(hasOverrideCompatibleVisibility((JavaMethod) TestFiles.sym(file, 19, "void d() {} }"),
            (JavaMethod) TestFiles.sym(file, 19, "public void d")));
        // package-private across packages
        ClassSym s = TestFiles.sym(file, 3, "class S");
        // resolveMethod finds c in S's superclass q.Base; S.c in package p cannot override Base's
        // package-private c in package q.
        CallerContextImpl context = new CallerContextImpl(null, s, false, new JdkVersion(17));
        assertFalse(hasOverrideCompatibleVisibility(c, context.resolveMethod(s.getSuperclass(), "c", null, null, null)));
        // T.b declares IOException, a subclass of Exception, and RuntimeException, which is
        // unchecked, so it throws no more checked exceptions than S.b's Exception.
        assertFalse(methodThrowsMoreCheckedExceptions(tb, b));
        // T.c declares IOException while S.c declares nothing, so T.c throws more checked
        // exceptions.
        assertTrue(methodThrowsMoreCheckedExceptions((JavaMethod) TestFiles.sym(file, 19, "void c() throws"), c));
    }

    @Test
    public void typeParametersAndMethodReferences() throws Exception {
        FileSym file = TestFiles.open("H.java", "class H<T> { java.util.List<T> a; T[] b; java.util.List<? extends T> c; String d;\n"
            + "  java.util.function.Function<String, Integer> f = String::length; }\n");
        JavaType[] t = { (JavaType) TestFiles.sym(file, 26, "T") };
        // T is found inside a type argument (List<T>), as an array element type (T[]) and as a
        // wildcard bound (? extends T).
        for (String name : List.of("a", "b", "c"))
            assertTrue(name, hasTypeParameter(((FieldVariableSym) TestFiles.sym(file, 10, name + ";")).getResolvedType(), t));
        // String d mentions no type parameter and gives false.
        assertFalse(hasTypeParameter(((FieldVariableSym) TestFiles.sym(file, 10, "d;")).getResolvedType(), t));
        MethodRefExpr reference = TestFiles.sym(file, 66, "String::");
        assertEquals("length", reference.getMethodName());
        assertEquals("java.lang.String", reference.getResolvedMethod().getOwningClass().getRawName());
        // The reference String::length resolves to String's length method, while its target is
        // apply, the method of the Function type it is assigned to.
        assertEquals("apply", reference.getTargetMethod().getName());
    }
}
