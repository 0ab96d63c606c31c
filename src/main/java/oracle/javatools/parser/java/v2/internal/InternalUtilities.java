package oracle.javatools.parser.java.v2.internal;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Set;

import oracle.javatools.parser.java.v2.JavaConstants;
import oracle.javatools.parser.java.v2.common.CommonUtilities;
import oracle.javatools.parser.java.v2.internal.symbol.ClassSym;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.model.JavaAnnotation;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaField;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.JavaWildcardType;
import oracle.javatools.resource.BundleHelper;

/**
 * Helper methods shared by the parser and the compiler.
 */
public abstract class InternalUtilities extends CommonUtilities implements InternalConstants, JavaConstants
{
  /** The resources bundle helper. */
  protected static BundleHelper resources;
  
  static
  {
    try {
      resources = new BundleHelper("oracle.javatools.parser.resource.ParserBundle");
    }
    catch (MissingResourceException mre) {
      resources = null;
    }
    ERROR_loaded = new String[ERROR_words.length];
  }

  /**
   * Cached array of error messages from resource files.
   */
  protected static final String[] ERROR_loaded;

  // SCANNER HELPERS

  /**
   * Is this token a kind of comment?
   */
  public static boolean isCommentToken(int tk)
  {
    switch (tk) {
    case 24:
    case 25:
    case 26:
      return true;
    default:
      return false;
    }
  }

  // SOURCE HELPERS

  /**
   * Is this source node kind a member declaration source node?
   */
  public static boolean srcIsMemberD(int k)
  {
    switch (k) {
    case 3:
    case 5:
    case 6:
    case 7:
    case 9:
    case 19:
      return true;
    default:
      return false;
    }
  }
  
  /**
   * Is this source node kind a block element source node? These are
   * statements, local variable declarations, and classes.
   */
  public static boolean srcIsBlockElement(int k)
  {
    switch (k) {
    case 3:
    case 18:
    case 23:
      return true;
    default:
      return srcIsStmt(k);
    }
  }
  
  /** Is this source node kind a statement kind? */
  public static boolean srcIsStmt(int k)
  {
    return (32 <= k && k < 50);
  }
  
  /** Is this source node kind an expression kind? */
  public static boolean srcIsExpr(int k)
  {
    return (50 <= k && k < 68);
  }
  
  /**
   * Is this source node kind a lexical source node?
   */
  public static boolean srcIsLexical(int k)
  {
    return (75 <= k && k < 78);
  }
  
  /** Is this source node kind a javadoc comment kind? */
  public static boolean srcIsDoc(int k)
  {
    return (68 <= k && k < 75);
  }
  
  /** Convert OP_XXX op code to string. */
  public static String op2text(short op)
  {
    return InternalConstants.OP_words[op-32];
  }

  /** Convert KW_XXX opcode to string. */
  public static String kw2text(short kw)
  {
    return InternalConstants.KW_words[kw-96];
  }

  // Type/access conversions.

  public static char ty2access(byte tykind)
  {
    switch (tykind)
    {
      case 0:
        return '\0';
      case 1:
        return ACC_INTERFACE;
      case 2:
        return '\u4000';
      case 3:
        return '\u2200';
    }
    throw new IllegalArgumentException("Unknown tykind: " + tykind);
  }

  public static byte access2ty(char access)
  {
    if ((access & 0x2000) != 0)
      return 3;
    else if ((access & 0x4000) != 0)
      return 2;
    else if ((access & ACC_INTERFACE) != 0)
      return 1;
    return 0;
  }

  /**
   * Convert access modifier flags to corresponding keyword. This only works
   * on single access modes expressed as a character.
   */
  public static short accessModifierToKeyword(char access)
  {
    switch (access)
    {
      case ACC_PUBLIC:
        return 128;
      case ACC_PRIVATE:
        return 126;
      case ACC_PROTECTED:
        return 127;
      case ACC_STATIC:
        return 131;
      case ACC_FINAL:
        return 111;
      case ACC_SYNCHRONIZED:
        return 135;
      case ACC_VOLATILE:
        return 142;
      case ACC_TRANSIENT:
        return 139;
      case ACC_NATIVE:
        return 123;
      case ACC_INTERFACE:
        return 106;
      case ACC_ABSTRACT:
        return 96;
      case ACC_STRICT:
        return 132;
    }
    return -1;
  }

  public static String tag2name(short tag)
  {
    if (202 <= tag && tag < 222)
      return InternalConstants.TAG_words[tag-202];
    return "@unknown";
  }

  /**
   * Convert error to a severity.
   */
  public static int error2severity(int error)
  {
    if (error == 2) return 5;
    if (error == 120) return 1;
    for (int x = 0; x < ERROR_warnings.length; x++)
    {
      if (error == ERROR_warnings[x])
        return 3;
    }
    return 4;
  }

  public static int error2category(int error)
  {
    if (4 <= error && error < 12)
      return 1;
    if (12 <= error && error < 38)
      return 2;
    if (38 <= error && error < 125)
      return 4;
    return 0;
  }

  private static String loadErrorMessage(int index)
  {
    if (resources != null)
    {
      String key = ERROR_keys[index];
      String value = resources.getString(key);
      if (value != null)
        return value;
      return "Missing resource '" + key + "'";
    }
    return ERROR_words[index];
  }

  public static String error2message(int error)
  {
    // Valid error messages are codes 1 to 124.
    if (1 <= error && error < 125)
    {
      int index = error-1;
      String alreadyLoaded = ERROR_loaded[index];
      if (alreadyLoaded != null)
        return alreadyLoaded;
      String loaded = loadErrorMessage(index);
      ERROR_loaded[index] = loaded;
      return loaded;
    }
    return "Error";
  }
  
  public static JavaType getOuterClassOfNonstaticInner(ClassSym classSym)
  {
    Sym parentSym = classSym.getParentSym();
    if (parentSym == null) {
      return null;
    }
    switch (parentSym.symKind) {
      case 4:
        if (classSym.isStatic()) {
          return null;
        }
        return classSym.getOwningClassSym();
      case 79:
        return null;
      default:
        //Could be part of an initializer. Walk up the tree to find the outer class
        Sym sym = parentSym;
        while (sym != null) {
          switch (sym.symKind) {
            case 4:
              return sym.getOwningClassSym();
            default:
              if (sym.isStatic()) {
                return null;
              }
              sym = sym.symParent;
          }
        }
        return null;
    }
  }
  
  protected static JavaType getOuterClassOfNonstaticInner(JavaType subject) 
  {
    if (subject == null) {
      return null;
    }
    if (subject instanceof ClassSym) {
      return getOuterClassOfNonstaticInner((ClassSym)subject);
    }
    if (subject.isExported()) {
      if (subject.isStatic()) {
        return null;
      }
    }
    else {
      // A synthetic this$0 field marks a non-static inner class.
      JavaField outerThisField = subject.getDeclaredField("this$0");
      boolean nonstatic = outerThisField != null && outerThisField.isSynthetic();
      if (!nonstatic) {
        return null;
      }
    }
    return subject.getOwningClass();
  }
  
  /**
   * This internal method takes a java annotation element, casts it (unsafe), and returns
   * the arguments collected within.  It also only returns the arguments with a value.
   * @param javaAnnotation the java annotation element, must be an annotation
   * @return a map containing the arguments.  Never returns null.  Never returns the missing arguments.
   */
  public static Map<String, Object> getAnnotationArguments(JavaAnnotation javaAnnotation ) 
  {
    return getAnnotationArguments(javaAnnotation, true);
  }

  /**
   * This internal method takes a java annotation element, casts it (unsafe), and returns
   * the unresolved arguments collected within.
   * @param javaAnnotation the java annotation element, must be an annotation
   * @return a map containing the arguments.  Never returns null.  Never returns the missing arguments.
   */
  public static Map<String, Object> getUnresolvedAnnotationArguments(JavaAnnotation javaAnnotation ) 
  {
    return getAnnotationArguments(javaAnnotation, false);
  }
  
  /**
   * This internal method takes a java annotation element, casts it (unsafe), and returns
   * the arguments collected within.
   * @param javaAnnotation the java annotation element, must be an annotation
   * @return a map containing the arguments.  Never returns null.  Arguments without a value are left out.
   */
  private static Map<String, Object> getAnnotationArguments(JavaAnnotation javaAnnotation, boolean resolved ) 
  {
    Map components = javaAnnotation.getComponents();
    if (components == null) {
      return Collections.emptyMap();
    }
    
    Map<String, Object> argumentMap = new HashMap<String, Object>(components.size());

    for (Iterator entrySetIter = components.entrySet().iterator(); entrySetIter.hasNext();) {
      InternalAnnotationComponent entry = (InternalAnnotationComponent) entrySetIter.next();
      if (entry.isAnnotationArgument()) {
        Object value = resolved 
          ? entry.getValue()
          : entry.unresolvedValue;
        if (value != null) {
          argumentMap.put(entry.getKey().toString(), value);
        }
      }
    }
    return argumentMap;
  }

  /**
   * Test visibility of a method against another method it overrides or hides.
   */
  public static boolean hasOverrideCompatibleVisibility(JavaMethod method, JavaMethod other)
  {
    if (method.isStatic() || other.isStatic())
      return false; // statics never override
    else if (other.isFinal() || other.isPrivate() || method.isPrivate())
      return false; // final and private methods cannot be overridden
    
    boolean otherIsPublic = other.isPublic();
    if (other.isPackagePrivate()) {
      JavaClass otherOwner = other.getOwningClass();
      if (otherOwner != null && otherOwner.isInterface()) {
        otherIsPublic = true;
      }
    }
    boolean methodIsPublic = method.isPublic();
    if (method.isPackagePrivate()) {
      JavaClass owner = method.getOwningClass();
      if (owner != null && owner.isInterface()) {
        methodIsPublic = true;
      }
    }
    if (otherIsPublic && !methodIsPublic)
      return false;
    else if (other.isProtected() && method.isPackagePrivate())
      return false; // protected -> package-private not allowed    
    else if (other.isPackagePrivate())
    {
      // package-private not accessible outside own package
      if (!other.getOwningClass().getPackage().equals(method.getOwningClass().getPackage()))
        return false;
    }
    return true;
  }

  /**
   * Is there an exception in this method's throws clause that
   * is not in the throws list of the other method?
   */
  public static boolean methodThrowsMoreCheckedExceptions(JavaMethod subject, JavaMethod target)
  {
    Collection<JavaType> targetEntries = target.getExceptions();
    Collection<JavaType> subjectEntries = subject.getExceptions();
    exceptions:
    for (JavaType exception : subjectEntries)
    {
      // RuntimeExceptions and errors are never checked.
      JavaType superClass = exception;
      while(superClass != null) {
        String name = superClass.getRawName();
        if ("java.lang.RuntimeException".equals(name) || "java.lang.Error".equals(name)) {
          continue exceptions;
        }
        superClass = superClass.getSuperclass();
      }
      
      // If the exception is a subtype of any of target's entries,
      // then this is okay.
      boolean match = false;
      for (JavaType targetException : targetEntries) {
        if (exception.isSubtypeOf(targetException)) {
          match = true;
          break;
        }
      }
      if (!match) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Search a type and its nested type arguments for any reference to
   * a type parameter.
   * @param javaType the java type
   * @param typeParameters the type parameters to be searched for in the java type
   * @return true if any of the type parameters are found in the java type
   */
  public static boolean hasTypeParameter(JavaType javaType, JavaType[] typeParameters)
  {
    if (javaType == null) 
      return false;
    
    switch (javaType.getElementKind()) {
      case 3:
      {
        if (javaType.isPrimitive()) {
          return false;
        }
        else if (javaType.isArray()) {
          return hasTypeParameter(javaType.getComponentType(), typeParameters);
        }
        else if (javaType.hasActualTypeArguments()) {
          for (Iterator i = javaType.getActualTypeArguments().iterator(); i.hasNext();) {
            JavaType actualArgument = (JavaType) i.next();
            if (hasTypeParameter(actualArgument, typeParameters)) {
              return true;
            }
          }
        }
      }
      break;
      case 10:
      {
        // Without a list to search, any type variable counts.
        if (typeParameters == null || typeParameters.length == 0)
          return true;
        int count = typeParameters.length;
        for (int i = 0; i < count; i++) {
          if (javaType.equals(typeParameters[i])) {
            return true;
          }
        }
      }
      break;
      case 11:
      {
        JavaWildcardType wildcardType = (JavaWildcardType)javaType;
        
        for (Iterator i = wildcardType.getUpperBounds().iterator(); i.hasNext();) {
          JavaType bound = (JavaType) i.next();
          if (hasTypeParameter(bound, typeParameters)) {
            return true;
          }
        }
        for (Iterator i = wildcardType.getLowerBounds().iterator(); i.hasNext();) {
          JavaType bound = (JavaType) i.next();
          if (hasTypeParameter(bound, typeParameters)) {
            return true;
          }
        }
      }
      break;
    }
    
    return false;
  }


}
