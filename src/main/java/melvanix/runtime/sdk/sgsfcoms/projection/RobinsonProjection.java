/*
 * Converts 2D points in place between longitude/latitude and planar x/y using two tables of
 * per-5-degree cubic coefficients, _X for a width factor and _Y for a height factor. Both
 * constructors fill the tables through init, and the parameter-list constructor also reads false
 * easting, false northing and central meridian by name. Forward checks that ellipsoid and units
 * are set, then passes each point to TForward, which evaluates the cubic for the point's latitude
 * band. Inverse searches the _Y base values for the band and interpolates linearly. The same three
 * offsets also feed the WKT string.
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

public class RobinsonProjection extends ParameterInfo implements ITransverseMercatorParameterInfo,ISpatialTransform3D, IPersistXML {

	/**
	 * Only the parameter-list constructor fills these seven slots, each with Parameter(0.0); the
	 * no-arg constructor leaves all seven null.
	 */
	IParameter[] _Parameters = new Parameter[7];
	/**
	 * These stay 0.0 unless the parameter-list constructor finds a matching name. TForward
	 * subtracts the meridian and adds the two offsets, and Inverse undoes both.
	 */
	double _CentralMeridian = 0.0;
	
	double _FalseEasting = 0.0;
	double _FalseNorthing = 0.0;
	
	/**
	 * init gives each table 19 rows, row i for latitude 5*i degrees, holding coefficients c0 to
	 * c3. Inverse also searches and interpolates between the c0 values.
	 */
	List<ArrayList<Double>> _Y = new ArrayList<ArrayList<Double>>();
	List<ArrayList<Double>> _X = new ArrayList<ArrayList<Double>>();
	
	//Parameters
	public double getCentralMeridian(){
		return 0.0;
	}
	public void setCentralMeridian(double value){
		
	}
	
	public double getFalseEasting(){
		return 0.0;
	}
	public void setFalseEasting(double value){
		
	}
	
	public double getFalseNorthing(){
		return 0.0;
	}	
	public void setFalseNorthing(double value){
		
	}

	public double getLatitudeOfOrigin(){
		return 0.0;
	}
	public void setLatitudeOfOrigin(double value){
		
	}
	
	public double getScaleFactor(){
		return 0.0;
	}
	public void setScaleFactor(double value){
		
	}	

	public long getNumParameters(){
		return 0L;
	}
	public IParameter getParameter(int index){
		return null;
	}
	
	public void setSetParameter(int index, IParameter parameter){
		
	}
	
	public IParameter ParameterByCode(SRPP srpp){
		return null;
	}
	
	//序列化
	public void LoadXML(Document document, Node node) {
		
	}

	public void SaveXML(Document document, Node node) {
		
	}
	
	/**
	 * Appends rather than replaces, so it must run once per instance, as each constructor does;
	 * both lookups index rows 0 to 18 directly.
	 */
	private void init(){
		//0
		_Y.add(new ArrayList<Double>() {
			{
				// Each anonymous ArrayList subclass fills itself in its instance initializer, so
				// the add order is the coefficient index TForward reads: c0, c1, c2, c3.
				add(0.0);
				add(0.0124);
				add(3.72529e-10);
				add(1.15484e-09);
			}
		});
		//5
		_Y.add(new ArrayList<Double>() {
			{
				add(0.062);
				add(0.0124001);
				add(1.76951e-08);
				add(-5.92321e-09);
			}
		});
		//10
		_Y.add(new ArrayList<Double>() {
			{
				add(0.124);
				add(0.0123998);
				add(-7.09668e-08);
				add(2.25753e-08);
			}
		});
		//15
		_Y.add(new ArrayList<Double>() {
			{
				add(0.186);
				add(0.0124008);
				add(2.66917e-07);
				add(-8.44523e-08);
			}
		});
		//20
		_Y.add(new ArrayList<Double>() {
			{
				add(0.248);
				add(0.0123971);
				add(-9.99682e-07);
				add(3.15569e-07);
			}
		});
		//25
		_Y.add(new ArrayList<Double>() {
			{
				add(0.31);
				add(0.0124108);
				add(3.73349e-06);
				add(-1.1779e-06);
			}
		});
		//30
		_Y.add(new ArrayList<Double>() {
			{
				add(0.372);
				add(0.0123598);
				add(-1.3935e-05);
				add(4.39588e-06);
			}
		});
		//35
		_Y.add(new ArrayList<Double>() {
			{
				add(0.434);
				add(0.0125501);
				add(5.20034e-05);
				add(-1.00051e-05);
			}
		});
		//40
		_Y.add(new ArrayList<Double>() {
			{
				add(0.4968);
				add(0.0123198);
				add(-9.80735e-05);
				add(9.22397e-06);
			}
		});
		//45
		_Y.add(new ArrayList<Double>() {
			{
				add(0.5571);
				add(0.0120308);
				add(4.02857e-05);
				add(-5.2901e-06);
			}
		});
		//50
		_Y.add(new ArrayList<Double>() {
			{
				add(0.6176);
				add(0.0120369);
				add(-3.90662e-05);
				add(7.36117e-07);
			}
		});
		//55
		_Y.add(new ArrayList<Double>() {
			{
				add(0.6769);
				add(0.0117015);
				add(-2.80246e-05);
				add(-8.54283e-07);
			}
		});
		//60
		_Y.add(new ArrayList<Double>() {
			{
				add(0.7346);
				add(0.0113572);
				add(-4.08389e-05);
				add(-5.18524e-07);
			}
		});
		//65
		_Y.add(new ArrayList<Double>() {
			{
				add(0.7903);
				add(0.0109099);
				add(-4.86169e-05);
				add(-1.0718e-06);
			}
		});
		//70
		_Y.add(new ArrayList<Double>() {
			{
				add(0.8435);
				add(0.0103433);
				add(-6.46934e-05);
				add(5.36384e-09);
			}
		});
		//75
		_Y.add(new ArrayList<Double>() {
			{
				add(0.8936);
				add(0.00969679);
				add(-6.46129e-05);
				add(5.36384e-09);
			}
		});
		//80
		_Y.add(new ArrayList<Double>() {
			{
				add(0.9394);
				add(0.00840949);
				add(-0.000192847);
				add(-4.21023e-06);
			}
		});
		//85
		_Y.add(new ArrayList<Double>() {
			{
				add(0.9761);
				add(0.00616525);
				add(-0.000256001);
				add(-4.21021e-06);
			}
		});
		//90
		_Y.add(new ArrayList<Double>() {
			{
				// This row is only an endpoint. TForward clamps to row 17, so 90 degrees evaluates
				// row 17 at z = 5: 0.9761 + 5*(0.00616525 + 5*(-0.000256001 + 5*-4.21021e-06)) ≈
				// 1.0, matching this c0. Inverse reads this row as the upper bound of its last
				// band.
				add(1.0);
				add(0.000);
				add(0.0);
				add(0.0);
			}
		});
		
		//0
		_X.add(new ArrayList<Double>() {
			{
				add(1.0000);
				add(-5.67239e-12);
				add(-7.15511e-05);
				add(3.11028e-06);
			}
		});
		//5
		_X.add(new ArrayList<Double>() {
			{
				add(0.9986);
				add(-0.000482241);
				add(-2.4897e-05);
				add(-1.33094e-06);
			}
		});
		//10
		_X.add(new ArrayList<Double>() {
			{
				add(0.9954);
				add(-0.000831031);
				add(-4.4861e-05);
				add(-9.86588e-07);
			}
		});
		//15
		_X.add(new ArrayList<Double>() {
			{
				add(0.9900);
				add(-0.00135363);
				add(-5.96598e-05);
				add(3.67749e-06);
			}
		});
		//20
		_X.add(new ArrayList<Double>() {
			{
				add(0.9822);
				add(-0.00167442);
				add(-4.4975e-06);
				add(-5.72394e-06);
			}
		});
		//25
		_X.add(new ArrayList<Double>() {
			{
				add(0.9730);
				add(-0.00214869);
				add(-9.03565e-05);
				add(1.88767e-08);
			}
		});
		//30
		_X.add(new ArrayList<Double>() {
			{
				add(0.9600);
				add(-0.00305084);
				add(-9.00732e-05);
				add(1.64869e-06);
			}
		});
		//35
		_X.add(new ArrayList<Double>() {
			{
				add(0.9427);
				add(-0.00382792);
				add(-6.53428e-05);
				add(-2.61493e-06);
			}
		});
		//40
		_X.add(new ArrayList<Double>() {
			{
				add(0.9216);
				add(-0.00467747);
				add(-0.000104566);
				add(4.8122e-06);
			}
		});
		//45
		_X.add(new ArrayList<Double>() {
			{
				add(0.8962);
				add(-0.00536222);
				add(-3.23834e-05);
				add(-5.43445e-06);
			}
		});
		//50
		_X.add(new ArrayList<Double>() {
			{
				add(0.8679);
				add(-0.00609364);
				add(-0.0001139);
				add(3.32521e-06);
			}
		});
		//55
		_X.add(new ArrayList<Double>() {
			{
				add(0.8350);
				add(-0.00698325);
				add(-6.40219e-05);
				add(9.34582e-07);
			}
		});
		//60
		_X.add(new ArrayList<Double>() {
			{
				add(0.7986);
				add(-0.00755337);
				add(-5.00038e-05);
				add(9.35532e-07);
			}
		});
		//65
		_X.add(new ArrayList<Double>() {
			{
				add(0.7597);
				add(-0.00798325);
				add(-3.59716e-05);
				add(-2.27604e-06);
			}
		});
		//70
		_X.add(new ArrayList<Double>() {
			{
				add(0.7186);
				add(-0.00851366);
				add(-7.0112e-05);
				add(-8.63072e-06);
			}
		});
		//75
		_X.add(new ArrayList<Double>() {
			{
				add(0.6732);
				add(-0.00986209);
				add(-0.000199572);
				add(1.91978e-05);
			}
		});
		//80
		_X.add(new ArrayList<Double>() {
			{
				add(0.6213);
				add(-0.010418);
				add(8.83948e-05);
				add(6.24031e-06);
			}
		});
		//85
		_X.add(new ArrayList<Double>() {
			{
				add(0.5722);
				add(-0.00906601);
				add(0.000181999);
				add(6.24033e-06);
			}
		});
		//90
		_X.add(new ArrayList<Double>() {
			{
				add(0.5322);
				add(0.0);
				add(0.0);
				add(0.0);
			}
		});
	}
	
	public RobinsonProjection(){
		init();
	}
	
	//构造器
	public RobinsonProjection(List<Parameter> parameters, String name,String authority, int code, String alias, String abbreviation, String remarks) {
		this._Abbreviation = abbreviation;
		this._Alias = alias;
		this._Authority = authority;
		this._Code = code;
		this._Name = name;
		this._Remarks = remarks;
		_Parameters[0] = new Parameter(0.0);
		_Parameters[1] = new Parameter(0.0);
		_Parameters[2] = new Parameter(0.0);
		_Parameters[3] = new Parameter(0.0);
		_Parameters[4] = new Parameter(0.0);
		_Parameters[5] = new Parameter(0.0);
		_Parameters[6] = new Parameter(0.0);
		// Names must match exactly, including case; unmatched names are ignored and a repeated
		// name keeps its last value.
		for(int i = 0; i < parameters.size(); i++){
			try{
				if(parameters.get(i).getName().equals("False_Easting")){
					_FalseEasting = parameters.get(i).getValue();
				}
				else if(parameters.get(i).getName().equals("False_Northing")){
					_FalseNorthing = parameters.get(i).getValue();
				}
				else if(parameters.get(i).getName().equals("Central_Meridian")){
					_CentralMeridian = parameters.get(i).getValue();
				}
			}
			catch (Exception ex) {
				// A failure on one entry is reported and the loop moves on, so the remaining
				// parameters are still read.
				Design.ExportException("TransverseMercatorProjection", ex.toString());
			}
		}
		// Fields were already assigned directly above; the tables are built last, after the
		// setters.
		setAbbreviation(abbreviation);
		setAlias(alias);
		setAuthority(authority);
		setCode(code);
		setName(name);
		setRemarks(remarks);
		init();
	}
	
	//Forward3D
	public void Forward3D(List<Point3D> Points){
	
	}

	//Inverse3D
	public void Inverse3D(List<Point3D> Points){
	
	}
	
	//Forward2D
	public void Forward(List<PointD> Points) {
		// If any of the three is unset, the points are returned unchanged rather than projected
		// with missing values.
		if((getEllipsoid() == null) || (getAngularUnit() == null) || (getLinearUnit() == null)){
			return;
		}
		// The check above runs once for the whole list; each point is then overwritten in place.
		for(int i = 0; i < Points.size(); i++){
			TForward(Points.get(i));
		}
	}

	public void Forward(PointD Point) {
		if((getEllipsoid() == null) || (getAngularUnit() == null) || (getLinearUnit() == null)){
			return;
		}
		TForward(Point);
	}

	//Inverse2D
	public void Inverse(List<PointD> Points) {
		// Each point goes through the single-point Inverse, which has no ellipsoid or unit check
		// of its own.
		for(int i = 0; i < Points.size(); i++){
		    Inverse(Points.get(i));
		}
	}
	
	public void Inverse(PointD Point) {
		double Degree = getParameterDegree();
		double R = getParameterA();
		
		double q_NaN = Double.NaN;
		double iDegree = 1/Degree;
        // Removing the offsets and dividing by R brings x and y back to the scale of the table
        // values.
        double x = (Point.X - _FalseEasting) / R;
        double y = (Point.Y - _FalseNorthing) / R;
        double phi;
		double lam;
		// Dividing by 1.3523 undoes the height scaling in TForward, so absy can be compared
		// directly with the _Y c0 values from 0.0 to 1.0.
		double absy = Math.abs(y / 1.3523);
		int a = 0;
		// find the 5 degree interval containing absy
		for(a = 0; a < 17; a++){
			 if(absy < _Y.get(a + 1).get(0)){
				 break;
			 }
		}
        // linear interpolation in 5 degree interval
		double dphi = 5 * (absy - _Y.get(a).get(0)) / (_Y.get(a + 1).get(0) - _Y.get(a).get(0));
        // The width factor is interpolated linearly between the c0 values of rows a and a+1. In
        // the example it is 0.9216 + (0.8962 - 0.9216)*0.053 ≈ 0.9203, and x is divided by it and
        // by 0.8487.
        lam = x / 0.8487 / (_X.get(a).get(0) + (_X.get(a + 1).get(0) - _X.get(a).get(0)) * (dphi / 5));
		phi = sign(y) * (5 * a + dphi);
		// Dividing by Degree undoes the multiplication in TForward, and the central meridian is
		// added back to give longitude.
		Point.X = _CentralMeridian + lam * iDegree;
		Point.Y = phi;
		return;
	}

	//构造Well_Known_Text字符串
	public String getWellKnownText() {
		// The values are formatted with String.valueOf, so an easting of 500000 appears as
		// 500000.0.
		String wkt = "PROJECTION[\"" + getName() + "\"]"
				+ ",PARAMETER[\"False_Easting\"," + String.valueOf(_FalseEasting) + "]"
				+ ",PARAMETER[\"False_Northing\"," + String.valueOf(_FalseNorthing) + "]"
				+ ",PARAMETER[\"Central_Meridian\"," + String.valueOf(_CentralMeridian) + "]";
		return wkt;
	}
	
	// 正变换
	/**
	 * Row i of _X and _Y holds the cubic for latitudes 5*i to 5*(i+1) degrees: c0 + z*(c1 +
	 * z*(c2 + z*c3)) with z the degrees past 5*i. x is that _X value times 0.8487 times the
	 * longitude in radians, y the _Y value times 1.3523 with the sign of the latitude, both times
	 * the sphere radius.
	 */
	void TForward(PointD Point) {
		
		double Degree = getParameterDegree();
		double R = getParameterA();
		
		double lam = (Point.X - _CentralMeridian) * Degree;
		double absphi = Math.abs(Point.Y);
		// Each row covers 5 degrees; for latitude 47, i = 9 and z = 2.
		int i = (int)Math.floor(absphi / 5);
		// From 90 upward, i is held at 17 so that row 18 is never used and z can reach 5 or more.
		if (i > 17) {
			i = 17;
		}
		double z = absphi - 5 * i;
		List<Double> cx = _X.get(i);
		List<Double> cy = _Y.get(i);
		// Horner form of the cubic. For latitude 47, row 9 of _Y gives vy ≈ 0.5571 + 2*0.01209 ≈
		// 0.5813.
		double vx = cx.get(0) + z * (cx.get(1) + z * (cx.get(2) + z * cx.get(3)));
		double vy = cy.get(0) + z * (cy.get(1) + z * (cy.get(2) + z * cy.get(3)));
		Point.X = _FalseEasting + R * vx * 0.8487 * lam;
		// The sign comes from the input latitude, read before Point.Y is overwritten on this line.
		Point.Y = _FalseNorthing + R * sign(Point.Y) * vy * 1.3523;
	}

}
