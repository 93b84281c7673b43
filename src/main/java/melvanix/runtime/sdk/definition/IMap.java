/*
 * A geodataset with an ILayerGroup, a title and comments, which RendererMap renders to an
 * IDisplay.
 */
package melvanix.runtime.sdk.definition;

public interface IMap extends IGeoDataset
{
    void RendererMap(IDisplay display);

    ILayerGroup getLayers();

    String getTitle();

    void setTitle(String value);

    String getComments();

    void setComments(String value);
}
