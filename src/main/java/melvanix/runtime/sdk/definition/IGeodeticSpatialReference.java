package melvanix.runtime.sdk.definition;

/// <summary>
/// Represents a Geodetic Coordinate Reference System (CRS) object.
/// </summary>
public interface IGeodeticSpatialReference extends ISpatialReference, ISpatialReferenceInfo
{
}
