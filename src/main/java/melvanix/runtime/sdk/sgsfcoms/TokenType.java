package melvanix.runtime.sdk.sgsfcoms;

/*
 * Token type
 */
public enum TokenType
{
	/// <summary>
    /// Word. A group of letters.
    /// </summary>
    Word, 

    /// <summary>
    /// Number. A group of digits.
    /// </summary>
    Number, 

    /// <summary>
    /// End of line token. Carriage return or linefeed.
    /// </summary>
    Eol, 

    /// <summary>
    /// End of file token.
    /// </summary>
    Eof, 

    /// <summary>
    /// Whitespace, excluding eol.
    /// </summary>
    Whitespace, 

    /// <summary>
    /// Symbol. Any other character.
    /// </summary>
    Symbol;
}
