package melvanix.runtime.sdk.definition;

/// <summary>
/// Represents a geographic coordinate system, made of an angular unit, a prime
/// meridian and a horizontal datum.
/// </summary>
public interface IGeographicCoordinateSystem extends IGeodeticSpatialReference, ISpatialReference,
        ISpatialReferenceInfo
{
    /**
     * IPrimeMeridian has its own angular unit accessor, so the two units are set separately.
     */
    IAngularUnit getAngularUnit();

    void setAngularUnit(IAngularUnit value);

    /**
     * The datum in turn holds the ellipsoid through IHorizontalDatum.
     */
    IHorizontalDatum getHorizontalDatum();

    void setHorizontalDatum(IHorizontalDatum value);

    IPrimeMeridian getPrimeMeridian();

    void setPrimeMeridian(IPrimeMeridian value);

    String getUsage();

    void setUsage(String value);
}
