package oracle.javatools.parser.java.v2.model;

import java.util.List;

/**
 * An element which has standard modifiers: public, protected, etc.<br>
 * <b>Note:</b> Not all modifierable elements are SourceHasModifiers elements (e.g. SourceImport).
 */
public interface SourceHasModifiers extends SourceElement {
    /**
     * Returns all the standard (non-annotation) modifiers as an bitmask.
     * There are a set of constants that can be used to get the exact Modifiers.
     * @return the modifier bitmask
     */
    public int getModifiers();
    
    /**
     * Appends a series of Java modifiers to the modifiers for the element in which this modifierable element resides.
     * New modifiers are defined as those listed in {@link oracle.javatools.parser.java.v2.JavaConstants}.
     *
     * No modifiers this element can hold are removed,
     */
    public void addModifiers(int newModifiers);
    
    /**
     * Sets all of these modifiers.
     * Any modifiers other than those defined in {@link oracle.javatools.parser.java.v2.JavaConstants}
     * that are set are stripped out.
     * @see oracle.javatools.parser.java.v2.JavaConstants
     */
    public void setModifiers(int newModifiers);

    /**
     * Remove the given modifiers from this element.
     * @param oldModifiers the modifiers to remove
     */
    public void removeModifiers( int oldModifiers );

    /**
     * Returns a list of the SourceAnnotations on this element, if any,
     * in order of appearance, or <code>null</code> if the element is not Annotated.
     * @return List of annotations or <code>null</code>.
     */
    public List<SourceAnnotation> getSourceAnnotations();
}
