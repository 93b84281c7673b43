/*
 * Reads which online base maps are switched on from an XML settings file. Under root then doc,
 * child elements named OpenStreetMap or GoogleMap (case ignored) have their text parsed with
 * Boolean.valueOf. Only the text "true" in any letter case gives true, and if an element appears
 * twice, the last one wins. A missing file, missing nodes or an exception leaves both flags false,
 * and the setters can override them later.
 */
package melvanix.runtime.sdk.tool;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.XML;

/** <b>内置地图文件类。</b><br/>*/
public class OnlineMapToolDocument
{
    private boolean _GoogleMapVisible = false;
    private boolean _OpenStreetMapVisible = false;

    public OnlineMapToolDocument(String filePath)
    {
        try
        {
            // The file is read as "utf8". A null document ends the constructor with both flags
            // still false.
            Document	doc=	XML.getDocumentFromFile(filePath,"utf8");
            if(doc==null)return;
            // Only the first root element and its first doc child are searched.
            Node rootNode=XML.getNodeFromNodeList(doc.getChildNodes(),"root");
            if(rootNode!=null)
            {
                Node docNode=XML.getNodeFromNodeList(rootNode.getChildNodes(),"doc");
                if(docNode!=null)
                {
                    if(docNode.hasChildNodes())
                    {
                        NodeList list=docNode.getChildNodes();
                        for(int i=0;i<list.getLength(); i++)
                        {
                            String	visibleText;
                            Node nd=list.item(i);
                            if(nd.getNodeName().equalsIgnoreCase("OpenStreetMap"))
                            {
                                visibleText = nd.getTextContent();
                                _OpenStreetMapVisible = Boolean.valueOf(visibleText);
                            }
                            if(nd.getNodeName().equalsIgnoreCase("GoogleMap"))
                            {
                                visibleText = nd.getTextContent();
                                _GoogleMapVisible = Boolean.valueOf(visibleText);
                            }
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            // Any exception is logged, and the flags keep whatever was read before the failure.
            Design.ExportException("OnlineMapToolDocument: ",ex.toString());
        }
    }

    public void setGoogleMapVisible(boolean visible)
    {
        _GoogleMapVisible = visible;
    }

    public void setOpenStreetMapVisible(boolean visible)
    {
        _OpenStreetMapVisible = visible;
    }

    public boolean getGoogleMapVisible()
    {
        return _GoogleMapVisible;
    }

    public boolean getOpenStreetMapVisible()
    {
        return _OpenStreetMapVisible;
    }
}
