/*
 * Exposes the spatial reference creation methods of ISpatialReferenceAuthorityFactory as instance
 * methods by forwarding each code to the matching static method of SpatialReferenceFactory in the
 * same package. No state is kept, so calls need no order, and each result is whatever that factory
 * builds, which on failure logs the exception and returns null instead of throwing.
 */
package melvanix.runtime.sdk.sgsfcoms;

import melvanix.runtime.sdk.definition.IAngularUnit;
import melvanix.runtime.sdk.definition.IEllipsoid;
import melvanix.runtime.sdk.definition.IGeographicCoordinateSystem;
import melvanix.runtime.sdk.definition.IGeographicTransform;
import melvanix.runtime.sdk.definition.IHorizontalDatum;
import melvanix.runtime.sdk.definition.ILinearUnit;
import melvanix.runtime.sdk.definition.IPrimeMeridian;
import melvanix.runtime.sdk.definition.IProjectedCoordinateSystem;
import melvanix.runtime.sdk.definition.IProjection;
import melvanix.runtime.sdk.definition.ISpatialReferenceAuthorityFactory;
import melvanix.runtime.sdk.definition.SRAU;
import melvanix.runtime.sdk.definition.SRD;
import melvanix.runtime.sdk.definition.SRGCS;
import melvanix.runtime.sdk.definition.SRGT;
import melvanix.runtime.sdk.definition.SRLU;
import melvanix.runtime.sdk.definition.SRP;
import melvanix.runtime.sdk.definition.SRPCS;
import melvanix.runtime.sdk.definition.SRPM;
import melvanix.runtime.sdk.definition.SRS;

public class SpatialReferenceAuthorityFactory implements ISpatialReferenceAuthorityFactory
{
	public String getAuthority()
	{
		return null;
	}

	/**
	 * The factory's static methods have package access, so this class has to sit in the same
	 * package to reach them.
	 */
	public IAngularUnit CreateAngularUnit(SRAU code)
	{
		return SpatialReferenceFactory.CreateAngularUnit(code);
	}

	public IEllipsoid CreateEllipsoid(SRS code)
	{
		return SpatialReferenceFactory.CreateEllipsoid(code);
	}

	public IGeographicCoordinateSystem CreateGeographicCoordinateSystem(SRGCS code)
	{
		return SpatialReferenceFactory.CreateGeographicCoordinateSystem(code);
	}

	/**
	 * Always asks for the forward direction, so the source and target systems and the seven
	 * parameters come out as stored in the supported-transform record; the reversed form is not
	 * offered through this class.
	 */
	public IGeographicTransform CreateGeographicTransform(SRGT code)
	{
		return SpatialReferenceFactory.CreateGeographicTransform(code, true);
	}

	public IHorizontalDatum CreateHorizontalDatum(SRD code)
	{
		return SpatialReferenceFactory.CreateHorizontalDatum(code);
	}

	public ILinearUnit CreateLinearUnit(SRLU code)
	{
		return SpatialReferenceFactory.CreateLinearUnit(code);
	}

	public IPrimeMeridian CreatePrimeMeridian(SRPM code)
	{
		return SpatialReferenceFactory.CreatePrimeMeridian(code);
	}

	/**
	 * Yields null rather than throwing when building fails, for example when the code's projection
	 * is neither Transverse Mercator nor Mercator.
	 */
	public IProjectedCoordinateSystem CreateProjectedCoordinateSystem(SRPCS code)
	{
		return SpatialReferenceFactory.CreateProjectedCoordinateSystem(code);
	}

	public IProjection CreateProjection(SRP code)
	{
		return SpatialReferenceFactory.CreateProjection(code);
	}
}
