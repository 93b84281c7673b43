/*
 * Holds a named horizontal datum with its ellipsoid and writes it as a well-known-text DATUM
 * element wrapping the ellipsoid's own text.
 */
package melvanix.runtime.sdk.sgsfcoms;

import melvanix.runtime.sdk.definition.IEllipsoid;
import melvanix.runtime.sdk.definition.IHorizontalDatum;

public class HorizontalDatum extends SpatialReferenceInfo implements IHorizontalDatum {
	IEllipsoid _Ellipsoid = null;

	public HorizontalDatum() {
	}

	public HorizontalDatum(IEllipsoid ellipsoid, String name, String authority, int code, String alias, String remarks,
			String abbreviation) {
		this._Abbreviation = abbreviation;
		this._Alias = alias;
		this._Authority = authority;
		this._Code = code;
		this._Name = name;
		this._Remarks = remarks;
		this._Ellipsoid = ellipsoid;
	}

	@Override
	public IEllipsoid getEllipsoid() {
		return _Ellipsoid;
	}

	@Override
	public void setEllipsoid(IEllipsoid ellipsoid) {
		_Ellipsoid = ellipsoid;
	}

	@Override
	public String getWellKnownText() {
		// An empty authority omits the AUTHORITY clause; otherwise it appends one, e.g.
		// AUTHORITY["EPSG","6326"] for code 6326.
		if (_Authority.length() == 0)
			return "DATUM[\"" + this.getName() + "\"," + this.getEllipsoid().getWellKnownText() + "]";
		else {
			return "DATUM[\"" + this.getName() + "\"," + this.getEllipsoid().getWellKnownText() + ",AUTHORITY[\""
					+ _Authority + "\",\"" + String.valueOf(_Code) + "\"]]";
		}
	}
}
