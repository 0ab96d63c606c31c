package oracle.javatools.parser.java.v2.internal.symbol;

import oracle.javatools.parser.java.v2.model.SourceTypeReference;

/**
 * A type reference (kind 27); its type arguments are below it.
 */
public class TypeSym extends Sym implements SourceTypeReference
{
}
