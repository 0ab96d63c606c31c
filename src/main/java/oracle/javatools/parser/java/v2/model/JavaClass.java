package oracle.javatools.parser.java.v2.model;

/**
 * A class or interface type.
 */
public interface JavaClass extends JavaType {
    public boolean isInterface();

    public JavaPackage getPackage();
}
