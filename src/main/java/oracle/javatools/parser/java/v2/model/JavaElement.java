package oracle.javatools.parser.java.v2.model;

/**
 * Any element of the Java model: a package, file, type, field, variable or method.
 */
public interface JavaElement {
    /** Returns the element kind: 1 package, 2 file, 3 type, 5 field, 6 this/super, 7 local variable, 8 method, 10 type variable, 11 wildcard. */
    public int getElementKind();

    public JavaElement getOwner();

    public String getName();
}
