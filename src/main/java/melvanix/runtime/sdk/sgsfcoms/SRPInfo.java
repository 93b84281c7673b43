package melvanix.runtime.sdk.sgsfcoms;

/**
 * SRPInfo
 */
public class SRPInfo extends SRInfo {
	/**
	 * Class Name
	 */
	public String ClassName;
	
    /**
     * Constructs a SRPInfo
     *
     * @param code The Code
     * @param name The Name
     * @param cn   The Class Name
     */
	public SRPInfo(int code, String name,String cn){
		// cn is stored unchanged as ClassName; nothing checks it.
		Code = code;
		Name = name; 
		ClassName = cn;
	}
}
