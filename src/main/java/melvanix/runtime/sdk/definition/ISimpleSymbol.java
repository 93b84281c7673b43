/*
 * A symbol with a read-write int color and transparency.
 */
package melvanix.runtime.sdk.definition;

public interface ISimpleSymbol extends ISymbol
{
    int getColor();

    void setColor(int value);

    int getTransparency();

    void setTransparency(int value);
}
