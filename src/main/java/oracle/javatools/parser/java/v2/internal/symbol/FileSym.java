/*
 * Owns one parse of a text buffer. parse runs javac on the buffer's text as an in-memory source,
 * builds the symbol tree with SymBuilder and records syntax errors. compile runs javac's analysis
 * on that task, records compile errors and fills the map from javac elements to declaration
 * symbols that CompilerUtilities consults. Queries that need elements call ensureCompiled first,
 * and an analysis that follows an earlier one always starts from a fresh parse. Edits go through a
 * nested Transaction that collects replacements and, when the outermost one closes, applies them
 * to the buffer, re-parses and notifies listeners.
 */
package oracle.javatools.parser.java.v2.internal.symbol;

import com.sun.source.tree.*;
import com.sun.source.util.DocTrees;
import com.sun.source.util.JavacTask;
import com.sun.source.util.TaskEvent;
import com.sun.source.util.TaskListener;
import com.sun.source.util.TreePath;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;

import javax.lang.model.element.Element;
import javax.tools.Diagnostic;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.ToolProvider;

import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.parser.java.v2.JavaProvider;
import oracle.javatools.parser.java.v2.SourceFactory;
import oracle.javatools.parser.java.v2.internal.compiler.CompilerDriver;
import oracle.javatools.parser.java.v2.internal.compiler.CompilerUtilities;
import oracle.javatools.parser.java.v2.internal.symbol.expr.Expr;
import oracle.javatools.parser.java.v2.internal.util.UsageHook;
import oracle.javatools.parser.java.v2.model.FlowAnalysisListener;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceElement;
import oracle.javatools.parser.java.v2.model.SourceError;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.parser.java.v2.model.SourceImport;
import oracle.javatools.parser.java.v2.model.SourcePackage;
import oracle.javatools.parser.java.v2.write.SourceFileListener;
import oracle.javatools.parser.java.v2.write.SourcePreferences;
import oracle.javatools.parser.java.v2.write.SourceTransaction;

/**
 * A source file (kind 79): the text of a buffer, parsed by javac into a tree of symbols.
 */
public final class FileSym extends Sym implements SourceFile
{
  /** The kinds of the declarations and of the references that Usages reports. */
  private static final List<Integer> DECLARATIONS = List.of(3, 6, 7, 10, 13, 17, 19, 26, 28, 31);
  private static final List<Integer> REFERENCES = List.of(1, 14, 27, 53, 57, 59, 61, 66, 72);

  private final SourceFactory factory;
  private URL url;
  private JavaProvider provider;
  private TextBuffer buffer;
  /**
   * When set, closing a transaction copies the current text into this buffer and makes it the one
   * that is edited and parsed.
   */
  private TextBuffer pinnedBuffer;
  private SourcePreferences preferences = new SourcePreferences();
  private SourcePackage sourcePackage;
  private final List<SourceFileListener> listeners = new ArrayList<SourceFileListener>();
  /**
   * Set by expire, which also clears the declaration map so that CompilerUtilities afterwards
   * wraps every element.
   */
  private boolean expired;
  private CompilerDriver compiler;
  /**
   * The open transaction, shared by nested beginTransaction calls; null when none is open.
   */
  private Transaction transaction;

  /** The state of the current parse. */
  private String text;
  /**
   * Each parse replaces the task, trees and unit, so paths and elements from an earlier parse
   * belong to the old task.
   */
  public JavacTask task;
  public DocTrees trees;
  public CompilationUnitTree unit;
  /**
   * javac's diagnostic listener adds to this list. toErrors drains it after the parse and again
   * after the analysis, so each error list holds only its own phase.
   */
  private final List<Diagnostic<? extends JavaFileObject>> diagnostics =
    new ArrayList<Diagnostic<? extends JavaFileObject>>();
  private List<SourceError> parseErrors;
  private List<SourceError> compileErrors = Collections.emptyList();
  /** Whether analyze() was started on the current parse, and whether it completed. */
  private boolean flag_analyzed;
  private boolean flag_compiled;
  /**
   * Volatile so that a cancel made on another thread is seen by the task listener running on the
   * compiling thread.
   */
  private volatile boolean flag_cancelled;
  /** The declaration symbol of each javac element declared in this file. */
  private final Map<Element, Sym> declarations = new HashMap<Element, Sym>();

  public FileSym(SourceFactory factory, URL url, TextBuffer buffer)
  {
    // The file is its own file and is parsed at once, so a new FileSym already has its symbols and
    // parse errors.
    this.symKind = 79;
    this.symFile = this;
    this.factory = factory;
    this.provider = factory.getProvider();
    this.url = url;
    this.buffer = buffer;
    parse();
  }

  /** Parses the buffer's text with javac and builds the symbol tree. */
  private void parse()
  {
    // Keeps the text of this parse in text; a null buffer parses as an empty file.
    final String source = text = buffer == null ? "" : buffer.getText();
    // The source is named by the last segment of the URL path, or Source.java when there is no
    // URL.
    String path = url == null ? "Source.java" : url.getPath();
    JavaFileObject file = new SimpleJavaFileObject(URI.create("string:///" + path.substring(path.lastIndexOf('/') + 1)), JavaFileObject.Kind.SOURCE) {
      @Override
      public CharSequence getCharContent(boolean ignoreEncodingErrors)
      {
        return source;
      }

      @Override
      public boolean isNameCompatible(String simpleName, JavaFileObject.Kind kind)
      {
        // without a URL, any public class name is allowed
        return url == null || super.isNameCompatible(simpleName, kind);
      }
    };
    // Annotation processing is off, and the release is the factory's JDK major version but at
    // least 7, so 6 becomes --release 7.
    List<String> options = new ArrayList<String>(List.of("-proc:none", "--release",
      String.valueOf(Math.max(7, factory.getJdkVersion().getMajor()))));
    if (provider != null && provider.getClassPath() != null)
      options.addAll(List.of("-classpath", provider.getClassPath()));
    diagnostics.clear();
    // No file manager or output writer is given, so javac uses its defaults; diagnostics go to the
    // list.
    task = (JavacTask) ToolProvider.getSystemJavaCompiler().getTask(null, null, diagnostics::add, options, null, List.of(file));
    task.addTaskListener(new TaskListener() {
      @Override
      public void started(TaskEvent event)
      {
        // Runs at the start of each javac task event, so a cancel takes effect there by throwing
        // out of analyze.
        if (flag_cancelled)
          throw new CancellationException();
      }
    });
    try {
      // One source was given, so parsing yields exactly one unit.
      unit = task.parse().iterator().next();
    }
    catch (IOException e) {
      throw new IllegalStateException(e);
    }
    trees = DocTrees.instance(task);
    // The file symbol spans the whole text, from 0 to its length.
    symPath = new TreePath(unit);
    symStart = 0;
    symEnd = source.length();
    // Children, declarations and compile state belong to the previous task and are reset before
    // the tree is rebuilt.
    children.clear();
    declarations.clear();
    flag_analyzed = flag_compiled = false;
    compileErrors = Collections.emptyList();
    new SymBuilder(this).build();
    // Only parse diagnostics exist at this point, so they become the parse errors.
    parseErrors = toErrors();
    // Listeners are copied so that one may add or remove listeners while being notified.
    for (SourceError error : parseErrors)
      for (SourceFileListener listener : new ArrayList<SourceFileListener>(listeners))
        listener.syntaxErrorReported(error);
  }

  private List<SourceError> toErrors()
  {
    List<SourceError> errors = new ArrayList<SourceError>();
    for (Diagnostic<? extends JavaFileObject> diagnostic : diagnostics) {
      if (diagnostic.getKind() == Diagnostic.Kind.ERROR) {
        // A diagnostic without a range reports -1 as its start; its single position then serves as
        // both ends, and end is kept no smaller than start. The error is attached to the innermost
        // symbol covering that range.
        int start = (int) diagnostic.getStartPosition();
        int end = (int) diagnostic.getEndPosition();
        if (start < 0)
          start = end = (int) diagnostic.getPosition();
        end = Math.max(start, end);
        errors.add(new SourceErrorImpl(diagnostic.getMessage(null), start, end, find(this, start, end)));
      }
    }
    diagnostics.clear();
    return errors;
  }

  public void compile(List<FlowAnalysisListener> clients)
  {
    if (!flag_compiled) {
      // a cancelled or cleared analysis leaves javac unusable: start from a new parse
      if (flag_analyzed)
        parse();
      // Clears any earlier cancel and marks the analysis as started before it runs, so an
      // interrupted analysis forces a new parse next time.
      flag_cancelled = false;
      flag_analyzed = true;
      try {
        task.analyze();
      }
      catch (RuntimeException e) {
        // javac hands on the listener's exception as the cause
        if (e.getCause() instanceof CancellationException)
          return;
        throw e;
      }
      catch (IOException e) {
        throw new IllegalStateException(e);
      }
      compileErrors = toErrors();
      // Declaration symbols can be keyed by their javac element only after analysis; a symbol that
      // has no element is left out.
      for (Sym sym : getSyms()) {
        if (DECLARATIONS.contains(sym.symKind)) {
          Element element = trees.getElement(sym.symPath);
          if (element != null)
            declarations.put(element, sym);
        }
      }
      // Set only when the analysis completes. A cancelled run returns before this point, so it
      // records no compile errors or declarations.
      flag_compiled = true;
    }
    // Runs even when the file was already compiled and passes each client the type of every
    // expression symbol; that type is null where toType gives none.
    if (clients != null) {
      for (Sym sym : getSyms())
        if (sym instanceof Expr)
          for (FlowAnalysisListener client : clients)
            client.expressionCompiled((Expr) sym, CompilerUtilities.toType(this, trees.getTypeMirror(sym.getPath())));
    }
  }

  public void cancelCompile()
  {
    // Only sets the flag; the analysis stops when javac next starts a task event.
    flag_cancelled = true;
  }

  public void clearCompiledInfo()
  {
    // flag_analyzed stays set, so the next compile re-parses before analysing again; declarations
    // stay until that parse clears them.
    flag_compiled = false;
    compileErrors = Collections.emptyList();
  }

  public boolean isCompiled()
  {
    return flag_compiled;
  }

  /** Compiles the file unless it is compiled. */
  public void ensureCompiled()
  {
    if (!flag_compiled)
      compile(null);
  }

  /** Returns the javac element that a symbol stands for, compiling first when needed. */
  public Element getElement(Sym sym)
  {
    ensureCompiled();
    // A symbol without a tree path has no element.
    return sym.symPath == null ? null : trees.getElement(sym.symPath);
  }

  public Sym getDeclaration(Element element)
  {
    // Empty before a compile completes and after expire, so lookups then give null.
    return declarations.get(element);
  }

  public CompilerDriver getCompiler()
  {
    // Created on first use and kept across parses.
    if (compiler == null)
      compiler = new CompilerDriver(provider, factory.getJdkVersion(), false, this);
    return compiler;
  }

  /**
   * Other kinds do nothing; for kind 5 every ClassSym in the tree drops its record, which is
   * rebuilt on its next use.
   */
  public void clearAllBindings(int kind)
  {
    // 5 is the binding type of ClassObj
    if (kind == 5)
      for (Sym sym : getSyms())
        if (sym instanceof ClassSym)
          ((ClassSym) sym).clearClassObj();
  }

  /** Reports every declaration and reference of the file to the hook, depth first. */
  public void processUsages(UsageHook hook)
  {
    ensureCompiled();
    processUsages(this, hook);
  }

  private void processUsages(Sym sym, UsageHook hook)
  {
    // Iterates over a copy of the children so the hook may change the tree; a child the hook
    // declines is skipped together with its whole subtree.
    for (Sym child : new ArrayList<Sym>(sym.children)) {
      if (!hook.shouldTraverse(child))
        continue;
      // Kinds in neither list are not reported themselves, but their children still are.
      if (DECLARATIONS.contains(child.symKind))
        hook.handleDeclare(child);
      else if (REFERENCES.contains(child.symKind))
        hook.handleUsage(child, getCompiler().resolveElement(child));
      processUsages(child, hook);
    }
  }

  public List<Sym> getSyms()
  {
    List<Sym> syms = new ArrayList<Sym>();
    collect(syms);
    return syms;
  }

  public String getText()
  {
    return text;
  }

  public int start(Tree tree)
  {
    // Offsets are javac source positions in the parsed text, cast to int; javac reports -1 for a
    // tree without a position.
    return (int) trees.getSourcePositions().getStartPosition(unit, tree);
  }

  public int end(Tree tree)
  {
    return (int) trees.getSourcePositions().getEndPosition(unit, tree);
  }

  public int getElementKind()
  {
    return 2;
  }

  public JavaElement getOwner()
  {
    return sourcePackage;
  }

  public String getName()
  {
    // The last segment of the URL path, e.g. Foo.java for a path ending in /src/Foo.java.
    return url == null ? null : url.getPath().substring(url.getPath().lastIndexOf('/') + 1);
  }

  public SourcePackage getSourcePackage()
  {
    return sourcePackage;
  }

  public void setSourcePackage(SourcePackage pkg)
  {
    sourcePackage = pkg;
  }

  public String getPackageName()
  {
    // The default package gives an empty string.
    return unit.getPackageName() == null ? "" : unit.getPackageName().toString();
  }

  public List<SourceImport> getSourceImports()
  {
    return Collections.unmodifiableList(this.<SourceImport>getChildren(14));
  }

  public Set<String> getSourceImportNames()
  {
    Set<String> names = new LinkedHashSet<String>();
    // Static imports are left out, and on-demand imports keep their suffix, e.g. java.util.*.
    for (ImportTree tree : unit.getImports())
      if (!tree.isStatic())
        names.add(tree.getQualifiedIdentifier().toString());
    return names;
  }

  private List<ClassSym> getTopLevelTypes()
  {
    return getChildren(3);
  }

  public List<SourceClass> getSourceClasses()
  {
    List<SourceClass> classes = new ArrayList<SourceClass>();
    // Interfaces and annotation types are left out; enums and records are kept.
    for (ClassSym type : getTopLevelTypes())
      if (!type.isInterface())
        classes.add(type);
    return Collections.unmodifiableList(classes);
  }

  public SourceClass getSourceClass(String name)
  {
    // Matches a top-level type by simple or qualified name, e.g. Foo or p.Foo in package p.
    String prefix = getPackageName().isEmpty() ? "" : getPackageName() + ".";
    for (ClassSym type : getTopLevelTypes())
      if (type.getName().equals(name) || (prefix + type.getName()).equals(name))
        return type;
    return null;
  }

  public SourceClass getSourcePrimaryClass()
  {
    String name = getName();
    if (name == null || !name.endsWith(".java"))
      return null;
    // Drops the five characters of .java, so Foo.java looks up the type Foo.
    return getSourceClass(name.substring(0, name.length() - 5));
  }

  /**
   * Orders candidate names as the file's top-level types, then single-type imports, then on-demand
   * imports, and java.lang.* last. In package p with class A and imports java.io.* and
   * java.util.List, the result is p.A, java.util.List, java.io.*, java.lang.*.
   */
  public List<String> getPossibleTypes()
  {
    String prefix = getPackageName().isEmpty() ? "" : getPackageName() + ".";
    List<String> names = new ArrayList<String>();
    for (ClassSym type : getTopLevelTypes())
      names.add(prefix + type.getName());
    List<String> onDemand = new ArrayList<String>();
    for (String name : getSourceImportNames())
      (name.endsWith(".*") ? onDemand : names).add(name);
    names.addAll(onDemand);
    names.add("java.lang.*");
    return names;
  }

  public boolean isPackageInfoFile()
  {
    return "package-info.java".equals(getName());
  }

  @Deprecated
  public int getLanguageVersion()
  {
    return factory.getJdkVersion().getMajor();
  }

  public SourceFile cloneSelf(TextBuffer buff)
  {
    // The clone parses its own buffer. The provider and the preferences are carried over, but
    // listeners, package and transaction are not.
    FileSym clone = new FileSym(factory, url, buff);
    clone.provider = provider;
    clone.setPreferences(preferences);
    return clone;
  }

  public SourceFactory getFactory()
  {
    return factory;
  }

  public void expire()
  {
    expired = true;
    // Clearing the map makes lookups stop returning this file's symbols.
    declarations.clear();
  }

  public boolean isExpired()
  {
    return expired;
  }

  public boolean hasParseErrors()
  {
    return !parseErrors.isEmpty();
  }

  public List<SourceError> getParseErrors()
  {
    return parseErrors;
  }

  public boolean hasCompileErrors()
  {
    return !compileErrors.isEmpty();
  }

  public List<SourceError> getCompileErrors()
  {
    return compileErrors;
  }

  public boolean hasErrors(int startOffset, int endOffset)
  {
    return !getErrors(startOffset, endOffset).isEmpty();
  }

  public Collection<SourceError> getErrors(int startOffset, int endOffset)
  {
    List<SourceError> errors = new ArrayList<SourceError>();
    for (List<SourceError> list : List.of(parseErrors, compileErrors))
      for (SourceError error : list)
        if (error.getStartOffset() <= endOffset && startOffset <= error.getEndOffset())
          errors.add(error);
    return errors;
  }

  /** Returns the innermost symbol at or below sym that contains the range. */
  private static Sym find(Sym sym, int start, int end)
  {
    // Children are searched depth first, so the deepest symbol containing the range wins, and
    // among siblings the first match wins.
    for (Sym child : sym.children) {
      Sym found = find(child, start, end);
      if (found != null)
        return found;
    }
    // start < symEnd excludes an empty range at a symbol's end: offset 10 is not inside a symbol
    // spanning 0..10.
    return sym.symStart <= start && end <= sym.symEnd && start < sym.symEnd ? sym : null;
  }

  public SourceElement getElementAt(int offset)
  {
    // Looks only at the file's direct children, with an exclusive end.
    for (Sym child : children)
      if (child.symStart <= offset && offset < child.symEnd)
        return child;
    return null;
  }

  public SourceElement getElementAt(int offset, EnumSet<ElementAtMask> mask)
  {
    return find(this, offset, offset);
  }

  public SourceElement getElementContaining(int start, int end, EnumSet<ElementAtMask> mask)
  {
    // A reversed range is rejected; an empty range finds the symbol at that offset.
    if (end < start)
      throw new IndexOutOfBoundsException(start + " > " + end);
    return find(this, start, end);
  }

  @Deprecated
  public SourceElement getElementAt(int offset, int mask)
  {
    return find(this, offset, offset);
  }

  public SourceElement getElementContaining(int start, int end)
  {
    return getElementContaining(start, end, null);
  }

  public URL getURL()
  {
    return url;
  }

  public void setURL(URL url)
  {
    this.url = url;
  }

  public JavaProvider getProvider()
  {
    return provider;
  }

  public void setProvider(JavaProvider provider)
  {
    this.provider = provider;
  }

  public SourcePreferences getPreferences()
  {
    return preferences;
  }

  public void setPreferences(SourcePreferences prefs)
  {
    // Stores a new SourcePreferences built from prefs.
    preferences = new SourcePreferences(prefs);
  }

  public TextBuffer getTextBuffer()
  {
    return buffer;
  }

  public void setTextBuffer(TextBuffer buffer)
  {
    this.buffer = buffer;
    // Setting a buffer re-parses at once, which also drops any compile state.
    parse();
  }

  public void pinTextBuffer(TextBuffer buffer)
  {
    // The pinned buffer takes effect only when a transaction closes.
    pinnedBuffer = buffer;
  }

  public void unpinTextBuffer()
  {
    pinnedBuffer = null;
  }

  public void addSourceFileListener(SourceFileListener x)
  {
    if (x == null)
      throw new IllegalArgumentException("Null listener");
    listeners.add(x);
  }

  public void removeSourceFileListener(SourceFileListener x)
  {
    listeners.remove(x);
  }

  public SourceTransaction beginTransaction()
  {
    // A transaction needs a buffer to apply its edits to.
    if (buffer == null)
      throw new IllegalStateException("No text buffer");
    // Nested calls get the same transaction with a deeper count, and each call must be matched by
    // a close.
    if (transaction == null)
      transaction = new Transaction();
    else
      transaction.depth++;
    return transaction;
  }

  public SourceTransaction getTransaction()
  {
    return transaction;
  }

  public void setPackageName(String name)
  {
    PackageTree declaration = unit.getPackage();
    String separator = preferences.getLineSeparator();
    SourceTransaction edit = beginTransaction();
    // Without a declaration, a non-empty name adds a package line and a blank line at offset 0,
    // while an empty name makes no edit.
    if (declaration == null) {
      if (!name.isEmpty())
        edit.replace(0, 0, "package " + name + ";" + separator + separator);
    }
    else if (name.isEmpty()) {
      int end = end(declaration);
      // Also removes the whitespace after the declaration so that no blank lines are left at the
      // top.
      while (end < text.length() && Character.isWhitespace(text.charAt(end)))
        end++;
      edit.replace(start(declaration), end, "");
    }
    else {
      // With both a declaration and a name, only the name's text is replaced.
      edit.replace(start(unit.getPackageName()), end(unit.getPackageName()), name);
    }
    // Closing applies the edits now unless a caller's transaction is still open.
    edit.close();
  }

  /**
   * The edits of the current text; closing the outermost transaction applies them, re-parses
   * and tells the listeners.
   */
  private final class Transaction implements SourceTransaction
  {
    /**
     * Starts at one for the beginTransaction call that created it.
     */
    int depth = 1;
    private final List<Object[]> edits = new ArrayList<Object[]>();

    public void replace(int start, int end, String text)
    {
      // Offsets refer to the text of the last parse, and edits are kept until the outermost close.
      edits.add(new Object[] { start, end, text });
    }

    public void close()
    {
      if (--depth > 0)
        return;
      transaction = null;
      // A pinned buffer first receives the whole parsed text and then becomes the buffer the edits
      // go to.
      if (pinnedBuffer != null) {
        pinnedBuffer.replace(0, pinnedBuffer.getLength(), text);
        buffer = pinnedBuffer;
      }
      // highest offset first; of two edits at one offset, the one made first ends up first
      edits.sort(Comparator.comparingInt(edit -> (Integer) edit[0]));
      Collections.reverse(edits);
      for (Object[] edit : edits)
        buffer.replace((Integer) edit[0], (Integer) edit[1] - (Integer) edit[0], (String) edit[2]);
      // Re-parses the edited buffer, which also resets compile state, before the listeners hear of
      // the change.
      parse();
      for (SourceFileListener listener : new ArrayList<SourceFileListener>(listeners))
        listener.sourceFileChanged(FileSym.this);
    }
  }
}
