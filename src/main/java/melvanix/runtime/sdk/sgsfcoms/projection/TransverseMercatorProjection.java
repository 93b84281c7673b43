/*
 * Converts points between geographic coordinates and Transverse Mercator easting/northing,
 * overwriting each point's X and Y in place. The projection parameters come from the setters or
 * from the named-parameter constructor, and the ellipsoid and units come from the inherited
 * ParameterInfo state. Every public Forward/Inverse entry point first checks that the ellipsoid,
 * angular unit and linear unit are set; if any is null it returns and leaves the points unchanged.
 * Otherwise it calls TForward or TInverse. The list overloads share the meridian-arc helper M,
 * while single-point forward uses mlfn and msfn with a different longitude clamp. Forward3D and
 * Inverse3D wrap the list path for Point3D.
 */
package melvanix.runtime.sdk.sgsfcoms.projection;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.definition.IParameter;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.ISpatialTransform3D;
import melvanix.runtime.sdk.definition.ITransverseMercatorParameterInfo;
import melvanix.runtime.sdk.definition.Point3D;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.definition.SRPP;
import melvanix.runtime.sdk.sgsfcoms.Parameter;
import melvanix.runtime.sdk.sgsfcoms.ParameterInfo;
import melvanix.runtime.sdk.utility.Design;

/**
 * SGIS param: "Latitude_Of_Origin","Central_Meridian","False_Easting","False_Northing","Scale_Factor"
 */
public class TransverseMercatorProjection extends ParameterInfo implements ITransverseMercatorParameterInfo,ISpatialTransform3D, IPersistXML
{
	
	
	/**
	 * Both constructors fill each of the seven slots with a zero-valued Parameter, so no slot
	 * starts out null.
	 */
	private IParameter[] _Parameters = new Parameter[7];
	
    //region "Projection parameter member variable fields."
    	/// <summary>
        /// Central Meridian.
        /// </summary>
        double _CentralMeridian = 0;
        /// <summary>
        /// False Easting.
        /// </summary>
        double _FalseEasting = 0;
        /// <summary>
        /// False Northing.
        /// </summary>
        double _FalseNorthing = 0;
        /// <summary>
        /// Latitude of Origin.
        /// </summary>
        double _LatitudeOfOrigin = 0;
        /// <summary>
        /// ScaleFactor.
        /// </summary>
        double _ScaleFactor = 1;
        
        //endregion
    
 public TransverseMercatorProjection()
 {
	 _Parameters[0] = new Parameter(0.0);
	 _Parameters[1] = new Parameter(0.0);
	 _Parameters[2] = new Parameter(0.0);
	 _Parameters[3] = new Parameter(0.0);
	 _Parameters[4] = new Parameter(0.0);
	 _Parameters[5] = new Parameter(0.0);
	 _Parameters[6] = new Parameter(0.0);
 }
 /**
  * Matches each entry by exact, case-sensitive name. Unrecognised names are skipped, and a later
  * duplicate overwrites an earlier one. Any value not supplied keeps its default: 0 for every
  * field except Scale_Factor, which stays 1. A null list throws at parameters.size(), because that
  * call is outside the try.
  */
 public TransverseMercatorProjection(List<Parameter> parameters, String name, String authority, int code, String alias, String abbreviation, String remarks)
 {
	    _Abbreviation = abbreviation;
        _Alias = alias;
        _Authority = authority;
        _Code = code;
        _Name = name;
        _Remarks = remarks;      
        
        _Parameters[0] = new Parameter(0.0);
   	 	_Parameters[1] = new Parameter(0.0);
   	 	_Parameters[2] = new Parameter(0.0);
   	 	_Parameters[3] = new Parameter(0.0);
   	 	_Parameters[4] = new Parameter(0.0);
   	 	_Parameters[5] = new Parameter(0.0);
   	 	_Parameters[6] = new Parameter(0.0);
        for (int i = 0; i < parameters.size(); i++)
       {
    	   // The try sits inside the loop, so an entry that throws, for example one whose
    	   // getName() returns null, is reported through Design.ExportException and the remaining
    	   // entries are still read.
    	   try
    	   {
    		   if (parameters.get(i).getName().equals("False_Easting"))
               {
                   _FalseEasting = parameters.get(i).getValue();
               }
               else if (parameters.get(i).getName().equals("False_Northing"))
               {
                   _FalseNorthing = parameters.get(i).getValue();
               }
               else if (parameters.get(i).getName().equals("Central_Meridian"))
               {
                   _CentralMeridian = parameters.get(i).getValue();
               }
               else if (parameters.get(i).getName().equals("Scale_Factor"))
               {
                   _ScaleFactor = parameters.get(i).getValue();
               }
               else if (parameters.get(i).getName().equals("Latitude_Of_Origin"))
               {
                   _LatitudeOfOrigin = parameters.get(i).getValue();
               }
    	   }
    	   catch(Exception ex)
    	   {
    		   Design.ExportException("TransverseMercatorProjection", ex.toString());
    	   }
       }

        setAbbreviation(abbreviation);
        setAlias(alias);
        setAuthority(authority);
        setCode(code);
        setName(name);
        setRemarks(remarks);
 }
 
	 
	 /**
	  * Builds a fragment with the projection name followed by the five parameters in a fixed
	  * order, with no outer brackets. Values use Java's double formatting, so a false easting of
	  * 500000 is written as 500000.0.
	  */
	 public String getWellKnownText()
     {
 		StringBuilder sb = new StringBuilder();
 		sb.append("PROJECTION[\"").append(getName()).append("\"],");
 		sb.append("PARAMETER[\"False_Easting\",").append(String.valueOf(_FalseEasting)).append("],");
 		sb.append("PARAMETER[\"False_Northing\",").append(String.valueOf(_FalseNorthing)).append("],");
 		sb.append("PARAMETER[\"Central_Meridian\",").append(String.valueOf(_CentralMeridian)).append("],");
 		sb.append("PARAMETER[\"Scale_Factor\",").append(String.valueOf(_ScaleFactor)).append("],");
 		sb.append("PARAMETER[\"Latitude_Of_Origin\",").append(String.valueOf(_LatitudeOfOrigin)).append("]");
 		return sb.toString();
     }
	//#region IPersistXML成员
     public void LoadXML(Document document,Node node)
     {
         	
     };
    public void SaveXML(Document document,Node node)
    {
    	
    };
    //#endregion
    
    public void Forward3D(List<Point3D> Points)
    {
    	// X (longitude) and Y (latitude) are copied into a temporary PointD list so that the list
    	// forward path can run; Z is never read or written.
    	List<PointD> _Points;
    	// Returning here leaves every point exactly as passed in, and the caller gets no signal
    	// that nothing was projected.
    	if (this.getEllipsoid() == null || this.getAngularUnit() == null || this.getLinearUnit() == null)
    		return;
    	_Points = new ArrayList<PointD>();
    	
    	for(int i=0;i<Points.size();i++)   		
    	{
    		_Points.add(new PointD(Points.get(i).X,Points.get(i).Y));
    	}
    	TForward(_Points);
    	for(int i=0;i<Points.size();i++)   		
    	{
    		// Results are copied back by index, which relies on TForward keeping the list's length
    		// and order.
    		Points.get(i).X = _Points.get(i).X;
    		Points.get(i).Y = _Points.get(i).Y;
    	}
    	
    };
    public void Inverse3D(List<Point3D> Points)
    {
    	// Mirrors Forward3D: easting and northing go in, and the longitude and latitude written
    	// back are in the angular unit; Z is untouched.
    	List<PointD> _Points;
    	if (this.getEllipsoid() == null || this.getAngularUnit() == null || this.getLinearUnit() == null)
    		return;
    	_Points = new ArrayList<PointD>();
    	
    	for(int i=0;i<Points.size();i++)   		
    	{
    		_Points.add(new PointD(Points.get(i).X,Points.get(i).Y));
    	}
    	TInverse(_Points);
    	for(int i=0;i<Points.size();i++)   		
    	{
    		Points.get(i).X = _Points.get(i).X;
    		Points.get(i).Y = _Points.get(i).Y;
    	}  	
    	
    	
    };
    /**
     * Central Meridian.
     */
    public double getCentralMeridian()
    {
    	return _CentralMeridian;
    }
    public void setCentralMeridian(double value)
    {
    	_CentralMeridian = value;
    }
    public double getFalseEasting()
    {
    	return _FalseEasting;
    }
    public void setFalseEasting(double value)
    {
    	_FalseEasting = value;
    }
    public double getFalseNorthing()
    {
    	return _FalseNorthing;
    }
    public void setFalseNorthing(double value)
    {
    	_FalseNorthing = value;
    }
    public double getLatitudeOfOrigin()
    {
    	return _LatitudeOfOrigin;
    }
    public void setLatitudeOfOrigin(double value)
    {
    	_LatitudeOfOrigin = value;
    }
    public double getScaleFactor()
    {
    	return _ScaleFactor;
    }
    public void setScaleFactor(double value)
    {
    	_ScaleFactor = value;
    }

    public long getNumParameters()
    {
		return 0;
    };
    public IParameter getParameter(int index)
    {
		return null;
    };
    public void setSetParameter(int index,IParameter value)
    {
    	
    };
    public IParameter ParameterByCode(SRPP code)
    {
		return null;
    };
    
 /**
  * Transforms the caller's points in place, with no copy made.
  */
 public void Forward(List<PointD> Points)
    {
    	if (this.getEllipsoid() == null || this.getAngularUnit() == null || this.getLinearUnit() == null)
    		return;
    	  TForward(Points);
    };
    /**
     * Unlike the list overload, this goes through the single-point TForward. That version clamps
     * the longitude difference to ±π/4 radians rather than 80 angular units, so results can differ
     * for far-off points.
     */
    public void Forward(PointD Point) 
    {    	          	
    	if (this.getEllipsoid() == null || this.getAngularUnit() == null || this.getLinearUnit() == null)
    		return;
    	TForward(Point);

    };
    public void Inverse(List<PointD> Points)
    {
    	if (this.getEllipsoid() == null || this.getAngularUnit() == null || this.getLinearUnit() == null)
    		return;
    	  TInverse(Points);
    };
    public void Inverse(PointD Point)
    {
    	if (this.getEllipsoid() == null || this.getAngularUnit() == null || this.getLinearUnit() == null)
    		return;
    	  TInverse(Point);
    };
    
    /**
     * Returns the meridian arc length from the equator to latitude phi (in radians), in the same
     * unit as a. It uses a series in es up to the es³ terms. At phi 0 every term is already 0, so
     * the early return gives the same result.
     */
    double M(double phi, double a, double es)
    {
        double de = 0;
        if (phi == 0)
        {
            return (0);
        }
        else
        {
        	de = a * ((1 - es / 4 - 3 * es * es / 64 - 5 * es * es * es / 256) * phi - (3 * es / 8 + 3 * es * es / 32 + 45 * es * es * es / 1024) * Math.sin(2 * phi) + (15 * es * es / 256 + 45 * es * es * es / 1024) * Math.sin(4 * phi) - (35 * es * es * es / 3072) * Math.sin(6 * phi));
            return de;
        }
    }
    /**
     * The list forward path: lat/lon in the angular unit become easting/northing in the linear
     * unit, with X read as longitude and Y as latitude.
     */
    void TForward(List<PointD> Points)
    {
        double a;
        double f, es;
        
        double Degree;
        double lon, lat;
        double m0, m, n, t, c, A, lon0, et2;
        
        int i;
                    
        //参数A
        a = getEllipsoid().getSemiMajorAxis();
        //参数f
        f = getEllipsoid().getInverseFlattening();
        // The ellipsoid supplies inverse flattening, so it is inverted here; for example
        // 298.257223563 gives f ≈ 0.0033528.
        f = 1 / f;
                    
        // The semi-major axis is converted to meters through the axis unit, then into the output
        // linear unit. With a linear unit of 0.3048 m per unit, a is divided by 0.3048, so
        // eastings come out in those units.
        if (getEllipsoid() != null && getEllipsoid().getAxisUnit() != null) 
            a *= getEllipsoid().getAxisUnit().getMetersPerUnit();
                    if (getLinearUnit() != null)
            a /= getLinearUnit().getMetersPerUnit();
                    //二偏心项es
                    es = 2 * f - f*f;
            //角度的单位
            Degree = getAngularUnit().getRadiansPerUnit();
            //起点纬度m0      
                    m0 = M(_LatitudeOfOrigin* Degree, a, es);
            //原点经度lon0      
                    lon0 = _CentralMeridian * Degree;
            // Second eccentricity squared; for es ≈ 0.0066944 this is about 0.0067395.
            et2 = es / (1 - es);
            
            // Longitudes more than 80 units from the central meridian are pinned to that limit.
            // The comparison uses raw X values, so 80 is in the angular unit. With a central
            // meridian of 117 and X = 200, lon becomes 197 × Degree.
            double rang = 80;
        for (i = 0; i < Points.size(); i++)
        {
            lat = Points.get(i).Y* Degree;
            lon = Points.get(i).X * Degree;
            
            // 经度限制在中央经线两侧rang度以内
            if (_CentralMeridian + rang < Points.get(i).X)
            	lon = (_CentralMeridian + rang) * Degree;
            else if (_CentralMeridian - rang > Points.get(i).X)
            	lon = (_CentralMeridian - rang) * Degree;
            
            // m
            m = M(lat, a, es);
            //卯酉圈曲率半径N
            n = a / Math.sqrt(1 - es * Math.pow(Math.sin(lat), 2));
            // t, c and A feed the power series below. A is the longitude difference scaled by
            // cos(lat), in radians.
            t = Math.pow(Math.tan(lat), 2);
            c = et2 * Math.pow(Math.cos(lat), 2);

            A = (lon - lon0) * Math.cos(lat);
            // Easting is the scale factor times N times a series in A up to A⁵, plus the false
            // easting. At the central meridian A = 0, so X equals the false easting.
            Points.get(i).X = _ScaleFactor * n * (A + (1 - t + c) * A * A * A / 6 + (5 - 18 * t + t * t + 72 * c - 58 * et2) * Math.pow(A, 5) / 120) + _FalseEasting;
            // Northing is measured from the latitude of origin through m − m0. At that latitude
            // and on the central meridian it equals the false northing.
            Points.get(i).Y = _ScaleFactor * (m - m0 + n * Math.tan(lat) * (A * A / 2 + (5 - t + 9 * c + 4 * c * c) * Math.pow(A, 4) / 24 + (61 - 58 * t + t * t + 600 * c - 330 * et2) * Math.pow(A, 6) / 720)) + _FalseNorthing;
        }
    };
    /**
     * The list inverse path: easting/northing in the linear unit are turned back into longitude
     * (X) and latitude (Y) in the angular unit. It uses the same a, es and unit handling as
     * TForward.
     */
    void TInverse(List<PointD> Points)
    {
        double a;
        double f, es;
        
        double Degree;
        double m0, m, t1, lon0, et2, n1, c1, r1, x, y, d, mu, e1;
        double l;
        double mu1, mu2, mu3, mu4, phi1;
        
                    
        a = getEllipsoid().getSemiMajorAxis();
        //参数f
        f = getEllipsoid().getInverseFlattening();
        f = 1 / f;
                    if (getEllipsoid() != null && getEllipsoid().getAxisUnit() != null) 
                        a *= getEllipsoid().getAxisUnit().getMetersPerUnit();
                    if (getLinearUnit() != null)
                        a /= getLinearUnit().getMetersPerUnit();
                    
                    //二偏心项es
                    es = 2 * f - f*f;
                    Degree = getAngularUnit().getRadiansPerUnit();
                    m0 = M(_LatitudeOfOrigin * Degree, a, es);
                    lon0 = _CentralMeridian * Degree;
                    et2 = es / (1 - es);
                    // e1 drives the footpoint-latitude series. It is 0 for a sphere, where es = 0
                    // and sqrt(1 − es) = 1.
                    e1 = ((1 - Math.sqrt(1 - es)) / (1 + Math.sqrt(1 - es)));
                    // This is the reciprocal of a times the leading coefficient of M's series, so
                    // mu = m × l is the series argument that inverts M.
                    l = 1 / (a * (1 - es / 4 - 3 * es * es / 64 - 5 * es * es * es / 256));
                    mu1 = 3 * e1 / 2 - 27 * Math.pow(e1, 3) / 32;
                    mu2 = 21 * e1 * e1 / 16 - 55 * Math.pow(e1, 4) / 32;
                    mu3 = 151 * Math.pow(e1, 3) / 96;
                    mu4 = 1097 * Math.pow(e1, 4) / 512;
        for (int i = 0; i < Points.size(); i++)
        {
            // False offsets are removed first and the scale factor divided out next, because the
            // forward path added them last.
            x = Points.get(i).X - _FalseEasting;
            y = Points.get(i).Y - _FalseNorthing;
            // m is the meridian arc from the equator: the origin's arc m0 plus the unscaled
            // northing.
            m = m0 + y / _ScaleFactor;
            mu = m * l;
            
            
            // phi1 is the footpoint latitude, the latitude whose meridian arc equals m, taken from
            // a sine series in mu.
            phi1 = mu + mu1 * Math.sin(2 * mu) + mu2 * Math.sin(4 * mu) + mu3 * Math.sin(6 * mu) + mu4 * Math.sin(8 * mu);
            
            c1 = et2 * Math.pow(Math.cos(phi1), 2);
            t1 = Math.pow(Math.tan(phi1), 2);
            n1 = a / Math.sqrt(1 - es * Math.pow(Math.sin(phi1), 2));
            // r1 is the meridian radius of curvature at phi1, while n1 is the prime-vertical
            // radius.
            r1 = a * (1 - es) / Math.pow((1 - es * Math.pow(Math.sin(phi1), 2)), 1.5);
            // d is the unscaled easting divided by n1. It is 0 on the central meridian, so X
            // returns lon0 and Y returns phi1.
            d = x / (n1 * _ScaleFactor);
            // The latitude correction is subtracted from phi1, and the result is divided by Degree
            // to return it in the angular unit.
            Points.get(i).Y = (phi1 - (n1 * Math.tan(phi1) / r1) * (d * d / 2 - (5 + 3 * t1 + 10 * c1 - 4 * c1 * c1 - 9 * et2) * Math.pow(d, 4) / 24 + (61 + 90 * t1 + 298 * c1 + 45 * t1 * t1 - 252 * et2 - 3 * c1 * c1) * Math.pow(d, 6) / 720)) / Degree;
            // The longitude is lon0 plus a series in d divided by cos(phi1). At phi1 = ±90° the
            // cosine is 0, so the division has no finite result there.
            Points.get(i).X = (lon0 + (d - (1 + 2 * t1 + c1) * Math.pow(d, 3) / 6 + (5 - 2 * c1 + 28 * t1 - 3 * c1 * c1 + 8 * et2 + 24 * t1 * t1) * Math.pow(d, 5) / 120) / Math.cos(phi1)) / Degree;
        }
    };
    
    /**
     * The single-point forward path computes a unitless x and y from mlfn and msfn. Only at the
     * end are they multiplied by a and the scale factor, whereas M already includes a.
     */
    void TForward(PointD  Point)
    {
        double PI = 3.141592653589793;
        double a;
        double f, e2, et2;
        
        double Degree;
        double lon, lat;
        double m0, m, n, t, c, A, dLO;
                    
        a = getEllipsoid().getSemiMajorAxis();
        //参数f
        f = getEllipsoid().getInverseFlattening();
        f = 1 / f;
                    
        if (getEllipsoid() != null && getEllipsoid().getAxisUnit() != null) 
            a *= getEllipsoid().getAxisUnit().getMetersPerUnit();

                    if (getLinearUnit() != null)
            a /= getLinearUnit().getMetersPerUnit();
                    Degree = getAngularUnit().getRadiansPerUnit();
                    // Latitude of origin converted to radians for m0.
                    dLO = _LatitudeOfOrigin * Degree;
            e2 = f * (2 - f);
            et2 = e2 / (1 - e2);
                    
                    m0 = mlfn(dLO, e2);
                    
                    lon = (Point.X- _CentralMeridian) * Degree;
                    lat = Point.Y * Degree;
        
        // 经差限制在PI/4弧度以内
        if (Math.abs(lon) > PI / 4)
        {
            lon = Math.signum(lon) * PI / 4;
        }
                    
                    double sphi = Math.sin(lat);
            double cphi = Math.cos(lat);
                    double tphi = Math.tan(lat);
            m = mlfn(lat, e2);
            
                    // msfn's result is used as the radius factor n in the x and y series, and it
                    // is scaled by a only when the point is written at the end.
                    n = msfn(Math.sin(lat), 1, e2);
            t = tphi * tphi;
            c = et2 * (cphi * cphi);
                    A = lon * cphi;
                    double A2 = A * A;
                    // The easting series is in nested form in A² with terms up to A⁷. The northing
                    // series below goes up to A⁸.
                    double x = A * n * (1 + A2 / 6. * (1 - t + c + A2 / 20. * (5 + t * (t - 18) + c * (14 - 58 * t) + A2 / 42. * (61 + t * (t * (179 - t) - 479)))))   ;
                    double y = m - m0 + tphi * A2 * n / 2. * (1 + A2 / 12. * (5 - t + c * (9 + 4 * c) + A2 / 30. * (61 + t * (t - 58) + c * (270 - 330 * t) + A2 / 56. * (1385 + t * (t * (543 - t) - 3111)))));
                    
                    // The false easting and false northing are added after scaling, so they are in
                    // the linear unit and are not multiplied by the scale factor.
                    Point.X= _FalseEasting + a * _ScaleFactor * x;
                    Point.Y= _FalseNorthing + a * _ScaleFactor * y;
                    
    };
    /**
     * Applies the same steps as the list TInverse to a single point; all ellipsoid-derived
     * constants are recomputed on every call.
     */
    void TInverse(PointD Point)
    {
        double a;
            double f, es;          
            double Degree;
        double m0, m, t1, lon0, et2, n1, c1, r1, x, y, d, mu, e1;
        
        double l;
        double mu1, mu2, mu3, mu4, phi1;
        
                    
        a = getEllipsoid().getSemiMajorAxis();
        //参数f
        f = getEllipsoid().getInverseFlattening();
        f = 1 / f;
                    if (getEllipsoid() != null && getEllipsoid().getAxisUnit() != null) 
                        a *= getEllipsoid().getAxisUnit().getMetersPerUnit();
                    if (getLinearUnit() != null)
                        a /= (getLinearUnit().getMetersPerUnit());
                    
                    //二偏心项es
                    es = 2 * f - f*f;
                    Degree = getAngularUnit().getRadiansPerUnit();
                    m0 = M(_LatitudeOfOrigin * Degree, a, es);
                    lon0 = _CentralMeridian * Degree;
                    et2 = es / (1 - es);
                    e1 = ((1 - Math.sqrt(1 - es)) / (1 + Math.sqrt(1 - es)));
                    l = 1 / (a * (1 - es / 4 - 3 * es * es / 64 - 5 * es * es * es / 256));
                    mu1 = 3 * e1 / 2 - 27 * Math.pow(e1, 3) / 32;
                    mu2 = 21 * e1 * e1 / 16 - 55 * Math.pow(e1, 4) / 32;
                    mu3 = 151 * Math.pow(e1, 3) / 96;
                    mu4 = 1097 * Math.pow(e1, 4) / 512;
            
                    x = Point.X - _FalseEasting;
                    y = Point.Y - _FalseNorthing;
                    m = m0 + y / _ScaleFactor;
                    mu = m * l;
                    
                    
                    phi1 = mu + mu1 * Math.sin(2 * mu) + mu2 * Math.sin(4 * mu) + mu3 * Math.sin(6 * mu) + mu4 * Math.sin(8 * mu);
            
            c1 = et2 * Math.pow(Math.cos(phi1), 2);
                    t1 = Math.pow(Math.tan(phi1), 2);
                    n1 = a / Math.sqrt(1 - es * Math.pow(Math.sin(phi1), 2));
                    r1 = a * (1 - es) / Math.pow((1 - es * Math.pow(Math.sin(phi1), 2)), 1.5);
                    d = x / (n1 * _ScaleFactor);
                    Point.Y = (phi1 - (n1 * Math.tan(phi1) / r1) * (d * d / 2 - (5 + 3 * t1 + 10 * c1 - 4 * c1 * c1 - 9 * et2) * Math.pow(d, 4) / 24 + (61 + 90 * t1 + 298 * c1 + 45 * t1 * t1 - 252 * et2 - 3 * c1 * c1) * Math.pow(d, 6) / 720)) / Degree;
           Point.X= (lon0 + (d - (1 + 2 * t1 + c1) * Math.pow(d, 3) / 6 + (5 - 2 * c1 + 28 * t1 - 3 * c1 * c1 + 8 * et2 + 24 * t1 * t1) * Math.pow(d, 5) / 120) / Math.cos(phi1)) / Degree;

    };
}
