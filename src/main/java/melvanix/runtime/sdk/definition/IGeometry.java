/*
 * Base geometry contract: a dimension, emptiness and simplicity flags, a settable spatial
 * reference, cloning, an envelope, and projection to another reference system.
 */
package melvanix.runtime.sdk.definition;

public interface IGeometry
{
    int getDimension();

    public Boolean getIsEmpty();

    public Boolean getIsSimple();

    ISpatialReference getSpatialReference();

    void setSpatialReference(ISpatialReference value);
    
    IGeometry clone();
    
    IGeometry Envelope();

    IGeometry project(ISpatialReference toReferenceSystem);
}
