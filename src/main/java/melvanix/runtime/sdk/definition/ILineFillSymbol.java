/*
 * A symbol that fills with an ILineSymbol, configured by double angle, interval and offset values.
 */
package melvanix.runtime.sdk.definition;

public interface ILineFillSymbol extends ISymbol
{
    double getAngle();

    void setAngle(double value);

    double getInterval();

    void setInterval(double value);

    ILineSymbol getLine();

    void setLine(ILineSymbol value);

    double getOffset();

    void setOffset(double value);
}
