/*
 * Sets the inherited Code and Name; Settings builds one per SRPPC element.
 */
package melvanix.runtime.sdk.sgsfcoms;

public class SRPPInfo extends SRInfo {

	public SRPPInfo(int code,String name) {
		Code = code;
		Name = name;
	}

}
