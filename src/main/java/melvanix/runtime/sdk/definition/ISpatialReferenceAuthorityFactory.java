/*
 * Factory contract that turns an enum code into a spatial reference object: an angular or linear
 * unit, ellipsoid, horizontal datum, prime meridian, projection, geographic or projected
 * coordinate system, or geographic transform.
 */
package melvanix.runtime.sdk.definition;

public interface ISpatialReferenceAuthorityFactory {
	String getAuthority();
	// not implement,subclass should do this
	IAngularUnit CreateAngularUnit(SRAU srau);
	IEllipsoid CreateEllipsoid(SRS srs);
	IGeographicCoordinateSystem CreateGeographicCoordinateSystem(SRGCS srgcs);
	IGeographicTransform CreateGeographicTransform(SRGT srgt);
	IHorizontalDatum CreateHorizontalDatum(SRD srd);
	ILinearUnit CreateLinearUnit(SRLU srlu);
	IPrimeMeridian CreatePrimeMeridian(SRPM srpm);
	IProjectedCoordinateSystem CreateProjectedCoordinateSystem(SRPCS srpcs);
	IProjection CreateProjection(SRP srp);
}
