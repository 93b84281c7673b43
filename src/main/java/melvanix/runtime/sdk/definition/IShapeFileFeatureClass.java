/*
 * A file feature class subtype that adds no members of its own.
 */
package melvanix.runtime.sdk.definition;

public interface IShapeFileFeatureClass extends IFileFeatureClass
{
}
