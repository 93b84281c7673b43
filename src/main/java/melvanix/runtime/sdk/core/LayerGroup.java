/*
 * Keeps an ordered list of map layers and ignores null layers. Adding a tile layer while
 * TileLayerAdapter holds none registers it there. Removing a layer or clearing the group leaves
 * that registration as it is.
 */
package melvanix.runtime.sdk.core;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.definition.ILayerGroup;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.ITileLayer;

public class LayerGroup implements ILayerGroup {

    ArrayList<IMapLayer> _Layers = new ArrayList<IMapLayer>();

    public void add(IMapLayer layer) {
        if(layer==null)
            return;
        _Layers.add(layer);
        if(layer instanceof ITileLayer){
            // Only the first tile layer is registered; later ones do not replace it.
            if(TileLayerAdapter.getTileLayer()==null){
                TileLayerAdapter.setTileLayer((ITileLayer)layer);
            }
        }
    }

    public void add(int index, IMapLayer layer) {
        if(layer==null)
            return;
        // The index must lie between 0 and size(), or ArrayList throws IndexOutOfBoundsException.
        _Layers.add(index, layer);
        if(layer instanceof ITileLayer){
            if(TileLayerAdapter.getTileLayer()==null){
                TileLayerAdapter.setTileLayer((ITileLayer)layer);
            }
        }
    }

    public void clear() {
        _Layers.clear();
    }

    public IMapLayer get(int index) {
        return _Layers.get(index);
    }

    public int size() {
        return _Layers.size();
    }

    public void remove(int index) {
        _Layers.remove(index);
    }

    public void remove(IMapLayer layer) {
        // Removes the first layer equal to the argument; nothing happens if it is absent.
        _Layers.remove(layer);
    }

    public List<IMapLayer> getLayerList() {
        // Returns the internal list itself, so changes made through it change the group.
        return _Layers;
    }
}
