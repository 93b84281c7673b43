/*
 * Enumerates map projections, each carrying its numeric code in the public field type, set by the
 * private constructor.
 */
package melvanix.runtime.sdk.definition;

/**
 * Projection codes, 0 to 2 in declaration order without gaps, so each type equals its ordinal; WKT
 * carries them as AUTHORITY["SG",code].
 */
public enum SRP {
	SRP_Unknown(0),
	SRP_Transverse_Mercator(1),
	SRP_Mercator(2);

	public int type;
	private SRP(int type){
		this.type = type;
	}
}
