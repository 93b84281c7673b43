/*
 * Pairs a code and name with a Longitude value, stored as passed.
 */
package melvanix.runtime.sdk.sgsfcoms;

/**
 * SRPMInfo
 */
public class SRPMInfo extends SRInfo {
	
	public double Longitude;
	
	public SRPMInfo(int code,String name, double lon){
		Code = code;
		Name = name;
		Longitude = lon;
	}
}
