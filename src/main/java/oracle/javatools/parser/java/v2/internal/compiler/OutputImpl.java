/*
 * Collects a listing's results in an ArrayList that getAll returns directly, so callers see and
 * can change the same list.
 */
package oracle.javatools.parser.java.v2.internal.compiler;

import java.util.ArrayList;
import java.util.List;

import oracle.javatools.parser.java.v2.CallerContext.Output;
import oracle.javatools.parser.java.v2.model.JavaElement;

/**
 * The elements that a listing found.
 */
public class OutputImpl extends Output
{
  final ArrayList<JavaElement> all = new ArrayList<JavaElement>();

  @Override
  public List<JavaElement> getAll()
  {
    return all;
  }
}
