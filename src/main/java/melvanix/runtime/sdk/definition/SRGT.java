/*
 * Enumerates geographic transforms, each carrying its numeric code in the public field type, set
 * by the private constructor.
 */
package melvanix.runtime.sdk.definition;

/**
 * Geographic transform codes, 0 to 1 in declaration order without gaps, so each type equals its
 * ordinal.
 */
public enum SRGT {
	SRGT_Unknown(0),
	SRGT_TWD67_To_TWD97(1);

	public int type;
	private SRGT(int type){
		this.type = type;
	}
}
