package oracle.javatools.parser.java.v2.util;

import oracle.javatools.parser.java.v2.JavaConstants;
import oracle.javatools.parser.java.v2.common.CommonUtilities;
import oracle.javatools.parser.java.v2.internal.symbol.AnnotateSym;
import oracle.javatools.parser.java.v2.internal.symbol.FileSym;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.internal.symbol.TypeSym;
import oracle.javatools.parser.java.v2.internal.symbol.doc.DocReferenceSym;
import oracle.javatools.parser.java.v2.internal.symbol.expr.DotExpr;
import oracle.javatools.parser.java.v2.internal.util.ImportHelper;
import oracle.javatools.parser.java.v2.model.SourceElement;
import oracle.javatools.parser.java.v2.model.SourceFile;

/**
 * Helper for SourceElement to simplify type names.<br>
 * This helper may be used as follows:
 * <pre>
 * // reduce typenames of an annotation, a type reference, a dotted expression or a doc reference
 * SimplifyTypeHelper.simplifyType( element )
 * // get a simplified name for a type name used in the scope of an element
 * SimplifyTypeHelper.simplifyTypeName( element, typeName ).getSimplifiedName()
 * // simplify all the types in the source code fragment
 * SimplifyTypeHelper.simplifyAllTypes( memberElement )
 * // simplify all the type names in the given offset ranges of a file
 * SimplifyTypeHelper.simplifyAllTypes( srcFile,
 *      new int[][]{ {start1, end1}, {start2, end2} } )
 * </pre>
 */
public class SimplifyTypeHelper implements JavaConstants {
    
    // ----------------------------------------------------------------------------------------
    // fields
    
    private final ImportHelper helper;
    
    // ----------------------------------------------------------------------------------------
    // public methods
    
    /**
     * Simplifies the type name held by an annotation, a type reference, a dotted
     * expression or a doc reference. Other elements are left unchanged.<br>
     * See class JavaDoc for usage guide.
     * @param p any Sym element
     */
    public static void simplifyType( SourceElement p ) {
        // A fresh ImportHelper is built per call from the element's own file, so no state is
        // shared between calls.
        ImportHelper helper;
        
        // Kinds other than these four fall through the switch and leave the element unchanged.
        // Each branch casts p to the class expected for that kind, so the kind and the runtime
        // class must agree.
        switch( p.getSymbolKind() ) {
            case 1:
                // reduce typenames of an annotation
                helper = new ImportHelper( ((AnnotateSym) p).symFile );
                helper.performAutoImport( (AnnotateSym) p );
                break;
            case 27:
                // or typename in a type reference
                helper = new ImportHelper( ((TypeSym) p).symFile );
                helper.performAutoImport( (TypeSym) p );
                break;
            case 53:
                // or a dotted expression
                helper = new ImportHelper( ((DotExpr) p).symFile );
                helper.performAutoImport( (DotExpr) p );
                break;
            case 72:
                // or a doc comment reference
                helper = new ImportHelper( ((DocReferenceSym) p).symFile );
                helper.performAutoImport( (DocReferenceSym) p );
                break;
        }
    }
    
    /**
     * Simplifies the type names in the subtree rooted at the given element.<br>
     * See class JavaDoc for usage guide.
     * @param p the element to simplify
     * @throws IllegalArgumentException if p is null
     */
    public static void simplifyAllTypes( SourceElement p ) {
        if ( p == null )
            throw new IllegalArgumentException( "Null argument" );
        
        // p must be a Sym. The helper is bound to the file that p belongs to, so the subtree is
        // simplified against that file's imports.
        ImportHelper helper = new ImportHelper( ((Sym)p).symFile );
        helper.process( (Sym)p );
    }
    
    /**
     * Simplifies type names in the CompUnit in the given areas only.<br>
     * See class JavaDoc for usage guide.
     * @param srcFile the file to process
     * @param areas array of array of length 2, where each element is {start, end}
     * @throws IllegalArgumentException if srcFile or areas is null, or an area is not a
     *          non-empty range inside [srcFile.getStartOffset(), srcFile.getEndOffset()]
     */
    public static void simplifyAllTypes( SourceFile srcFile, int[][] areas ) {
        if ( areas == null || srcFile == null )
            throw new IllegalArgumentException( "Null arguments" );
        
        // Every area is checked before any processing starts, so one bad range rejects the whole
        // call and nothing is changed. For example, with offsets 0..500, {10, 40} passes, {40, 40}
        // fails as empty and {490, 510} fails past the end. An empty areas array passes the check.
        int min = srcFile.getStartOffset();
        int max = srcFile.getEndOffset();
        for( int[] ar: areas )
            if ( ar.length != 2 || ar[0] >= ar[1] || ar[0] < min || ar[1] > max )
                throw new IllegalArgumentException( "Incorrect range array" );
        
        // srcFile must be a FileSym implementation.
        ImportHelper helper = new ImportHelper( (FileSym)srcFile );
        helper.process( areas );
    }
    
    /**
     * Gets the simplified name for a simple or qualified name that is used in the scope
     * of the given element.<br>
     * See class JavaDoc for usage guide.
     * @param fragment code fragment to be considered as a name source
     * @param regenerated the simple or qualified type name to simplify
     * @throws IllegalArgumentException if arguments are null or {@code regenerated} is not a simple
     *          or qualified name
     * @return the helper holding the results, or null if simplifying failed
     */
    public static SimplifyTypeHelper simplifyTypeName( SourceElement fragment, String regenerated ) {
        // Argument checks run outside the try, so bad input surfaces as IllegalArgumentException
        // rather than as a null result.
        if ( fragment == null || regenerated == null || !CommonUtilities.isValidQualifiedName( regenerated ) )
            throw new IllegalArgumentException();
        
        Sym cookie = (Sym) fragment;
        FileSym srcFile = cookie.symFile;
        
        // All work happens in the constructor. A RuntimeException from it is printed and turned
        // into null, so callers must check for null before reading the results.
        try {
            return new SimplifyTypeHelper( srcFile, cookie, regenerated );
        } catch ( RuntimeException ex ) {
            ex.printStackTrace();
            return null;
        }
    }
    
    /**
     * Gets name of the type to be added to the imports list, if any.
     * @return null if nothing should be imported
     */
    public String getImportName() {
        return helper.getAddImportName();
    }
    
    /**
     * Returns the simplified representation of the type name.
     */
    public String getSimplifiedName() {
        return helper.getSimplifiedName();
    }
    
    // ----------------------------------------------------------------------------------------
    // private constructors
    
    private SimplifyTypeHelper(FileSym srcFile, Sym fragment, String regeneratedName ) {
        // Results are computed once here. getImportName and getSimplifiedName only read them
        // afterwards.
        helper = new ImportHelper( srcFile );
        helper.performAutoImport( fragment, regeneratedName );
    }
}
