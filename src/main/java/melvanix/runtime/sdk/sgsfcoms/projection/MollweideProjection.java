/*
 * Projects points between geographic degrees and planar coordinates with the spherical Mollweide
 * equal-area formulas, using the inherited semi-major axis as the sphere radius. The constructor
 * reads the false offsets and the central meridian by name. Forward solves for an auxiliary angle
 * by Newton iteration in TForward, while Inverse is closed form. Both list methods check the
 * ellipsoid and units once, then transform each PointD in place.
 */
package melvanix.runtime.sdk.sgsfcoms.projection;

import java.util.List;

import melvanix.runtime.sdk.definition.IParameter;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.definition.SRPP;
import melvanix.runtime.sdk.sgsfcoms.Parameter;
import melvanix.runtime.sdk.sgsfcoms.ParameterInfo;
import melvanix.runtime.sdk.utility.Design;

public class MollweideProjection extends ParameterInfo {
	IParameter []_Parameters = new Parameter[7];
	
	double _CentralMeridian = 0.0;
	double _FalseEasting = 0.0;
	double _FalseNorthing = 0.0;
	
	public MollweideProjection(){ 
		_Parameters[0] = new Parameter(0.);
		_Parameters[1] = new Parameter(0.);
		_Parameters[2] = new Parameter(0.);
		_Parameters[3] = new Parameter(0.);
		_Parameters[4] = new Parameter(0.);
		_Parameters[5] = new Parameter(0.);
		_Parameters[6] = new Parameter(0.);

	}
	
	/**
	 * Reads only False_Easting, False_Northing and Central_Meridian by exact name; other entries
	 * are ignored, and a failing entry is reported via Design.ExportException while the loop
	 * continues.
	 */
	public MollweideProjection(List<Parameter>ps,String name, String authority, int code, String alias, String abbr, String remarks){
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
		// Always 7; getParameter and setSetParameter accept only indexes 0 to 6, and any other
		// index makes the array access throw.
		return _Parameters.length;
	}

	@Override
	public IParameter getParameter(int Index) {  
		return _Parameters[Index];
	}

	@Override
	public void setSetParameter(int Index, IParameter Param) { 
		_Parameters[Index]=Param;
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
	    	// Calls the public single-point Inverse, which has no null check of its own, so the
	    	// guard above covers the whole list.
	    	Inverse(Points.get(i));
	    }
	}

	@Override
	public void Inverse(PointD Point) {
        double PI=Math.PI;
        double Degree=getParameterDegree();
        double R=getParameterA();
        
        // On a unit sphere, Cy = √2 ≈ 1.4142 is the half-height of the map and Cx = 2√2/π ≈ 0.9003
        // is the x factor; TForward uses the same constants.
        double Cy=Math.sqrt(2.0);
        double Cx=2.0*Cy/PI;
        double d=1.0/Degree;
        double x=(Point.X-_FalseEasting)/R;
        double y=(Point.Y-_FalseNorthing)/R;
        double thita;
		double lam=0.0,phi=0.0;
		// A |y| of √2 or more lies on or beyond the pole line, so latitude is set to ±π/2 from the
		// sign of y and lam stays 0.
		if (Math.abs(y)>=Cy) {
			phi=PI/2.0*sign(y);
		}else{
			// θ comes from y = √2·sinθ, and cosθ rescales x back to a longitude; for example, y =
			// 0 gives θ = 0 and lam = x / 0.9003.
			double sinthita = y/Cy;
			double costhita = Math.cos(Math.asin(sinthita));
			lam=x/(Cx*costhita);
			thita = Math.asin(y/Cy);
			// Undoes the relation 2θ + sin 2θ = π·sin φ used in the forward step.
			phi = Math.asin((2.0*thita+Math.sin(2.0*thita))/PI);
		}
        Point.X= _CentralMeridian+lam*d;
		Point.Y = phi*d;
	}

    @Override
    public String getWellKnownText() {
		String str = "PROJECTION[\""+getName()+"\"],"
				+"PARAMETER[\"False_Easting\","+String.valueOf(_FalseEasting)+"],"
				+"PARAMETER[\"False_Northing\","+String.valueOf(_FalseNorthing)+"],"
				+"PARAMETER[\"Central_Meridian\","+String.valueOf(_CentralMeridian)+"]";
		return str;
    }

	void TForward(PointD Point) {
        double PI=Math.PI;
        double Degree=getParameterDegree();
        double R=getParameterA();
        
        double Cy=Math.sqrt(2.0);
        double Cx=2.0*Cy/PI;
        double dsita;
        
		double x,y,lam,phi,thita;
        lam=(Point.X-_CentralMeridian)*Degree;
		phi=Point.Y*Degree;
		// Newton start value. At exactly ±90 degrees it is already the answer (θ = φ = ±π/2), so
		// the loop below is skipped.
		thita=phi;
		if (Math.abs(Point.Y)!=90){
			// Newton iteration for the auxiliary angle
			do {
			   // Solves t + sin t = π·sin φ for t = 2θ, starting at φ and stopping once a step is
			   // at most 1e-10.
			   dsita=-(thita+Math.sin(thita)-PI*Math.sin(phi))/(1.0+Math.cos(thita));
			   thita=thita+dsita;
			} while (Math.abs(dsita)>1e-10);
			// The loop worked on twice the auxiliary angle, so it is halved here.
			thita=0.5*thita;
		}
		// For example, at φ = 0 the auxiliary angle is 0, so x = 0.9003·lam and y = 0.
		x=Cx*lam*Math.cos(thita);
		y=Cy*Math.sin(thita);
        Point.X=_FalseEasting+R*x;
        Point.Y=_FalseNorthing+R*y;
	}
}
