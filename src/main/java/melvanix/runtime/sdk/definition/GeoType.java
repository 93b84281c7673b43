package melvanix.runtime.sdk.definition;

/**
 * Enumerates the geometry type of Feature
 * 
 */
//<summary>定义图形类型</summary>
public enum GeoType {
	/// <summary>Null geometry.</summary>
	Geo_None(0),
	/// <summary>Geometry type Point.</summary>
	Geo_Point(1),
	/// <summary>Geometry type Points.</summary>
	Geo_Points(3),
	/// <summary>Geometry type Polyline.</summary>
	Geo_Polyline(5),
	/// <summary>Geometry type Polygon.</summary>
	Geo_Polygon(7),
	//2.5Dimension

	/// <summary>Geometry type Point with Z values.</summary>
	Geo_PointZ(11),
	/// <summary>Geometry type Points with Z values.</summary>
	Geo_PointsZ(13),
	/// <summary>Geometry type Polyline with Z values.</summary>
	Geo_PolylineZ(15),
	/// <summary>Geometry type Polygon with Z values.</summary>
	Geo_PolygonZ(17);
	
	/**
	 * Numeric code of the type. Each Z variant is its base code plus 10, e.g. Geo_Polyline 5 and
	 * Geo_PolylineZ 15. The field is public and not final.
	 */
	public int type;
	private GeoType(int value){
		this.type = value;
	}

}
