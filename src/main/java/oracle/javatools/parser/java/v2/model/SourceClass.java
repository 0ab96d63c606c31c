package oracle.javatools.parser.java.v2.model;

/**
 * A class or interface declared in source.
 */
public interface SourceClass extends JavaClass, SourceHasModifiers {
}
