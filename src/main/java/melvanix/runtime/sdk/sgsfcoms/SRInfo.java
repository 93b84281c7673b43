/*
 * Base for the info classes here, giving each an int Code and a String Name that subclass
 * constructors assign directly.
 */
package melvanix.runtime.sdk.sgsfcoms;

/**
 * SRInfo
 */
public class SRInfo {

	public int Code;
	
	public String Name; 
}
