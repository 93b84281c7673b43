/*
 * Spatial reference info with a double longitude and an IAngularUnit, both read-write.
 */
package melvanix.runtime.sdk.definition;

/**
 * Represents a prime meridian.
 */
public interface IPrimeMeridian extends ISpatialReferenceInfo
{
    IAngularUnit getAngularUnit();

    void setAngularUnit(IAngularUnit value);

    double getLongitude();

    void setLongitude(double value);
}
