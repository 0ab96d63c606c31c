package oracle.javatools.parser.java.v2.internal.symbol;

import com.sun.source.tree.*;
import com.sun.source.util.TreePath;

import java.util.ArrayList;
import java.util.List;

import javax.lang.model.element.Element;
import javax.lang.model.element.Modifier;

import oracle.javatools.parser.java.v2.JavaConstants;
import oracle.javatools.parser.java.v2.internal.InternalUtilities;
import oracle.javatools.parser.java.v2.model.SourceAnnotation;
import oracle.javatools.parser.java.v2.model.SourceElement;
import oracle.javatools.parser.java.v2.write.SourceTransaction;

/**
 * A node of the source tree: one javac tree, or a part of the source that javac has no tree for.
 */
public class Sym implements SourceElement, JavaConstants
{
  /** The modifiers in the order of their bits: 0x1 is index 0. */
  private static final List<Modifier> MODIFIERS = List.of(Modifier.PUBLIC, Modifier.PRIVATE,
    Modifier.PROTECTED, Modifier.STATIC, Modifier.FINAL, Modifier.SYNCHRONIZED, Modifier.VOLATILE,
    Modifier.TRANSIENT, Modifier.NATIVE, Modifier.DEFAULT, Modifier.ABSTRACT, Modifier.STRICTFP);

  /** The order in which modifier keywords are written. */
  private static final int[] MODIFIER_ORDER = { ACC_PUBLIC, ACC_PROTECTED, ACC_PRIVATE,
    ACC_ABSTRACT, ACC_STATIC, ACC_FINAL, ACC_TRANSIENT, ACC_VOLATILE, ACC_SYNCHRONIZED,
    ACC_NATIVE, ACC_STRICT, ACC_INTERFACE };

  public int symKind;
  public Sym symParent;
  public FileSym symFile;
  /** The javac path of this symbol's own tree; null for a part that has no tree of its own. */
  public TreePath symPath;
  int symStart;
  int symEnd;
  final List<Sym> children = new ArrayList<Sym>();

  public SourceElement getParent()
  {
    return symParent;
  }

  public Sym getParentSym()
  {
    return symParent;
  }

  public int getSymbolKind()
  {
    return symKind;
  }

  public int getStartOffset()
  {
    return symStart;
  }

  public int getEndOffset()
  {
    return symEnd;
  }

  public List<Sym> getChildren()
  {
    return children;
  }

  /** Returns the children of the given kind. */
  @SuppressWarnings("unchecked")
  <T> List<T> getChildren(int kind)
  {
    List<T> list = new ArrayList<T>();
    for (Sym child : children)
      if (child.symKind == kind)
        list.add((T) child);
    return list;
  }

  /** Returns the javac path of this symbol, or of the nearest symbol above that has one. */
  public TreePath getPath()
  {
    Sym sym = this;
    while (sym.symPath == null)
      sym = sym.symParent;
    return sym.symPath;
  }

  /** Returns the nearest class strictly above this symbol. */
  public ClassSym getOwningClassSym()
  {
    for (Sym sym = symParent; sym != null; sym = sym.symParent)
      if (sym instanceof ClassSym)
        return (ClassSym) sym;
    return null;
  }

  /** Returns the declared name of a class, method, variable or type parameter. */
  public String getName()
  {
    Tree tree = symPath.getLeaf();
    if (tree instanceof ClassTree)
      return ((ClassTree) tree).getSimpleName().toString();
    if (tree instanceof MethodTree)
      return ((MethodTree) tree).getName().toString();
    if (tree instanceof TypeParameterTree)
      return ((TypeParameterTree) tree).getName().toString();
    return ((VariableTree) tree).getName().toString();
  }

  /** Resolves the compiled information of this symbol; nothing to do here. */
  public void resolve()
  {
  }

  void collect(List<Sym> list)
  {
    list.add(this);
    for (Sym child : children)
      child.collect(list);
  }

  /** Returns the javac element that this declaration stands for, compiling the file first. */
  protected Element getElement()
  {
    return symFile.getElement(this);
  }

  ModifiersTree getModifiersTree()
  {
    Tree tree = symPath == null ? null : symPath.getLeaf();
    if (tree instanceof ClassTree)
      return ((ClassTree) tree).getModifiers();
    if (tree instanceof MethodTree)
      return ((MethodTree) tree).getModifiers();
    if (tree instanceof VariableTree)
      return ((VariableTree) tree).getModifiers();
    return null;
  }

  public int getModifiers()
  {
    Tree tree = symPath == null ? null : symPath.getLeaf();
    if (tree instanceof BlockTree)
      return ((BlockTree) tree).isStatic() ? ACC_STATIC : 0;
    ModifiersTree modifiers = getModifiersTree();
    int bits = 0;
    if (modifiers != null)
      for (Modifier flag : modifiers.getFlags())
        if (MODIFIERS.contains(flag))
          bits |= 1 << MODIFIERS.indexOf(flag);
    return bits;
  }

  public boolean isStatic()
  {
    return (getModifiers() & ACC_STATIC) != 0;
  }

  public boolean isFinal()
  {
    return (getModifiers() & ACC_FINAL) != 0;
  }

  public boolean isPublic()
  {
    return (getModifiers() & ACC_PUBLIC) != 0;
  }

  public boolean isPrivate()
  {
    return (getModifiers() & ACC_PRIVATE) != 0;
  }

  public boolean isProtected()
  {
    return (getModifiers() & ACC_PROTECTED) != 0;
  }

  public boolean isPackagePrivate()
  {
    return (getModifiers() & (ACC_PUBLIC | ACC_PRIVATE | ACC_PROTECTED)) == 0;
  }

  public void addModifiers(int newModifiers)
  {
    setModifiers(getModifiers() | newModifiers);
  }

  public void removeModifiers(int oldModifiers)
  {
    setModifiers(getModifiers() & ~oldModifiers);
  }

  /**
   * Rewrites the modifier keywords, after the annotations, in the fixed keyword order.
   */
  public void setModifiers(int newModifiers)
  {
    ModifiersTree modifiers = getModifiersTree();
    StringBuilder keywords = new StringBuilder();
    for (int bit : MODIFIER_ORDER)
      if ((newModifiers & bit) != 0)
        keywords.append(InternalUtilities.kw2text(InternalUtilities.accessModifierToKeyword((char) bit))).append(' ');
    String text = symFile.getText();
    int start = symFile.start(modifiers);
    int end = symFile.end(modifiers);
    List<? extends AnnotationTree> annotations = modifiers.getAnnotations();
    if (start < 0) {
      // no modifiers at all: insert before the declaration
      start = end = symFile.start(symPath.getLeaf());
    }
    else if (!annotations.isEmpty()) {
      start = symFile.end(annotations.get(annotations.size() - 1));
      if (start == end) {
        // only annotations: append the keywords after them
        keywords.insert(0, ' ').setLength(Math.max(0, keywords.length() - 1));
      }
      else {
        while (Character.isWhitespace(text.charAt(start)))
          start++;
      }
    }
    if (start != end)
      while (end < text.length() && (text.charAt(end) == ' ' || text.charAt(end) == '\t'))
        end++;
    SourceTransaction transaction = symFile.beginTransaction();
    transaction.replace(start, end, keywords.toString().trim().isEmpty() ? "" : keywords.toString());
    transaction.close();
  }

  public List<SourceAnnotation> getSourceAnnotations()
  {
    return getChildren(1);
  }
}
