/*
 * Field types Integer, Double, BSTR and Decimal, with no int codes beyond their ordinals.
 */
package melvanix.runtime.sdk.definition;

public enum SGOFT {
	SGO_FT_Integer, 
	SGO_FT_Double, 
	SGO_FT_BSTR, 
	SGO_FT_Decimal
}
