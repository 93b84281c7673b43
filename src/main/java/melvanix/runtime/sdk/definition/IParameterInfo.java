/*
 * A projection that holds parameters, counted as a long but indexed by int, each readable and
 * replaceable.
 */
package melvanix.runtime.sdk.definition;

public interface IParameterInfo extends IProjection, ISpatialReferenceInfo
{
    long getNumParameters();

    IParameter getParameter(int index);

    void setSetParameter(int index, IParameter value);
}
