/*
 * Adds a ratio to the inherited Code and Name; Settings builds linear and angular units with it.
 */
package melvanix.runtime.sdk.sgsfcoms;

public class SRUInfo extends SRInfo {

	public double Ratio;

	public SRUInfo(int code,String name, double ratio) {
		Code = code;
		Name = name;
		Ratio = ratio;
	}
	
}
