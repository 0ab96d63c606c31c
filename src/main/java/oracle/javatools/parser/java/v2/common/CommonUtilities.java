package oracle.javatools.parser.java.v2.common;

import javax.lang.model.SourceVersion;

/**
 * Helper methods shared by the public and internal parts.
 */
public abstract class CommonUtilities
{
  public static boolean isValidQualifiedName(String name)
  {
    return SourceVersion.isName(name);
  }
}
