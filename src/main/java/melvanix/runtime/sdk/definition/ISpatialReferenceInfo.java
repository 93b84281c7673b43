/*
 * Shared metadata for spatial reference items: abbreviation, alias, authority, integer code, name
 * and remarks, each as a getter/setter pair, plus export as well-known text.
 */
package melvanix.runtime.sdk.definition;

public interface ISpatialReferenceInfo {
	// Attributs
	String getAbbreviation();
	void setAbbreviation(String value);

	String getAlias();
	void setAlias(String value);

	String getAuthority();
	void setAuthority(String value);

	int getCode();
	void setCode(int value);

	String getName();
	void setName(String value);

	String getRemarks();
	void setRemarks(String value);

	// Methods
	String getWellKnownText();
}
