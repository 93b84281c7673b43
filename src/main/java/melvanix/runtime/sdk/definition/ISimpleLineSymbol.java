/*
 * A simple symbol with an SGOSLS line style and a float width.
 */
package melvanix.runtime.sdk.definition;

public interface ISimpleLineSymbol extends ISimpleSymbol
{
    SGOSLS getSimpleLineStyle();

    void setSimpleLineStyle(SGOSLS value);

    float getWidth();

    void setWidth(float value);
}
