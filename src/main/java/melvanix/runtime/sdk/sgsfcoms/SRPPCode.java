/*
 * Pairs an integer code with a name in its own fields.
 */
package melvanix.runtime.sdk.sgsfcoms;

public class SRPPCode  extends SRInfo{
	public int _Code;
	public String _Name;
	public SRPPCode(int code,String name){
		_Code = code;
		_Name = name;
	}
	
}
