package oracle.javatools.parser.java.v2;

/**
 * The version of the JDK that a source file is written for.
 */
public final class JdkVersion {
    private final int major;

    public JdkVersion(int major) {
        this.major = major;
    }

    public int getMajor() {
        return major;
    }

    public boolean isJdk8OrAbove() {
        return major >= 8;
    }
}
