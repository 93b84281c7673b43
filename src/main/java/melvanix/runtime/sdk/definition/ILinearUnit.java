/*
 * A unit that is also spatial reference info, with a read-write meters-per-unit factor.
 */
package melvanix.runtime.sdk.definition;

public interface ILinearUnit extends IUnit, ISpatialReferenceInfo
{
    double getMetersPerUnit();

    void setMetersPerUnit(double value);
}
