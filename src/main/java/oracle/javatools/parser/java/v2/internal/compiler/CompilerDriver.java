/*
 * Answers name questions about one source file by asking javac. For a symbol, it takes javac's
 * Scope at the symbol's tree path and walks outward from the innermost level. It converts the
 * Elements it finds back to model elements through CompilerUtilities, and searches the file's
 * symbols for local variables that cannot be converted. Type, variable and method resolution, both
 * name listings, element lookup and the filling of ClassObj records all share the file's compile
 * task. Lookups that need a scope or a tree element compile the file first.
 */
package oracle.javatools.parser.java.v2.internal.compiler;

import com.sun.source.tree.*;
import com.sun.source.util.TreePath;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.lang.model.element.*;
import javax.lang.model.type.*;
import javax.lang.model.util.Elements;
import javax.lang.model.util.Types;

import oracle.javatools.parser.java.v2.CallerContext;
import oracle.javatools.parser.java.v2.JavaProvider;
import oracle.javatools.parser.java.v2.JdkVersion;
import oracle.javatools.parser.java.v2.internal.symbol.ClassSym;
import oracle.javatools.parser.java.v2.internal.symbol.FileSym;
import oracle.javatools.parser.java.v2.internal.symbol.LocalVariableSym;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.internal.symbol.doc.DocReferenceSym;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaHasType;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaPackage;
import oracle.javatools.parser.java.v2.model.JavaType;

/**
 * The compiler of one file: resolves and lists names through javac's scopes, and fills the
 * compiled records of the file's classes.
 */
public final class CompilerDriver implements CallerContext.Constants
{
  public final JavaProvider provider;
  public final JdkVersion jdkVersion;
  /**
   * When set, a call with no applicable method still resolves if exactly one candidate has the
   * right parameter count.
   */
  private final boolean forgiving;
  private final FileSym file;

  /** Hide the non-final locals of enclosing methods from inner classes (before JDK 8). */
  public boolean flag_nonFinalLocalVars;

  public CompilerDriver(JavaProvider provider, JdkVersion jdkVersion, boolean forgiving, FileSym file)
  {
    this.provider = provider;
    this.jdkVersion = jdkVersion;
    this.forgiving = forgiving;
    this.file = file;
  }

  private Types types()
  {
    return file.task.getTypes();
  }

  private Elements elements()
  {
    return file.task.getElements();
  }

  /**
   * Compiles the file if needed, then maps the symbol's tree path to javac's scope at that point;
   * each scope walk below starts here.
   */
  private Scope scope(Sym sym)
  {
    file.ensureCompiled();
    return file.trees.getScope(sym.getPath());
  }

  private static boolean isType(Element element)
  {
    return element.getKind().isClass() || element.getKind().isInterface()
      || element.getKind() == ElementKind.TYPE_PARAMETER;
  }

  /**
   * Locals, parameters, catch parameters, try resources and pattern bindings; fields and all other
   * kinds are not local.
   */
  private static boolean isLocal(Element element)
  {
    switch (element.getKind()) {
    case LOCAL_VARIABLE: case PARAMETER: case EXCEPTION_PARAMETER: case RESOURCE_VARIABLE: case BINDING_VARIABLE:
      return true;
    default:
      return false;
    }
  }

  /** Is a local of this scope level hidden from the innermost class (a non-final local before JDK 8)? */
  private boolean isHidden(Element element, Scope level, Scope scope)
  {
    // level is the scope where the local was found, and scope is the innermost one; their
    // enclosing classes differ when the local belongs to an outer class's method. With the flag
    // set, for example, a non-final int n of Outer.m that is read in an anonymous class inside m
    // is hidden, while a final n stays visible.
    return flag_nonFinalLocalVars && isLocal(element) && level.getEnclosingClass() != scope.getEnclosingClass()
      && !element.getModifiers().contains(Modifier.FINAL);
  }

  private TypeElement typeElement(JavaType type)
  {
    // Primitive and array types have no element, and type variables map to a TypeParameterElement,
    // so both give null here, as a null type does.
    TypeMirror mirror = type == null ? null : CompilerUtilities.toMirror(type);
    Element element = mirror == null ? null : types().asElement(mirror);
    return element instanceof TypeElement ? (TypeElement) element : null;
  }

  private Element memberType(TypeElement type, String name)
  {
    // getAllMembers includes inherited members, so a nested type of a superclass is found too; the
    // first member with the name wins.
    for (Element member : elements().getAllMembers(type))
      if (isType(member) && member.getSimpleName().contentEquals(name))
        return member;
    return null;
  }

  /**
   * Converts an element found in a scope. javac's scopes hold copies of the local variables, so
   * a local is the file's last declaration of that name before the symbol whose block holds it.
   */
  private JavaElement convert(Sym sym, Element element)
  {
    JavaElement converted = CompilerUtilities.toElement(file, element);
    // Only a local variable that CompilerUtilities cannot convert needs the search below; a null
    // element is returned as it is.
    if (converted != null || element == null || !isLocal(element))
      return converted;
    for (Sym local : file.getSyms()) {
      Sym block = local.symKind == 17 ? local.getParentSym().getParentSym() : local.getParentSym();
      // A candidate must start before sym, have the element's name, and lie in a block whose range
      // covers sym. Each later match overwrites converted.
      if (local instanceof LocalVariableSym && local.getStartOffset() < sym.getStartOffset()
        && local.getName().contentEquals(element.getSimpleName())
        && block.getStartOffset() <= sym.getStartOffset() && sym.getEndOffset() <= block.getEndOffset())
        converted = (JavaElement) local;
    }
    return converted;
  }

  public JavaType resolveType(Sym sym, String name)
  {
    // The first part is looked up by simple name and each further part as a member type, so
    // "Outer.Inner" finds Outer and then its nested Inner.
    String[] parts = name.split("\\.");
    Element found = null;
    Scope scope = scope(sym);
    // The walk stops at the first level with a match, so an inner declaration shadows an outer
    // one. At each level, the level's own elements are tried before the member types of its
    // enclosing class.
    for (Scope level = scope; level != null && found == null; level = level.getEnclosingScope()) {
      for (Element element : level.getLocalElements())
        if (found == null && isType(element) && element.getSimpleName().contentEquals(parts[0]))
          found = element;
      if (found == null && level.getEnclosingClass() != null)
        found = memberType(level.getEnclosingClass(), parts[0]);
    }
    // then the file's package, then java.lang
    String prefix = file.getPackageName().isEmpty() ? "" : file.getPackageName() + ".";
    if (found == null)
      found = elements().getTypeElement(prefix + parts[0]);
    if (found == null)
      found = elements().getTypeElement("java.lang." + parts[0]);
    for (int i = 1; i < parts.length && found instanceof TypeElement; i++)
      found = memberType((TypeElement) found, parts[i]);
    // Falls back to treating the whole name as a canonical name. For "java.util.Map", no type
    // named java is found, the part loop is skipped, and this lookup finds java.util.Map. A dotted
    // name with a missing later part also ends up here.
    if (found == null)
      found = elements().getTypeElement(name);
    return (JavaType) CompilerUtilities.toElement(file, found);
  }

  public JavaType resolveType(Sym sym, JavaType lhs, String name)
  {
    TypeElement type = typeElement(lhs);
    // Finds a member type of lhs's type by simple name; the result is null when lhs does not map
    // to a class or interface.
    return type == null ? null : (JavaType) CompilerUtilities.toElement(file, memberType(type, name));
  }

  /**
   * Resolves a variable name at a symbol, or a field of a variable's type, or a static field of
   * a type. An ambiguous name may also be a type.
   */
  public JavaHasType resolveName(Sym sym, JavaHasType lhs, JavaType lhsType, String name, boolean ambiguous)
  {
    boolean scoped = lhs == null && lhsType == null;
    if (lhs != null && lhsType == null)
      lhsType = lhs.getResolvedType();
    if (scoped && (name.equals("this") || name.equals("super"))) {
      // sym itself when it is a class, otherwise its owning class; with neither there is no this
      // or super to return.
      ClassSym owner = sym instanceof ClassSym ? (ClassSym) sym : sym.getOwningClassSym();
      if (owner == null)
        return null;
      ClassObj obj = owner.getClassObj();
      return name.equals("this") ? obj.getThisVariable() : obj.getSuperVariable();
    }
    Element found = null;
    if (scoped) {
      // locals, then the fields of each enclosing class, then static imports
      Scope scope = scope(sym);
      for (Scope level = scope; level != null && found == null; level = level.getEnclosingScope()) {
        for (Element element : level.getLocalElements())
          if (found == null && (isLocal(element) || element.getKind().isField())
            && element.getSimpleName().contentEquals(name) && !isHidden(element, level, scope))
            found = element;
        // At each level, the fields of its enclosing class, inherited ones included, are tried
        // before the walk moves outward; isHidden applies only to the level's own elements.
        if (found == null && level.getEnclosingClass() != null)
          for (Element member : elements().getAllMembers(level.getEnclosingClass()))
            if (found == null && member.getKind().isField() && member.getSimpleName().contentEquals(name))
              found = member;
      }
    }
    else if (typeElement(lhsType) != null) {
      // A qualifier that is itself a type, as in Math.PI, admits only static fields; an expression
      // qualifier admits any field of its type.
      for (Element member : elements().getAllMembers(typeElement(lhsType)))
        if (found == null && member.getKind().isField() && member.getSimpleName().contentEquals(name)
          && (!(lhs instanceof JavaType) || member.getModifiers().contains(Modifier.STATIC)))
          found = member;
    }
    // A name that is not ambiguous returns here whether or not a variable was found. Only an
    // ambiguous name with no variable match goes on to be resolved as a type.
    if (found != null || !ambiguous)
      return (JavaHasType) convert(sym, found);
    return scoped ? resolveType(sym, name) : resolveType(sym, lhsType, name);
  }

  /**
   * Resolves a method call ("<init>" for a constructor of the type lhs): the most specific of the
   * methods of that name that apply to the arguments.
   */
  public JavaMethod resolveMethodCall(Sym sym, String name, JavaHasType lhs, JavaType[] typeArguments,
    JavaHasType[] arguments, JavaType[] argumentTypes)
  {
    // the type of lhs, else the innermost enclosing class that has a method of that name
    TypeElement site = lhs == null ? null : typeElement(lhs.getResolvedType());
    // Without lhs, the site is the innermost enclosing class that declares or inherits a method of
    // this name; an outer class is used only when no inner class has one.
    for (Scope level = lhs == null ? scope(sym) : null; level != null && site == null; level = level.getEnclosingScope())
      if (level.getEnclosingClass() != null && !methods(level.getEnclosingClass(), name).isEmpty())
        site = level.getEnclosingClass();
    List<ExecutableElement> candidates = site == null ? new ArrayList<ExecutableElement>() : methods(site, name);
    TypeMirror[] actuals = new TypeMirror[arguments.length];
    for (int i = 0; i < actuals.length; i++) {
      // A given argument type takes precedence over the argument's resolved type, so argumentTypes
      // must be at least as long as arguments. An argument with neither type stays null and makes
      // every candidate inapplicable.
      JavaType type = argumentTypes[i] != null ? argumentTypes[i] : arguments[i] == null ? null : arguments[i].getResolvedType();
      actuals[i] = type == null ? null : CompilerUtilities.toMirror(type);
    }
    List<List<? extends TypeMirror>> parameters = new ArrayList<List<? extends TypeMirror>>();
    List<ExecutableElement> applicable = new ArrayList<ExecutableElement>();
    List<ExecutableElement> sameArity = new ArrayList<ExecutableElement>();
    for (int i = 0; i < candidates.size(); i++) {
      ExecutableElement method = candidates.get(i);
      // Views each candidate as a member of the site's type, so parameters inherited from a
      // generic supertype are expressed in the site's terms. Methods with a different parameter
      // count are skipped, so a varargs method matches only at its declared arity.
      List<? extends TypeMirror> formals = ((ExecutableType) types().asMemberOf((DeclaredType) site.asType(), method)).getParameterTypes();
      if (formals.size() != actuals.length)
        continue;
      sameArity.add(method);
      if (isAssignable(actuals, formals)) {
        applicable.add(method);
        parameters.add(formals);
      }
    }
    ExecutableElement best = null;
    // The most specific method is the first applicable one whose parameter types are assignable to
    // those of every applicable method. For f(Object) and f(String) called with a String,
    // f(Object) fails against f(String), while f(String) passes against both and is chosen.
    for (int i = 0; i < applicable.size() && best == null; i++) {
      best = applicable.get(i);
      for (int j = 0; j < applicable.size(); j++)
        if (!isAssignable(parameters.get(i).toArray(new TypeMirror[0]), parameters.get(j)))
          best = null;
    }
    // When no method is most specific, the first applicable one is taken instead of reporting
    // ambiguity.
    if (best == null && !applicable.isEmpty())
      best = applicable.get(0);
    if (best == null && forgiving && sameArity.size() == 1)
      best = sameArity.get(0);
    return (JavaMethod) CompilerUtilities.toElement(file, best);
  }

  /** Returns the methods of that name of a type, or its constructors for "<init>". */
  private List<ExecutableElement> methods(TypeElement type, String name)
  {
    List<ExecutableElement> methods = new ArrayList<ExecutableElement>();
    // Constructors come from the type's own enclosed elements; other names search all members,
    // inherited ones included.
    for (Element member : name.equals("<init>") ? type.getEnclosedElements() : elements().getAllMembers(type))
      if (member instanceof ExecutableElement && member.getSimpleName().contentEquals(name))
        methods.add((ExecutableElement) member);
    return methods;
  }

  private boolean isAssignable(TypeMirror[] actuals, List<? extends TypeMirror> formals)
  {
    // Each actual is checked against the erased formal, so a List<String> formal accepts any List.
    // A null actual makes the method inapplicable, and the arity check guarantees formals is as
    // long as actuals.
    for (int i = 0; i < actuals.length; i++)
      if (actuals[i] == null || !types().isAssignable(actuals[i], types().erasure(formals.get(i))))
        return false;
    return true;
  }

  public void listNames(Sym sym, JavaPackage lhs, InputImpl input, OutputImpl output)
  {
    Scope scope = scope(sym);
    PackageElement pkg = elements().getPackageElement(lhs.getName());
    // Nothing is listed when the package is unknown or types were not asked for, so a package
    // listing yields only types.
    if (pkg == null || (input.input & INPUT_TYPES) == 0)
      return;
    // A null input.name matches every name; only types accessible from the scope at sym are added.
    for (Element element : pkg.getEnclosedElements())
      if ((input.name == null || element.getSimpleName().contentEquals(input.name))
        && file.trees.isAccessible(scope, (TypeElement) element))
        output.all.add(CompilerUtilities.toElement(file, element));
  }

  /**
   * Lists the names that the code can use at a symbol, or the members of a variable's type, or
   * the static members of a type.
   */
  public void listNames(Sym sym, JavaHasType lhs, InputImpl input, OutputImpl output)
  {
    Scope scope = scope(sym);
    // The LinkedHashSet keeps the innermost-first order of the walk and drops an element that is
    // reached from more than one level.
    Set<Element> found = new LinkedHashSet<Element>();
    if (lhs == null) {
      for (Scope level = scope; level != null; level = level.getEnclosingScope()) {
        for (Element element : level.getLocalElements())
          if (!isHidden(element, level, scope))
            found.add(element);
        if (level.getEnclosingClass() != null)
          found.addAll(elements().getAllMembers(level.getEnclosingClass()));
      }
    }
    else {
      TypeElement type = typeElement(lhs.getResolvedType());
      // With lhs, the members of its type are listed, and only static ones when lhs is itself a
      // type.
      if (type != null)
        for (Element member : elements().getAllMembers(type))
          if (!(lhs instanceof JavaType) || member.getModifiers().contains(Modifier.STATIC))
            found.add(member);
    }
    Set<String> variables = new HashSet<String>();
    for (Element element : found) {
      String name = element.getSimpleName().toString();
      boolean variable = isLocal(element) || element.getKind().isField();
      // a variable hides the outer ones of its name
      int bit = element.getKind() == ElementKind.METHOD ? INPUT_METHODS
        : isType(element) ? INPUT_TYPES : variable ? INPUT_VARIABLES : 0;
      // Kinds outside the three tested, such as constructors, get bit 0 and are always skipped.
      // The variables set keeps only the first and innermost variable of each name, and it is
      // updated only for elements that passed the kind and name filters.
      if ((input.input & bit) == 0 || (input.name != null && !input.name.equals(name))
        || (variable && !variables.add(name)))
        continue;
      // Members of a type are kept only when they are accessible from the scope through the
      // owner's type; type parameters skip this check.
      Element owner = element.getEnclosingElement();
      if (owner instanceof TypeElement && !(element.getKind() == ElementKind.TYPE_PARAMETER)
        && !file.trees.isAccessible(scope, element, (DeclaredType) owner.asType()))
        continue;
      // javac's scopes hold this and super as variables; resolveName replaces them with the owning
      // class's this and super variables, and anything that converts to null is dropped.
      JavaElement converted = name.equals("this") || name.equals("super")
        ? (JavaElement) resolveName(sym, null, null, name, false) : convert(sym, element);
      if (converted != null)
        output.all.add(converted);
    }
  }

  /** Fills a class's compiled record: its superclass, static initializer and this/super types. */
  public void resolveClass(ClassObj obj)
  {
    ClassSym sym = (ClassSym) obj.objSym;
    TypeElement element = (TypeElement) file.getElement(sym);
    obj.typeSuperclass = CompilerUtilities.toType(file, element.getSuperclass());
    // Cleared first because the loop below assigns only while the field is null, so a second
    // resolve would otherwise keep the old value.
    obj.classClinit = null;
    for (Sym child : sym.getChildren())
      if (child.symKind == 4)
        for (Sym member : child.getChildren())
          if (member.symKind == 5 && member.isStatic() && obj.classClinit == null)
            obj.classClinit = (JavaMethod) member;
    obj.resolveSelfTypes(this);
    // Set last, so the record counts as resolved only after its superclass, initializer and self
    // types are filled.
    obj.flag_resolved = true;
  }

  public JavaElement resolveElement(Sym sym)
  {
    file.ensureCompiled();
    // Doc references are resolved through their doc comment path rather than the symbol's tree
    // path.
    if (sym instanceof DocReferenceSym)
      return CompilerUtilities.toElement(file, file.trees.getElement(((DocReferenceSym) sym).docPath));
    Tree tree = sym.symPath.getLeaf();
    if (tree instanceof IdentifierTree) {
      String name = ((IdentifierTree) tree).getName().toString();
      if (name.equals("this") || name.equals("super"))
        return (JavaElement) resolveName(sym, null, null, name, false);
    }
    // An import tree has no element of its own, so the path of its qualified name is used to reach
    // the imported type or member.
    if (tree instanceof ImportTree)
      return CompilerUtilities.toElement(file,
        file.trees.getElement(new TreePath(sym.symPath, ((ImportTree) tree).getQualifiedIdentifier())));
    return CompilerUtilities.toElement(file, file.getElement(sym));
  }
}
