/*
 * Holds the five Transverse Mercator values (central meridian, false easting, false northing,
 * latitude of origin and scale factor) as public mutable fields. They can be filled one by one
 * after the no-argument constructor, or all at once through the five-argument constructor.
 */
package melvanix.runtime.sdk.sgsfcoms;

/*
 * 
 * Transverse Mercator Projection parameters
 */
public class TMPParameters extends PParameters
{
	/*
	 * Central Meridian parameter
	 */
    public double CentralMeridian;
    
    /**********************************
     * False easting parameter
     **********************************/
    public double FalseEasting;
    
    /**********************************
     * False northing parameter
     **********************************/
    public double FalseNorthing;

    /**********************************
     * Latitude of origin parameter
     **********************************/
    public double LatitudeOfOrigin;

    /**********************************
     * Scale factor parameter
     **********************************/
    public double ScaleFactor;

    /**
     * Leaves every field at 0.0, including ScaleFactor.
     */
    public TMPParameters()
    {
    }

    /**
     * Stores each argument unchanged, in the same order as the fields, with no checks or unit
     * conversion.
     */
    public TMPParameters(double centralMeridian, double falseEasting, double falseNorthing, double latitudeOfOrigin, double scaleFactor)
    {
        this.CentralMeridian = centralMeridian;
        this.FalseEasting = falseEasting;
        this.FalseNorthing = falseNorthing;
        this.LatitudeOfOrigin = latitudeOfOrigin;
        this.ScaleFactor = scaleFactor;
    }
}
