/*
 * Holds the number of meters in one linear unit, alongside the naming and authority fields
 * inherited from SpatialReferenceInfo, and renders that value as a WKT UNIT clause.
 */
package melvanix.runtime.sdk.sgsfcoms;

import melvanix.runtime.sdk.definition.ILinearUnit;

public class LinearUnit extends SpatialReferenceInfo implements ILinearUnit{

	double _MetersPerUnit = 0.0;

	public LinearUnit() {
		super();
	}

	public LinearUnit(double metersPerUnit, String name, String authority,
			int code, String alias, String abbreviation, String remarks) {
		super();

		this._Abbreviation = abbreviation;
		this._Alias = alias;
		this._Authority = authority;
		this._Code = code;
		this._Name = name;
		this._Remarks = remarks;

		this._MetersPerUnit = metersPerUnit;
	}

	public double getMetersPerUnit() {
		return _MetersPerUnit;
	}

	public void setMetersPerUnit(double value) {
		_MetersPerUnit = value;
	}

	/**
	 * The label is fixed text, so a value of 0.3048 meters per unit gives UNIT["Meter",0.3048].
	 */
	public String getWellKnownText() {
		return "UNIT" + "[\"Meter\"," + String.valueOf(_MetersPerUnit) + "]";
	}

}
