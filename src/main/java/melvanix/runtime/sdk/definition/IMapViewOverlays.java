/*
 * An ordered list of IMapViewOverlay items with add, insert at index, get, size, clear, and
 * removal by index or by instance, shaped like ILayerGroup.
 */
package melvanix.runtime.sdk.definition;

/**
 * MapView绘制层列表接口
 */
public interface IMapViewOverlays
{
    void add(IMapViewOverlay mapViewOverlay);

    void add(int index, IMapViewOverlay mapViewOverlay);

    void clear();

    IMapViewOverlay get(int index);

    int size();

    void remove(int index);
    
    void remove(IMapViewOverlay mapViewOverlay);
}
