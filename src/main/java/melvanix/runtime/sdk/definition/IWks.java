/*
 * Single-method contract for objects that export themselves as well-known text.
 */
package melvanix.runtime.sdk.definition;

public interface IWks {

	// Methods
	public String ExportToWKT();

}
