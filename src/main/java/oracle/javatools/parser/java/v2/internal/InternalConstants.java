package oracle.javatools.parser.java.v2.internal;

/**
 * The tables of operator, keyword, doc tag and error texts, indexed by code.
 */
public interface InternalConstants
{
  /** Operator texts; code 32 is index 0. */
  public static final String[] OP_words = {
    "=", ">", "<", "!", "~", "?", ":", "==", "<=", ">=", "!=", "&&", "||", "++", "--",
    "+", "-", "*", "/", "&", "|", "^", "%", "<<", ">>", ">>>", "+=", "-=", "*=", "/=",
    "&=", "|=", "^=", "%=", "<<=", ">>=", ">>>=", "->", "::", "(", ")", "{", "}", "[",
    "]", ";", ",", ".", "@", "..."
  };

  /** Keyword texts; code 96 is index 0. */
  public static final String[] KW_words = {
    "abstract", "boolean", "break", "byte", "case", "catch", "char", "class", "const",
    "continue", "default", "do", "double", "else", "extends", "final", "finally", "float",
    "for", "goto", "if", "implements", "import", "instanceof", "int", "interface", "long",
    "native", "new", "package", "private", "protected", "public", "return", "short",
    "static", "strictfp", "super", "switch", "synchronized", "this", "throw", "throws",
    "transient", "try", "void", "volatile", "while", "assert", "enum"
  };

  /** Javadoc tag names; code 202 is index 0. */
  public static final String[] TAG_words = {
    "@author", "@code", "@deprecated", "@docRoot", "@exception", "@hidden", "@inheritDoc",
    "@link", "@linkplain", "@literal", "@param", "@return", "@see", "@serial",
    "@serialData", "@serialField", "@since", "@throws", "@value", "@version"
  };

  /**
   * Error messages; code N is index N-1. 1-3 general (2 fatal), 4-11 lexical, 12-37 syntax,
   * 38-124 semantic (120 a note).
   */
  public static final String[] ERROR_words = {
    // 1-3 general
    "Internal error", "Fatal error", "Too many errors",
    // 4-11 lexical
    "Illegal character", "Unterminated string literal", "Unterminated character literal",
    "Empty character literal", "Unterminated comment", "Malformed number",
    "Illegal escape character", "Illegal unicode escape",
    // 12-37 syntax
    "Syntax error", "Identifier expected", "Expression expected", "Statement expected",
    "Type expected", "';' expected", "',' expected", "'(' expected", "')' expected",
    "'{' expected", "'}' expected", "'[' expected", "']' expected", "'=' expected",
    "'.' expected", "':' expected", "Class or interface expected", "Illegal start of expression",
    "Illegal start of type", "Illegal modifier", "Repeated modifier", "Else without if",
    "Case outside switch", "Catch without try", "Try without catch or finally",
    "Unexpected end of file",
    // 38-124 semantic
    "Cannot resolve symbol", "Cannot resolve type", "Cannot resolve method",
    "Cannot resolve constructor", "Cannot resolve field", "Cannot resolve package",
    "Cannot resolve variable", "Ambiguous reference", "Ambiguous method call",
    "Incompatible types", "Inconvertible types", "Operator cannot be applied",
    "Bad operand type", "Missing return statement", "Missing return value",
    "Unexpected return value", "Unreachable statement", "Variable might not be initialized",
    "Variable might already be assigned", "Cannot assign a value to final variable",
    "Duplicate variable", "Duplicate method", "Duplicate class", "Duplicate field",
    "Duplicate case label", "Duplicate default label",
    "Class is abstract; cannot be instantiated", "Method does not override a superclass method",
    "Cannot override final method", "Cannot inherit from final class",
    "Weaker access privileges in override", "Incompatible return type in override",
    "Overridden method does not throw exception", "Unreported exception",
    "Exception is never thrown in try", "Exception already caught", "Not accessible",
    "Private member not accessible", "Protected member not accessible",
    "Non-static member referenced from static context", "Non-static method referenced from static context",
    "Cannot reference this before supertype constructor", "Call to super must be first statement",
    "Call to this must be first statement", "Recursive constructor invocation",
    "Cyclic inheritance", "Interface expected", "Class expected", "No enclosing instance",
    "Missing method body", "Abstract method cannot have a body", "Class must be declared abstract",
    "Illegal combination of modifiers", "Modifier not allowed here", "Array required",
    "Wrong number of type arguments", "Type argument not within bounds",
    "Generic array creation", "Primitive type not allowed here", "Void type not allowed here",
    "Break outside switch or loop", "Continue outside loop", "Undefined label",
    "Constant expression required", "Division by zero", "Integer number too large",
    "Local variable accessed from inner class must be final", "Illegal forward reference",
    "Annotation type expected", "Missing annotation element value",
    "Duplicate annotation element", "Incompatible annotation element value",
    "Annotation not applicable here", "Enum switch case label must be unqualified",
    "Lambda expression not expected here",
    "Method reference not expected here", "Incompatible parameter types in lambda",
    "Unchecked conversion", "Unchecked call", "Deprecated API used", "Redundant cast",
    "Empty statement after if", "Note: some input files use unchecked operations",
    "Unused variable", "Unused import", "Static member accessed through instance",
    "Serializable class without serialVersionUID"
  };

  /** Resource keys of the error messages; code N is index N-1. */
  public static final String[] ERROR_keys = errorKeys();

  /** The error codes that are warnings. */
  public static final int[] ERROR_warnings = { 115, 116, 117, 118, 119, 121, 122, 123, 124 };

  private static String[] errorKeys()
  {
    String[] keys = new String[ERROR_words.length];
    for (int i = 0; i < keys.length; i++)
      keys[i] = "ERROR_" + (i + 1);
    return keys;
  }
}
