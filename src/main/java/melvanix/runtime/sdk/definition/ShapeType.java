/*
 * Shape kinds whose integer codes are not ordinals: each Z kind is its base code plus 10 and each
 * M kind is its base code plus 20, e.g. Polygon 5, PolygonZ 15, PolygonM 25.
 */
package melvanix.runtime.sdk.definition;

public enum ShapeType {
	Shape_None(0),
	Shape_Point(1),
	Shape_Polyline(3),
	Shape_Polygon(5),
	Shape_MultiPoint(8),
	Shape_PointZ(11),
	Shape_PolylineZ(13),
	Shape_PolygonZ(15),
	Shape_MultiPointZ(18),
	Shape_PointM(21),
	Shape_PolylineM(23),
	Shape_PolygonM(25),
	Shape_MultiPointM(28),
	Shape_MultiPatch(31);

	public int type;

	ShapeType(int value) {
		this.type = value;
	}
}
