/*
 * Carries a single read-write boolean, OpenGoogleMap.
 */
package melvanix.runtime.sdk.definition;

public interface IOnlineMapLayer
{
    void setOpenGoogleMap(boolean value);

    boolean getOpenGoogleMap();
}
