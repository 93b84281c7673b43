/*
 * Callback that receives a result object, an int state and a last-layer flag when a run completes.
 */
package melvanix.runtime.sdk.definition;

public interface IThreadListener {
	void RunComplete(Object result,int state,boolean lastLyaer);
}
