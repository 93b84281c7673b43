/*
 * Integer identifiers stored on editor toolbar items through setID, numbered None 0, EditorHeader
 * 1 through SelectLayer 8.
 */
package melvanix.runtime.sdk.toolbar;

public class EditorBarID {

	private static int index = -1;

	public static int None = ++index;
	public static int EditorHeader =  ++index;
	public static int SelectFeature = ++index;
	public static int Delete = ++index;
	public static int Move =  ++index;
	public static int Attribute = ++index;
	public static int Locate = ++index;
	public static int Set = ++index;
	public static int SelectLayer = ++index;
	
}
