/*
 * A feature renderer with one ISymbol, a label string and an int transparency.
 */
package melvanix.runtime.sdk.definition;

public interface ISimpleRenderer extends IFeatureRenderer
{
    String getLabel();

    void setLabel(String value);

    ISymbol getSymbol();

    void setSymbol(ISymbol value);

    int getTransparency();

    void setTransparency(int value);
}
