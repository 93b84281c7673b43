/*
 * Holds a code together with a unit code, both public integers.
 */
package melvanix.runtime.sdk.sgsfcoms;

public class SRPPDef{
	public int Code;
	public int UnitCode;
	
	public SRPPDef(int code,int uc){
		Code = code;
		UnitCode = uc;
	}
}
