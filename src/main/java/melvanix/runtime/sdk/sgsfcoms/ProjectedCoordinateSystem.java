/*
 * Combines a geographic coordinate system, a projection and a linear unit into one projected
 * system. Forward and Inverse pass points straight to the held projection. getWellKnownText nests
 * the WKT of the three parts inside a PROJCS clause. The long constructor fills the identification
 * fields inherited from SpatialReferenceInfo.
 */
package melvanix.runtime.sdk.sgsfcoms;

import java.util.List;

import melvanix.runtime.sdk.definition.IGeographicCoordinateSystem;
import melvanix.runtime.sdk.definition.IHorizontalDatum;
import melvanix.runtime.sdk.definition.ILinearUnit;
import melvanix.runtime.sdk.definition.IParameterInfo;
import melvanix.runtime.sdk.definition.IProjectedCoordinateSystem;
import melvanix.runtime.sdk.definition.IProjection;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.PointD;

public class ProjectedCoordinateSystem extends SpatialReferenceInfo
		implements IProjectedCoordinateSystem, ISpatialReference {

	IParameterInfo _DefaultParameterInfo = null;
	IGeographicCoordinateSystem _GeographicCoordinateSystem = null;
	ILinearUnit _LinearUnit = null;
	IProjection _Projection = null;

	public ProjectedCoordinateSystem() {
		super();
	}

	/**
	 * Fills the inherited identification fields directly and keeps references to the passed
	 * geographic system, unit and projection as given.
	 */
	public ProjectedCoordinateSystem(IHorizontalDatum horizontalDatum,
			IGeographicCoordinateSystem geographicCoordinateSystem,
			ILinearUnit linearUnit, IProjection projection, String name,
			String authority, int code, String alias, String remarks,
			String abbreviation) {
		super();

		this._Abbreviation = abbreviation;
		this._Alias = alias;
		this._Authority = authority;
		this._Code = code;

		this._Name = name;
		this._Remarks = remarks;

		this._GeographicCoordinateSystem = geographicCoordinateSystem;
		this._LinearUnit = linearUnit;
		this._Projection = projection;
	}

	// #region IProjectedCoordinateSystem Members

	public IParameterInfo getDefaultParameterInfo() {
		return _DefaultParameterInfo;
	}

	public IGeographicCoordinateSystem getGeographicCoordinateSystem() {
		return _GeographicCoordinateSystem;
	}

	public void setGeographicCoordinateSystem(IGeographicCoordinateSystem value) {
		_GeographicCoordinateSystem = value;
	}

	public ILinearUnit getLinearUnit() {
		return _LinearUnit;
	}

	public void setLinearUnit(ILinearUnit value) {
		_LinearUnit = value;
	}

	public IParameterInfo getParameterInfo() {
		return null;
	}

	public IProjection getProjection() {
		return _Projection;
	}

	public void setProjection(IProjection value) {
		_Projection = value;
	}

	public String getUsage() {
		return null;
	}

	public void setUsage(String value) {
		
	}

	// #endregion

	// #region IProjection Members

	public void Forward(List<PointD> Points) {
		// With no projection set, Forward and Inverse return without touching the points, so
		// coordinates stay exactly as passed in.
		if (_Projection != null) {
			_Projection.Forward(Points);
		}
	}

	public void Forward(PointD Point) {
		if (_Projection != null) {
			_Projection.Forward(Point);
		}
	}

	public void Inverse(List<PointD> Points) {
		if (_Projection != null) {
			_Projection.Inverse(Points);
		}
	}

	public void Inverse(PointD Point) {
		if (_Projection != null) {
			_Projection.Inverse(Point);
		}
	}

	// #endregion

	// #region IWks Members

	public String getWellKnownText() {
		// The geographic system, projection and unit must all be non-null, or this throws a
		// NullPointerException. For a system named Example with 1 meter per unit, the result is
		// PROJCS["Example",<geographic WKT>,<projection WKT>,UNIT["Meter",1.0]].
		return "PROJCS" + "[\"" + getName() + "\","
				+ _GeographicCoordinateSystem.getWellKnownText() + ","
				+ _Projection.getWellKnownText() + "," + _LinearUnit.getWellKnownText() + "]";

	}

	// #endregion

}
