/*
 * Contract for a dataset that yields envelopes and carries a read-write spatial reference and
 * geographic transform.
 */
package melvanix.runtime.sdk.definition;

public interface IGeoDataset
{
    /**
     * Extent takes a target spatial reference, while GetEnvelope takes no arguments.
     */
    IEnvelope Extent(ISpatialReference toSpatialReference);

    IEnvelope GetEnvelope();

    ISpatialReference getSpatialReference();

    void setSpatialReference(ISpatialReference value);

    IGeographicTransform getGeographicTransform();

    void setGeographicTransform(IGeographicTransform value);
}
