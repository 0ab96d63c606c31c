/*
 * Declares the name lookups a tool can make at one place of a source file. It can resolve type,
 * expression, ambiguous, method and constructor names, either alone or qualified by a left-hand
 * side, and it can list the names or methods available. Listings take InputOptions, whose bit
 * flags from Constants choose the kinds of names wanted, and return an Output holding the
 * elements.
 */
package oracle.javatools.parser.java.v2;

import java.util.List;

import oracle.javatools.parser.java.v2.internal.compiler.CompilerUtilities;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaHasType;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaPackage;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceElement;

/**
 * Resolves and lists the names that the code can use at one place of a source file.
 */
public abstract class CallerContext {
    /**
     * Bit flags, one for each kind of name, which are combined with | into InputOptions.input.
     */
    public interface Constants {
        public static final int INPUT_METHODS = 1;
        public static final int INPUT_PACKAGES = 2;
        public static final int INPUT_TYPES = 4;
        public static final int INPUT_VARIABLES = 8;
    }

    /**
     * What a listing asks for; by default methods, packages, types and variables.
     */
    public static class InputOptions {
        /**
         * 15 is 1|2|4|8, so all four flags are set; 9 (INPUT_METHODS|INPUT_VARIABLES), for
         * example, leaves out packages and types.
         */
        public int input = 15;
    }

    public abstract static class Output {
        public abstract List<JavaElement> getAll();
    }

    public abstract SourceElement getSourceScope();

    public abstract JavaType resolveTypeName(String name);

    public abstract JavaType resolveTypeName(JavaHasType lhs, String name);

    public abstract JavaHasType resolveExpressionName(String name);

    public abstract JavaHasType resolveExpressionName(JavaHasType lhs, String name);

    public abstract JavaHasType resolveAmbiguousName(String name);

    public abstract JavaHasType resolveAmbiguousName(JavaHasType lhs, String name);

    public abstract JavaMethod resolveMethod(JavaHasType lhs, String name,
        JavaType[] typeArguments, JavaHasType[] arguments, JavaType[] argumentTypes);

    public abstract JavaMethod resolveConstructor(JavaType target,
        JavaType[] typeArguments, JavaHasType[] arguments, JavaType[] argumentTypes);

    /**
     * The two listNames overloads differ only in the type of lhs, so a null lhs must be cast to
     * choose one, as in (JavaHasType) null.
     */
    public abstract Output listNames(JavaPackage lhs, InputOptions options);

    public abstract Output listNames(JavaHasType lhs, InputOptions options);

    public abstract Output listMethods(JavaHasType lhs, String name, JavaType[] tArguments,
        InputOptions options);

    /**
     * Returns the method with its type parameters replaced by the given type arguments.
     */
    protected static JavaMethod createParameterizedMethod(JavaProvider provider, JavaMethod method,
        JavaType[] typeArguments) {
        // Lets subclasses reach CompilerUtilities.createParameterizedMethod through this base
        // class.
        return CompilerUtilities.createParameterizedMethod(provider, method, typeArguments);
    }
}
