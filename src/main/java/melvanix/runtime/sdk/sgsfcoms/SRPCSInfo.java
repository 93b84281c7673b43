/*
 * Bundles a code and name with a geographic coordinate system, a PParameters object and a linear
 * unit, each stored as passed.
 */
package melvanix.runtime.sdk.sgsfcoms;

import melvanix.runtime.sdk.definition.SRGCS;
import melvanix.runtime.sdk.definition.SRLU;

/**
 * SRPCSInfo
 */
public class SRPCSInfo extends SRInfo {
	
	public SRGCS GeographicCoordinateSystem;
	
	public PParameters ProjectionParameters;
	
	public SRLU LinearUnit ;
	
	public SRPCSInfo(int code,String name,SRGCS gcs,PParameters para,  SRLU lu){
		Code = code;
		Name = name;
		GeographicCoordinateSystem = gcs; 
		ProjectionParameters = para;
		LinearUnit = lu;
	}
}
