/*
 * Wraps a CompilerDriver built for one scope symbol and answers lookups of types, names, methods
 * and constructors, plus completion listings, relative to that scope. Each public entry point
 * first checks whether the current thread is interrupted and, if so, returns null or an empty
 * Output without doing any work. The resolve methods lock the compiler for the duration of the
 * call, so concurrent callers of one context are serialized. The listing methods narrow the
 * caller's InputOptions bit flags before delegating to compiler.listNames, then check for
 * interruption again and drop any partial result.
 */
package oracle.javatools.parser.java.v2.internal.compiler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import oracle.javatools.parser.java.v2.CallerContext;
import oracle.javatools.parser.java.v2.JavaConstants;
import oracle.javatools.parser.java.v2.JavaProvider;
import oracle.javatools.parser.java.v2.JdkVersion;
import oracle.javatools.parser.java.v2.internal.symbol.FileSym;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.model.JavaHasType;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaPackage;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceElement;
import oracle.javatools.parser.java.v2.model.SourceError;

/**
 * Creates an internal compiler and is set to work on one specific local context.
 */
public final class CallerContextImpl extends CallerContext
  implements JavaConstants, CallerContext.Constants
{
  /** The base scope for the request. */
  public final Sym scopeCookie;
  
  /** The compiler being used. */
  public final CompilerDriver compiler;

  @Override
  public SourceElement getSourceScope()
  {
    // The scope symbol itself serves as the source element, so callers get back exactly the Sym
    // passed to the constructor.
    return scopeCookie;
  }

  @Override
  public JavaType resolveTypeName(String name)
  {
    // Checking before taking the lock lets a cancelled request return at once instead of waiting
    // for another caller to release the compiler.
    if (Thread.currentThread().isInterrupted()) {
      return null;
    }
    synchronized (this.compiler) {
      return this.compiler.resolveType(this.scopeCookie, name);
    }
  }

  @Override
  public JavaType resolveTypeName(JavaHasType lhs, String name)
  {
    if (Thread.currentThread().isInterrupted()) {
      return null;
    }
    synchronized (this.compiler) {
      // A null qualifier yields null here rather than falling back to an unqualified lookup; use
      // the single-argument overload for that.
      if (lhs == null) {
        return null;
      }
      // The qualifier contributes its resolved type, so the name is looked up as a member type of
      // that type.
      return this.compiler.resolveType(this.scopeCookie, lhs.getResolvedType(), name);
    }
  }

  @Override
  public JavaHasType resolveExpressionName(String name)
  {
    if (Thread.currentThread().isInterrupted()) {
      return null;
    }
    return resolveName(null, name, false);
  }

  @Override
  public JavaHasType resolveExpressionName(JavaHasType lhs, String name)
  {
    if (Thread.currentThread().isInterrupted()) {
      return null;
    }
    return resolveName(lhs, name, false);
  }

  @Override
  public JavaHasType resolveAmbiguousName(String name)
  {
    if (Thread.currentThread().isInterrupted()) {
      return null;
    }
    return resolveName(null, name, true);
  }

  @Override
  public JavaHasType resolveAmbiguousName(JavaHasType lhs, String name)
  {
    if (Thread.currentThread().isInterrupted()) {
      return null;
    }
    return resolveName(lhs, name, true);
  }

  private JavaHasType resolveName(JavaHasType lhs, String name, boolean ambiguous)
  {
    synchronized (this.compiler) {
      // All four expression and ambiguous name lookups funnel through here, differing only in the
      // qualifier and the ambiguous flag (false for expression names, true for ambiguous names).
      return this.compiler.resolveName(this.scopeCookie, lhs, null, name, ambiguous);
    }
  }

  @Override
  public JavaMethod resolveMethod(JavaHasType lhs, String name,
      JavaType[] typeArguments, JavaHasType[] arguments, JavaType[] argumentTypes)
  {
    if (Thread.currentThread().isInterrupted()) {
      return null;
    }
    // Null arrays become shared empty arrays, so the compiler never sees null; with both argument
    // arrays null the assertion compares 0 with 0, but passing arguments with null argumentTypes
    // trips it when assertions are enabled.
    if (typeArguments == null) typeArguments = JavaType.EMPTY_ARRAY;
    if (argumentTypes == null) argumentTypes = JavaType.EMPTY_ARRAY;
    if (arguments == null) arguments = JavaHasType.EMPTY_ARRAY;
    // Must be true
    assert (argumentTypes.length == arguments.length) : "Argument count != argument type count";
    synchronized (this.compiler) {
      return this.compiler.resolveMethodCall(this.scopeCookie, name,
          lhs,
          typeArguments,
          arguments,
          argumentTypes);
    }
  }

  @Override
  public JavaMethod resolveConstructor(
      JavaType target,
      JavaType[] typeArguments,
      JavaHasType[] arguments, JavaType[] argumentTypes)
  {
    if (Thread.currentThread().isInterrupted()) {
      return null;
    }
    if (typeArguments == null) typeArguments = JavaType.EMPTY_ARRAY;
    if (argumentTypes == null) argumentTypes = JavaType.EMPTY_ARRAY;
    if (arguments == null) arguments = JavaHasType.EMPTY_ARRAY;
    // Must be true
    assert (argumentTypes.length == arguments.length) : "Argument count != argument type count";
    synchronized (this.compiler) {
      // Constructors go through the same method-call resolution under the name "<init>", with the
      // target type in the qualifier position.
      return this.compiler.resolveMethodCall(this.scopeCookie, "<init>", target,
        typeArguments,
        arguments,
        argumentTypes);
    }
  }

  @Override
  public Output listNames(
    JavaPackage lhs,
    InputOptions options)
  {
    if (Thread.currentThread().isInterrupted()) {
      // An interrupted request still gets a non-null, empty Output, so callers need no null check.
      return new OutputImpl();
    }
    if (options == null) {
      options = new InputOptions();
    }
    OutputImpl o = new OutputImpl();
    // Under a package qualifier only packages and types are listed; the bits are cleared on the
    // caller's own options object, so the change is still visible after the call.
    options.input &= ~(INPUT_METHODS | INPUT_VARIABLES);
    InputImpl inputImpl = new InputImpl(options);
    this.compiler.listNames(this.scopeCookie, lhs, inputImpl, o);
    // An interrupt during listing discards whatever was gathered, so the result is always either
    // complete or empty.
    if (Thread.currentThread().isInterrupted()) {
      return new OutputImpl();
    }
    return o;
  }

  @Override
  public Output listNames(final JavaHasType lhs, InputOptions options)
  {
    if (Thread.currentThread().isInterrupted()) {
      return new OutputImpl();
    }
    if (options == null) {
      options = new InputOptions();
    }
    OutputImpl o = new OutputImpl();
    if (lhs != null) {
      // With a qualifier present, packages are removed from the requested kinds.
      options.input &= ~INPUT_PACKAGES;
    }
    else {
      // no LHS.
      if (this.scopeCookie != null && this.scopeCookie.symKind == 4) {
        options.input &= ~0x79;
      }
      else if (this.scopeCookie != null && this.scopeCookie.symKind == 20) {
        // For these parent kinds nothing is listed, so return the empty output.
        Sym cookieParent = this.scopeCookie.getParentSym();
        // For a kind-20 scope whose parent has one of these kinds, the compiler is never called
        // and the empty output is returned.
        if (cookieParent != null) {
          switch (cookieParent.symKind) {
            case 10:
            case 13:
            case 17:
            case 19:
            case 28:
            case 31:
              return o;
          }
        }
      }

    }
    InputImpl inputImpl = new InputImpl(options);
    this.compiler.listNames(this.scopeCookie, lhs, inputImpl, o);
    if (Thread.currentThread().isInterrupted()) {
      return new OutputImpl();
    }
    return o;
  }

  /**
   * Returns true when parse errors in the scope's file could affect it, comparing offsets of the
   * nearest enclosing declaration against each error; for a scope spanning 100–200, an error at
   * 150–160 lies inside and gives true, while one at 50–120 contains neither range and the loop
   * moves on.
   */
  private boolean possibleParserErrorsInCookieContext()
  {
    if (this.scopeCookie != null) {
      FileSym file = this.scopeCookie.symFile;
      if (file != null) {
        List errors = file.getParseErrors();
        // A file with no parse errors is treated as unaffected.
        if (errors.isEmpty()) {
          return false;
        }
        else {
          // See if there is an error symbol in the same area
          // as the cookie. If there is, then let's assume that
          // the type info is not reliably ours.
          Sym element = this.scopeCookie;
          int scopeStart, scopeEnd;
          // Walk up to the nearest enclosing declaration.
          while (element != null) {
            // The inner break only leaves the switch; the break after it ends the while, so the
            // walk stops at the first symbol of kinds 1, 2, 3, 5, 6 or 19.
            switch (element.symKind) {
              case 1:
              case 2:
              case 3:
              case 5:
              case 6:
              case 19:
                break;
              default:
                element = element.getParentSym();
                continue;
            }
            break;
          }
          if (element != null) {
            scopeStart = element.getStartOffset();
            scopeEnd = element.getEndOffset();
          }
          else {
            // we have no way to test whether errors apply to us,
            // assume they do
            return true;
          }
          // Negative offsets mean the range is unknown, so the answer errs toward "affected".
          if (scopeStart < 0 || scopeEnd < 0) {
            // no start/end, cannot be sure
            return true;
          }
          for (int x = 0; x < errors.size(); x++) {
            // Check off the errors. If any overlaps
            // the bounds of the scope, we assume
            // there is a semantic issue.
            SourceError error = (SourceError)errors.get(x);
            // The range of the error's symbol takes precedence; the error's own offsets are used
            // only when it has no symbol.
            SourceElement errorSym = error.getErrorSymbol();
            int errorStart, errorEnd;
            // Errors may not be symbolic.
            if (errorSym != null) {
              errorStart = errorSym.getStartOffset();
              errorEnd = errorSym.getEndOffset();
            }
            else {
              errorStart = error.getStartOffset();
              errorEnd = error.getEndOffset();
            }
            if (errorStart < 0 || errorEnd < 0) {
              // this edge cannot be trusted
              return true;
            }
            if (scopeStart >= errorStart &&
              scopeEnd <= errorEnd) {
              // Inside a parse error range.
              return true;
            }
            else if (errorStart >= scopeStart &&
              errorEnd <= scopeEnd) {
              // the error is contained in a scope
              return true;
            }
          }
        }
        // no overlap with any errors.
        return false;
      }
      // No file to check errors against, assume errors apply.
      return true;
    }
    // No scope cookie.
    return false;
  }

  @Override
  public Output listMethods(
    JavaHasType lhs,
    String name,
    JavaType[] tArguments,
    InputOptions options)
  {
    if (Thread.currentThread().isInterrupted()) {
      return new OutputImpl();
    }
    if (options == null) {
      options = new InputOptions();
    }
    OutputImpl o = new OutputImpl();
    // Only methods are requested, and the name and explicit type arguments go into the input so
    // the compiler can filter by them.
    options.input |= INPUT_METHODS;
    options.input &= ~(INPUT_PACKAGES | INPUT_TYPES | INPUT_VARIABLES);
    InputImpl inputImpl = new InputImpl(options, name, tArguments);
    this.compiler.listNames(this.scopeCookie, lhs, inputImpl, o);

    // Apply the explicit type arguments to each method whose
    // type parameter count matches.
    ArrayList methods = o.all;
    // Each listed method whose type-parameter count equals the number of explicit type arguments
    // is replaced by its parameterized form, and other methods are kept unchanged; with one
    // argument, a method declaring <T> is parameterized and one declaring <K,V> is not. The list
    // is rebuilt and copied back into o.all in the original order.
    if (methods != null && tArguments != null && tArguments.length > 0) {
      List newMethods = new ArrayList();
      for (int x = 0; x < methods.size(); x++) {
        JavaMethod method = (JavaMethod)methods.get(x);
        Collection typeParams = method.getTypeParameters();
        if (typeParams != null && typeParams.size() == tArguments.length) {
          method = createParameterizedMethod(this.compiler.provider, method, tArguments);
        }
        newMethods.add(method);
      }
      methods.clear();
      methods.addAll(newMethods);
    }
    if (Thread.currentThread().isInterrupted()) {
      return new OutputImpl();
    }
    return o;
  }

  /**
   * Create a compiler to work on a specific context.
   */
  public CallerContextImpl(JavaProvider provider, Sym scope, boolean forgiving, JdkVersion jdkVersion)
  {
    // The conditional in the next statement keeps construction working with a null scope when
    // assertions are disabled, passing a null file to the compiler.
    assert (scope != null) : "Scope cannot be null in CallerContextImpl";
    this.compiler = new CompilerDriver(provider, jdkVersion, forgiving,
        (scope != null) ? scope.symFile : null);
    // Compilers for JDK versions below 8 get flag_nonFinalLocalVars set before any lookup runs.
    if (!this.compiler.jdkVersion.isJdk8OrAbove()) {
      this.compiler.flag_nonFinalLocalVars = true;
    }
    // scopeCookie is final and set once; every lookup and listing is relative to it.
    this.scopeCookie = scope;
  }

}
