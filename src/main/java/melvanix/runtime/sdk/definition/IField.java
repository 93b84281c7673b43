/*
 * Field descriptor contract: a name, an SGOFT type, and a long length and long precision, each
 * readable and writable.
 */
package melvanix.runtime.sdk.definition;

public interface IField
{
    String getName();

    void setName(String value);

    SGOFT getType();

    void setType(SGOFT value);
    
    long getLength();

    void setLength(long value);
    
    long getPrecision();

    void setPrecision(long value);
}
