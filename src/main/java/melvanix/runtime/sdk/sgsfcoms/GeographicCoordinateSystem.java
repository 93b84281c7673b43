package melvanix.runtime.sdk.sgsfcoms;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.definition.IAngularUnit;
import melvanix.runtime.sdk.definition.IGeographicCoordinateSystem;
import melvanix.runtime.sdk.definition.IHorizontalDatum;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.IPrimeMeridian;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.utility.Design;

/**
 * Class GeographicCoordinateSystem
 * 表达地理坐标系统。也就是地球在其基准面上的点的位置，这些点由大地测量学确定。
 */
public class GeographicCoordinateSystem
	extends SpatialReferenceInfo
	implements IGeographicCoordinateSystem, ISpatialReference, IPersistXML
{
	IAngularUnit _AngularUnit = null;
	IHorizontalDatum _HorizontalDatum = null;
	IPrimeMeridian _PrimeMeridian = null;
	/**
	 * Usage is kept only here and never appears in the well-known text.
	 */
	String _Usage = "";

	/**
	 * Registry of instances. Only the no-argument constructor adds to it, so systems built with
	 * the full constructor, including those from CoordinateSystemWktReader, are not registered.
	 * Being static, it keeps every registered instance reachable.
	 */
	static GeographicCoordinateSystemCollection gcss = new GeographicCoordinateSystemCollection();
	
	public GeographicCoordinateSystem()
	{
		gcss.add(this);
	}
	
	/**
	 * Constructor
	 *
	 * @param angularUnit
	 * @param horizontalDatum
	 * @param primeMeridian
	 * @param axisInfo
	 * @param name
	 * @param authority
	 * @param authorityCode
	 * @param alias
	 * @param abbreviation
	 * @param remarks
	 * 
	 * 创建 GeographicCoordinateSystem
	 */
	public GeographicCoordinateSystem(IAngularUnit angularUnit, IHorizontalDatum horizontalDatum, IPrimeMeridian primeMeridian, List<AxisInfo> axisInfo, String name, String authority, int authorityCode, String alias, String abbreviation, String remarks)
	{
		// axisInfo is not stored; this class keeps no axes.
		try
		{
			_Abbreviation = abbreviation;
			_Alias = alias;
			_Authority = authority;
			_Code = authorityCode;
			_Name = name;
			_Remarks = remarks;

			_AngularUnit = angularUnit;
			_PrimeMeridian = primeMeridian;
			_HorizontalDatum = horizontalDatum;
		}
		catch (Exception ex)
		{
			Design.ExportException("GeographicCoordinateSystem", ex.toString());
		}
	}

	/**
	 * Method getWellKnownText
	 *
	 * @return String
	 * 
	 * 获取 GEOGCS 的 well-known 文本。
	 */
	public String getWellKnownText()
	{
		// Datum, prime meridian and angular unit must all be set, or this throws. Elements are
		// written as DATUM, PRIMEM, UNIT, then AUTHORITY only when an authority is set, an order
		// ReadGeographicCoordinateSystem accepts. Axes are not written.
		if (_Authority.length() == 0)
			return new StringBuilder("GEOGCS[\"").append(getName()).append("\",").append(_HorizontalDatum.getWellKnownText()).append(",").append(_PrimeMeridian.getWellKnownText()).append(",").append(_AngularUnit.getWellKnownText()).append("]").toString();
		else
			return new StringBuilder("GEOGCS[\"").append(getName()).append("\",").append(_HorizontalDatum.getWellKnownText()).append(",").append(_PrimeMeridian.getWellKnownText()).append(",").append(_AngularUnit.getWellKnownText()).append(",").append("AUTHORITY[\"").append(_Authority).append("\",\"").append(String.valueOf(_Code)).append("\"]]").toString();
	}
	
	/**
	 * Method LoadXML
	 *
	 * @param document
	 * @param node
	 * 
	 * 从 xml 节点读入 坐标系统。
	 */
	public void LoadXML(Document document, Node node)
	{
		
	}
	
	/**
	 * Method SaveXML
	 *
	 * @param document
	 * @param node
	 * 
	 * 保存到 xml 节点。
	 */
	public void SaveXML(Document document, Node node)
	{
		
	}
	
	/**
	 * Method getAngularUnit
	 *
	 * @return IAngularUnit
	 * 
	 * 获取地理坐标系的角度测量单位。
	 */
	public IAngularUnit getAngularUnit()
	{
		return _AngularUnit;
	}
	/**
	 * Method setAngularUnit
	 *
	 * @param angularUnit
	 * 
	 * 设置地理坐标系的角度测量单位。
	 */
	public void setAngularUnit(IAngularUnit angularUnit)
	{
		_AngularUnit = angularUnit;
	}
	
	/**
	 * Method getHorizontalDatum
	 *
	 * @return IHorizontalDatum
	 * 
	 * 获取地理坐标系的水平基准面。
	 */
	public IHorizontalDatum getHorizontalDatum()
	{
		return _HorizontalDatum;
	}
	/**
	 * Method setHorizontalDatum
	 *
	 * @param horizontalDatum
	 * 
	 * 设置地理坐标系的水平基准面。
	 */
	public void setHorizontalDatum(IHorizontalDatum horizontalDatum)
	{
		_HorizontalDatum = horizontalDatum;
	}

	/**
	 * Method getPrimeMeridian
	 *
	 * @return IPrimeMeridian
	 * 
	 * 获取地理坐标系的中央经线。
	 */
	public IPrimeMeridian getPrimeMeridian()
	{
		return _PrimeMeridian;
	}
	/**
	 * Method setPrimeMeridian
	 *
	 * @param primeMeridian
	 * 
	 * 设置地理坐标系的中央经线。
	 */
	public void setPrimeMeridian(IPrimeMeridian primeMeridian)
	{
		_PrimeMeridian = primeMeridian;
	}
	
	/**
	 * Method getUsage
	 *
	 * @return String
	 * 
	 * 获取地理坐标系的用途。
	 */
	public String getUsage()
	{
		return _Usage;
	}
	/**
	 * Method setUsage
	 *
	 * @param value
	 * 
	 * 设置地理坐标系的用途。
	 */
	public void setUsage(String value)
	{
		_Usage = value;
	}
}
