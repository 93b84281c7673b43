/*
 * A simple symbol with an ILineSymbol outline and an SGOSFS fill style, both read-write.
 */
package melvanix.runtime.sdk.definition;

public interface ISimpleFillSymbol extends ISimpleSymbol
{
    ILineSymbol getOutline();

    void setOutline(ILineSymbol value);

    SGOSFS getSimpleFillStyle();

    void setSimpleFillStyle(SGOSFS value);
}
