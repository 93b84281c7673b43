/*
 * Enumerates projected coordinate systems, each carrying its numeric code in the public field
 * type, set by the constructor.
 */
package melvanix.runtime.sdk.definition;

/**
 * Projected coordinate system codes, 0 to 3 in declaration order without gaps, so each type equals
 * its ordinal.
 */
public enum SRPCS {
	SRPCS_Unknown(0),
	SRPCS_TWD97_TM2(1),
	SRPCS_TWD67_TM2(2),
	SRPCS_Web_Mercator(3);

	public int type;
	private SRPCS(int type){
		this.type = type;
	}
}
