package oracle.javatools.parser.java.v2.model;

import java.util.Map;

/**
 * An annotation.
 */
public interface JavaAnnotation {
    /** Returns the components of the annotation, by element name. */
    public Map getComponents();
}
