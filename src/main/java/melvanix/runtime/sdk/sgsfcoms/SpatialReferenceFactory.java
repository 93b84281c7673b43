/*
 * Builds spatial reference objects from enumerated codes by looking each code up in the Supported
 * tables and filling a new concrete object from the returned info record. The methods nest: a
 * projected system builds its geographic system, linear unit and projection; a geographic system
 * builds its datum, prime meridian and angular unit; a datum builds its ellipsoid; a geographic
 * transform builds its two geographic systems. Every method catches any exception, reports it
 * through Design.ExportException under its own name and returns null, so a failure deep in the
 * chain surfaces either as a null result or as a null member of an outer object.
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
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.ITransverseMercatorParameterInfo;
import melvanix.runtime.sdk.definition.SRAU;
import melvanix.runtime.sdk.definition.SRD;
import melvanix.runtime.sdk.definition.SRGCS;
import melvanix.runtime.sdk.definition.SRGT;
import melvanix.runtime.sdk.definition.SRLU;
import melvanix.runtime.sdk.definition.SRP;
import melvanix.runtime.sdk.definition.SRPCS;
import melvanix.runtime.sdk.definition.SRPM;
import melvanix.runtime.sdk.definition.SRS;
import melvanix.runtime.sdk.sgsfcoms.projection.MercatorProjection;
import melvanix.runtime.sdk.sgsfcoms.projection.TransverseMercatorProjection;
import melvanix.runtime.sdk.utility.Design;

/**
 * Holds no state; every method is static with package access, so code outside this package reaches
 * them through a class here such as SpatialReferenceAuthorityFactory.
 */
public class SpatialReferenceFactory
{
    static IProjectedCoordinateSystem CreateProjectedCoordinateSystem(SRPCS code)
    {
        try {
            // The record supplies the name, the geographic system code, the linear unit code and
            // the projection parameters; the geographic system is built first because its datum's
            // ellipsoid is attached to the projection at the end.
            SRPCSInfo info = Supported.FindPCSInfo(code.type);
            //	Creates the ProjectedCoordinateSystem object.
            ProjectedCoordinateSystem pcs = new ProjectedCoordinateSystem();
            pcs.setCode(code.type);
            pcs.setName(info.Name);
            IGeographicCoordinateSystem gcs = CreateGeographicCoordinateSystem(info.GeographicCoordinateSystem);
            pcs.setGeographicCoordinateSystem(gcs);
            pcs.setLinearUnit(CreateLinearUnit(info.LinearUnit));
            //	Creates the Projection object.
            IProjection pj = CreateProjection(info.ProjectionParameters.Projection);
            pcs.setProjection(pj);
            // The parameter copy has its own try so that a failure here, such as a record whose
            // parameters are not TMPParameters and fail the cast, is skipped and the projection
            // still receives its units and ellipsoid below.
            try {
                if (pj instanceof ITransverseMercatorParameterInfo) {
                    ((ITransverseMercatorParameterInfo) pj).setCentralMeridian(((TMPParameters) info.ProjectionParameters).CentralMeridian);
                    ((ITransverseMercatorParameterInfo) pj).setFalseEasting(((TMPParameters) info.ProjectionParameters).FalseEasting);
                    ((ITransverseMercatorParameterInfo) pj).setFalseNorthing(((TMPParameters) info.ProjectionParameters).FalseNorthing);
                    ((ITransverseMercatorParameterInfo) pj).setScaleFactor(((TMPParameters) info.ProjectionParameters).ScaleFactor);
                }
            } catch (Exception ex) {
                //  Parameters that can't be applied are skipped.
            }
            // Projection angles are fixed to decimal degrees whatever the geographic system's
            // angular unit is, and the linear unit is built a second time, so the projection and
            // the system hold separate LinearUnit instances.
            pj.setAngularUnit(CreateAngularUnit(SRAU.SRAU_Decimal_Degree));
            pj.setLinearUnit(CreateLinearUnit(info.LinearUnit));
            // If the geographic system or its datum came back null, this line throws, and the
            // outer catch turns the whole result into null; an unsupported projection likewise
            // makes pj null and fails at the setters above.
            pj.setEllipsoid(gcs.getHorizontalDatum().getEllipsoid());
            return pcs;
        } catch (Exception ex) {
            Design.ExportException("SpatialReferenceFactory.CreateProjectedCoordinateSystem", ex.toString());
        }
        return null;
    }

    static IGeographicCoordinateSystem CreateGeographicCoordinateSystem(SRGCS code)
    {
        try {
            SRGCSInfo info = Supported.FindGCSInfo(code.type);
            // A system already held in GeographicCoordinateSystem.gcss under the same name is
            // returned as is, so callers can end up sharing one instance; this method itself never
            // adds the systems it builds to that collection.
            GeographicCoordinateSystem pGCS = GeographicCoordinateSystem.gcss.FindElement(info.Name);
            if (pGCS != null) {
                return pGCS;
            }
            //  Creates the GeographicCoordinateSystem object.
            pGCS = new GeographicCoordinateSystem();
            pGCS.setCode(code.type);
            pGCS.setName(info.Name);
            // A failed datum, meridian or unit build leaves that member null rather than aborting,
            // because each nested call catches its own exception.
            pGCS.setHorizontalDatum(CreateHorizontalDatum(info.HorizontalDatum));
            pGCS.setPrimeMeridian(CreatePrimeMeridian(info.PrimeMeridian));
            pGCS.setAngularUnit(CreateAngularUnit(info.AngularUnit));
            // The prime meridian gets its own angular unit instance with the same code as the
            // system's; the null check covers CreatePrimeMeridian having failed.
            if (pGCS.getPrimeMeridian() != null) pGCS.getPrimeMeridian().setAngularUnit(CreateAngularUnit(info.AngularUnit));
            return pGCS;
        } catch (Exception ex) {
            Design.ExportException("SpatialReferenceFactory.CreateGeographicCoordinateSystem", ex.toString());
        }
        return null;
    }

    static IProjection CreateProjection(SRP code)
    {
        try {
            // The info lookup runs before the type check, so an unsupported code can already fail
            // there; in this method only SRP_Transverse_Mercator and SRP_Mercator map to a
            // concrete class, and any other code throws, is logged and yields null.
            SRPInfo info = Supported.FindProjectionInfo(code.type);
            IProjection projection;
            if (code == SRP.SRP_Transverse_Mercator)
                projection = new TransverseMercatorProjection();
            else if (code == SRP.SRP_Mercator)
                projection = new MercatorProjection();
            else
                throw new Exception("MelvaNix.Engine.Mobile.SGSFCOMs.SpatialReferenceFactory.CreateProjection(): SRP.SRP_Unknown");

            projection.setCode(code.type);
            projection.setName(info.Name);
            return projection;
        } catch (Exception ex) {
            Design.ExportException("SpatialReferenceFactory.CreateProjection", ex.toString());
        }
        return null;
    }

    static IGeographicTransform CreateGeographicTransform(SRGT code, Boolean bforward)
    {
        try {
            SRGTInfo info = Supported.FindSRGTInfo(code.type);
            GeographicTransform gt = new GeographicTransform();
            // For the reverse direction the looked-up record is rewritten in place: its code
            // becomes SRGT_Unknown, source and target systems swap, and dX, dY, dZ, rX, rY, rZ and
            // SF are each negated, so dX = 100 becomes -100.
            if (!bforward) {
                info.Code = SRGT.SRGT_Unknown.type;
                SRGCS tmpGcs = info.SourceGCS;
                info.SourceGCS = info.TargetGCS;
                info.TargetGCS = tmpGcs;
                info.dX = -info.dX;
                info.dY = -info.dY;
                info.dZ = -info.dZ;
                info.rX = -info.rX;
                info.rY = -info.rY;
                info.rZ = -info.rZ;
                info.SF = -info.SF;
            }
            gt.setCode(info.Code);
            gt.setSourceGCS(CreateGeographicCoordinateSystem(info.SourceGCS));
            gt.setTargetGCS(CreateGeographicCoordinateSystem(info.TargetGCS));
            // The seven values go into parameter slots 0 to 6 in the order dX, dY, dZ, rX, rY, rZ,
            // SF; this relies on the new transform's parameter info already holding those seven
            // slots, otherwise the catch below returns null.
            gt.getParameterInfo().getParameter(0).setValue(info.dX);
            gt.getParameterInfo().getParameter(1).setValue(info.dY);
            gt.getParameterInfo().getParameter(2).setValue(info.dZ);
            gt.getParameterInfo().getParameter(3).setValue(info.rX);
            gt.getParameterInfo().getParameter(4).setValue(info.rY);
            gt.getParameterInfo().getParameter(5).setValue(info.rZ);
            gt.getParameterInfo().getParameter(6).setValue(info.SF);
            return gt;
        } catch (Exception ex) {
            Design.ExportException("SpatialReferenceFactory.CreateGeographicTransform", ex.toString());
        }
        return null;
    }

    static IHorizontalDatum CreateHorizontalDatum(SRD code)
    {
        try {
            SRDInfo info = Supported.FindDatumInfo(code.type);
            //  Creates the HorizontalDatum object.
            HorizontalDatum datum = new HorizontalDatum();
            datum.setCode(code.type);
            datum.setName(info.Name);
            // The ellipsoid comes from the datum's spheroid code; if that build fails the datum is
            // still returned, with a null ellipsoid.
            datum.setEllipsoid(CreateEllipsoid(info.Spheroid));
            return datum;
        } catch (Exception ex) {
            Design.ExportException("SpatialReferenceFactory.CreateHorizontalDatum", ex.toString());
        }
        return null;
    }

    static IEllipsoid CreateEllipsoid(SRS code)
    {
        try {
            SRSInfo info = Supported.FindSpheroidInfo(code.type);
            //  Creates the Ellipsoid object.
            Ellipsoid ellipsoid = new Ellipsoid();
            ellipsoid.setCode(code.type);
            // The shape is set from exactly two record values, semi-major axis and inverse
            // flattening.
            ellipsoid.setSemiMajorAxis(info.SemiMajorAxis);
            ellipsoid.setInverseFlattening(info.InverseFlattening);
            ellipsoid.setName(info.Name);
            return ellipsoid;
        } catch (Exception ex) {
            Design.ExportException("SpatialReferenceFactory.CreateEllipsoid", ex.toString());
        }
        return null;
    }

    static IPrimeMeridian CreatePrimeMeridian(SRPM code)
    {
        try {
            SRPMInfo info = Supported.FindPrimeMeridianInfo(code.type);
            //  Creates the PrimeMeridian object.
            PrimeMeridian prmMerid = new PrimeMeridian();
            prmMerid.setCode(code.type);
            // Longitude is copied as stored; its angular unit is attached afterwards by
            // CreateGeographicCoordinateSystem.
            prmMerid.setLongitude(info.Longitude);
            prmMerid.setName(info.Name);
            return prmMerid;
        } catch (Exception ex) {
            Design.ExportException("SpatialReferenceFactory.CreatePrimeMeridian", ex.toString());
        }
        return null;
    }

    static ILinearUnit CreateLinearUnit(SRLU code)
    {
        try {
            SRUInfo info = Supported.FindLinearUnitInfo(code.type);
            LinearUnit unit = new LinearUnit();
            unit.setCode(code.type);
            // The SRUInfo Ratio field is read as meters per unit here and as radians per unit in
            // CreateAngularUnit, so one record type serves both kinds of unit.
            unit.setMetersPerUnit(info.Ratio);
            unit.setName(info.Name);
            return unit;
        } catch (Exception ex) {
            Design.ExportException("SpatialReferenceFactory.CreateLinearUnit", ex.toString());
        }
        return null;
    }

    static IAngularUnit CreateAngularUnit(SRAU code)
    {
        try {
            SRUInfo info = Supported.FindAngularUnitInfo(code.type);
            AngularUnit unit = new AngularUnit();
            unit.setCode(code.type);
            unit.setRadiansPerUnit(info.Ratio);
            unit.setName(info.Name);
            return unit;
        } catch (Exception ex) {
            Design.ExportException("SpatialReferenceFactory.CreateAngularUnit", ex.toString());
        }
        return null;
    }

    static ISpatialReference staticCreateFromWKT(String wktSpatialReference)
    {
        return null;
    }

}
