/*
 * An ordered layer container with list-like add, insert at index, get, size, clear, and removal by
 * index or by instance.
 */
package melvanix.runtime.sdk.definition;

public interface ILayerGroup
{
    void add(IMapLayer layer);

    void add(int index, IMapLayer layer);

    void clear();

    IMapLayer get(int index);

    int size();

    void remove(int index);
    
    void remove(IMapLayer layer);
}
