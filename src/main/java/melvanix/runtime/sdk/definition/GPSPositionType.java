package melvanix.runtime.sdk.definition;

/**
 * Tells whether a position is given as longitude/latitude or as planar X/Y.
 */
public enum GPSPositionType {
    /// <summary>Longitude Latitude</summary>
    LonLat,
    /// <summary>Planar X/Y (typically projected)</summary>
    XY
}
