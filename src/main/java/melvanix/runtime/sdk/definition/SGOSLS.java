/*
 * Line style constants with int codes: solid 0, dash and dot patterns 1 to 4, null 5.
 */
package melvanix.runtime.sdk.definition;

public enum SGOSLS {
	SGO_SLS_Solid(0),
	SGO_SLS_Dash(1),
	SGO_SLS_Dot(2),
	SGO_SLS_DashDot(3),
	SGO_SLS_DashDotDot(4),
	SGO_SLS_Null(5),
	;
	
    public int type;
    private SGOSLS(int type){ 
        this.type = type; 
    }
}
