package oracle.javatools.parser.java.v2.internal.compiler;

import java.util.Collection;

import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.JavaVariable;

/**
 * Record the compiled version of a class.
 */
public final class ClassObj extends TypeDeclObj
{
  /** The resolved superclass. Can be null if there is clearly no superclass. */
  JavaType typeSuperclass;

  /** The class initializer method of this class. */
  JavaMethod classClinit;

  /**
   * Both variables are created lazily on first request and then cached.
   */
  private SelfVariable thisVariable;
  private SelfVariable superVariable;

  /**
   * Type of this, created by resolveSelfTypes
   */
  private JavaType thisVariableType;
  /**
   * Type of super, created by resolveSelfTypes
   */
  private JavaType superVariableType;


  @Override
  public int getBindingType()
  {
    return 5;
  }
  
  /** Return the clinit method. */
  public JavaMethod getClinitMethod()
  {
    // Resolution runs on first access, so classClinit is read only after the symbol has been
    // resolved.
    if (!flag_resolved)
      this.objSym.resolve();
    return classClinit;
  }

  /**
   * Return the variable used to reference the "this" object
   * as known in the class. This variable's type is the class.
   * Note this returns the variable with the matching type variables. 
   */
  public JavaVariable getThisVariable()
  {
    if (this.thisVariable == null) {
      if (!this.flag_resolved) {
        this.objSym.resolve();
      }
      // The variable captures thisVariableType when it is first created; it is null if
      // resolveSelfTypes has not run.
      this.thisVariable = new SelfVariable(this.thisVariableType, true); 
    }
    return this.thisVariable;
  }

  /**
   * Return the variable used to reference the "super" object
   * as known in the class. This variable's type is the superclass.
   * Note this returns the variable with the matching type variables. 
   */
  public JavaVariable getSuperVariable()
  {
    if (this.superVariable == null) {
      if (!this.flag_resolved) {
        this.objSym.resolve();
      }
      this.superVariable = new SelfVariable(this.superVariableType, false);
    }
    return this.superVariable;
  }

  /** Return the superclass. In the case of Object, this is null. Otherwise
     it is the known type. */
  public JavaType getSuperclass()
  {
    if (!flag_resolved) this.objSym.resolve();
    return this.typeSuperclass;
  }

  /**
   * Save the compiler result for this/super.
   * @param compiler the compiler
   */
  void resolveSelfTypes(CompilerDriver compiler)
  {
   // The super type comes from typeSuperclass, which is null for Object, so the super variable's
   // type is then null too.
   this.thisVariableType = getResolvedSelfType(compiler, objSym);
   this.superVariableType = getResolvedSelfType(compiler, typeSuperclass);
  }
  
  /**
   * Create a resolved type for this/super by using the correct type variables
   * @param compiler the compiler
   * @param selfType 'this' or 'super' type to (possibly) be parameterized
   * @return type with uniquified type variables (or just selfType if not parameterized)
   */
  private JavaType getResolvedSelfType(CompilerDriver compiler, JavaType selfType)
  {
    // A null type, such as the missing superclass of Object, stays null.
    if (selfType == null) {
      return null;
    }
    JavaType resolvedType = selfType;

    // Check for a parameterized type
    Collection typeParameters = selfType.getTypeParameters();
    int size = typeParameters.size();
    // The type is rebuilt only when its actual argument count equals its type parameter count. For
    // a one-parameter type with one argument, it is parameterized; a raw type is returned
    // unchanged.
    if (size != 0 && selfType.hasActualTypeArguments()) {
      Collection<JavaType> actualTypeArguments = selfType.getActualTypeArguments();
      if (actualTypeArguments.size() == size) {
        JavaType[] arguments = actualTypeArguments.toArray(new JavaType[size]);
        resolvedType = CompilerUtilities.createParameterizedType(compiler.provider, selfType, arguments);
      }
    }
    return resolvedType;
  }

}
