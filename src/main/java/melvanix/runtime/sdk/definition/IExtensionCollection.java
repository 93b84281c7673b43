package melvanix.runtime.sdk.definition;

import java.util.List;

/**
 * Collection of Extension objects.
 */
public interface IExtensionCollection extends List<IExtension>, IPersistXML {

}
