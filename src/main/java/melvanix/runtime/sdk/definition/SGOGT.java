/*
 * Geometry type constants with int codes: unknown 0, point 1, line string 2, polygon 3.
 */
package melvanix.runtime.sdk.definition;

public enum SGOGT {
	SGO_GT_Unknown(0),
	SGO_GT_Point(1),
	SGO_GT_LineString(2),
	SGO_GT_Polygon(3),
	;
	
    public int type;
    private SGOGT(int type){ 
        this.type = type; 
    }
}
