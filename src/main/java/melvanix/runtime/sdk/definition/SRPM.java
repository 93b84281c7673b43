/*
 * Enumerates prime meridians, each carrying its numeric code in the public field type.
 */
package melvanix.runtime.sdk.definition;

/**
 * Prime meridian codes, 0 to 1 in declaration order without gaps, so each type equals its ordinal.
 */
public enum SRPM {
	SRPM_Unknown(0),
	SRPM_Greenwich(1);

	public int type;
	private SRPM(int type){
		this.type = type;
	}
}
