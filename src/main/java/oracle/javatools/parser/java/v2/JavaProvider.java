package oracle.javatools.parser.java.v2;

/**
 * Provides the classes that source files refer to.
 */
public class JavaProvider {
    private final String classPath;

    /**
     * @param classPath the class path; source directories on it are searched for sources too.
     *        May be null.
     */
    public JavaProvider(String classPath) {
        this.classPath = classPath;
    }

    public String getClassPath() {
        return classPath;
    }
}
