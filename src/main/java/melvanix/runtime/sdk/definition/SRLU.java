/*
 * Enumerates linear units, each carrying its numeric code in the public field type.
 */
package melvanix.runtime.sdk.definition;

/**
 * Linear unit codes, 0 to 3 in declaration order without gaps, so each type equals its ordinal.
 */
public enum SRLU {
	SRLU_Unknown(0),
	SRLU_Meter(1),
	SRLU_Foot(2),
	SRLU_Foot_US(3);

	public int type;
	private SRLU(int type){
		this.type = type;
	}
}
