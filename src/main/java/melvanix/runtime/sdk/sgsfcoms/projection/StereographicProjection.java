/*
 * Converts points between geographic coordinates and a stereographic plane on an ellipsoid, and
 * writes its five settings as well-known text. Either constructor fills the settings, which the
 * setters can change later. The public Forward and Inverse methods check that an ellipsoid, an
 * angular unit and a linear unit are set, then hand each point to TForward or TInverse, which
 * overwrite its X and Y in place. Both directions use the conformal latitude of the origin to pick
 * between the polar formula at exactly ±90 degrees and the oblique formula elsewhere.
 */
package melvanix.runtime.sdk.sgsfcoms.projection;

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

public class StereographicProjection extends ParameterInfo implements ITransverseMercatorParameterInfo ,ISpatialTransform3D, IPersistXML{

    /**
     * Seven slots, each filled with a Parameter of 0.0 by both constructors.
     */
    IParameter[] _Parameters = new Parameter[7]; 

    double _CentralMeridian=0; 

    double _FalseEasting=0; 

    double _FalseNorthing=0; 

    double _LatitudeOfOrigin=0; 

    /**
     * Defaults to 1 so that a projection built without a Scale_Factor leaves distances unscaled; a
     * 0 here would put every forward output on the false origin.
     */
    double _ScaleFactor=1;

	public StereographicProjection()
	{
         _Parameters[0]=new Parameter( 0.0);
         _Parameters[1]=new Parameter( 0.0);
         _Parameters[2]=new Parameter( 0.0);
         _Parameters[3]=new Parameter( 0.0);
         _Parameters[4]=new Parameter( 0.0);
         _Parameters[5]=new Parameter( 0.0);
         _Parameters[6]=new Parameter( 0.0);
	}
	
	public StereographicProjection(List<Parameter> parameters, String name,  String authority, int code, String alias, String abbreviation, String remarks)
	{
           _Abbreviation = abbreviation;
           _Alias = alias;
           _Authority = authority;
           _Code = code;
           _Name = name;
           _Remarks = remarks;
           _Parameters[0]=new Parameter( 0.0);
           _Parameters[1]=new Parameter( 0.0);
           _Parameters[2]=new Parameter( 0.0);
           _Parameters[3]=new Parameter( 0.0);
           _Parameters[4]=new Parameter( 0.0);
           _Parameters[5]=new Parameter( 0.0);
           _Parameters[6]=new Parameter( 0.0);
            
            // Names must match exactly, case included; unknown names are ignored, and if a name
            // appears twice the later value wins.
            for (int i = 0; i < parameters.size(); i++)
            {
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
                catch (Exception ex)
                {
                	// An exception from one entry is reported and the loop moves on, so the other
                	// parameters are still read.
                	Design.ExportException("TransverseMercatorProjection", ex.toString());
                }

            }
            setAbbreviation( abbreviation);
            setAlias(alias);
            setAuthority(authority);
            setCode(code);
            setName(name);
            setRemarks( remarks);
	}
	
	@Override
	public String getWellKnownText(){
		StringBuilder sb=new StringBuilder();
		sb.append("PROJECTION[\"");
		sb.append(getName());
		sb.append("\"],");
		sb.append("PARAMETER[\"False_Easting\",");
		sb.append(String.valueOf(_FalseEasting));
		sb.append("],");
		sb.append("PARAMETER[\"False_Northing\",");
		sb.append(String.valueOf(_FalseNorthing));
		sb.append("],");
		sb.append("PARAMETER[\"Central_Meridian\",");
		sb.append(String.valueOf(_CentralMeridian));
		sb.append("],");
		sb.append("PARAMETER[\"Scale_Factor\",");
		sb.append(String.valueOf(_ScaleFactor));
		sb.append("],");
		sb.append("PARAMETER[\"Latitude_Of_Origin\",");
		sb.append(String.valueOf(_LatitudeOfOrigin));
		sb.append("]");
		return sb.toString();
	}
	
	@Override
	public void LoadXML(Document document,Node node) {
		
	}


	@Override
	public void SaveXML(Document document,Node node) {
		
	}


	@Override
	public void Forward3D(List<Point3D> Points) {
		
	}


	@Override
	public void Inverse3D(List<Point3D> Points) {
		
	}


	@Override
	public double getCentralMeridian() {
		return _CentralMeridian;
	}


	@Override
	public void setCentralMeridian(double value) {
		_CentralMeridian=value;
		
	}


	@Override
	public double getFalseEasting() {
		return _FalseEasting;
	}


	@Override
	public void setFalseEasting(double value) {
		_FalseEasting=value;
		
	}


	@Override
	public double getFalseNorthing() {
		return _FalseNorthing;
	}


	@Override
	public void setFalseNorthing(double value) {
		_FalseNorthing=value;
		
	}


	@Override
	public double getLatitudeOfOrigin() {
		return _LatitudeOfOrigin;
	}


	@Override
	public void setLatitudeOfOrigin(double value) {
		_LatitudeOfOrigin=value;
		
	}


	@Override
	public double getScaleFactor() {
		return _ScaleFactor;
	}


	@Override
	public void setScaleFactor(double value) {
		_ScaleFactor=value;
		
	}


	@Override
	public long getNumParameters() {
		return 0;
	}


	@Override
	public IParameter getParameter(int index) {
		return null;
	}


	@Override
	public void setSetParameter(int index, IParameter parameter) {
		
	}


	@Override
	public IParameter ParameterByCode(SRPP srpp) {
		return null;
	}
	@Override
	public void Forward(List<PointD> Points) {
          // If any of the three is missing, the points are left unchanged and nothing signals the
          // failure; the three other entry points behave the same way.
          if (getEllipsoid() == null || getAngularUnit() == null || getLinearUnit() == null)
            {
            	return;
            }
            else
            {
                TForward(Points);
            }
	}

	@Override
	public void Forward(PointD Point) {
        if (getEllipsoid() == null || getAngularUnit() == null || getLinearUnit() == null)
        {
        	return;
        }
        else
        {
            TForward(Point);
        }
	}

	@Override
	public void Inverse(List<PointD> Points) {
         if (getEllipsoid() == null || getAngularUnit() == null || getLinearUnit() == null)
            {
            	return;
            }
            else
            {
                  TInverse(Points);
            }
	}

	@Override
	public void Inverse(PointD Point) {
          if (getEllipsoid() == null || getAngularUnit() == null || getLinearUnit() == null)
            {
            	return;
            }
            else
            {
               TInverse(Point);
            }
	}

	/**
	 * Series for meridian arc length from the equator to phi, scaled by a, with es as eccentricity
	 * squared; phi of exactly 0 returns 0 without evaluating the series.
	 */
	double M(double  phi,double  a,double  es)
	{
	        if (phi== 0)
	        {
	            return 0;
	        }
	        else
	        {
	            return a * ((1.0 - es / 4.0 - 3.0 * es * es / 64.0 - 5.0 * es * es * es / 256.0) * phi 
	                - (3.0 * es / 8.0 + 3.0 * es * es / 32.0 + 45.0 * es * es * es / 1024.0) * Math.sin(2.0 * phi) 
	                + (15.0 * es * es / 256.0 + 45.0 * es * es * es / 1024.0) * Math.sin(4.0 * phi)
	            - (35.0 * es * es * es / 3072.0) * Math.sin(6.0 * phi));
	        }
	}
	void TForward (List<PointD> Points)
	{
		
	}
	
	void TInverse (List<PointD> Points)
	{
		
	}
	void  TForward(PointD Point)
	{
	    double tmp;
	    double PI=3.1415926535897931;
	    double a, f, es, e, x, y;
	    double Degree = getParameterDegree();
	    a = getParameterA();
	    f = getParameterR(); 
	    // es = f*(2-f) gives the eccentricity squared when f is the flattening; with f =
	    // 1/298.257223563, es is about 0.00669438 and e about 0.0818.
	    es = f * (2.0 - f);
	    e = Math.sqrt(es);
	 
	    double m0, t0, s0, st0, ct0, true_rlat, true_lat;
	    
	    	true_lat = _LatitudeOfOrigin * Degree;
		    s0 = Math.sin(true_lat);
		    // conformal latitude of the origin
		    t0 = sign(true_lat) * PI/2;
		    // At exactly ±90 the limit sign*PI/2 is kept in place of the tsfn2 expression.
		    if (Math.abs(_LatitudeOfOrigin) != 90)
		        t0 = 2 * Math.atan(tsfn2(true_lat, s0, e)) - PI / 2;
		    st0 = Math.sin(t0);
		    ct0 = Math.cos(t0);
		    m0 = msfn(s0, Math.cos(true_lat), es);
	    
	    
	    double lam;
	    double phi;
	    // x and y start as NaN and stay NaN when the oblique denominator below is zero, so that
	    // case yields NaN coordinates.
	    x = 0.0/0.0; 
	    y = 0.0/0.0;
	     
	    		// Example: X = 120 with central meridian 117 gives lam = 3 degrees, about 0.05236
	    		// radians.
	    		lam = (Point.X - _CentralMeridian) * Degree; //推算经度方向上，中央经线与待投影点的经度之差，单位转换为弧度
	            phi = (Point.Y) * Degree;

	            double sin_lam = Math.sin(lam);
	            double cos_lam = Math.cos(lam);
	            
	            
	            // Polar aspect: s0 is +1 at the north pole and -1 at the south, so it flips the
	            // sign of y; on the central meridian (lam = 0) at the north pole, y = -tmp.
	            if (Math.abs(_LatitudeOfOrigin) == 90) //90 or -90
	            {
	                tmp = (2*tsfn(phi*s0,Math.sin(phi)*s0,e))/Math.sqrt(Math.pow(1+e,1+e)*Math.pow(1-e,1-e));
	                        
	                x =tmp* sin_lam;
	                y =-tmp* cos_lam*s0;
	                
	            }
	            else
	            {
	                double sphi;
	                
	                // conformal latitude of the point
	                true_rlat = sign(phi) * PI/2;
	                // This compares the raw input latitude, not the radian value, against 90.
	                if (Math.abs(Point.Y) != 90)
	                    true_rlat = 2 * Math.atan(tsfn2(phi, Math.sin(phi), e)) - PI / 2;
	                sphi = Math.sin(true_rlat);
	                
	                double cos_rlat;
		            double tmp_Denom_Temp;
		            cos_rlat = Math.cos(true_rlat);
		            tmp_Denom_Temp =
		                ct0 * (1 + st0 * sphi +
		                ct0 * cos_rlat * cos_lam);
		            // With an equatorial origin (st0 = 0, ct0 = 1) the denominator is 1 +
		            // cos_rlat*cos_lam, which is zero for the point 180 degrees away on the
		            // equator, the antipode of the origin.
		            if (tmp_Denom_Temp != 0)
		            {
		                tmp = (2 * m0) / tmp_Denom_Temp;
		                x = tmp * cos_rlat * sin_lam;
		                y = tmp * (ct0 * sphi - st0 * cos_rlat * cos_lam);
		            }
	            }
	        
	            // Example: x = 0.01, a = 6378137, scale 1 and false easting 500000 give X =
	            // 563781.37.
	            Point.X =  _FalseEasting + a * _ScaleFactor * x; //单位转换为米
	            Point.Y=   _FalseNorthing+ a *_ScaleFactor * y; //单位转换为米
	}
	
	void TInverse(PointD Point)
	{
		double PI=3.1415926535897931;
	    double Degree = getParameterDegree();
	    double a = getParameterA();
	    double f = getParameterR();
	    
	    double m0,t0,st0,ct0,xe,ye;
	    double true_lat;
	    
	    	true_lat = _LatitudeOfOrigin * Degree;

		double es = f * (2.0 - f);

		double e = Math.sqrt(es);
		double nan = 0.0 / 0.0;

	    double phi,lam;
	    
	        // conformal latitude of the origin
	        t0 = sign(true_lat) * PI/2;
	        // Same origin setup as TForward, so a forward and an inverse with the same settings
	        // share t0, st0 and ct0.
	        if (Math.abs(_LatitudeOfOrigin) != 90)
	        {
	            t0 = 2 * Math.atan(tsfn2(true_lat, Math.sin(true_lat), e)) - PI / 2;
	        }

	        
	        st0 = Math.sin(t0);
	        ct0 = Math.cos(t0);
	        m0 = msfn(Math.sin(true_lat), Math.cos(true_lat), es);
	        // polar aspect: match the constant used by the forward polar formula
	        if (Math.abs(_LatitudeOfOrigin) == 90)
	            m0 = ct0 / Math.sqrt(Math.pow(1 + e, 1 + e) * Math.pow(1 - e, 1 - e));
	        
	            // Reciprocal of Degree, used at the end to turn radians back into the angular
	            // unit.
	            double iDegree=1.0 /Degree;
		    	// Removes the false origin, then divides by a and the scale factor, undoing the
		    	// last step of TForward.
		    	xe = (Point.X -_FalseEasting) / a/_ScaleFactor;//标准化投影坐标    
			    ye = (Point.Y - _FalseNorthing) / a/_ScaleFactor;
			    
			    
			    lam=nan;
			    phi=nan;
			    
			    double p,ce,sce,cce;
				        p = _hypot(xe, ye);
				        // ce is the angular distance of the point from the projection centre. In
				        // the polar case m0 was set to ct0 over the same root as in the forward
				        // formula, so ct0 cancels in p*ct0/(2*m0), leaving p times that root over
				        // 2.
				        ce = 2.0 * Math.atan2(p * ct0, 2.0 * m0);
				        sce=Math.sin(ce);
				        cce=Math.cos(ce);
				        // At p = 0 both atan2 arguments are zero and Java's atan2 returns 0, so
				        // the point maps to the central meridian.
				        lam=Math.atan2(xe * sce, p * ct0 * cce - ye * st0 * sce);

				        phi = t0;

			            // p is 0 only at the false origin; skipping the division keeps ye/p from
			            // producing NaN, and phi stays at the origin's conformal latitude.
			            if (p != 0)
			                phi = Math.asin(cce * st0 + (ye  / p * sce  * ct0));

			            // conformal latitude back to geodetic latitude
			            if (es != 0)
			            {
			                // The result so far is a conformal latitude; iterphi is used to take
			                // it back to a geodetic one. On a sphere (es = 0) the conformal and
			                // geodetic latitudes are equal, so no step is needed.
			                phi = iterphi(phi, es);
			            }
	        
        // Longitude is restored relative to the central meridian; the latitude has no offset to
        // add back.
        Point.X = _CentralMeridian + lam * iDegree;
        Point.Y = phi * iDegree;
	}
}
