/*
 * A type declaration symbol that keeps a lazily built ClassObj, the compiled record that the
 * CompilerDriver resolves. The record is created on first use and linked back to this symbol, and
 * clearClassObj drops it so that the next use builds a new one.
 */
package oracle.javatools.parser.java.v2.internal.symbol;

import com.sun.source.tree.Tree;

import oracle.javatools.parser.java.v2.internal.compiler.ClassObj;
import oracle.javatools.parser.java.v2.model.JavaPackage;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceClass;

/**
 * A class, interface, enum, record, annotation type or anonymous class (kind 3).
 */
public class ClassSym extends TypeDeclSym implements SourceClass
{
  private ClassObj classObj;

  public ClassObj getClassObj()
  {
    if (classObj == null) {
      classObj = new ClassObj();
      classObj.objSym = this;
    }
    return classObj;
  }

  /** Drops the compiled record; it is rebuilt on its next use. */
  void clearClassObj()
  {
    classObj = null;
  }

  @Override
  public void resolve()
  {
    symFile.getCompiler().resolveClass(getClassObj());
  }

  @Override
  public JavaType getSuperclass()
  {
    return getClassObj().getSuperclass();
  }

  public int getElementKind()
  {
    return 3;
  }

  public boolean isInterface()
  {
    Tree.Kind kind = symPath.getLeaf().getKind();
    // Decided from the syntax tree alone, with no compile: annotation types count as interfaces,
    // while enums and records do not.
    return kind == Tree.Kind.INTERFACE || kind == Tree.Kind.ANNOTATION_TYPE;
  }

  public JavaPackage getPackage()
  {
    return getCompiledType().getPackage();
  }
}
