/*
 * A callback that passes only the ISensorAdapter, whose getters expose the values.
 */
package melvanix.runtime.sdk.definition;

public interface ISensorAdapterListener
{
    void SensorChanged(ISensorAdapter sender);
}
