/*
 * A callback that receives the sending adapter and a Location through LocationChanged.
 */
package melvanix.runtime.sdk.definition;

import melvanix.runtime.sdk.utility.Location;

public interface ILocationAdapterListener
{
    void LocationChanged(ILocationAdapter sender, Location location);
}
