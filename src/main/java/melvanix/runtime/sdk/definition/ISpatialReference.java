/*
 * A marker subtype of ISpatialReferenceInfo that adds no members.
 */
package melvanix.runtime.sdk.definition;

public interface ISpatialReference extends ISpatialReferenceInfo
{
}
