package oracle.javatools.parser.java.v2.internal.util;

import com.sun.source.doctree.ReferenceTree;
import com.sun.source.tree.*;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;

import oracle.javatools.parser.java.v2.internal.symbol.AnnotateSym;
import oracle.javatools.parser.java.v2.internal.symbol.FileSym;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.internal.symbol.TypeSym;
import oracle.javatools.parser.java.v2.internal.symbol.doc.DocReferenceSym;
import oracle.javatools.parser.java.v2.internal.symbol.expr.DotExpr;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.write.SourceTransaction;

/**
 * Simplifies fully qualified type names of a file to simple names, adding the imports needed.
 * All the edits of one call go through one transaction.
 */
public final class ImportHelper
{
  private final FileSym file;
  private SourceTransaction transaction;
  private String simplifiedName;
  private String addImportName;
  /** The imports added by this helper: simple name to qualified name. The first one wins. */
  private final Map<String, String> imported = new HashMap<String, String>();

  public ImportHelper(FileSym file)
  {
    this.file = file;
  }

  public String getSimplifiedName()
  {
    return simplifiedName;
  }

  public String getAddImportName()
  {
    return addImportName;
  }

  /** Computes the name to write for a type name at a symbol, and the import it needs; no edit. */
  public void performAutoImport(Sym fragment, String name)
  {
    simplifiedName = name;
    addImportName = null;
    int dot = name.lastIndexOf('.');
    if (dot < 0)
      return;
    String simple = name.substring(dot + 1);
    String pending = imported.get(simple);
    if (pending != null) {
      if (pending.equals(name))
        simplifiedName = simple;
      return;
    }
    JavaType found = file.getCompiler().resolveType(fragment, simple);
    if (found == null) {
      simplifiedName = simple;
      addImportName = name;
    }
    else if (found.getRawName().equals(name)) {
      simplifiedName = simple;
    }
  }

  public void performAutoImport(AnnotateSym sym)
  {
    simplify(sym, ((AnnotationTree) sym.symPath.getLeaf()).getAnnotationType());
    close();
  }

  public void performAutoImport(TypeSym sym)
  {
    simplifyType(sym);
    close();
  }

  public void performAutoImport(DotExpr sym)
  {
    simplify(sym, sym.symPath.getLeaf());
    close();
  }

  public void performAutoImport(DocReferenceSym sym)
  {
    simplifyDoc(sym);
    close();
  }

  /** Simplifies every annotation, type reference, dotted type name and doc reference of a subtree. */
  public void process(Sym root)
  {
    process(root, null);
    close();
  }

  /** Simplifies the type names that lie inside the given {start, end} areas of the file. */
  public void process(int[][] areas)
  {
    process(file, areas);
    close();
  }

  private void process(Sym sym, int[][] areas)
  {
    boolean inside = areas == null;
    for (int i = 0; areas != null && i < areas.length; i++)
      inside |= areas[i][0] <= sym.getStartOffset() && sym.getEndOffset() <= areas[i][1];
    boolean named = false;
    if (inside) {
      switch (sym.symKind) {
      case 1:
        simplify(sym, ((AnnotationTree) sym.symPath.getLeaf()).getAnnotationType());
        break;
      case 27:
        simplifyType((TypeSym) sym);
        break;
      case 53:
        named = simplify(sym, sym.symPath.getLeaf());
        break;
      case 72:
        simplifyDoc((DocReferenceSym) sym);
        break;
      default:
      }
    }
    // the parts of a dotted type name are not simplified again
    if (!named)
      for (Sym child : sym.getChildren())
        process(child, areas);
  }

  private void simplifyType(TypeSym sym)
  {
    Tree tree = sym.symPath.getLeaf();
    simplify(sym, tree instanceof ParameterizedTypeTree ? ((ParameterizedTypeTree) tree).getType() : tree);
  }

  /** Simplifies the type name written by a tree; returns false if it names no type. */
  private boolean simplify(Sym sym, Tree name)
  {
    Element element = file.getElement(sym);
    if (!(element instanceof TypeElement))
      return false;
    int start = file.start(name);
    int end = file.end(name);
    replaceName(sym, start, end, (TypeElement) element);
    return true;
  }

  /** Simplifies the class part of a doc reference's signature. */
  private void simplifyDoc(DocReferenceSym sym)
  {
    if (!(sym.docPath.getLeaf() instanceof ReferenceTree))
      return;
    String signature = ((ReferenceTree) sym.docPath.getLeaf()).getSignature();
    int hash = signature.indexOf('#');
    String classPart = hash < 0 ? signature : signature.substring(0, hash);
    file.ensureCompiled();
    Element element = file.trees.getElement(sym.docPath);
    if (element != null && !(element instanceof TypeElement))
      element = element.getEnclosingElement();
    if (element instanceof TypeElement && !classPart.isEmpty())
      replaceName(sym, sym.getStartOffset(), sym.getStartOffset() + classPart.length(), (TypeElement) element);
  }

  /** Writes the simple name over a fully qualified name, adding its import when needed. */
  private void replaceName(Sym sym, int start, int end, TypeElement type)
  {
    String written = file.getText().substring(start, end).replaceAll("\\s", "");
    String qualified = type.getQualifiedName().toString();
    if (!written.equals(qualified))
      return;
    performAutoImport(sym, qualified);
    if (simplifiedName.equals(written))
      return;
    if (transaction == null)
      transaction = file.beginTransaction();
    transaction.replace(start, end, simplifiedName);
    if (addImportName != null) {
      imported.put(simplifiedName, addImportName);
      String separator = file.getPreferences().getLineSeparator();
      String statement = "import " + addImportName + ";";
      List<? extends ImportTree> imports = file.unit.getImports();
      if (!imports.isEmpty()) {
        int last = file.end(imports.get(imports.size() - 1));
        transaction.replace(last, last, separator + statement);
      }
      else if (file.unit.getPackage() != null) {
        int last = file.end(file.unit.getPackage());
        transaction.replace(last, last, separator + separator + statement);
      }
      else {
        transaction.replace(0, 0, statement + separator + separator);
      }
    }
  }

  private void close()
  {
    if (transaction != null)
      transaction.close();
    transaction = null;
  }
}
