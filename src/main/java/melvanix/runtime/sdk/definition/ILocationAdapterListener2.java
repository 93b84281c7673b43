/*
 * A callback whose BeforeLocation receives the sending adapter and a Location.
 */
package melvanix.runtime.sdk.definition;

import melvanix.runtime.sdk.utility.Location;

public interface ILocationAdapterListener2
{
    void BeforeLocation(ILocationAdapter sender, Location location);
}
