/*
 * Holds the text tables that turn numeric codes for operators, keywords, Javadoc tags and errors
 * into text. It also holds the resource keys derived from the error table and the list of error
 * codes treated as warnings. Each table is indexed by the code minus the base given in its
 * comment: operator code 33 is index 1 in OP_words, and error code 1 is index 0 in ERROR_words.
 * Code that adds an error message must append it in the right group, because every later code and
 * its key shift with the index.
 */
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
    "Illegal character", "Unclosed string", "Unclosed char", "Empty char", "Unclosed comment",
    "Bad number", "Bad escape", "Bad unicode escape",
    // 12-37 syntax
    "Syntax error", "Identifier expected", "Expression expected", "Statement expected",
    "Type expected", "';' expected", "',' expected", "'(' expected", "')' expected", "'{' expected",
    "'}' expected", "'[' expected", "']' expected", "'=' expected", "'.' expected", "':' expected",
    "Type declaration expected", "Illegal expression start", "Illegal type start",
    "Illegal modifier", "Repeated modifier", "Else without if", "Case outside switch",
    "Catch without try", "Try without catch", "Unexpected end of file",
    // 38-124 semantic
    "Unknown symbol", "Unknown type", "Unknown method", "Unknown constructor", "Unknown field",
    "Unknown package", "Unknown variable", "Ambiguous reference", "Ambiguous call",
    "Incompatible types", "Inconvertible types", "Bad operator", "Bad operand", "Missing return",
    "Missing return value", "Unexpected return value", "Unreachable code", "Uninitialized variable",
    "Variable already assigned", "Final variable assigned", "Duplicate variable",
    "Duplicate method", "Duplicate class", "Duplicate field", "Duplicate case", "Duplicate default",
    "Abstract class instantiated", "No method to override", "Final method overridden",
    "Final class extended", "Weaker access", "Bad return type", "Bad throws clause",
    "Unreported exception", "Exception never thrown", "Exception already caught", "Not accessible",
    "Private access", "Protected access", "Static context", "Static method context",
    "This before super", "Super call not first", "This call not first", "Recursive constructor",
    "Cyclic inheritance", "Interface expected", "Class expected", "No enclosing instance",
    "Missing method body", "Abstract method body", "Class must be abstract", "Modifier clash",
    "Modifier not allowed", "Array required", "Wrong type argument count",
    "Type argument out of bounds", "Generic array creation", "Primitive not allowed",
    "Void not allowed", "Break outside loop", "Continue outside loop", "Unknown label",
    "Constant required", "Division by zero", "Number too large", "Non-final local in inner class",
    "Forward reference", "Annotation expected", "Missing element value", "Duplicate element",
    "Bad element value", "Annotation not allowed", "Qualified enum label", "Lambda not expected",
    "Reference not expected", "Bad lambda parameters", "Unchecked conversion", "Unchecked call",
    "Deprecated API", "Redundant cast", "Empty if statement", "Note: unchecked operations",
    "Unused variable", "Unused import", "Static via instance", "No serialVersionUID"
  };

  /** Resource keys of the error messages; code N is index N-1. */
  public static final String[] ERROR_keys = errorKeys();

  /** The error codes that are warnings. */
  public static final int[] ERROR_warnings = { 115, 116, 117, 118, 119, 121, 122, 123, 124 };

  /**
   * Builds ERROR_keys with one key for each error message, so the two tables always have the same
   * length and indexing; index 0, for example, holds "ERROR_1" for error code 1. A private static
   * method in an interface needs Java 9 or later.
   */
  private static String[] errorKeys()
  {
    // ERROR_words must already be set at this point. Interface fields are initialized in textual
    // order, so declaring ERROR_keys above ERROR_words would make this line fail with a
    // NullPointerException while the interface initializes.
    String[] keys = new String[ERROR_words.length];
    // i + 1 turns the zero-based index back into the one-based error code, so each key's number
    // matches the code of the message at the same index.
    for (int i = 0; i < keys.length; i++)
      keys[i] = "ERROR_" + (i + 1);
    return keys;
  }
}
