/*
 * Spatial relation operators, each carrying an int code matching its order, from Equals at 0 to
 * BBox at 8.
 */
package melvanix.runtime.sdk.definition;

public enum SGOBSOT {
	SGO_BSOT_Equals(0),
	SGO_BSOT_Disjoint(1),
	SGO_BSOT_Touches(2),
	SGO_BSOT_Within(3),
	SGO_BSOT_Overlaps(4),
	SGO_BSOT_Crosses(5),
	SGO_BSOT_Intersects(6),
	SGO_BSOT_Contains(7),
	SGO_BSOT_BBox(8);
	public int type;

	private SGOBSOT(int type) {
		this.type = type;
	}
}
