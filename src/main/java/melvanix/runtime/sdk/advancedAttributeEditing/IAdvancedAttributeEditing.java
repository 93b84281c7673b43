/*
 * Lets a type expose its list of advanced attributes through one getter.
 */
package melvanix.runtime.sdk.advancedAttributeEditing;

import java.util.List;

public interface IAdvancedAttributeEditing {

	List<AdvancedAttribute> getAttributes();
}
