/*
 * Point marker shapes, each with an int code matching its order, from circle at 0 through square,
 * crosses and polygons to star at 10.
 */
package melvanix.runtime.sdk.definition;

public enum SGOSPS {
	SGO_SPS_Circle(0),
	SGO_SPS_Square(1),
	SGO_SPS_Triangle(2),
	SGO_SPS_Cross(3),
	SGO_SPS_DiagonalCross(4),
	SGO_SPS_BoldCross(5),
	SGO_SPS_Diamond(6),
	SGO_SPS_Pentagon(7),
	SGO_SPS_Hexagon(8),
	SGO_SPS_Octagon(9),
	SGO_SPS_Star(10),
	;
    public int type;
    private SGOSPS(int type){ 
        this.type = type; 
    }
}
