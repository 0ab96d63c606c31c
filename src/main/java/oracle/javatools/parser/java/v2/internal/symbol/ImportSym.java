package oracle.javatools.parser.java.v2.internal.symbol;

import oracle.javatools.parser.java.v2.model.SourceImport;

/**
 * An import declaration (kind 14).
 */
public class ImportSym extends Sym implements SourceImport
{
}
