/*
 * Holds a numbered, named entry together with the SRS value passed to its constructor.
 */
package melvanix.runtime.sdk.sgsfcoms;

import melvanix.runtime.sdk.definition.SRS;

/**
 * SRDInfo
 */
public class SRDInfo extends SRInfo {
	
	public SRS Spheroid;
	
	public SRDInfo(int code,String name, SRS s){
		Code = code;
		Name = name;
		Spheroid = s;
	}
}
