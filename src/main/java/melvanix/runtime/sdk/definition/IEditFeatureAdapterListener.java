package melvanix.runtime.sdk.definition;

/**Provide methods for Corresponding to a reference to an Edit Feature Adapter
 * 
 */
public interface IEditFeatureAdapterListener {
	/**
	 * Invoked if an edit feature changed.
	 * @param layer
	 * @param feature
	 */
	void EditFeatureChanged(IMapLayer layer,IFeature  feature);
}
