package melvanix.runtime.sdk.definition;

/**
 * Provides methods for Corresponding to Display State before and after changes.
 */
public interface IDisplayListener {
	/**
	 * Invoked before a display starts drawing. Listeners get a Before and an After call around
	 * both StartDrawing and FinishDrawing.
	 */
	void BeforeStartDrawing(IDisplay display);
    /**
     * Invoked if a display start drawing.
     * @param display
     */
	void AfterStartDrawing(IDisplay display);
	
	
	/**
	 * Invoked before a display finish drawing.
	 * @param display
	 */
	void BeforeFinishDrawing(IDisplay display);
	/**
	 * Invoked if a display finish drawing.
	 * @param display
	 */
	void AfterFinishDrawing(IDisplay display);

}
