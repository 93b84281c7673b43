/*
 * A geometry made of parts, counted by NumGeometries and fetched by int index.
 */
package melvanix.runtime.sdk.definition;

public interface IGeometryCollection extends IGeometry
{
    int NumGeometries();

    IGeometry GetGeometry(int index);
}
