package oracle.javatools.parser.java.v2.internal.symbol.expr;

import com.sun.source.tree.MemberReferenceTree;

import javax.lang.model.element.*;
import javax.lang.model.type.DeclaredType;
import javax.lang.model.type.TypeMirror;

import oracle.javatools.parser.java.v2.internal.compiler.CompilerUtilities;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.expression.SourceMethodReferenceExpression;

/**
 * A method reference (kind 66).
 */
public class MethodRefExpr extends Expr implements SourceMethodReferenceExpression
{
  /** Returns the referenced name; "<init>" for ::new. */
  public String getMethodName()
  {
    return ((MemberReferenceTree) symPath.getLeaf()).getName().toString();
  }

  public JavaMethod getResolvedMethod()
  {
    return (JavaMethod) CompilerUtilities.toElement(symFile, getElement());
  }

  /** Returns the abstract method of the functional interface that the reference is converted to. */
  public JavaMethod getTargetMethod()
  {
    getElement();
    TypeMirror target = symFile.trees.getTypeMirror(symPath);
    if (!(target instanceof DeclaredType))
      return null;
    TypeElement type = (TypeElement) ((DeclaredType) target).asElement();
    for (Element member : symFile.task.getElements().getAllMembers(type)) {
      if (member.getKind() == ElementKind.METHOD && member.getModifiers().contains(Modifier.ABSTRACT)) {
        // the public methods of Object do not count
        String signature = member.getSimpleName() + "/" + ((ExecutableElement) member).getParameters().size();
        if (!signature.equals("equals/1") && !signature.equals("hashCode/0") && !signature.equals("toString/0"))
          return (JavaMethod) CompilerUtilities.toElement(symFile, member);
      }
    }
    return null;
  }
}
