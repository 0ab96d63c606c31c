package oracle.javatools.parser.java.v2.model;

/**
 * A package that holds source files, handed in by the caller.
 */
public interface SourcePackage extends JavaPackage {
}
