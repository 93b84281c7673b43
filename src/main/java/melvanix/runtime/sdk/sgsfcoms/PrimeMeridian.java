/*
 * Describes a prime meridian as a longitude in an angular unit, with the naming and authority
 * fields inherited from SpatialReferenceInfo, and renders it as a WKT PRIMEM clause.
 */
package melvanix.runtime.sdk.sgsfcoms;

import melvanix.runtime.sdk.definition.IAngularUnit;
import melvanix.runtime.sdk.definition.IPrimeMeridian;

public class PrimeMeridian extends SpatialReferenceInfo implements IPrimeMeridian {

	/**
	 * Stored and exposed through its accessors but not used in the WKT output, where the longitude
	 * is printed as a bare number.
	 */
	IAngularUnit _AngularUnit = null;
	double _Longitude = 0.0;

	public PrimeMeridian() {
		super();
	}

	/**
	 * Fills the inherited fields directly rather than through setters. authorityCode becomes
	 * _Code, which getWellKnownText prints only when the authority is non-empty.
	 */
	public PrimeMeridian(double longitude, IAngularUnit angularUnit,
			String name, String authority, int authorityCode, String alias,
			String abbreviation, String remarks) {
		super();

		this._Abbreviation = abbreviation;
		this._Alias = alias;
		this._Authority = authority;
		this._Code = authorityCode;

		this._Name = name;
		this._Remarks = remarks;

		this._Longitude = longitude;
		this._AngularUnit = angularUnit;
	}

	// #region IPrimeMeridian Members

	public IAngularUnit getAngularUnit() {
		return _AngularUnit;
	}

	public void setAngularUnit(IAngularUnit unit) {
		_AngularUnit = unit;
	}

	public double getLongitude() {
		return _Longitude;
	}

	public void setLongitude(double value) {
		_Longitude = value;
	}

	public String getWellKnownText() {
		// An empty authority leaves out the AUTHORITY clause. Otherwise authority A with code 7
		// gives PRIMEM["name",longitude,AUTHORITY["A","7"]], with the longitude taken from
		// _Longitude.
		if (_Authority.length() == 0) {
			return "PRIMEM" + "[\"" + getName() + "\"," + String.valueOf(_Longitude)
					+ "]";
		} else {
			return "PRIMEM" + "[\""
					+ getName() + "\"," + String.valueOf(_Longitude) + ",AUTHORITY" + "[\""
					+ _Authority + "\",\"" + String.valueOf(_Code) + "\"]]";
		}
	}

	// #endregion
}
