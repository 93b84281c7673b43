package melvanix.runtime.sdk.definition;

/**
 * Provides methods for Event handler that is subscribed to corresponding to 
 * something has or going to saved or opened
 */
public interface IDocumentAdapter {
	/**
	 * Opens the specified file through IMapView interface.
	 * @param arg IMapView
	 * @param file The specified file.
	 * @return Boolean 
	 */
	Boolean Open(IMapView arg, String file);
	/**
	 * Opens the specified file through IApplication interface.
	 * @param arg IApplication
	 * @param file The specified file.
	 * @return Boolean 
	 */
	Boolean Open(IApplication arg, String file);

    /**
     * Saves the specified file through IApplication interface. 
     * @param arg IApplication
     * @param file The specified file.
     * @return Boolean.
     */
    Boolean Save(IApplication arg, String file);

    /**
     * Saves the specified file through IMapView interface.
     * @param arg IMapView
     * @param file The specified file.
     * @return Boolean.
     */
    Boolean Save(IMapView arg, String file);

    /**
     * Adds a document adapter listener.
     * @param listener IDocumentAdapterListener
     */
    void AddDocumentAdapterListener(IDocumentAdapterListener listener);
    /**
     * Removes a document adapter listener.
     * @param listener IDocumentAdapterListener
     */
    void RemoveDocumentAdapterListener(IDocumentAdapterListener listener);
    /**
     * Clears all document adapter listeners.
     */
    void ClearDocumentAdapterListener();
	
}
