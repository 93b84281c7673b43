/*
 * Converts coordinates in place between a source and a target spatial reference by running up to
 * three steps: inverse of the source projection, a geographic (datum) transform, then the target
 * projection. Each setter sorts its reference into a projected or geographic part and then calls
 * FindGeoTrans. FindGeoTrans first searches a static list of transforms shared by all instances,
 * and otherwise builds a new transform from custom seven parameters or from the Settings tables.
 * Custom parameters must be set before the references, because only the setters run that lookup.
 * The single-point Forward also routes Web Mercator through a WGS 1984 reference that is parsed
 * once and held statically.
 */
package melvanix.runtime.sdk.sgsfcoms;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.definition.IGeographicCoordinateSystem;
import melvanix.runtime.sdk.definition.IGeographicTransform;
import melvanix.runtime.sdk.definition.IProjectedCoordinateSystem;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.ISpatialTransform;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.SpatialAdapter;

/*
 * Coordinate transformation
 */
public class SpatialTransform extends SpatialReferenceInfo implements ISpatialTransform
{
	/**
	 * Custom datum values copied, in order, into parameters 0 to 6 of a newly built geographic
	 * transform when _7ParametersEnable is true; the order matches the dX, dY, dZ, rX, rY, rZ, SF
	 * fields read from the settings table.
	 */
	double[] _7Parameters = new double[7];
	boolean _7ParametersEnable=false;
	
    /**
     * References exactly as passed to the setters; the GCS and PCS fields below are derived from
     * them and are rebuilt on every set.
     */
    ISpatialReference m_pSourceSR = null;
    ISpatialReference m_pTargetSR = null;

    /**
     * Datum step between the source GCS and the target GCS; it is null when either GCS is missing,
     * when both are the same object, or when the lookup failed, and the pipelines then skip it.
     */
    IGeographicTransform m_pGeoTransform = null;

    /**
     * Filled for a geographic reference and also for a projected one, where it holds the
     * projection's underlying GCS.
     */
    IGeographicCoordinateSystem m_pSourceGCS = null;
    IGeographicCoordinateSystem m_pTargetGCS = null;

    /**
     * Non-null only when the matching reference is projected; the pipelines use them to unproject
     * and reproject.
     */
    IProjectedCoordinateSystem m_pSourcePCS = null;
    IProjectedCoordinateSystem m_pTargetPCS = null;

    /**
     * Static, so every instance searches and reorders the same list; entries arrive only through
     * AddGeoTransform, and FindGeoTrans moves each hit to the end.
     */
    static List<IGeographicTransform> m_pGeographicTransforms = new ArrayList<IGeographicTransform>();
    /**
     * Pivot reference for the Web Mercator branches in Forward.
     */
    static ISpatialReference _WGS84_SR=null;
    public SpatialTransform()
    {
        // Parsed only on the first construction; later instances reuse the static value.
        if (_WGS84_SR == null)
        {
            _WGS84_SR = (ISpatialReference)CoordinateSystemWktReader.Parse("GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137,298.257223563]],PRIMEM[\"Greenwich\",0],UNIT[\"Degree\",0.017453292519943295],AUTHORITY[\"EPSG\",\"4326\"]]");
        }
    }

    public ISpatialReference getSourceSpatialReference()
    {
        return m_pSourceSR;
    }

    /**
     * Clears both derived fields before sorting the new reference, so that a previous projected
     * source leaves no stale PCS. If the target is not yet set, the target GCS is null and the
     * transform stays null until the second setter runs.
     */
    public void setSourceSpatialReference(ISpatialReference sr)
    {
        m_pSourceSR = sr;

        m_pSourcePCS = null;
        m_pSourceGCS = null;
        if (m_pSourceSR instanceof IProjectedCoordinateSystem)
        {
            m_pSourcePCS = (IProjectedCoordinateSystem)m_pSourceSR;
        }
        else if (m_pSourceSR instanceof IGeographicCoordinateSystem)
        {
            m_pSourceGCS = (IGeographicCoordinateSystem)m_pSourceSR;
        }

        // A projected source goes through its own GCS, so the datum step starts from the
        // projection's datum.
        if (m_pSourcePCS != null)
        {
            m_pSourceGCS = m_pSourcePCS.getGeographicCoordinateSystem();
        }

        m_pGeoTransform = FindGeoTrans(m_pSourceGCS, m_pTargetGCS);
    }

    public ISpatialReference getTargetSpatialReference()
    {
        return m_pTargetSR;
    }

    /**
     * Mirrors setSourceSpatialReference for the target side, then repeats the transform lookup
     * with the current source GCS.
     */
    public void setTargetSpatialReference(ISpatialReference sr)
    {
        m_pTargetSR = sr;

        m_pTargetPCS = null;
        m_pTargetGCS = null;
        if (m_pTargetSR instanceof IProjectedCoordinateSystem)
        {
            m_pTargetPCS = (IProjectedCoordinateSystem)m_pTargetSR;
        }
        else if (m_pTargetSR instanceof IGeographicCoordinateSystem)
        {
            m_pTargetGCS = (IGeographicCoordinateSystem)m_pTargetSR;
        }

        if (m_pTargetPCS != null)
        {
            m_pTargetGCS = m_pTargetPCS.getGeographicCoordinateSystem();
        }

        m_pGeoTransform = FindGeoTrans(m_pSourceGCS, m_pTargetGCS);
    }

    public String getWellKnownText()
    {
            return null;
    }
    /**
     * Appends to the static list, so later FindGeoTrans calls in any instance can find the
     * transform; m_pGeoTransform already chosen by an instance is left as it is.
     */
    public void AddGeoTransform(IGeographicTransform NewVal)
    {
        m_pGeographicTransforms.add(NewVal);
    }

    /**
     * Runs the source PCS inverse to geographic coordinates, then the datum shift, then the target
     * PCS forward, on the whole list; any step whose part is null is skipped. Unlike the
     * single-point overload, this has no Web Mercator branch.
     */
    public void Forward(List<PointD> PArray)
    {
            // With either reference missing, the points are left unchanged.
            if ((m_pSourceSR == null) || (m_pTargetSR == null))
            {
                return;
            }

            if (m_pSourceSR == m_pTargetSR)
            {
                return;
            }

            String sourceName = m_pSourceSR.getName();
            String targetName = m_pTargetSR.getName();
            if (sourceName == targetName)
            {
                return;
            }

            if (m_pSourcePCS != null)
            {
                m_pSourcePCS.Inverse(PArray);
            }

            if (m_pGeoTransform != null)
            {
                m_pGeoTransform.Forward(PArray);
            }

            if (m_pTargetPCS != null)
            {
                m_pTargetPCS.Forward(PArray);
            }
    }

    /**
     * Same pipeline for one point, with Web Mercator handled first by the name-based branches.
     */
    public void Forward(PointD pt)
    {
        if ((m_pSourceSR == null) || (m_pTargetSR == null))
        {
            return;
        }

        if (m_pSourceSR == m_pTargetSR)
        {
            return;
        }

        String sourceName = m_pSourceSR.getName();
        String targetName = m_pTargetSR.getName();
        if (sourceName == targetName)
        {
            return;
        }

        // Web Mercator is handled through WGS 1984
        if (targetName.equals("Web_Mercator"))
        {
            // A WGS 1984 source needs only the Mercator projection.
            if (sourceName.equals("GCS_WGS_1984"))
            {
                SpatialAdapter.toMercator(pt);
            }
            else
            {
                // Any other source is first brought to WGS 1984 by a nested transform that carries
                // the same custom parameters. Those parameters are set before the references,
                // because the setters run FindGeoTrans.
                SpatialTransform _SpatialTransform = new SpatialTransform();
                _SpatialTransform.setCustomes7Parameter(_7Parameters, _7ParametersEnable);
                _SpatialTransform.setSourceSpatialReference(m_pSourceSR);
                _SpatialTransform.setTargetSpatialReference(_WGS84_SR);
                _SpatialTransform.Forward(pt);

                SpatialAdapter.toMercator(pt);
            }
            // Returns so that the generic pipeline below does not run again on the already
            // projected point.
            return;
        }
        else if (sourceName.equals("Web_Mercator"))
        {
            if (targetName.equals("GCS_WGS_1984"))
            {
                SpatialAdapter.inverseMercator(pt);
            }
            else
            {
                // The order is reversed here: the point is unprojected to WGS 1984 first, then the
                // nested transform takes it to the target.
                SpatialAdapter.inverseMercator(pt);

                SpatialTransform _SpatialTransform = new SpatialTransform();
                _SpatialTransform.setCustomes7Parameter(_7Parameters, _7ParametersEnable);
                _SpatialTransform.setSourceSpatialReference(_WGS84_SR);
                _SpatialTransform.setTargetSpatialReference(m_pTargetSR);
                _SpatialTransform.Forward(pt);
            }
            return;
        }

        // Generic path for any pair not named Web_Mercator.
        if (m_pSourcePCS != null)
        {
            m_pSourcePCS.Inverse(pt);
        }

        if (m_pGeoTransform != null)
        {
            m_pGeoTransform.Forward(pt);
        }

        if (m_pTargetPCS != null)
        {
            m_pTargetPCS.Forward(pt);
        }
    }
    /**
     * Reverse of Forward for a list: the target PCS inverse, then the inverse datum step, then the
     * source PCS forward. It has no Web Mercator branch.
     */
    public void Inverse(List<PointD> PArray)
    {
        if ((m_pSourceSR == null) || (m_pTargetSR == null))
        {
            return;
        }
        if (m_pSourceSR == m_pTargetSR)
        {
            return;
        }

        String sourceName = m_pSourceSR.getName();
        String targetName = m_pTargetSR.getName();
        if (sourceName == targetName)
        {
            return;
        }

        if (m_pTargetPCS != null)
        {
            m_pTargetPCS.Inverse(PArray);
        }

        if (m_pGeoTransform != null)
        {
            m_pGeoTransform.Inverse(PArray);
        }

        if (m_pSourcePCS != null)
        {
            m_pSourcePCS.Forward(PArray);
        }
    }

    /**
     * Single-point reverse pipeline, with the same early exits and no Web Mercator handling.
     */
    public void Inverse(PointD pt)
    {
            if ((m_pSourceSR == null) || (m_pTargetSR == null))
            {
                return;
            }
            if (m_pSourceSR == m_pTargetSR)
            {
                return;
            }

            String sourceName = m_pSourceSR.getName();
            String targetName = m_pTargetSR.getName();
            if (sourceName == targetName)
            {
                return;
            }

            if (m_pTargetPCS != null)
            {
                m_pTargetPCS.Inverse(pt);
            }

            if (m_pGeoTransform != null)
            {
                m_pGeoTransform.Inverse(pt);
            }

            if (m_pSourcePCS != null)
            {
                m_pSourcePCS.Forward(pt);
            }
    }

    /*
     * Find Geographic transform
     */
    IGeographicTransform FindGeoTrans (IGeographicCoordinateSystem pSGCS, IGeographicCoordinateSystem pTGCS) {
        // Returning null for a missing GCS or for the identical GCS object means the pipelines
        // apply no datum step.
        try{
        if (pSGCS == null || pTGCS == null || pSGCS == pTGCS){
            return null;
        }
        
        // reuse a cached transform, moving it to the end of the list
        for (int i = m_pGeographicTransforms.size() - 1; i >= 0; i--){
            try{
            IGeographicTransform pTrans  = m_pGeographicTransforms.get(i);

            IGeographicCoordinateSystem pGCS1 = pTrans.getSourceGCS();
            IGeographicCoordinateSystem pGCS2 = pTrans.getTargetGCS();
            // An exact hit compares both ends by object identity.
            if (pGCS1== pSGCS && pGCS2 == pTGCS) {

                // Removing and re-adding moves the entry to the end without duplicating it; the
                // method returns at once, so the downward index is never reused after the list
                // changes.
                m_pGeographicTransforms.remove(i);
                m_pGeographicTransforms.add(pTrans);

                return pTrans;
            }

            // Looser hit: both ends are name-alike under IsGCSLike, and the cached source
            // ellipsoid has the same inverse flattening as the requested source. Any exception
            // from one entry is swallowed, and the search moves on to the next entry.
            if (IsGCSLike(pGCS1, pSGCS) && IsGCSLike(pGCS2, pTGCS) && pGCS1.getHorizontalDatum().getEllipsoid().getInverseFlattening() == pSGCS.getHorizontalDatum().getEllipsoid().getInverseFlattening())
            {
                m_pGeographicTransforms.remove(i);
                m_pGeographicTransforms.add(pTrans);
                return pTrans;
            }
            }
            catch(Exception e){
                
            }
        }

        // No cached match, so a fresh transform is built; it is returned without being added to
        // the shared list.
        GeographicTransform pTrans = new GeographicTransform();
        pTrans.setSourceGCS (pSGCS);
        pTrans.setTargetGCS(pTGCS);
        
        // Custom parameters replace the settings lookup completely, and this path returns before
        // the timing log.
        if(_7ParametersEnable){
            pTrans.getParameterInfo().getParameter(0).setValue(_7Parameters[0]);
            pTrans.getParameterInfo().getParameter(1).setValue(_7Parameters[1]);
            pTrans.getParameterInfo().getParameter(2).setValue(_7Parameters[2]);
            pTrans.getParameterInfo().getParameter(3).setValue(_7Parameters[3]);
            pTrans.getParameterInfo().getParameter(4).setValue(_7Parameters[4]);
            pTrans.getParameterInfo().getParameter(5).setValue(_7Parameters[5]);
            pTrans.getParameterInfo().getParameter(6).setValue(_7Parameters[6]);
            return pTrans;
        }
            // The value -1 means not found. Each ID is the SRD of the first settings entry whose
            // Name exactly equals the GCS name.
            int _SRGCSS_ID = -1;
            int _SRGCSD_ID = -1;
            long StartTime = System.currentTimeMillis();
            for (int g = 0; g < Settings.getSRGCs().length; g++)
            {
                if (Settings.getSRGCs()[g] != null)
                if (Settings.getSRGCs()[g].Name.equals(pSGCS.getName()))
                {
                    _SRGCSS_ID = Settings.getSRGCs()[g].SRD;
                    break;
                }
            }
            for (int g = 0; g < Settings.getSRGCs().length; g++)
            {
                if (Settings.getSRGCs()[g] != null)
                if (Settings.getSRGCs()[g].Name.equals(pTGCS.getName() ))
                {
                    _SRGCSD_ID = Settings.getSRGCs()[g].SRD;
                    break;
                }
            }

            // If either name has no entry, the transform is returned with whatever default
            // parameter values it was built with.
            if (_SRGCSS_ID != -1 && _SRGCSD_ID != -1)
            {
                for (int t = 0; t < Settings.getSRGTs().length; t++)
                {
                    // The first row matching in either direction ends the search. For example, a
                    // row stored B to A with dX 10 gives dX -10 when the request is A to B.
                    if (Settings.getSRGTs()[t] != null)
                    if (Settings.getSRGTs()[t].SRGCSS == _SRGCSS_ID && Settings.getSRGTs()[t].SRGCSD == _SRGCSD_ID)
                    {
                        pTrans.getParameterInfo().getParameter(0).setValue(Settings.getSRGTs()[t].dX);
                        pTrans.getParameterInfo().getParameter(1).setValue( Settings.getSRGTs()[t].dY);
                        pTrans.getParameterInfo().getParameter(2).setValue( Settings.getSRGTs()[t].dZ);
                        pTrans.getParameterInfo().getParameter(3).setValue(Settings.getSRGTs()[t].rX);
                        pTrans.getParameterInfo().getParameter(4).setValue(Settings.getSRGTs()[t].rY);
                        pTrans.getParameterInfo().getParameter(5).setValue(Settings.getSRGTs()[t].rZ);
                        pTrans.getParameterInfo().getParameter(6).setValue( Settings.getSRGTs()[t].SF);
                        break;
                    }
                    else if (Settings.getSRGTs()[t].SRGCSS == _SRGCSD_ID && Settings.getSRGTs()[t].SRGCSD == _SRGCSS_ID)
                    {
                        // reverse direction: negate the parameters
                        pTrans.getParameterInfo().getParameter(0).setValue( -Settings.getSRGTs()[t].dX);
                        pTrans.getParameterInfo().getParameter(1).setValue( -Settings.getSRGTs()[t].dY);
                        pTrans.getParameterInfo().getParameter(2).setValue( -Settings.getSRGTs()[t].dZ);
                        pTrans.getParameterInfo().getParameter(3).setValue( -Settings.getSRGTs()[t].rX);
                        pTrans.getParameterInfo().getParameter(4).setValue( -Settings.getSRGTs()[t].rY);
                        pTrans.getParameterInfo().getParameter(5).setValue( -Settings.getSRGTs()[t].rZ);
                        pTrans.getParameterInfo().getParameter(6).setValue( -Settings.getSRGTs()[t].SF);
                        break;
                    }
                }
                
            }
            // Logs the time spent in the settings search in milliseconds.
            long EndTime = System.currentTimeMillis();
            Log.WriteLog("SpatialTransform","FindGeoTrans", (EndTime - StartTime)+" ms");
            return pTrans;

        }
        catch (Exception ex){
            // On failure, null is returned, so the setter leaves m_pGeoTransform null and points
            // skip the datum step.
            Design.ExportException("SpatialTransform.FindGeoTrans", ex.toString());
            return null;
        }
    }

    /**
     * Two names are alike when their last two characters are equal, for example two names ending
     * in "84". They are also alike when one name ends in "67" and the other contains "Zanderij",
     * in either order. A name shorter than two characters makes substring throw, which
     * FindGeoTrans catches for that entry.
     */
    Boolean IsGCSLike(
         IGeographicCoordinateSystem gcs1,
         IGeographicCoordinateSystem gcs2)
    {
        if (gcs1.getName().substring(gcs1.getName().length() - 2, gcs1.getName().length()).equals(
            gcs2.getName().substring(gcs2.getName().length() - 2,gcs2.getName().length())))
            return true;

        if ((gcs1.getName().substring(gcs1.getName().length()-2,gcs1.getName().length()).equals("67")) &&
                 gcs2.getName().indexOf("Zanderij") >= 0)
            return true;

        if ((gcs2.getName().substring(gcs2.getName().length()-2,gcs2.getName().length()).equals("67")) &&
                 gcs1.getName().indexOf("Zanderij") >= 0)
            return true;
        return false;
    }
    
    /**
     * Stores the array reference itself, not a copy. Only lookups done afterwards by the setters
     * use these values, so call this before setting the references.
     */
    public void setCustomes7Parameter(double[] parameters,boolean bEnable){
    	_7Parameters=parameters;
    	_7ParametersEnable=bEnable;
    }

}
