/*
 * Reports, through overridable callbacks, each declaration and each resolved use found in a source
 * file's symbol tree. processUsages hands this object to the file's FileSym, which calls back into
 * handleDeclare and handleUsage. Those two final methods switch on symbol kinds and element kinds
 * to pick exactly one of the empty declare or use handlers. A subclass overrides only the handlers
 * it needs, and a combination that matches no case produces no callback at all.
 */
package oracle.javatools.parser.java.v2.util;

import oracle.javatools.parser.java.v2.internal.symbol.FileSym;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.internal.util.UsageHook;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaField;
import oracle.javatools.parser.java.v2.model.JavaLocalVariable;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceAnnotation;
import oracle.javatools.parser.java.v2.model.SourceCatchParameter;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceElement;
import oracle.javatools.parser.java.v2.model.SourceEnumConstant;
import oracle.javatools.parser.java.v2.model.SourceFieldVariable;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.parser.java.v2.model.SourceFormalParameter;
import oracle.javatools.parser.java.v2.model.SourceImport;
import oracle.javatools.parser.java.v2.model.SourceLambdaParameter;
import oracle.javatools.parser.java.v2.model.SourceLocalVariable;
import oracle.javatools.parser.java.v2.model.SourceMethod;
import oracle.javatools.parser.java.v2.model.SourceTypeParameter;
import oracle.javatools.parser.java.v2.model.SourceTypeReference;
import oracle.javatools.parser.java.v2.model.doc.SourceDocReference;
import oracle.javatools.parser.java.v2.model.expression.SourceExpression;
import oracle.javatools.parser.java.v2.model.expression.SourceInvokeExpression;
import oracle.javatools.parser.java.v2.model.expression.SourceMethodReferenceExpression;

/**
 * Finds type, field, method and variable usages in Java code.
 * Extend this to receive which elements are declared and where
 * they are used.
 */
public abstract class Usages extends UsageHook {
    /**
     * Main processing method.  Processes for Usages.
     */
    public static void processUsages( SourceFile sourceFile, Usages usages ) {
        // The cast requires the SourceFile to be a FileSym; any other implementation throws
        // ClassCastException, and a null file fails on the following call rather than here.
        FileSym fileSym = (FileSym) sourceFile;
        fileSym.processUsages( usages );
    }

    /**
     * The default accepts every element, so nothing is skipped unless a subclass overrides this.
     */
    @Override
    public boolean shouldTraverse(SourceElement sym) {
        return true;
    }

    //==============================================================================================
    // Default handlers for declarations

    public void declareClass(SourceClass aClass) { }
    /**
     * Like declareClass above, each declare handler does nothing by default; handleDeclare calls
     * at most one of them per symbol.
     */
    public void declareConstructor(SourceMethod method) { }
    public void declareEnumConstant(SourceEnumConstant constant) { }
    public void declareField(SourceFieldVariable var) { }
    public void declareLocalVariable(SourceLocalVariable variable) { }
    public void declareCatchParameter( SourceCatchParameter catchParam ) { }
    public void declareLambdaParameter( SourceLambdaParameter lambdaParam ) { }
    public void declareMethod(SourceMethod method) { }
    public void declareParameter(SourceFormalParameter variable) { }
    public void declareTypeParameter(SourceTypeParameter parameter) { }

    //==============================================================================================
    // Default handlers for usages

    public void useFieldInDocComment(SourceDocReference comment, JavaField field) { }
    /**
     * Each use handler is empty by default; handleUsage calls at most one of them per resolved
     * use, after casting the element it reports to the parameter type shown.
     */
    public void useFieldInExpression(SourceExpression expression, JavaField field) { }
    public void useLocalVariableInExpression(SourceExpression expression, JavaLocalVariable variable) { }
    public void useMethodInDocComment(SourceDocReference comment, JavaMethod method) { }
    public void useMethodInExpression(SourceInvokeExpression expression, JavaMethod method) { }
    /**
     * This overload is selected at compile time by the cast in handleUsage, so method references
     * and invocations reach different methods of the same name.
     */
    public void useMethodInExpression(SourceMethodReferenceExpression expression, JavaMethod method) { }
    public void useParameterInDocComment(SourceDocReference comment, JavaLocalVariable variable) { }
    public void useParameterInExpression(SourceExpression expression, JavaLocalVariable variable) { }

    /**
     * The type handlers split by where the name appears; those taking a SourceTypeReference
     * receive the reference itself, while the parent's kind only chooses which handler is called.
     */
    public void useTypeInAnnotation(SourceAnnotation annotation, JavaType type) { }
    public void useTypeInDocComment(SourceDocReference comment, JavaType type) { }
    public void useTypeInExpression(SourceExpression expression, JavaType type) { }

    public void useTypeInClassExtends(SourceTypeReference typeRef, JavaType type) { }
    public void useTypeInFieldDecl(SourceTypeReference typeRef, JavaType type) { }
    public void useTypeInInstanceof(SourceTypeReference typeRef, JavaType type) { }
    public void useTypeInLocalVariableDecl(SourceTypeReference typeRef, JavaType type) { }
    public void useTypeInMiscellaneous(SourceTypeReference typeRef, JavaType type) { }
    public void useTypeInNarrowImport(SourceImport sourceImport, JavaType type) { }
    public void useTypeInCreator(SourceTypeReference typeRef, JavaType type) { }
    public void useTypeInParameter(SourceTypeReference typeRef, JavaType type) { }
    public void useTypeInCatchParameter(SourceTypeReference typeRef, JavaType type) { }
    public void useTypeInLambdaParameter(SourceTypeReference typeRef, JavaType type) { }
    public void useTypeInMethodReference(SourceTypeReference typeRef, JavaType type) { }
    public void useTypeInReturnType(SourceTypeReference typeRef, JavaType type) { }
    public void useTypeInThrows(SourceTypeReference typeRef, JavaType type) { }
    public void useTypeInTypecast(SourceTypeReference typeRef, JavaType type) { }

    /**
     * Routing is fixed by the final modifier: the symbol kind alone picks the handler, and the
     * symbol is cast to the handler's parameter type; kinds not listed fall through without any
     * callback.
     */
    @Override
    public final void handleDeclare(Sym sym) {
        // Reads the symKind field directly rather than going through getSymbolKind.
        int symbolKind = sym.symKind;
        // dispatch on the symbol kind of the declaring element
        switch( symbolKind ) {
            case 3:
                declareClass((SourceClass) sym);
                break;
            // Constructors and methods both arrive as SourceMethod, so only the symbol kind
            // separates declareConstructor from declareMethod.
            case 6:
                declareConstructor((SourceMethod)sym);
                break;
            case 7:
                declareEnumConstant((SourceEnumConstant)sym);
                break;
            case 10:
                declareField((SourceFieldVariable)sym);
                break;
            case 17:
                declareLocalVariable((SourceLocalVariable)sym);
                break;
            case 28:
                declareCatchParameter((SourceCatchParameter)sym);
                break;
            case 31:
                declareLambdaParameter( (SourceLambdaParameter) sym );
                break;
            case 19:
                declareMethod((SourceMethod)sym);
                break;
            case 13:
                declareParameter((SourceFormalParameter)sym);
                break;
            case 26:
                declareTypeParameter((SourceTypeParameter)sym);
                break;
        }
    }

    /**
     * The result's element kind is matched first, then the kind of cookie, the element where the
     * use appears, and sometimes its parent or grandparent. Every matched path returns straight
     * after one callback; unmatched paths fall out of the switch silently.
     */
    @Override
    public final void handleUsage(Sym cookie, JavaElement result) {
        // An unresolved use, with a null result, or a missing cookie produces no callback.
        if (result == null || cookie == null) {
            return;
        }
        int resultKind = result.getElementKind();
        switch( resultKind ) {
            case 5:
                {
                    // Field results are accepted from doc references, from two expression kinds
                    // directly, or from a child of one of those expressions.
                    JavaField field = (JavaField)result;
                    int symbolKind = cookie.symKind;
                    switch( symbolKind ) {
                        case 72:
                            useFieldInDocComment((SourceDocReference)cookie, field);
                            return;
                        case 53:
                        case 61:
                            useFieldInExpression((SourceExpression)cookie, field);
                            return;
                        // For this cookie kind the parent is checked instead; if it is one of the
                        // two expression kinds accepted above, the parent expression is passed to
                        // the handler, so the callback always sees the enclosing expression.
                        case 20:
                            SourceElement parent = cookie.getParent();
                            if (parent != null) {
                                switch( parent.getSymbolKind() ) {
                                    case 53:
                                    case 61:
                                        useFieldInExpression((SourceExpression)parent, field);
                                        return;
                                }
                            }
                            break;
                    }
                }
                break;
            case 7:
                {
                    // Variable results are split by the range of the cookie's kind rather than by
                    // single values.
                    JavaLocalVariable variable = (JavaLocalVariable)result;
                    int symbolKind = cookie.symKind;
                    // expression symbol kinds
                    if ( 50 <= symbolKind && symbolKind < 68 ) {
                        // The cast assumes every kind in the range implements SourceExpression.
                        SourceExpression expression = (SourceExpression)cookie;
                        // variables owned by a method are its parameters
                        if ( result.getOwner() instanceof JavaMethod ) {
                            // A variable whose owner is a JavaMethod is reported as a parameter;
                            // any other owner goes to useLocalVariableInExpression.
                            useParameterInExpression(expression, variable);
                        } else {
                            useLocalVariableInExpression(expression, variable);
                        }
                        return;
                    }
                    // doc comment symbol kinds
                    if ( 68 <= symbolKind && symbolKind < 75 ) {
                        // Within this range the owner is not checked, so every variable result is
                        // reported through useParameterInDocComment.
                        useParameterInDocComment((SourceDocReference)cookie, variable);
                        return;
                    }
                }
                break;
            case 8:
                {
                    // Method results come from doc references, two invocation kinds, a method
                    // reference kind, or a child whose parent is an invocation.
                    JavaMethod method = (JavaMethod)result;
                    int symbolKind = cookie.symKind;
                    switch( symbolKind ) {
                        case 72:
                            useMethodInDocComment((SourceDocReference)cookie, method);
                            return;
                            
                        case 57:
                        case 59:
                            // Both kinds are cast to SourceInvokeExpression and reach the
                            // invocation overload.
                            useMethodInExpression((SourceInvokeExpression)cookie, method);
                            return;
                            
                        case 66:
                            // This kind is cast to SourceMethodReferenceExpression, selecting the
                            // other overload.
                            useMethodInExpression((SourceMethodReferenceExpression)cookie, method);
                            return;
                            
                        case 20:
                            // As with fields, a use found on a child is credited to the parent
                            // invocation, but only when the parent has one of the two invocation
                            // kinds; otherwise nothing is reported.
                            SourceElement parent = cookie.getParent();
                            if (parent != null && (parent.getSymbolKind() == 57 || parent.getSymbolKind() == 59)) {
                                useMethodInExpression((SourceInvokeExpression)parent, method);
                                return;
                            }
                            break;
                        case 27:
                            // This cookie kind is the one later cast to SourceTypeReference; a
                            // method resolved through it is reported only when its parent has kind
                            // 59, and the parent invocation is passed on.
                            SourceElement refParent = cookie.getParent();
                            if (refParent != null && refParent.getSymbolKind() == 59) {
                                useMethodInExpression((SourceInvokeExpression)refParent, method);
                                return;
                            }
                            break;
                    }
                }
                break;
            case 3:
            case 10:
            case 11:
                {
                    // All three element kinds are treated as JavaType and share the same routing.
                    JavaType type = (JavaType)result;
                    int symbolKind = cookie.symKind;
                    switch( symbolKind ) {
                        case 1:
                            useTypeInAnnotation((SourceAnnotation)cookie, type);
                            return;
                        case 14:
                            useTypeInNarrowImport((SourceImport)cookie, type);
                            return;
                        case 72:
                            useTypeInDocComment((SourceDocReference)cookie, type);
                            return;
                        case 61:
                        case 53:
                            useTypeInExpression((SourceExpression)cookie, type);
                            return;
                            
                        case 27:
                            SourceElement parent = cookie.getParent();
                            // A type reference is classified by its parent, so one without a
                            // parent yields no callback.
                            if ( parent == null )
                                return;
                            
                            // Every branch below passes this reference, not the parent, to the
                            // handler.
                            SourceTypeReference ref = (SourceTypeReference) cookie;
                            switch( parent.getSymbolKind() ) {
                                case 15:
                                    useTypeInClassExtends( ref, type );
                                    return;
                                case 58:
                                case 59:
                                    useTypeInCreator( ref, type );
                                    return;
                                case 28:
                                    useTypeInCatchParameter( ref, type );
                                    return;
                                case 31:
                                    useTypeInLambdaParameter( ref, type );
                                    return;
                                case 62:
                                    // the kind of use depends on the enclosing expression
                                    SourceElement grandparent = parent.getParent();
                                    if ( grandparent != null && grandparent instanceof SourceExpression ) {
                                        SourceExpression grandparentE = (SourceExpression) grandparent;
                                        switch( grandparentE.getExpressionCode() ) {
                                            case 55:
                                                useTypeInTypecast( ref, type );
                                                return;
                                            case 23:
                                                useTypeInInstanceof( ref, type );
                                                return;
                                            default:
                                                useTypeInMiscellaneous( ref, type );
                                                return;
                                        }
                                    }
                                    break;
                                case 9:
                                    useTypeInFieldDecl( ref, type );
                                    return;
                                case 66:
                                    useTypeInMethodReference( ref, type );
                                    return;
                                case 18:
                                    useTypeInLocalVariableDecl( ref, type );
                                    return;
                                case 13:
                                    useTypeInParameter( ref, type );					
                                    return;
                                case 19:
                                    useTypeInReturnType( ref, type );
                                    return;
                                case 26:
                                    useTypeInMiscellaneous( ref, type );
                                    return;
                                case 22:
                                    // Parent kinds 15 and 22 are both reported as extends uses.
                                    useTypeInClassExtends( ref, type );
                                    return;
                                case 25:
                                    // Parent kinds 25 and 26 both go to useTypeInMiscellaneous.
                                    useTypeInMiscellaneous( ref, type );
                                    return;
                                case 24:
                                    useTypeInThrows( ref, type );
                                    return;
                            }
                            // A parent kind not listed above ends the type branch without a
                            // callback.
                            break;
                    }
                }
                break;
        }
    }
}
