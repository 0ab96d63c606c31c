/*
 * Builds the model view of one annotation written in source. getComponents reads the compiled
 * annotation from the annotated declaration, which is the parent symbol. It converts every element
 * value to model objects and pairs each with the source text written for it. Both element lookups
 * go through the file's getElement, which compiles the file when needed.
 */
package oracle.javatools.parser.java.v2.internal.symbol;

import com.sun.source.tree.*;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.lang.model.element.*;
import javax.lang.model.type.TypeMirror;

import oracle.javatools.parser.java.v2.internal.InternalAnnotationComponent;
import oracle.javatools.parser.java.v2.internal.compiler.CompilerUtilities;
import oracle.javatools.parser.java.v2.model.SourceAnnotation;

/**
 * An annotation (kind 1); its argument expressions are below it.
 */
public class AnnotateSym extends Sym implements SourceAnnotation
{
  /**
   * Returns one InternalAnnotationComponent per element of the annotation type, defaults
   * included, by element name.
   */
  public Map getComponents()
  {
    // Needs both the annotation type and the annotated element; if either cannot be resolved, the
    // result is null instead of a map.
    Element type = getElement();
    Element annotated = symParent.getElement();
    if (type == null || annotated == null)
      return null;
    // the source text of each argument
    Map<String, String> texts = new HashMap<String, String>();
    for (ExpressionTree argument : ((AnnotationTree) symPath.getLeaf()).getArguments()) {
      // A single unnamed argument, as in @Retention(RUNTIME), belongs to the element named value.
      String name = "value";
      if (argument instanceof AssignmentTree) {
        name = ((AssignmentTree) argument).getVariable().toString();
        argument = ((AssignmentTree) argument).getExpression();
      }
      // The text is cut by the tree's source positions, so an argument written "a" + "b" keeps
      // that text while its value is the constant ab.
      texts.put(name, symFile.getText().substring(symFile.start(argument), symFile.end(argument)));
    }
    final Set<Map.Entry<String, Object>> components = new LinkedHashSet<Map.Entry<String, Object>>();
    // Takes the first annotation on the declaration whose type is this annotation's type and stops
    // there.
    for (AnnotationMirror mirror : annotated.getAnnotationMirrors()) {
      if (mirror.getAnnotationType().asElement().equals(type)) {
        Map<? extends ExecutableElement, ? extends AnnotationValue> values =
          symFile.task.getElements().getElementValuesWithDefaults(mirror);
        for (Map.Entry<? extends ExecutableElement, ? extends AnnotationValue> value : values.entrySet()) {
          String name = value.getKey().getSimpleName().toString();
          // Defaults are included, so an element not written in source gets a null text because
          // texts has no entry for it.
          components.add(new InternalAnnotationComponent(name, convert(value.getValue().getValue()), texts.get(name)));
        }
        break;
      }
    }
    // The map is only a view over the set: AbstractMap finds a key by scanning the entries, which
    // keep the order javac returned.
    return new AbstractMap<String, Object>() {
      public Set<Map.Entry<String, Object>> entrySet()
      {
        return components;
      }
    };
  }

  /** Converts a javac annotation value to the model: types, fields and lists of values. */
  private Object convert(Object value)
  {
    // Enum constants arrive as elements and class literals as type mirrors; strings, primitives
    // and nested annotation mirrors pass through as they are.
    if (value instanceof TypeMirror)
      return CompilerUtilities.toType(symFile, (TypeMirror) value);
    if (value instanceof Element)
      return CompilerUtilities.toElement(symFile, (Element) value);
    // An array value arrives as a list of AnnotationValue, each of which is unwrapped and
    // converted in turn, so {A.class, B.class} becomes a list of two model types.
    if (value instanceof List) {
      List<Object> list = new ArrayList<Object>();
      for (Object item : (List<?>) value)
        list.add(convert(((AnnotationValue) item).getValue()));
      return list;
    }
    return value;
  }
}
