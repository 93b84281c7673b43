package melvanix.runtime.sdk.definition;

/** 
 * A cursor is a pointer to a collection of data. 
 * A feature cursor is a pointer to a set of features.
 * Feature cursors only go in one direction through the collection of features. As data is retrieved, the cursor is advanced one record each new record becoming the current record
 */
public  interface IFeatureCursor {
	/**
	 * Returns the next feature and advances the cursor. The cursor only moves forward.
	 */
	IFeature NextFeature();
}
