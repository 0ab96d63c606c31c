package oracle.javatools.parser.java.v2.model;

import java.util.Collection;

/**
 * A wildcard type argument: ?, ? extends T or ? super T.
 */
public interface JavaWildcardType extends JavaType {
    public Collection<JavaType> getUpperBounds();

    public Collection<JavaType> getLowerBounds();
}
