/*
 * Wraps a javac package element. It has no owner and is named by its qualified name, and wrappers
 * of one package are equal because equality and hash follow the element.
 */
package oracle.javatools.parser.java.v2.internal.compiler;

import javax.lang.model.element.PackageElement;

import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaPackage;

/**
 * A package known to the compiler.
 */
public class JavaPackageImpl implements JavaPackage
{
  final PackageElement element;

  JavaPackageImpl(PackageElement element)
  {
    this.element = element;
  }

  public int getElementKind()
  {
    return 1;
  }

  public JavaElement getOwner()
  {
    return null;
  }

  public String getName()
  {
    // Gives the full name, e.g. java.util rather than util.
    return element.getQualifiedName().toString();
  }

  @Override
  public boolean equals(Object o)
  {
    return o instanceof JavaPackageImpl && ((JavaPackageImpl) o).element.equals(element);
  }

  @Override
  public int hashCode()
  {
    return element.hashCode();
  }
}
