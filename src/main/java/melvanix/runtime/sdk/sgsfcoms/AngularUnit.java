/*
 * Pairs a unit name with its radians-per-unit factor and writes the pair as a WKT UNIT clause.
 */
package melvanix.runtime.sdk.sgsfcoms;

import melvanix.runtime.sdk.definition.IAngularUnit;

/**
 * Coordinate-system angular unit whose only own state is a radians-per-unit factor; the
 * no-argument constructor leaves that factor at 0.0.
 */
public class AngularUnit extends SpatialReferenceInfo implements IAngularUnit {

	double _RadiansPerUnit = 0.0;

	public AngularUnit() {
		super();
	}

	public AngularUnit(double radiansPerUnit, String name, String authority,
			int code, String alias, String abbreviation, String remarks) {
		super();

		// The inherited identity fields are set directly; the superclass constructor takes no
		// arguments here.
		this._Abbreviation = abbreviation;
		this._Alias = alias;
		this._Authority = authority;
		this._Code = code;
		this._Name = name;
		this._Remarks = remarks;

		this._RadiansPerUnit = radiansPerUnit;
	}

	/**
	 * A new degree unit, pi/180 radians per unit.
	 */
	public static AngularUnit getDegrees() {
		// Each call builds a new instance, with code 0 and empty authority, alias, abbreviation
		// and remarks.
		return new AngularUnit(Math.PI / 180.0, "Degree", "", 0, "", "", "");
	}

	public double getRadiansPerUnit() {
		return _RadiansPerUnit;
	}

	public void setRadiansPerUnit(double value) {
		_RadiansPerUnit = value;
	}

	/**
	 * For example UNIT["Degree",0.017453292519943295], which CoordinateSystemWktReader reads back.
	 */
	public String getWellKnownText() {
		// String.valueOf prints the shortest decimal that reads back as the same double; a unit
		// from the no-argument constructor writes 0.0.
		return "UNIT" + "[\"" + getName() + "\"," + String.valueOf(_RadiansPerUnit) + "]";
	}

}
