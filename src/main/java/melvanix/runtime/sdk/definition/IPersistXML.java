/*
 * Loads or saves state against a W3C DOM Document and the Node given for the object.
 */
package melvanix.runtime.sdk.definition;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public interface IPersistXML
{
    void LoadXML(Document xmlDoc, Node objectNode);

    void SaveXML(Document xmlDoc, Node objectNode);
}
