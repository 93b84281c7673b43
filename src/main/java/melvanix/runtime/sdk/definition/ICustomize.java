/*
 * Declares a customization hook whose Initialize call receives the application and returns a
 * Boolean.
 */
package melvanix.runtime.sdk.definition;

public interface ICustomize {
    
	 Boolean Initialize(IApplication Application);
}
