/*
 * Map layer with one hook for checking the map scale, told whether touch triggered it.
 */
package melvanix.runtime.sdk.definition;

public interface ITileLayer extends IMapLayer {

	void CheckMapScele(IMapView mapView, boolean fromTouchMap);
}
