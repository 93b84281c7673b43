/*
 * Projects points between geographic degrees and planar coordinates with the spherical Mercator
 * formulas. It uses the inherited semi-major axis as the sphere radius and the cosine of the first
 * standard parallel as the scale. The constructor fills the parameter fields by name. The Forward
 * methods run TForward after checking that the ellipsoid and units are set, and the Inverse
 * methods apply the closed-form inverse, overwriting PointD coordinates in place.
 */
package melvanix.runtime.sdk.sgsfcoms.projection;

import java.util.List;

import melvanix.runtime.sdk.definition.IParameter;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.definition.SRPP;
import melvanix.runtime.sdk.sgsfcoms.Parameter;
import melvanix.runtime.sdk.sgsfcoms.ParameterInfo;
import melvanix.runtime.sdk.utility.Design;

public class MercatorProjection extends ParameterInfo {
	/**
	 * Seven zero-valued slots exposed through getParameter and setSetParameter; the projection
	 * math reads the named fields instead.
	 */
	IParameter []_Parameters = new Parameter[7];
	
	double _CentralMeridian = 0.0;
	double _FalseEasting = 0.0;;
	double _FalseNorthing = 0.0;;
	double _StandardParallel_1 = 0.0;;
	
	public MercatorProjection(){ 
		_Parameters[0] = new Parameter(0.);
		_Parameters[1] = new Parameter(0.);
		_Parameters[2] = new Parameter(0.);
		_Parameters[3] = new Parameter(0.);
		_Parameters[4] = new Parameter(0.);
		_Parameters[5] = new Parameter(0.);
		_Parameters[6] = new Parameter(0.);

	} 
	
	
	/**
	 * Matches ps entries by exact name and reads only the four names below; other entries are
	 * ignored, and a failing entry is reported via Design.ExportException without stopping the
	 * loop.
	 */
	public MercatorProjection(List<Parameter>ps,String name, String authority, int code, String alias, String abbr, String remarks){
		_Abbreviation = abbr;
		_Alias = alias;
		_Authority = authority;
		_Code = code;
		_Name = name;
		_Remarks = remarks;
		_Parameters[0] = new Parameter(0.);
		_Parameters[1] = new Parameter(0.);
		_Parameters[2] = new Parameter(0.);
		_Parameters[3] = new Parameter(0.);
		_Parameters[4] = new Parameter(0.);
		_Parameters[5] = new Parameter(0.);
		_Parameters[6] = new Parameter(0.);
		for(int i=0;i<ps.size();i++){ 
			try {
				if(ps.get(i).getName().equals("False_Easting")){
					 _FalseEasting = ps.get(i).getValue(); 
				}else if(ps.get(i).getName().equals("False_Northing")){
					 _FalseNorthing = ps.get(i).getValue(); 
				}else if(ps.get(i).getName().equals("Central_Meridian")){
					 _CentralMeridian = ps.get(i).getValue(); 
				}else if(ps.get(i).getName().equals("Standard_Parallel_1")){
					_StandardParallel_1 = ps.get(i).getValue();
				}
			}catch(Exception e){
				Design.ExportException("TransverseMercatorProjection", e.toString());
			}
		}
		setAbbreviation(abbr); 
		setAlias(alias);
		setAuthority(authority);
		setCode(code);
		setName(name);
		setRemarks(remarks);
	}

	@Override
	public long getNumParameters() { 
		// Always 7, the fixed array length, whatever setSetParameter stores.
		return _Parameters.length;
	}

	@Override
	public IParameter getParameter(int Index) {  
		// Index must be 0 to 6, here and in setSetParameter; anything else throws
		// ArrayIndexOutOfBoundsException.
		return _Parameters[Index];
	}

	@Override
	public void setSetParameter(int Index, IParameter Param) { 
		_Parameters[Index] = Param;
	}

	@Override
	public IParameter ParameterByCode(SRPP param_code) {
		return null;
	}

	@Override
	public void Forward(List<PointD> Points) {
	    if (getEllipsoid() == null || getAngularUnit() == null || getLinearUnit() == null) return;
	    for(int i=0;i<Points.size();i++){
	    	TForward(Points.get(i));
	    }
	}

	@Override
	public void Forward(PointD Point) {
	    if (getEllipsoid() == null || getAngularUnit() == null || getLinearUnit() == null) return;
	    TForward(Point);
	}

	@Override
	public void Inverse(List<PointD> Points) {
	    if (getEllipsoid() == null || getAngularUnit() == null || getLinearUnit() == null) return;
	    for(int i=0;i<Points.size();i++){
	    	// Each point goes through the public single-point Inverse, which does no null check of
	    	// its own, so this guard covers the whole list.
	    	Inverse(Points.get(i));
	    }
	}

	@Override
	public void Inverse(PointD Point) {
        double PI=Math.PI;
        double Degree=getParameterDegree();
        double R=getParameterA();
        double dSP1=_StandardParallel_1*Degree;
        // k0 is the scale along the equator: 0 degrees gives 1, and 60 degrees gives 0.5.
        double k0=Math.cos(dSP1);
        
        double d=1.0/Degree;
        double x=(Point.X-_FalseEasting)/R/k0;
        double y=(Point.Y-_FalseNorthing)/R/k0;
		double lam,phi;
		lam=x;
		// Inverts the forward ln(tan(π/4 + φ/2)); for example, y = 0 gives π/2 - 2·atan(1) = 0.
		phi=PI/2.0-2.0*Math.atan(Math.exp(-y));
        Point.X=_CentralMeridian+lam*d;
		Point.Y=phi*d;
	}

    @Override
    public String getWellKnownText() {
		// Uses the same fragment layout as the other projections, limited to the four parameters
		// this class stores.
		String str = "PROJECTION[\""+getName()+"\"],"
				+"PARAMETER[\"False_Easting\","+String.valueOf(_FalseEasting)+"],"
				+"PARAMETER[\"False_Northing\","+String.valueOf(_FalseNorthing)+"],"
				+"PARAMETER[\"Central_Meridian\","+String.valueOf(_CentralMeridian)+"],"
				+"PARAMETER[\"Standard_Parallel_1\","+String.valueOf(_StandardParallel_1)+"]";
		return str;
    }

	void TForward(PointD Point) {
        double PI=Math.PI;
        double Degree=getParameterDegree();
        double R=getParameterA();
        double dSP1=_StandardParallel_1*Degree;
        double k0=Math.cos(dSP1);
        
		double x,y,lam,phi;
        lam=(Point.X-_CentralMeridian)*Degree;
		phi=Point.Y*Degree;
		// clamp latitude so y stays finite near the poles
		if (Point.Y>=87.5){phi=87.5*Degree;}
		else if (Point.Y<=-87.5){phi=-87.5*Degree;}
		
		x=lam;
		// For example, 45 degrees gives ln(tan 67.5°) ≈ ln 2.4142 ≈ 0.8814.
		y=Math.log(Math.tan(PI/4.0+phi/2.0));
		
        // The unit-sphere values are scaled by the radius R and by k0, then the false offsets are
        // added.
        Point.X = _FalseEasting + R * k0*(x);
        Point.Y = _FalseNorthing+ R * k0*(y);
	}
}
