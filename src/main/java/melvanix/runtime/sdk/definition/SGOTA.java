/*
 * Text alignment choices that ITextSymbol takes when drawing or measuring strings; they have no
 * int codes.
 */
package melvanix.runtime.sdk.definition;

public enum SGOTA {
	SGO_TA_Center,SGO_TA_Left,SGO_TA_Right,SGO_TA_Top,SGO_TA_Bottom
}
