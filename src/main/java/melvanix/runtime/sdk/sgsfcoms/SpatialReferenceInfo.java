/*
 * Supplies the shared identity properties of spatial reference definitions (name, authority, code,
 * alias, remarks and abbreviation) as plain fields with getters and setters, and leaves
 * getWellKnownText to subclasses. It also carries static numeric helpers for projection math in
 * radians on an ellipsoid given by its squared eccentricity e2 or eccentricity e, callable without
 * an instance.
 */
package melvanix.runtime.sdk.sgsfcoms;

import melvanix.runtime.sdk.definition.ISpatialReferenceInfo;

public abstract class SpatialReferenceInfo implements ISpatialReferenceInfo
{
	/**
	 * Strings start empty and the code at zero, so the no-argument constructor leaves no field
	 * null.
	 */
	protected String _Abbreviation = "";
	protected String _Alias = "";
	protected String _Authority = "";
	protected int _Code = 0;
	protected String _Name = "";
	protected String _Remarks = "";

	public SpatialReferenceInfo()
	{
	}

	/**
	 * The argument order differs from the field order: name comes first and abbreviation last.
	 */
	public SpatialReferenceInfo(String name, String authority, int code, String alias, String remarks, String abbreviation)
	{
		_Abbreviation = abbreviation;
		_Alias = alias;
		_Authority = authority;
		_Code = code;
		_Name = name;
		_Remarks = remarks;
	}

	public String getAbbreviation()
	{
		return _Abbreviation;
	}

	public void setAbbreviation(String value)
	{
		_Abbreviation = value;
	}

	public String getAlias()
	{
		return _Alias;
	}

	public void setAlias(String value)
	{
		_Alias = value;
	}

	public String getAuthority()
	{
		return _Authority;
	}

	public void setAuthority(String value)
	{
		_Authority = value;
	}

	public int getCode()
	{
		return _Code;
	}

	public void setCode(int value)
	{
		_Code = value;
	}

	public String getName()
	{
		return _Name;
	}

	public void setName(String value)
	{
		_Name = value;
	}

	public String getRemarks()
	{
		return _Remarks;
	}

	public void setRemarks(String value)
	{
		_Remarks = value;
	}

	public abstract String getWellKnownText();

	/**
	 * Returns -1.0, 0.0 or 1.0 by the sign of value, and NaN for NaN, as Math.signum does.
	 */
	public static double sign(double value)
	{
        return Math.signum(value);
	}

	/**
	 * Evaluates a truncated series in e2 for meridian arc length from the equator to latitude
	 * value, per unit semi-major axis; with e2 = 0 every correction vanishes and the result is
	 * value itself, and at value = 0 every term is zero so the result is 0.
	 */
	public static double mlfn(double value, double e2)
	{
        return value - e2 * (0.25 + e2 * (0.046875 + e2 * 5.0 / 256.0)) * value
            - e2 * ((0.375 + e2 * (0.09375 + e2 * 45.0 / 1024.0)) * Math.sin(2.0 * value)
            - e2 * ((0.05859375 + e2 * 45.0 / 1024.0) * Math.sin(4.0 * value) - e2 * 35.0 / 3072.0 * Math.sin(6.0 * value)));
	}

	/**
	 * Built from the same coefficients as mlfn but without the leading value factor; with e2 = 0
	 * it returns 1.0 for any value.
	 */
	public static double mpfn(double value, double e2)
	{
        return 1.0 - e2 * (0.25 + e2 * (0.046875 + e2 * 5.0 / 256.0))
             - 2.0 * e2 * ((0.375 + e2 * (0.09375 + e2 * 45.0 / 1024.0)) * Math.sin(2.0 * value)
             - 2.0 * e2 * ((0.05859375 + e2 * 45.0 / 1024.0) * Math.sin(4.0 * value)
             - 1.5 * e2 * 35.0 / 3072.0 * Math.sin(6.0 * value)));
	}

	public static double adjlon(double lon)
	{
        double PI = Math.PI;
        final double TWO_PI = PI * 2;

        // Only values outside [-π, π] are shifted, by the multiple of 2π nearest to lon, so π
        // itself comes back unchanged; for lon = 4, 0.5*4/π + 0.5 ≈ 1.137, floor gives 1, and the
        // result is 4 - 2π ≈ -2.283.
        if (Math.abs(lon) > PI)
        {	
            return (lon - TWO_PI * Math.floor(0.5 * lon / PI + 0.5));
        }
        else
         	return lon;
	}

	public static double msfn(double sinphi, double cosphi, double es)
	{ 
        // es only weights sinphi here; at the equator (sinphi 0, cosphi 1) the result is 1 for any
        // es.
        return cosphi / Math.sqrt(1.0 - es * sinphi * sinphi);
	}

	public static double tsfn2(double phi, double sinphi, double e)
	{
        double PI = Math.PI;
        final double HALF_PI = PI * 0.5;
        double con = e * sinphi;

        // Uses the angle π/4 + phi/2 and multiplies by the eccentricity factor, the mirror of
        // tsfn; at phi = 0 the tangent is 1 and the factor is 1, so the result is 1.
        return Math.tan(HALF_PI * 0.5 + phi * 0.5) * Math.pow((1.0 - con) / (1.0 + con), 0.5 * e);
	}

	public static  double tsfn(double phi, double sinphi, double e)
	{
        double PI = Math.PI;
        final double HALF_PI = PI * 0.5;
        double con = e * sinphi;

        // Divides by the same eccentricity factor that tsfn2 multiplies by; at phi = 0 it returns
        // 1 for any e.
        return Math.tan(HALF_PI * 0.5 - phi * 0.5) / Math.pow((1.0 - con) / (1.0 + con), 0.5 * e);
	}

	public static  double ep(double e2)
	{
        // Division by e2 makes e2 = 0 give 0/0, which is NaN; for e2 = 0.75 the square root is 0.5
        // and the result is 2*0.5/0.75 - 1 ≈ 0.333.
        return 2.0 * (1.0 - Math.sqrt(1.0 - e2)) / e2 - 1.0;
	}

	public static  double iterphi(double value, double e2)
	{
        // Adds to value a series in e2 with sin(2v) through sin(8v) terms; with e2 = 0 it returns
        // value unchanged.
        return value + e2 * ((0.5 + e2 * (0.20833333333333334 + e2 * (0.08333333333333333 + e2 * 13.0 / 360.0))) * Math.sin(2.0 * value)
         + e2 * ((0.14583333333333334 + e2 * (0.12083333333333333 + e2 * 811.0 / 11520.0)) * Math.sin(4.0 * value)
         + e2 * ((0.058333333333333334 + e2 * 81.0 / 1120.0) * Math.sin(6.0 * value) + e2 * 4279.0 / 161280.0 * Math.sin(8.0 * value))));
	}

	public static  double _hypot(double x, double y)
	{
        return Math.sqrt(x * x + y * y);
	}
}
