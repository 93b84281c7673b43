/*
 * Projects points between geographic degrees and planar coordinates with the ellipsoidal Lambert
 * conformal conic formulas, overwriting each PointD in place. The parameter fields are filled by
 * name from a Parameter list in the constructor or through the setters, and getWellKnownText
 * writes them out. Forward and Inverse first check that the inherited ellipsoid, angular unit and
 * linear unit are set, then call TForward or TInverse. On every call these rebuild the cone
 * constant n, the scale term F and the origin radius rh0 from the inherited a, flattening and
 * degree factor.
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

public class LambertConformalConicProjection extends ParameterInfo implements ITransverseMercatorParameterInfo,ISpatialTransform3D,IPersistXML {
	/**
	 * Seven slots, each set to a zero-valued Parameter by both constructors; the projection math
	 * reads the named fields below instead.
	 */
	IParameter []_Parameters = new Parameter[7];
	
	/**
	 * Angles here are in the same degree units as point coordinates; TForward and TInverse
	 * multiply them by getParameterDegree() before trig calls, and the false offsets are added
	 * after scaling by a.
	 */
	double _CentralMeridian = 0.0;
	double _FalseEasting = 0.0;;
	double _FalseNorthing = 0.0;;
	double _LatitudeOfOrigin = 0.0;;
	double _ScaleFactor = 1.0;
	double _StandardParallel_1 = 0.0;;
	double _StandardParallel_2 = 0.0;;
	
	public LambertConformalConicProjection(){ 
		_Parameters[0] = new Parameter(0.);
		_Parameters[1] = new Parameter(0.);
		_Parameters[2] = new Parameter(0.);
		_Parameters[3] = new Parameter(0.);
		_Parameters[4] = new Parameter(0.);
		_Parameters[5] = new Parameter(0.);
		_Parameters[6] = new Parameter(0.);

	}
	
	/**
	 * Copies the metadata, then scans ps and matches each entry's name exactly and
	 * case-sensitively; unknown names are ignored and a later duplicate overwrites an earlier one.
	 * An exception on one entry goes to Design.ExportException and the loop moves on, so the
	 * remaining entries still load; ps itself must be non-null.
	 */
	public LambertConformalConicProjection(List<Parameter>ps,String name, String authority, int code, String alias, String abbr, String remarks){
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
				}else if(ps.get(i).getName().equals("Scale_Factor")){
					 _ScaleFactor = ps.get(i).getValue(); 
				}else if(ps.get(i).getName().equals("Latitude_Of_Origin")){
					_LatitudeOfOrigin = ps.get(i).getValue();
				}else if(ps.get(i).getName().equals("Standard_Parallel_1")){
					_StandardParallel_1 = ps.get(i).getValue();
				}else if(ps.get(i).getName().equals("Standard_Parallel_2")){
					_StandardParallel_2 = ps.get(i).getValue();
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
	public String getWellKnownText() {  
		// Builds the projection and parameter fragments without an enclosing element; values print
		// via String.valueOf, so a false easting of 500000 appears as
		// PARAMETER["False_Easting",500000.0].
		String str = "PROJECTION[\""+getName()+"\"],"
					+"PARAMETER[\"False_Easting\","+String.valueOf(_FalseEasting)+"],"
					+"PARAMETER[\"False_Northing\","+String.valueOf(_FalseNorthing)+"],"
					+"PARAMETER[\"Central_Meridian\","+String.valueOf(_CentralMeridian)+"],"
					+"PARAMETER[\"Standard_Parallel_1\","+String.valueOf(_StandardParallel_1)+"],"
					+"PARAMETER[\"Standard_Parallel_2\","+String.valueOf(_StandardParallel_2)+"],"
					+"PARAMETER[\"Scale_Factor\","+String.valueOf(_ScaleFactor)+"],"
					+"PARAMETER[\"Latitude_Of_Origin\","+String.valueOf(_LatitudeOfOrigin)+"]";
		return str;
	} 
	
    @Override
    public void LoadXML(Document xmlDoc, Node node) {
    }

    @Override
    public void SaveXML(Document xmlDoc, Node parentNode) {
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
        _CentralMeridian = value;
    }

    @Override
    public double getFalseEasting() {
        return _FalseEasting;
    }

    @Override
    public void setFalseEasting(double value) {
        _FalseEasting = value;
    }

    @Override
    public double getFalseNorthing() {
        return _FalseNorthing;
    }

    @Override
    public void setFalseNorthing(double value) {
        _FalseNorthing = value;
    }

    @Override
    public double getLatitudeOfOrigin() {
        return _LatitudeOfOrigin;
    }

    @Override
    public void setLatitudeOfOrigin(double value) {
        _LatitudeOfOrigin = value;
    }

    @Override
    public double getScaleFactor() {
        return _ScaleFactor;
    }

    @Override
    public void setScaleFactor(double value) {
        _ScaleFactor = value;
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
    public void setSetParameter(int Index, IParameter value) {
    } 

    @Override
    public IParameter ParameterByCode(SRPP param_code) {
        return null;
    }

    @Override
    public void Forward(List<PointD> Points) {
        // A missing ellipsoid or unit makes the call a silent no-op, leaving the points unchanged.
        if (getEllipsoid() == null || getAngularUnit() == null || getLinearUnit() == null) return;
        TForward(Points);
    }

    @Override
    public void Forward(PointD Point) {
        if (getEllipsoid() == null || getAngularUnit() == null || getLinearUnit() == null) return;
        TForward(Point);
    }

    @Override
    public void Inverse(List<PointD> Points) {
        if (getEllipsoid() == null || getAngularUnit() == null || getLinearUnit() == null) return;
        TInverse(Points);
    }

    @Override
    public void Inverse(PointD Point) {
        if (getEllipsoid() == null || getAngularUnit() == null || getLinearUnit() == null) return;
        TInverse(Point);
    }

    /**
     * Meridian arc series in es (the squared eccentricity), scaled by a, with phi in radians. The
     * phi == 0 shortcut returns the same 0 the series gives, since every term vanishes there.
     */
    double M(double phi, double a, double es) {
        double M;
        if (phi == 0) {
        	M =0; 
        }else{
        	M = a * (
        	(1 - es / 4 - 3 * es * es / 64 - 5 * es * es * es / 256) * phi-
        	(3 * es / 8 + 3 * es * es / 32 + 45 * es * es * es / 1024) *Math.sin(2 * phi)+
        	(15 * es * es / 256 + 45 * es * es * es / 1024)*Math.sin(4 * phi)-
        	(35 * es * es * es / 3072)*Math.sin(6 * phi));
        }
        return M;
    }
 
    void TForward(List<PointD> Points) {
    }

    void TInverse(List<PointD> Points) {
    }

    void TForward(PointD Point) {
        double PI=Math.PI;
        double Degree=getParameterDegree(); 
        double a=getParameterA();
        double f=getParameterR();
        
        // The origin latitude and both standard parallels are converted with the degree factor, so
        // Math.sin and Math.cos get radians.
        double dLO=_LatitudeOfOrigin*Degree;
        double dSP1=_StandardParallel_1*Degree;
        double dSP2=dSP1;
        	   dSP2=_StandardParallel_2*Degree;
        	   
        // f is used as the flattening, since e = sqrt(2f - f²); f = 0 gives a sphere with e = 0.
        double e=Math.sqrt(2.0*f-f*f);
		double e2=e*e;
        double s=Math.sin(dSP1);
        double c=Math.cos(dSP1);
        double m1=msfn(s,c,e2);
        double t1=tsfn(dSP1,s,e);
        // With one standard parallel (both equal), the cone constant is the sine of that parallel;
        // 30 degrees gives n = 0.5.
        double n=s;
        if (dSP1!=dSP2) {
			  s=Math.sin(dSP2);
			  c=Math.cos(dSP2);
			  // With two distinct parallels, n is the ratio of the log differences of msfn and
			  // tsfn taken at the two parallels.
			  n=Math.log(m1/msfn(s,c,e2))/Math.log(t1/tsfn(dSP2,s,e));
		}
        // F1 divides by n, so it is only meaningful when n != 0; the n == 0 branch below never
        // reads it.
        double F1=m1*Math.pow(t1,-n)/n;
        // The origin radius leaves out F1, which the y formula multiplies back in, so y is 0 at
        // the origin latitude on the central meridian.
        double rh0 =Math.pow(tsfn(dLO,Math.sin(dLO),e),n);
        
		double rh,lam,thita;
		double x=0,y=0;
		lam=(Point.X-_CentralMeridian)*Degree;
		double phi=Point.Y*Degree;
		// n is 0 when both parallels lie on the equator (sin 0 = 0); the cone degenerates and x is
		// simply m1 times the longitude difference.
		if (n==0) {
			x=m1*lam;
			// At exactly ±90 degrees the log is not taken and y keeps its initial 0.
			if (Math.abs(Point.Y)!=90){ 
				y  = -Math.log(tsfn(phi,Math.sin(phi),e))+dLO;
			}
		}else{
			rh=0;
			rh =Math.pow(tsfn(phi,Math.sin(phi),e),n);
			// The cone constant compresses longitude: with n = 0.5, a point 10 degrees east of the
			// central meridian gets a polar angle of 5 degrees.
			thita=n*lam; 
			x=F1*rh*Math.sin(thita);
			y=F1*(rh0-rh*Math.cos(thita));
		}
        // Until here x and y are on a unit ellipsoid; they are scaled by a and the scale factor,
        // then shifted by the false offsets.
        Point.X = _FalseEasting  + a * _ScaleFactor* (x);
        Point.Y = _FalseNorthing + a * _ScaleFactor* (y);
    }

    void TInverse(PointD Point) {
        double PI=Math.PI;
        double Degree=getParameterDegree(); 
        double a=getParameterA();
        double f=getParameterR();
        
        double dLO=_LatitudeOfOrigin*Degree;
        double dSP1=_StandardParallel_1*Degree;
        double dSP2=dSP1;
        	   dSP2=_StandardParallel_2*Degree;
        	   
        double e=Math.sqrt(2.0*f-f*f);
		double e2=e*e;
		ep(e2);
        double s=Math.sin(dSP1);
        double c=Math.cos(dSP1);
        double m1=msfn(s,c,e2);
        double t1=tsfn(dSP1,s,e);
        double n=s;
        if (dSP1!=dSP2) {
			  s=Math.sin(dSP2);
			  c=Math.cos(dSP2);
			  n=Math.log(m1/msfn(s,c,e2))/Math.log(t1/tsfn(dSP2,s,e));
		}
        double F  =m1*Math.pow(t1,-n)/n;
		// Here rh0 already carries F, so rh0 - y is the same F-scaled quantity as rh*cos(thita) in
		// TForward.
		double rh0=F*Math.pow(tsfn(dLO,Math.sin(dLO),e),n);
		double d=1.0/Degree;
		
		// Reverses the last forward step: the false offsets are removed, then the scale factor and
		// a are divided out, giving unit-ellipsoid x and y.
		double x=(Point.X-_FalseEasting)/_ScaleFactor/a;
		double y=(Point.Y-_FalseNorthing)/_ScaleFactor/a;
		double lam=0, phi=0,p; 
		if (n==0) {
			// In the degenerate n == 0 case, longitude is x/m1, and latitude starts from the
			// spherical inverse of y before iterphi is applied with e2.
			lam=x/m1;
			phi=iterphi(PI/2.0-2.0*Math.atan(Math.exp(-y)),e2);
		}else{
			// When rh0 equals y the atan quotient would divide by zero, so atan2(x, 0) is used
			// instead, giving ±π/2 (or 0 when x is 0).
			double thita=(rh0==y)?Math.atan2(x,0):Math.atan(x/(rh0-y));
			lam = thita/n;
			// The default latitude is the pole on the side given by the sign of n; it is kept when
			// p is 0.
			phi = PI/2.0*Math.signum(n);
			p = _hypot(x,rh0-y)*Math.signum(n);
			if (p!=0) {
				// t inverts the forward power as (p/F)^(1/n). The spherical latitude π/2 -
				// 2·atan(t) is then passed to iterphi only when the ellipsoid is not a sphere (e2
				// != 0).
				double t=Math.pow(p/F,(double)1/n);
				phi=PI/2.0-2*Math.atan(t);
				if (e2!=0) phi=iterphi(phi,e2);
			} 
		}
        // Dividing by the degree factor returns degrees, and the central meridian is added back to
        // the longitude.
        Point.X=_CentralMeridian+lam*d;
		Point.Y=phi*d;
    }
}
