/*
 * Wraps a javac field or enum-constant element that has no declaration symbol in the file. It
 * answers the model's questions by asking the element and maps results back through
 * CompilerUtilities with the owning file.
 */
package oracle.javatools.parser.java.v2.internal.compiler;

import javax.lang.model.element.VariableElement;
import javax.lang.model.util.Elements;

import oracle.javatools.parser.java.v2.internal.symbol.FileSym;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaField;
import oracle.javatools.parser.java.v2.model.JavaType;

/**
 * A field or enum constant declared outside the file.
 */
public class JavaFieldImpl implements JavaField
{
  private final FileSym file;
  final VariableElement element;

  JavaFieldImpl(FileSym file, VariableElement element)
  {
    this.file = file;
    this.element = element;
  }

  public int getElementKind()
  {
    // The same kind that FieldVariableSym returns, so fields inside and outside the file are
    // reported alike.
    return 5;
  }

  public JavaElement getOwner()
  {
    return CompilerUtilities.toElement(file, element.getEnclosingElement());
  }

  public String getName()
  {
    return element.getSimpleName().toString();
  }

  public JavaType getResolvedType()
  {
    return CompilerUtilities.toType(file, element.asType());
  }

  public boolean isSynthetic()
  {
    // Asks javac's Elements for the origin, so a field the compiler generated rather than one
    // written in source counts as synthetic.
    return file.task.getElements().getOrigin(element) == Elements.Origin.SYNTHETIC;
  }

  @Override
  public boolean equals(Object o)
  {
    // Equality and hash follow the wrapped element, so two wrappers made for one field by separate
    // toElement calls are equal.
    return o instanceof JavaFieldImpl && ((JavaFieldImpl) o).element.equals(element);
  }

  @Override
  public int hashCode()
  {
    return element.hashCode();
  }
}
