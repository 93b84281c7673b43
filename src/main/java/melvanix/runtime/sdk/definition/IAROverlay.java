package melvanix.runtime.sdk.definition;

/** AR overlay object
 */
public interface IAROverlay {
	/** Add a AR object overlay listener
	 * 
	 * @param listener a AR object overlay listener
	 */
	void AddOverlayListener( IAROverlayListener listener);
	/**Remove a AR object overlay listener
	 * 
	 * 
	 * @param listener
	 */
	void RemoveOverlayListener( IAROverlayListener listener);
	/**
	 * Clear all AR object overlay listeners
	 */
	void ClearOverlayListener();
	/**
	 * Refresh the AR object overlays 
	 */
	void RefreshOverlay();

}
