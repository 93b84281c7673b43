/*
 * Checked exception for dBASE errors, built from a message or wrapping a cause such as an
 * IOException.
 */
package melvanix.runtime.sdk.utility;

/**
 * Raised when a dBASE table or one of its field descriptors or values cannot be read or written.
 */
public class JDBFException extends Exception
{
    private static final long serialVersionUID = 1L;

    public JDBFException(String message)
    {
        super(message);
    }

    public JDBFException(Throwable cause)
    {
        super(cause);
    }
}
