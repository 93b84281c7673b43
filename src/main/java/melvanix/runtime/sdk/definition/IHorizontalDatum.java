/*
 * Spatial reference info that carries a read-write IEllipsoid.
 */
package melvanix.runtime.sdk.definition;

/**
 * Represents an horizontal datum.
 */
public interface IHorizontalDatum extends ISpatialReferenceInfo
{
    IEllipsoid getEllipsoid();

    void setEllipsoid(IEllipsoid value);
}
