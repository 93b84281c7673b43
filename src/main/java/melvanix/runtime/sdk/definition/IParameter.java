/*
 * A named double value paired with its IUnit, all read-write.
 */
package melvanix.runtime.sdk.definition;

public interface IParameter
{
    double getValue();

    void setValue(double value);

    IUnit getValueUnit();

    void setValueUnit(IUnit value);

    void setName(String value);

    String getName();
}
