package oracle.javatools.parser.java.v2.model.expression;

import oracle.javatools.parser.java.v2.model.JavaMethod;

/**
 * A method reference expression; Usages reports calls through it with a separate
 * useMethodInExpression overload.
 */
public interface SourceMethodReferenceExpression extends SourceExpression, SourceHasTypeArgumentsExpression, CompiledAccessExpression {

    /**
     * Returns the method name.
     * @return the method name
     */
    public String getMethodName();
    
    /**
     * Returns the method that this expression refers to.
     * Null is returned if it does not refer to any.
     * @return the JavaMethod this expression represents, or null
     */
    public JavaMethod getResolvedMethod();
    
    public JavaMethod getTargetMethod();
}
