/*
 * Location source contract: start and stop, current and last known Location, a spatial reference,
 * network and GPS status, and two listener registries, one for LocationChanged callbacks and one
 * for BeforeLocation callbacks.
 */
package melvanix.runtime.sdk.definition;

import android.location.LocationManager;

import melvanix.runtime.sdk.utility.Location;

public interface ILocationAdapter
{
    Boolean Start();

    void Stop();

    Location getLocation();

    void setLocation(Location value);

    LocationManager getLocationManager();

    Location getLastKnownLocation();

    void setSpatialReference(ISpatialReference value);

    ISpatialReference getSpatialReference();

    Boolean isNetworkOn();

    Boolean isGpsOn();

    void AddLocationAdapterListener(ILocationAdapterListener listener);

    void RemoveLocationAdapterListener(ILocationAdapterListener listener);

    void ClearLocationAdapterListener();

    void CallLocationChanged();

    /**
     * This second listener trio repeats ILocationAdapter2's methods without extending it, so an
     * implementation counts as ILocationAdapter2 only if it also declares that interface.
     */
    void AddLocationAdapterListener2(ILocationAdapterListener2 listener);

    void RemoveLocationAdapterListener2(ILocationAdapterListener2 listener);

    void ClearLocationAdapterListener2();
}
