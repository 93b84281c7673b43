/*
 * Extends IFeatureClass with a file path getter and an OpenFromFile method that takes a path
 * string.
 */
package melvanix.runtime.sdk.definition;

public interface IFileFeatureClass extends IFeatureClass
{
    String getFilePath();

    void OpenFromFile(String value);
}
