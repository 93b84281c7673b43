package melvanix.runtime.sdk.definition;

/**
 * Listeners and threads are counted separately: getThreadCount reports threads in use, not how
 * many listeners are registered.
 */
public interface IThreadMapLayer {
	//this can add returned object to track the get data success status
	void AddThreadListener(IThreadListener Listener);
	
	//this can remove returned object to track the get data success status
	void RemoveThreadListener(IThreadListener Listener);

	//this can clear all returned object to track the get data success status
	void ClearThreadListener();

	//this can get the returned object count
	int getThreadListenerCount();

	//this can get the using thread count
	int getThreadCount();
}
