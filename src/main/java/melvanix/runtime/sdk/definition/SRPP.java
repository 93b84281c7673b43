/*
 * Enumerates projection parameters, each carrying its numeric code in the public field type, set
 * once by the private constructor.
 */
package melvanix.runtime.sdk.definition;

/**
 * Projection parameter codes, 0 to 6 in declaration order without gaps, so each type equals its
 * ordinal; the names are the WKT PARAMETER names.
 */
public enum SRPP {
	SRPP_Unknown(0),
	SRPP_False_Easting(1),
	SRPP_False_Northing(2),
	SRPP_Central_Meridian(3),
	SRPP_Scale_Factor(4),
	SRPP_Latitude_Of_Origin(5),
	SRPP_Standard_Parallel_1(6);

	public int type;
	private SRPP(int type){
		this.type = type;
	}
}
