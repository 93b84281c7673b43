/*
 * A sensor source that is started and stopped, exposing float azimuth, pitch and roll, int incl
 * and rotation values, and a listener registry.
 */
package melvanix.runtime.sdk.definition;

public interface ISensorAdapter
{
    Boolean Start();

    void Stop();

    float getAzimuth();

    float getPitch();

    float getRoll();

    int getIncl();

    int getRotation();

    void AddSensorAdapterListener(ISensorAdapterListener listener);

    void RemoveSensorAdapterListener(ISensorAdapterListener listener);

    void ClearSensorAdapterListener();
}
