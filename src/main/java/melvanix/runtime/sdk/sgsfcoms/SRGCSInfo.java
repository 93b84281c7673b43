/*
 * Groups a code and name with a datum value, an int SRD value, a prime meridian and an angular
 * unit.
 */
package melvanix.runtime.sdk.sgsfcoms;

import melvanix.runtime.sdk.definition.SRAU;
import melvanix.runtime.sdk.definition.SRD;
import melvanix.runtime.sdk.definition.SRPM;

/**
 * SRGCSInfo
 */
public class SRGCSInfo extends SRInfo {

	public SRD HorizontalDatum; 
	
	public SRGCSInfo(int code, String name,int sRD, SRD hd,SRPM pm,SRAU au){
		Code = code;
		Name = name;
		HorizontalDatum = hd;
		PrimeMeridian = pm;
		AngularUnit= au;
		SRD =sRD;
	}
	
	/**
	 * Leaves PrimeMeridian and AngularUnit at their field defaults, Greenwich and decimal degree,
	 * because field initializers run before the constructor body.
	 */
	public SRGCSInfo(int code, String name,int sRD, SRD hd){
		Code = code;
		Name = name;
		HorizontalDatum = hd; 
		SRD =sRD;
	}
	
	public SRPM PrimeMeridian=SRPM.SRPM_Greenwich;
	
	public SRAU AngularUnit=SRAU.SRAU_Decimal_Degree;

	public int SRD;
}
