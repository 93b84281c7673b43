/*
 * Holds only the add, remove and clear registration methods for ILocationAdapterListener2
 * callbacks.
 */
package melvanix.runtime.sdk.definition;

public interface ILocationAdapter2
{
    void AddLocationAdapterListener2(ILocationAdapterListener2 listener);

    void RemoveLocationAdapterListener2(ILocationAdapterListener2 listener);

    void ClearLocationAdapterListener2();
}
