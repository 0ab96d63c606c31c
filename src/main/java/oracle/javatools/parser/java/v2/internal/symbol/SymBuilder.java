/*
 * Walks a file's javac compilation unit once, depth first, and builds the symbol tree below the
 * FileSym by passing the current parent symbol down the scan. The overridden scan decides for each
 * tree whether it becomes a symbol through kindOf and create. The visit methods then choose which
 * child trees to scan and add the symbols javac has no tree for, such as class bodies, names, type
 * lists and doc references, by searching the file text. The lastType and lastGroup fields carry
 * state from one variable to the next, so that the variables of one declaration share one group
 * symbol.
 */
package oracle.javatools.parser.java.v2.internal.symbol;

import com.sun.source.doctree.DocCommentTree;
import com.sun.source.doctree.IdentifierTree;
import com.sun.source.doctree.ReferenceTree;
import com.sun.source.tree.*;
import com.sun.source.util.DocSourcePositions;
import com.sun.source.util.DocTreePath;
import com.sun.source.util.DocTreePathScanner;
import com.sun.source.util.TreePath;
import com.sun.source.util.TreePathScanner;

import java.util.List;

import oracle.javatools.parser.java.v2.internal.symbol.doc.DocReferenceSym;
import oracle.javatools.parser.java.v2.internal.symbol.expr.DotExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.Expr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.InvokeExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.MethodRefExpr;

/**
 * Turns a file's javac tree into its symbol tree. A javac tree with no symbol kind, or with no
 * end position, makes no symbol; its children go to the nearest symbol above.
 */
final class SymBuilder extends TreePathScanner<Void, Sym>
{
  /** The statement kinds, in the order of their symbol kinds from 32. */
  private static final List<Tree.Kind> STATEMENTS = List.of(Tree.Kind.BLOCK, Tree.Kind.IF,
    Tree.Kind.FOR_LOOP, Tree.Kind.ENHANCED_FOR_LOOP, Tree.Kind.WHILE_LOOP, Tree.Kind.DO_WHILE_LOOP,
    Tree.Kind.TRY, Tree.Kind.SWITCH, Tree.Kind.RETURN, Tree.Kind.THROW, Tree.Kind.BREAK,
    Tree.Kind.CONTINUE, Tree.Kind.EXPRESSION_STATEMENT, Tree.Kind.SYNCHRONIZED,
    Tree.Kind.LABELED_STATEMENT, Tree.Kind.ASSERT, Tree.Kind.YIELD, Tree.Kind.EMPTY_STATEMENT);

  private final FileSym file;
  /**
   * The file text is read once; the searches for names, braces and angle brackets all index into
   * it.
   */
  private final String text;
  /** The type tree and the declaration symbol (9 or 18) of the last variable, to group int a, b; */
  private Tree lastType;
  private Sym lastGroup;

  SymBuilder(FileSym file)
  {
    this.file = file;
    this.text = file.getText();
  }

  /**
   * scan(TreePath, P) visits the unit without passing it through the overridden scan, so the unit
   * makes no symbol and the FileSym is the parent of every top-level symbol.
   */
  void build()
  {
    scan(new TreePath(file.unit), file);
  }

  /**
   * Sets every field of a new symbol and appends it to its parent's children, so children stay in
   * the order they are added.
   */
  private Sym add(Sym sym, int kind, Sym parent, TreePath path, int start, int end)
  {
    sym.symKind = kind;
    sym.symParent = parent;
    sym.symFile = file;
    sym.symPath = path;
    sym.symStart = start;
    sym.symEnd = end;
    parent.children.add(sym);
    return sym;
  }

  /**
   * The path is found below the current path, and the offsets are read from the tree itself.
   */
  private Sym add(Sym sym, int kind, Sym parent, Tree tree)
  {
    return add(sym, kind, parent, TreePath.getPath(getCurrentPath(), tree), file.start(tree), file.end(tree));
  }

  /**
   * A tree with no source position, such as the unwritten type of an enum constant, reports
   * negative offsets; a tree gets a symbol only when both offsets are present.
   */
  private boolean hasPosition(Tree tree)
  {
    return file.start(tree) >= 0 && file.end(tree) >= 0;
  }

  /** Returns the symbol kind of a tree found in code, or 0 for none. */
  private int kindOf(Tree tree, Tree parent)
  {
    // A method tree with no return type is a constructor (6), otherwise a method (19); a block
    // directly in a class is an initializer (5), and any other block is a statement (32).
    switch (tree.getKind()) {
    case ANNOTATION: case TYPE_ANNOTATION: return 1;
    case CLASS: case INTERFACE: case ENUM: case RECORD: case ANNOTATION_TYPE: return 3;
    case METHOD: return ((MethodTree) tree).getReturnType() == null ? 6 : 19;
    case IMPORT: return 14;
    case TYPE_PARAMETER: return 26;
    case BLOCK: return parent instanceof ClassTree ? 5 : 32;
    case ARRAY_ACCESS: return 50;
    // A class literal such as String.class is a member select whose identifier is class; it takes
    // kind 60 like other literals, and visitMemberSelect recognises it by that parent kind.
    case MEMBER_SELECT: return ((MemberSelectTree) tree).getIdentifier().contentEquals("class") ? 60 : 53;
    case CONDITIONAL_EXPRESSION: return 54;
    case TYPE_CAST: return 55;
    case INSTANCE_OF: return 56;
    case METHOD_INVOCATION: return 57;
    case NEW_ARRAY: return 58;
    case NEW_CLASS: return 59;
    case IDENTIFIER: return 61;
    case LAMBDA_EXPRESSION: return 64;
    case PARENTHESIZED: return 65;
    case MEMBER_REFERENCE: return 66;
    case SWITCH_EXPRESSION: return 67;
    default:
    }
    // Statement kinds run from 32 by list position: IF is 33, RETURN 40, EMPTY_STATEMENT 49.
    if (STATEMENTS.contains(tree.getKind()))
      return 32 + STATEMENTS.indexOf(tree.getKind());
    // javac has one tree kind per operator, so these are grouped by interface: every assignment
    // operator is 51, every binary operator 52, every unary operator 63.
    if (tree instanceof AssignmentTree || tree instanceof CompoundAssignmentTree)
      return 51;
    if (tree instanceof BinaryTree)
      return 52;
    if (tree instanceof LiteralTree)
      return 60;
    if (tree instanceof UnaryTree)
      return 63;
    return 0;
  }

  private static Sym create(int kind)
  {
    switch (kind) {
    case 1: return new AnnotateSym();
    case 3: return new ClassSym();
    case 5: case 6: case 19: return new MethodSym();
    case 14: return new ImportSym();
    case 26: return new TypeParameterSym();
    case 53: return new DotExpr();
    case 57: case 59: return new InvokeExpr();
    case 66: return new MethodRefExpr();
    // Any other kind from 50 to 67 gets the plain Expr class; statements and all other kinds get a
    // plain Sym.
    default: return kind >= 50 && kind < 68 ? new Expr() : new Sym();
    }
  }

  @Override
  public Void scan(Tree tree, Sym parent)
  {
    if (tree == null)
      return null;
    // The leaf of the current path is still the enclosing tree here, because super.scan has not
    // yet extended the path; kindOf needs it to tell initializer blocks from statement blocks.
    int kind = kindOf(tree, getCurrentPath().getLeaf());
    // A new symbol becomes the parent of everything scanned beneath this tree.
    if (kind != 0 && hasPosition(tree))
      parent = add(create(kind), kind, parent, new TreePath(getCurrentPath(), tree), file.start(tree), file.end(tree));
    // super.scan extends the path to this tree and dispatches to the matching visit method, which
    // receives the new symbol as its parent.
    return super.scan(tree, parent);
  }

  /** Makes the type reference (27) for a type tree, its type arguments in a 25 below it. */
  private void scanType(Tree tree, Sym parent)
  {
    if (tree == null)
      return;
    // Array, annotated, union, intersection and wildcard types make no symbol of their own, only
    // their parts do, so int[][] yields one type reference for int.
    switch (tree.getKind()) {
    case ARRAY_TYPE:
      scanType(((ArrayTypeTree) tree).getType(), parent);
      return;
    case ANNOTATED_TYPE:
      scan(((AnnotatedTypeTree) tree).getAnnotations(), parent);
      scanType(((AnnotatedTypeTree) tree).getUnderlyingType(), parent);
      return;
    case UNION_TYPE:
      for (Tree alternative : ((UnionTypeTree) tree).getTypeAlternatives())
        scanType(alternative, parent);
      return;
    case INTERSECTION_TYPE:
      for (Tree bound : ((IntersectionTypeTree) tree).getBounds())
        scanType(bound, parent);
      return;
    case UNBOUNDED_WILDCARD: case EXTENDS_WILDCARD: case SUPER_WILDCARD:
      // An unbounded wildcard has a null bound, which returns at the top.
      scanType(((WildcardTree) tree).getBound(), parent);
      return;
    default:
    }
    if (hasPosition(tree)) {
      // For List<String> the type reference covers the whole text, and the reference for String
      // sits in a 25 list below it.
      Sym type = add(new TypeSym(), 27, parent, tree);
      if (tree instanceof ParameterizedTypeTree)
        scanTypeArguments(((ParameterizedTypeTree) tree).getTypeArguments(), type);
    }
  }

  /** Makes the type argument list (25), from its '<' to its '>'. */
  private void scanTypeArguments(List<? extends Tree> arguments, Sym parent)
  {
    // Nothing is made when there are no arguments or the first has no position, as with an empty
    // diamond.
    if (arguments.isEmpty() || !hasPosition(arguments.get(0)))
      return;
    // For Map<K, V> the list starts at the last '<' before K and ends one past the first '>' after
    // V.
    int start = text.lastIndexOf('<', file.start(arguments.get(0)));
    int end = text.indexOf('>', file.end(arguments.get(arguments.size() - 1))) + 1;
    Sym list = add(new Sym(), 25, parent, null, start, end);
    for (Tree argument : arguments)
      scanType(argument, list);
  }

  /** Wraps a list of types in a symbol of the given kind: extends, implements or throws. */
  private void scanTypes(int kind, List<? extends Tree> types, Sym parent)
  {
    if (types.isEmpty())
      return;
    // The wrapper spans from the start of the first type to the end of the last, so the keyword
    // itself lies outside it.
    Sym wrapper = add(new Sym(), kind, parent, null, file.start(types.get(0)), file.end(types.get(types.size() - 1)));
    for (Tree type : types)
      scanType(type, wrapper);
  }

  /** Makes the name identifier (20) of a declaration, found from the given offset. */
  private void scanName(CharSequence name, int from, Sym parent)
  {
    int length = name.length();
    // Only a whole-word match counts: searching for count in counter = count skips counter,
    // because the next character continues the identifier. An empty name makes nothing.
    for (int i = text.indexOf(name.toString(), from); i >= 0 && length > 0; i = text.indexOf(name.toString(), i + 1)) {
      if ((i == 0 || !Character.isJavaIdentifierPart(text.charAt(i - 1)))
        && (i + length == text.length() || !Character.isJavaIdentifierPart(text.charAt(i + length)))) {
        add(new Sym(), 20, parent, null, i, i + length);
        return;
      }
    }
  }

  /** Makes the doc references (72) of a declaration's doc comment. */
  private void scanDoc(final Sym declaration)
  {
    // The comment is looked up through the declaration's own javac path, so the symbol passed in
    // must have one; a declaration without a doc comment makes nothing.
    final DocCommentTree comment = file.trees.getDocCommentTree(declaration.symPath);
    if (comment == null)
      return;
    final DocSourcePositions positions = file.trees.getSourcePositions();
    new DocTreePathScanner<Void, Void>() {
      private void reference(com.sun.source.doctree.DocTree tree)
      {
        DocReferenceSym sym = new DocReferenceSym();
        sym.docPath = getCurrentPath();
        // The positions are narrowed from long to int, and each reference becomes a child of the
        // declaration.
        add(sym, 72, declaration, null, (int) positions.getStartPosition(file.unit, comment, tree),
          (int) positions.getEndPosition(file.unit, comment, tree));
      }

      // Returning without calling super stops the scan inside a reference, so each reference makes
      // one symbol.
      @Override
      public Void visitReference(ReferenceTree tree, Void p)
      {
        reference(tree);
        return null;
      }

      @Override
      public Void visitIdentifier(IdentifierTree tree, Void p)
      {
        reference(tree);
        return null;
      }
    }.scan(new DocTreePath(declaration.symPath, comment), null);
  }

  @Override
  public Void visitPackage(PackageTree tree, Sym parent)
  {
    // Only the annotations are scanned; the package name makes no symbol.
    return scan(tree.getAnnotations(), parent);
  }

  @Override
  public Void visitImport(ImportTree tree, Sym parent)
  {
    // The import already got its symbol (14) in scan; returning here keeps the imported name from
    // making identifier or member-select symbols.
    return null;
  }

  @Override
  public Void visitClass(ClassTree tree, Sym parent)
  {
    // Here parent is the class symbol that scan just made from this tree.
    scanDoc(parent);
    scan(tree.getModifiers().getAnnotations(), parent);
    scan(tree.getTypeParameters(), parent);
    if (tree.getExtendsClause() != null)
      scanTypes(15, List.of(tree.getExtendsClause()), parent);
    scanTypes(22, tree.getImplementsClause(), parent);
    // the body runs from the first '{' outside parentheses
    int start = Math.max(file.start(tree), file.end(tree.getModifiers()));
    // For class A extends B {, the search moves from the end of the modifiers to the '{'. If none
    // is found, start stops at the class end and the body is empty.
    for (int depth = 0; start < parent.symEnd; start++) {
      char c = text.charAt(start);
      if (c == '{' && depth == 0)
        break;
      depth += c == '(' ? 1 : c == ')' ? -1 : 0;
    }
    // The body (4) has no tree of its own; members are scanned into it, so fields and methods are
    // children of the body, not of the class.
    Sym body = add(new Sym(), 4, parent, null, start, parent.symEnd);
    return scan(tree.getMembers(), body);
  }

  @Override
  public Void visitMethod(MethodTree tree, Sym parent)
  {
    scanDoc(parent);
    scan(tree.getModifiers().getAnnotations(), parent);
    scan(tree.getTypeParameters(), parent);
    scanType(tree.getReturnType(), parent);
    // Only methods have a written name to find. Searching after the modifiers, type parameters and
    // return type keeps a method such as List List() from matching the name inside its return
    // type.
    if (parent.symKind == 19) {
      int from = Math.max(file.end(tree.getModifiers()), parent.symStart);
      if (!tree.getTypeParameters().isEmpty())
        from = file.end(tree.getTypeParameters().get(tree.getTypeParameters().size() - 1));
      scanName(tree.getName(), Math.max(from, file.end(tree.getReturnType())), parent);
    }
    scan(tree.getParameters(), parent);
    scanTypes(24, tree.getThrows(), parent);
    scan(tree.getBody(), parent);
    // The default value is set only for an annotation member; a null goes through scan as a no-op.
    return scan(tree.getDefaultValue(), parent);
  }

  @Override
  public Void visitVariable(VariableTree tree, Sym parent)
  {
    if (!hasPosition(tree))
      return null;
    // The tree directly holding the variable decides its kind: a catch gives 28, a lambda 31, a
    // method parameter 13, a class field 10, and anything else, such as a statement, a local 17.
    Tree owner = getCurrentPath().getParentPath().getLeaf();
    int kind = owner instanceof CatchTree ? 28 : owner instanceof LambdaExpressionTree ? 31
      : owner instanceof MethodTree ? 13 : owner instanceof ClassTree ? 10 : 17;
    Tree type = tree.getType();
    // An enum constant has a type without position; it becomes a kind 7 symbol directly, with no
    // group and no name symbol.
    if (kind == 10 && owner.getKind() == Tree.Kind.ENUM && !hasPosition(type)) {
      // an enum constant: its type is not written
      Sym constant = add(new FieldVariableSym(), 7, parent, tree);
      scanDoc(constant);
      scan(tree.getModifiers().getAnnotations(), constant);
      return scan(tree.getInitializer(), constant);
    }
    Sym variable = kind == 10 ? new FieldVariableSym() : new LocalVariableSym();
    Sym declaration = variable;
    int from;
    Tree elementType = type;
    // Grouping compares type trees by identity, so array dimensions are stripped first; this lets
    // int a, b[]; join one group when both variables hold the same int tree.
    while (elementType instanceof ArrayTypeTree)
      elementType = ((ArrayTypeTree) elementType).getType();
    // Parameters never group; only fields and locals do.
    if ((kind == 10 || kind == 17) && elementType != null && elementType == lastType) {
      // a further variable of the same declaration: int a, b;
      declaration = lastGroup;
      // The name search starts at the end of the previous variable, so in int a = 1, b; the name b
      // is sought after the 1, and the group's end grows to cover b.
      from = declaration.children.get(declaration.children.size() - 1).symEnd;
      declaration.symEnd = file.end(tree);
      add(variable, kind, declaration, tree);
    }
    else {
      if (kind == 10 || kind == 17) {
        // the declaration (9 or 18) holds the annotations, the type and its variables
        declaration = lastGroup = add(new Sym(), kind == 10 ? 9 : 18, parent, tree);
        lastType = elementType;
        if (kind == 10)
          scanDoc(declaration);
      }
      else {
        add(variable, kind, parent, tree);
      }
      scan(tree.getModifiers().getAnnotations(), declaration);
      scanType(type, declaration);
      // The variable is added after the annotations and type, so it follows them among the group's
      // children.
      if (declaration != variable)
        add(variable, kind, declaration, tree);
      from = file.start(tree);
      // The name is sought after the element type, so in String String; the type's own text is
      // skipped.
      if (elementType != null && hasPosition(elementType))
        from = Math.max(from, file.end(elementType));
    }
    scanName(tree.getName(), from, variable);
    // Inside a group the variable starts at its name rather than at the declaration's start, so in
    // int a, b the symbol for b covers only b and its initializer.
    if (declaration != variable && !variable.children.isEmpty())
      variable.symStart = variable.children.get(0).symStart;
    // The initializer's symbols become children of the variable.
    return scan(tree.getInitializer(), variable);
  }

  @Override
  public Void visitMethodInvocation(MethodInvocationTree tree, Sym parent)
  {
    // the selected name makes no symbol
    if (tree.getMethodSelect() instanceof MemberSelectTree)
      scan(((MemberSelectTree) tree.getMethodSelect()).getExpression(), parent);
    scanTypeArguments(tree.getTypeArguments(), parent);
    return scan(tree.getArguments(), parent);
  }

  @Override
  public Void visitNewClass(NewClassTree tree, Sym parent)
  {
    // The parts are scanned in source order: outer instance, type arguments, class type,
    // arguments, anonymous body. The class name goes through scanType, so it becomes a type
    // reference (27) rather than an identifier.
    scan(tree.getEnclosingExpression(), parent);
    scanTypeArguments(tree.getTypeArguments(), parent);
    scanType(tree.getIdentifier(), parent);
    scan(tree.getArguments(), parent);
    return scan(tree.getClassBody(), parent);
  }

  @Override
  public Void visitNewArray(NewArrayTree tree, Sym parent)
  {
    scan(tree.getAnnotations(), parent);
    // The dimension expressions and the initializer elements are scanned as ordinary expressions
    // after the element type.
    scanType(tree.getType(), parent);
    scan(tree.getDimensions(), parent);
    return scan(tree.getInitializers(), parent);
  }

  /** Makes the type expression (62) that holds a type reference. */
  private void scanTypeExpression(Tree type, Sym parent)
  {
    // The 62 wrapper spans the same text as the type and holds its type reference as a child.
    if (hasPosition(type))
      scanType(type, add(new Expr(), 62, parent, null, file.start(type), file.end(type)));
  }

  @Override
  public Void visitTypeCast(TypeCastTree tree, Sym parent)
  {
    scanTypeExpression(tree.getType(), parent);
    return scan(tree.getExpression(), parent);
  }

  @Override
  public Void visitInstanceOf(InstanceOfTree tree, Sym parent)
  {
    scan(tree.getExpression(), parent);
    // With a pattern such as o instanceof String s, the binding's variable reaches visitVariable
    // with the pattern as owner and becomes a local (17); otherwise the bare type becomes a type
    // expression.
    if (tree.getPattern() != null)
      return scan(tree.getPattern(), parent);
    scanTypeExpression(tree.getType(), parent);
    return null;
  }

  @Override
  public Void visitMemberSelect(MemberSelectTree tree, Sym parent)
  {
    // The parent here is the symbol scan just made from this tree, so kind 60 means a class
    // literal and any other kind is an ordinary member select.
    if (parent.symKind != 60)
      return super.visitMemberSelect(tree, parent);
    // a class literal
    scanTypeExpression(tree.getExpression(), parent);
    return null;
  }

  @Override
  public Void visitMemberReference(MemberReferenceTree tree, Sym parent)
  {
    ExpressionTree qualifier = tree.getQualifierExpression();
    Tree.Kind kind = qualifier.getKind();
    // Constructor references and qualifiers that can only be types are scanned as type references;
    // a plain name qualifier such as String in String::valueOf stays an expression.
    if (tree.getMode() == MemberReferenceTree.ReferenceMode.NEW || kind == Tree.Kind.PARAMETERIZED_TYPE
      || kind == Tree.Kind.ARRAY_TYPE || kind == Tree.Kind.PRIMITIVE_TYPE)
      scanType(qualifier, parent);
    else
      scan(qualifier, parent);
    // A member reference without explicit type arguments returns null here, not an empty list.
    if (tree.getTypeArguments() != null)
      scanTypeArguments(tree.getTypeArguments(), parent);
    return null;
  }

  @Override
  public Void visitAnnotation(AnnotationTree tree, Sym parent)
  {
    // For @A(value = x) only x is scanned; the member name makes no symbol.
    for (ExpressionTree argument : tree.getArguments())
      scan(argument instanceof AssignmentTree ? ((AssignmentTree) argument).getExpression() : argument, parent);
    return null;
  }

  @Override
  public Void visitTypeParameter(TypeParameterTree tree, Sym parent)
  {
    scan(tree.getAnnotations(), parent);
    // Bounds become type references directly under the type parameter; the parameter's name makes
    // no symbol.
    for (Tree bound : tree.getBounds())
      scanType(bound, parent);
    return null;
  }
}
