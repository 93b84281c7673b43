/*
 * Declares a filter with a single Initial call that takes a feature class and returns a Boolean.
 */
package melvanix.runtime.sdk.definition;

public interface IFeatureFilter {
    
	 Boolean Initial(IFeatureClass featureClass);

}
