/*
 * A List of IField descriptors that adds no members of its own, so it offers exactly the
 * java.util.List operations.
 */
package melvanix.runtime.sdk.definition;

import java.util.List;

public interface IFields extends List<IField>
{
}
