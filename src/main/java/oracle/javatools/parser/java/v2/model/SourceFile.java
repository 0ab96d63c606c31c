package oracle.javatools.parser.java.v2.model;

import java.net.URL;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.parser.java.v2.JavaProvider;
import oracle.javatools.parser.java.v2.SourceFactory;
import oracle.javatools.parser.java.v2.write.SourceFileListener;
import oracle.javatools.parser.java.v2.write.SourcePreferences;
import oracle.javatools.parser.java.v2.write.SourceTransaction;

/**
 * Represents an in-memory source file in Java code.
 * <p>
 * Every SourceFile has a package declaration.  If it is a default package
 * (declared that way), then the PackageName will be the empty String ("").
 * Otherwise, it will be non-empty (e.g. foo.bar).
 *<p>
 * The getSourcePrimaryClass method returns the primary class.  This is the class 
 * which has the same name as the SourceFile.  There may be 0 or 1 of these.  It may 
 * be null.  Otherwise, it is one of the top-level classes declared in the file.
 * <p>
 * All source files must have their package name set.  However, the primary class 
 * element may not necessarily be set.  This is because the source is always kept 
 * obtained from a text buffer.  If this text is invalid, then there may not be any 
 * source elements.  However, there will still be a primary class location (for error 
 * handling) but it will be <code>null</code>.
 * <p>
 * User code should never need to create a "new" SourceFile.  It should always be 
 * obtained from a SourceFactory.
 */
public interface SourceFile extends SourceElement, JavaFile {

    /**
     * Returns the SourcePackage that this SourceFile is contained in, or
     * <code>null</code> if there is none.
     * In other words, this will not look up the package instance.
     * @return A SourcePackage instance or null.
     */
    public SourcePackage getSourcePackage();

    /**
     * Returns the name of the package that this Java source file is declared as being part of, or
     * the empty String if this is a default (unnamed) package.
     */
    public String getPackageName();

    /**
     * Sets the SourcePackage indicating the package that this SourceFile is 
     * contained in, or <code>null</code> if there is none.
     * @param pkg May be <code>null</code>.
     */
    public void setSourcePackage(SourcePackage pkg);
    
    /**
     * Sets the name of the package that this Java source file is declared as being declared in.
     * @param name The name of the package.
     */
    public void setPackageName(String name);

    /**
     * Returns the list of import declarations in the SourceFile.
     * It may be empty but never <code>null</code>.
     * @return A non-null, non-modifiable list of SourceImport objects.
     */
    public List<SourceImport> getSourceImports();

    /**
     * Returns a set of the imported names declared in this Java file. This includes
     * narrow/TypeImports and wide/OnDemandImports. StaticImports are <i>not</i> included.
     */
    public Set<String> getSourceImportNames();
    
    /**
     * Returns a list of the top level classes in the SourceFile. 
     * It may be empty but never <code>null</code>.
     * Note that the primary class may contain nested classes.
     * Therefore, one may need to drill down to the inner classes, and their inner classes, etc,
     * if one wants a full set.
     * 
     * This list is not ordered in any meaningful way.
     * 
     * @return A non-null, non-modifiable list of SourceClass objects.
     */
    public List<SourceClass> getSourceClasses();

    /**
     * Returns the top level SourceClass with the given name, if it
     * exists, or <code>null</code> otherwise. The name parameter may be
     * either a simple or qualified name. Note that the name may not have
     * type arguments, as they are not part of the SourceType name.
     */
    public SourceClass getSourceClass(String name);

    /**
     * Returns the primary class of the source file.
     * This is the class with the same name as the source file.
     * Note that as a convenience, this method may also return a
     * SourceInterface, if the SourceFile contains only an interface
     * with the same name as the source file.  However, SourceInterfaces
     * cannot be obtained through the {@link #getSourceClasses()} method.
     * @return The primary type, or <code>null</code>.
     */
    public SourceClass getSourcePrimaryClass();

    public SourceFile cloneSelf(TextBuffer buff);

    /**
     * Returns the SourceFactory that was used to create this SourceFile.
     * @return The factory that was used to create this SourceFile.  Never <code>null</code>.
     */
    public SourceFactory getFactory();

    /**
     * Clears all semantic bindings in the given source model, and in the subtree rooted at that element.
     */
    public void clearAllBindings(int kind);

    /**
     * Returns the list of possible type name expansions. I.e. the first
     * element of the array is the enclosing type, then nesting types ascending to the top level,
     * followed by (optional) imported types.<br>
     * This method returns what are called the "singletype names" - see JLS 6.5.5.1. 
     * Examples:<br>
     * will return{"aaa.bbb.ccc.Type1.Type2"} in case of top level type aaa.bbb.ccc.Type1.Type2Field1,
     * <br>
     * { "aaa.bbb.ccc.Type1.Type2.Type3", "aaa.bbb.ccc.Type1.Type2", "aaa.bbb.ccc.Type1",
     * "aaa.bbb.c.Type1.Type2.Type3" } (assuming that importing aaa.bbb.c.* or more "precise" import
     * appears in the compilation unit) in case of nested type aaa.bbb.ccc.Type1.Type2,
     * {"java.lang.Object", "aaa.bbb.ccc.pack1.Object", "aaa.bbb.ccc.Object"} (assuming that importing
     * aaa.pack1.* or more "precise" import appears in the compilation unit; additionally java.lang
     * import is always considered unless hiden by another accessible top level type; type of such
     * names is always java.lang.Object) in case of type parameter.
     * @return Never <code>null</code>
     */
    public List<String> getPossibleTypes();

    /**
     * Compiles and attaches this SourceFile tree.
     * <p>
     * After compilation, every SourceExpression will (optionally) have its
     * TypeInfo and ValueInfo.  Any type and value errors will also be reported
     * and may be obtained for every SourceExpression.  In addition, there
     * will also be FloatingSourceError instances which will indicate
     * where the error happened.
     * In addition, all {@link JavaType JavaTypes} referenced (either as super-types of classes or types of fields) in the source, 
     * get bound to their definitions (i.e. top-level classes, same for the rest kind of types, normally
     * not those of form {@link oracle.javatools.parser.java.v2.model.impl.BasicJavaType}); in turn, 
     * {@link JavaType#getSubTypes() subtype relationships} get updated as needed.
     * <p>
     * FlowAnalysisListeners may request constant value information for
     * expressions as they are evaluated.
     * If no value is needed for an expression, NO_VALUE_INFO is passed 
     * to the listener, but this returns true from requestsValueFor.
     * This can be used in client analyzers to figure out 
     * where FlowAnalysis events take place, and provide constant value 
     * information for those listeners that do request it.
     * Clients such as code-assist may also request this information.
     * <p>
     * After the compile, the client can retrieve the constant values 
     * for any expression in this Java source file and these client-listeners 
     * requested value information from.
     * Clients can obtain the NO_VALUE_INFO 
     * value, which is different from UNKNOWN_VALUE.
     * @param clients  the list of clients that will provide data about compiled model. These clients
     *        are called <b>in order</b> specified.
     */
    public void compile(List<FlowAnalysisListener> clients);

    /**
     * Cancels any active analysis that is going on.
     * The method will have no effect after the full analysis
     * has already completed.
     */
    public void cancelCompile();

    /**
     * Clears <i>ALL</i> the compiled information from the SourceFile.
     * Subsequent calls to this method will have no effect.
     * This includes any internal cached values.
     * This consists primarily of the TypeInfos and ValueInfos removed,
     * but also has an internal cleanup behavior that collects
     * existing error instances.
     */
    public void clearCompiledInfo();

	/**
	 * Determines whether the source file has completed a full compile.
	 * This method returns false if the source file has not finished a full compile as of this method call.
	 * Therefore, it could return false when another thread is working to complete a compile.
	 * This value is a snapshot in time so the result could change right after this method call.
	 * @return <code>true</code> if this SourceFile has been compiled.
	 */
    public boolean isCompiled();

    /**
     * Expires (invalidates, becomes stale) the SourceFile.
     * This clears any internal memory referencing other models, such as resolved
     * imports within the file, so referenced models can be garbage collected.
     * After this method call, result behavior is unpredictable.
     */
    public void expire();
    
    /**
     * Returns <code>true</code> if this SourceFile has expired.
     * See {@link #expire()}.
     * When true, the behavior of SourceFile methods is undefined.
     * @return <code>true/false</code>.
     */
    public boolean isExpired();


    /**
     * Returns <code>true</code> if this SourceFile represents
     * a package-info.java file.
     * @return true or false.
     */    
    public boolean isPackageInfoFile();
    
    /**
     * Determines if any parse errors have been reported against this model.
     * The parse errors can be obtained by watching for 
     * SourceFileListener syntaxErrorReported notifications, or by calling 
     * {@link #getParseErrors}.
     * @return  <code>true</code> if there are any parse errors
     *          or <code>false</code> otherwise
     */
    public boolean hasParseErrors();
    
    /**
     * Obtains all of the parse errors reported against this model.
     * @return  The <code>List</code> of reported errors
     */
    public List<SourceError> getParseErrors();
    
    /**
     * Tells if this model has any compile errors. This list is only populated after a call to 
     * {@link #compile}.
     */
    public boolean hasCompileErrors();

    /**
     * Gets the list of compiled errors found in this model.
     * @return the list of compile errors
     */
    public List<SourceError> getCompileErrors();

    /**
     * Determines whether this file has errors between startOffset and endOffset.
     */
    public boolean hasErrors( int startOffset, int endOffset );

    /**
     * Returns the errors (if any) between startOffset and endOffset.
     */
    public Collection<SourceError> getErrors( int startOffset, int endOffset );
    
    /**
     * Returns the URL where this compilation unit that is now in memory resides; may
     * return <code>null</code> if no URL is assigned
     */
    public URL getURL();
    
    public void setURL(URL url);

    /**
     * Returns the JavaProvider that the SourceFile corresponds to.
     * <br>
     * <b>Note:</b> This may be null.
     * @return The provider that provides the SourceFile.  Can be <code>null</code>.
     */
    public JavaProvider getProvider();

    public void setProvider(JavaProvider provider);

    /**
     * Gets preferences defining the way this file is going to be formatted. See {@link SourcePreferences}.
     */
    public SourcePreferences getPreferences();

    /**
     * Sets preferences to be used on the source code regeneration, see {@link SourcePreferences}.
     * May be used with some preferences prior to calling {@link #beginTransaction}. The given
     * preferences instance is copied internally.
     */
    public void setPreferences( SourcePreferences prefs );
    
    /**
     * Gets the {@link TextBuffer} object this file is (originally) based on. <b>Do not edit this content
     * manually unless you know what you do</b>, see {@link #beginTransaction}.
     * Note: this may be <code>null</code>, if the SourceFile was created without a text buffer attached.
     * @return The TextBuffer that this SourceFile is attached to.  May be <code>null</code>.
     */
    public TextBuffer getTextBuffer();

    /**
     * Sets the {@link TextBuffer} object the file this SourceFile represents is
     * based on. <b>If set, it should be the same as the text buffer of the
     * underlying file</b>, see {@link #beginTransaction}.
     * <p>
     * <b>TextBuffer must be set if SourceFile to be modified!</b>
     * @param buffer <code>TextBuffer</code> instance related to file backed
     */
    public void setTextBuffer( TextBuffer buffer );

    /**
     * Sets the text buffer to use instead of the current buffer if a new buffer is generated
     * and set on the file.
     * <p>
     * In some cases a SourceFile might set the buffer itself,  but the user wants some other 
     * buffer to be used. For example, for some incremental parsing cases the edits are done to 
     * a temporary buffer, but the user wants those edits applied to the original buffer.
     * <p>
     * Essentially this allows the developer to provide a buffer they want to the SourceFile even though
     * it knows about a buffer on its own and wants to use that one internally.
     * <p>
     * The buffer originally assigned on the SourceFile is not changed.  A new buffer is only set,
     * when a new buffer is provided to a new model.
     * <p>
     * Note that the text buffer set here is not kept if the model is cloned.  It is just used
     * to set the buffer on the newly generated SourceFile.
     * Note also that this buffer is only used if there is a replacement of the file's text buffer.
     * @param buffer The TextBuffer that you want to be set on a new SourceFile instance.
     */
    public void pinTextBuffer( TextBuffer buffer );
    
    /**
     * Un-pins a TextBuffer that was previously pinned using pinTextBuffer().  
     * This makes it so new SourceFile instances are attached to the buffer they started with.
     */
    public void unpinTextBuffer();
    
    /**
     * Starts or reopens a transaction for the compilation unit. Returns newly created {@link SourceTransaction}
     * instance or shared if it's open.
     * Caller of this method must call {@link SourceTransaction#close()} to finalize the transaction and
     * release resources/notify listeners.<br>
     * <b>Note: if text buffer was not set this call always leads to an error.</b>
     */
    public SourceTransaction beginTransaction();

    /**
     * Returns the current open transaction or <code>null</code>.
     */
    public SourceTransaction getTransaction();
    
    /**
     * Adds a listener to this SourceFile instance. 
     * Listeners are called in order of addition.
     * @param x A non-null listener.
     * @throws IllegalArgumentException if x is null
     */
    public void addSourceFileListener(SourceFileListener x);
    
    /**
     * Removes a listener from this SourceFile instance.
     * Does nothing if it was not present.
     */
    public void removeSourceFileListener(SourceFileListener x);
    
    /**
     * In case of conflict, the first SourceElement up in the containment
     * hierarchy is returned.
     * So usually, the top level SourceClass will be returned rather than a nested
     * class or method.
     * However, if a closing token <i>is</i> included in the bounds, this favors the top
     * SourceElement with that bounds.  So top-level class braces, superTypes, and
     * method braces will prefer an element at the specified offset.
     */
    public SourceElement getElementAt( int offset );
    
    /**
     * Returns the <code>SourceElement</code> which spans the specified offset.
     * In case of conflict, the first SourceElement down in the containment
     * hierarchy is returned.
     * <br>
     * <b>Note:</b> ElementAtMask currently does not do anything.
     * <br>
     * @param offset The cursor position offset.
     * @param mask   The search mask of element kinds to return. Not used right now.
     * @return The found element or <code>null</code> if none.
     */
    public SourceElement getElementAt( int offset, EnumSet<ElementAtMask> mask );

    /**
     * Finds the deepest element known to this source which contains a range in the source code. 
     * This is a utility method equivalent to {@link #getElementAt(int, EnumSet)}, but
     * provided at the direct interface for convenience. Throws IndexOutOfBounds if end
     * is less than start.
     * @param start  The start offset of the range.
     * @param end    The end offset of the range.
     * @param mask   The search mask of element kinds to return. Not used right now.
     * @return The found element or <code>null</code> if none.
     */
    public SourceElement getElementContaining( int start, int end, EnumSet<ElementAtMask> mask );

    /**
     * Gets enclosing (smallest inclusive) element for offset.
     * <b>Note:</b> ElementAtMask currently does not do anything.
     * <br>
     * @param offset The cursor position offset.
     * @param mask   The search mask of element kinds to return. Not used right now.
     * @return The found element or <code>null</code> if none.
     * @deprecated
     */
    @Deprecated
    public SourceElement getElementAt( int offset, int mask );

    /**
     * Gets enclosing (smallest inclusive) element for offset range [start, end].
     * @param start The start offset of the search range.
     * @param end   The end offset of the search range.
     * @return The found element or <code>null</code> if none.
     */
    public SourceElement getElementContaining( int start, int end );

    // ---------------------------------------------------------------------------------------------
    // nested types

    /**
     * Constants for identifying what SourceElements to return or consider in certain methods.
     */
    public enum ElementAtMask {
        /** do not return anything. */
        NONE,
        /** returns any SourceElement, including comments. */
        ALL,
        /** return most SourceElements, except for comments and blank spaces. */
        DEFAULT,
        /** consider comments for return. */
        COMMENTS,
        /** consider blank space for return. */
        BLANKLINES,
        /** consider structural elements for return structure like, braces &amp;, commas, parenthesis. Not recommended. */
        STRUCTURAL,
        /** favor the SourceElement that contains 'offset', else return the closest element before this offset. */
        BEFORE,
        /** favor the SourceElement that contains 'offset', else return the closest element after this offset. */
        AFTER,
        /** honor 'BEFORE' and 'AFTER' only for the same lines as 'offset', else return the closest element anywhere. */
        SAME_LINE,
        /** return the nearest SourceElement. */
        NEAREST,
    }

    /**
     * Returns the Java major version that this source file is for.
     * For example, 4 for Java 1.4 and beyond.
     * <br>Returns 0 if unknown
     * @return 4, 5, etc... or 0 for unknown.
     * @deprecated
     */
    @Deprecated
    public int getLanguageVersion();
}
