/*
 * Checked exception that carries only an optional message and no extra state.
 */
package melvanix.runtime.sdk.exception;

public class MelvaNixLicenseException extends Exception {

    public MelvaNixLicenseException() {
        super();
    }

    public MelvaNixLicenseException(String message) {
        super(message);
    }

}
