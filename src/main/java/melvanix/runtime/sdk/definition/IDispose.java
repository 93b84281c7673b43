package melvanix.runtime.sdk.definition;

/**
 * Implemented by objects whose resources must be released explicitly by calling dispose.
 */
public interface IDispose {
	
	/**
	 * Releases all resources used by the object. 
	 */
	void dispose();

}
