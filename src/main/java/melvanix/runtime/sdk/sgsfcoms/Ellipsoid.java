package melvanix.runtime.sdk.sgsfcoms;

import melvanix.runtime.sdk.definition.IEllipsoid;
import melvanix.runtime.sdk.definition.ILinearUnit;

/**
 * Class Ellipsoid
 * 用于定义椭球体。
 */
public class Ellipsoid
	extends SpatialReferenceInfo
	implements IEllipsoid
{
	/**
	 * Axis lengths are in _AxisUnit. With the no-argument constructor all four fields keep these
	 * defaults.
	 */
	ILinearUnit _AxisUnit = null;
	double _InverseFlattening = 0.0;
	double _SemiMajorAxis = 0.0;
	double _SemiMinorAxis = 0.0;

	public Ellipsoid()
	{
	}
	
	/**
	 * isIvfDefinitive is not stored. The semi-minor axis is kept exactly as passed, not derived
	 * from the semi-major axis and inverse flattening.
	 */
	public Ellipsoid(double semiMajorAxis, double semiMinorAxis, double inverseFlattening, Boolean isIvfDefinitive, ILinearUnit axisUnit, String name, String authority, int code, String alias, String abbreviation, String remarks)
	{
		_Abbreviation = abbreviation;
		_Alias = alias;
		_Authority = authority;
		_Code = code;
		_Name = name;
		_Remarks = remarks;
		_SemiMajorAxis = semiMajorAxis;
		_InverseFlattening = inverseFlattening;
		_AxisUnit = axisUnit;
		_SemiMinorAxis = semiMinorAxis;
	}

	/**
	 * Method getAxisUnit
	 *
	 * @return ILinearUnit
	 * 
	 * 获取椭球体长半轴的线性测量单位。
	 */
	public ILinearUnit getAxisUnit()
	{
		return _AxisUnit;
	}

	/**
	 * Method setAxisUnit
	 *
	 * @param axisUnit
	 * 
	 * 设置椭球体长半轴的线性测量单位。
	 */
	public void setAxisUnit(ILinearUnit axisUnit)
	{
		_AxisUnit = axisUnit;
	}

	/**
	 * Method getInverseFlattening
	 *
	 * @return double
	 * 
	 * 获取反扁率。
	 */
	public double getInverseFlattening()
	{
		return _InverseFlattening;
	}
	
	/**
	 * Method setInverseFlattening
	 *
	 * @param value
	 * 
	 * 设置反扁率。
	 */
	public void setInverseFlattening(double value)
	{
		_InverseFlattening = value;
	}

	/**
	 * Method getSemiMajorAxis
	 *
	 * @return double
	 * 
	 * 获取长半轴。
	 */
	public double getSemiMajorAxis()
	{
		return _SemiMajorAxis;
	}
	
	/**
	 * Method setSemiMajorAxis
	 *
	 * @param value
	 * 
	 * 设置长半轴。
	 */
	public void setSemiMajorAxis(double value)
	{
		_SemiMajorAxis = value;
	}

	/**
	 * Method getSemiMinorAxis
	 *
	 * @return double
	 * 
	 * 获取短半轴。
	 */
	public double getSemiMinorAxis()
	{
		return _SemiMinorAxis;
	}
	
	/**
	 * Method setSemiMinorAxis
	 *
	 * @param value
	 * 
	 * 设置短半轴。
	 */
	public void setSemiMinorAxis(double value)
	{
		_SemiMinorAxis = value;
	}

	/**
	 * Method getWellKnownText
	 *
	 * @return String
	 * 
	 * 获取 SPHEROID 的 well-known 文本。
	 */
	public String getWellKnownText()
	{
		// Writes only the semi-major axis and inverse flattening, the layout ReadEllipsoid reads
		// back, e.g. SPHEROID["WGS_1984",6378137.0,298.257223563]. AUTHORITY is added only when an
		// authority is set.
		if (_Authority.length() == 0)
			return new StringBuilder("SPHEROID[\"").append(getName()).append("\",").append(String.valueOf(_SemiMajorAxis)).append(",").append(String.valueOf(_InverseFlattening)).append("]").toString();
		else
			return new StringBuilder("SPHEROID[\"").append(getName()).append("\",").append(String.valueOf(_SemiMajorAxis)).append(",").append(String.valueOf(_InverseFlattening)).append(",AUTHORITY[\"").append(_Authority).append("\",\"").append(String.valueOf(_Code)).append("\"]]").toString();
	}
}
