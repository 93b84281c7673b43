/*
 * Reads and writes a map document as XML shaped root > doc, where doc holds a Map node, an
 * optional WaypointCollection node and any nodes that registered listeners handle. Opening passes
 * Map to the map's LoadXML when it implements IPersistXML, reloads or creates the application's
 * waypoint list from WaypointCollection, and offers every other element child to each listener.
 * Saving builds the same shape, so Map and WaypointCollection written here are recognised again on
 * open, and listener nodes return through OnLoadXMLNode. The IMapView overloads wrap the view in a
 * new Application and delegate, so both entry points share one code path. Listeners are called in
 * registration order around each step, and an exception from one listener is swallowed so the rest
 * still run.
 */
package melvanix.runtime.sdk.tool;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.definition.IApplication;
import melvanix.runtime.sdk.definition.IDocumentAdapter;
import melvanix.runtime.sdk.definition.IDocumentAdapterListener;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.impl.Application;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.WaypointList;
import melvanix.runtime.sdk.utility.XML;

// Document适配器
public class SPPDocument implements IDocumentAdapter
{
    // 以XML节点形式加载地图
    @Override
    public Boolean Open(IMapView mapview,String filePath)
    {
        try
        {
            // 构造一个虚拟的Application
            Application _VirtualApplication = new Application();
            // The temporary Application only carries the given view; any waypoint data is held by
            // this throwaway object and not by an existing application.
            _VirtualApplication._MapView = mapview;
            //
            return Open(_VirtualApplication, filePath);
        }
        catch (Exception ex)
        {
            Design.ExportException("SPPDocument.Open",ex.toString());
            return false;
        }
    }

    // Application适配器
    @Override
    public Boolean Open(IApplication application,String filePath)
    {
        try
        {
            // The file is parsed as UTF-8; the root element must be named root and must contain a
            // doc child, otherwise the method returns false before any listener or loader runs.
            Document doc = XML.getDocumentFromFile(filePath, "utf8");
            //
            if (doc != null)
            {
                Node rootNode = XML.getNodeFromNodeList(doc.getChildNodes(), "root");
                if (rootNode == null) return false;
                //
                Node docNode = XML.getNodeFromNodeList(rootNode.getChildNodes(), "doc");
                if (docNode == null) return false;

                // Sequence is BeforeOpenDoc for all listeners, then the doc children in document
                // order, then AfterOpenDoc for all listeners.
                if (_Events != null)
                {
                    for (int n = 0; n < _Events.size(); n++)
                    {
                        try
                        {
                            _Events.get(n).BeforeOpenDoc(doc, docNode);
                        }
                        catch (Exception ex)
                        {
                        }
                    }
                }
                //
                for (int i = 0; i < docNode.getChildNodes().getLength(); i++)
                {
                    // Every Map child is passed to LoadXML, so a file with two Map nodes loads
                    // both, one after the other.
                    if (docNode.getChildNodes().item(i).getNodeName().equals("Map"))
                    {
                        if (application.getMapView().getMap() instanceof IPersistXML)
                        {
                            ((IPersistXML)application.getMapView().getMap()).LoadXML(doc, docNode.getChildNodes().item(i));
                        }
                    }
                    else if (docNode.getChildNodes().item(i).getNodeName().equals("WaypointCollection"))
                    {
                        // An existing list is cleared and refilled in place, keeping the same
                        // object the application already references; only when the application has
                        // none is a new list created and set.
                        WaypointList _WaypointList = application.getWaypointList();
                        if(_WaypointList != null)
                        {
                            // 清空航点
                            _WaypointList.clear();
                            // 加载航点
                            _WaypointList.LoadXML(doc, docNode.getChildNodes().item(i));
                        }
                        else
                        {
                            _WaypointList = new WaypointList();
                            _WaypointList.LoadXML(doc, docNode.getChildNodes().item(i));
                            // 设置航点字段
                            application.setWaypointList(_WaypointList);
                        }
                    }
                    else if (!docNode.getChildNodes().item(i).getNodeName().equals("#text"))
                    {
                        // Whitespace text nodes are skipped above; any other unrecognised node
                        // goes to every listener, so more than one listener may handle the same
                        // node.
                        if (_Events != null)
                        {
                            for (int n = 0; n < _Events.size(); n++)
                            {
                                try
                                {
                                    _Events.get(n).OnLoadXMLNode(doc, docNode.getChildNodes().item(i));
                                }
                                catch (Exception ex)
                                {
                                }
                            }
                        }
                    }
                }

                if (_Events != null)
                {
                    for (int n = 0; n < _Events.size(); n++)
                    {
                        try
                        {
                            _Events.get(n).AfterOpenDoc(doc, docNode);
                        }
                        catch (Exception ex)
                        {
                        }
                    }
                }

            }
            // Returns true once the file has parsed into a document and no exception escaped;
            // failures inside listeners do not change the result.
            return true;
        }
        catch (Exception ex)
        {
            Design.ExportException("SPPDocument.Open",ex.toString());
            return false;
        }
    }

    @Override
    public Boolean Save(IApplication application,String filePath)
    {
        try
        {
            //
            Document document = null;
            //
            document = XML.createDocument();
            //
            Element rootElement = document.createElement("root");
            // The output nests as root > doc version 2.0; if a BeforeSaveDoc listener appends to
            // docElement, its nodes come before Map.
            document.appendChild(rootElement);
            //
            Element docElement = document.createElement("doc");
            docElement.setAttribute("version", "2.0");
            rootElement.appendChild(docElement);
            //

            try
            {
                // Each listener call has its own catch, so the outer catch only logs failures from
                // the loop itself.
                if (_Events != null)
                {
                    for (int n = 0; n < _Events.size(); n++)
                    {
                        try
                        {
                            _Events.get(n).BeforeSaveDoc(document, docElement);
                        }
                        catch (Exception ex)
                        {
                        }
                    }
                }
            }
            catch (Exception ex1)
            {
                Design.ExportException("SPPDocument.Save","BeforeSaveDoc: " + ex1.toString());
            }

            try
            {
                //写入XML Map
                Element MapElement = document.createElement("Map");
                // Map is appended even when the map does not implement IPersistXML, then as an
                // empty element; an exception here skips the waypoint block as well.
                if (application.getMapView().getMap() instanceof IPersistXML)
                {
                    ((IPersistXML)application.getMapView().getMap()).SaveXML(document, MapElement);
                }
                docElement.appendChild(MapElement);

                // 写入Waypoint
                try
                {
                    // A null waypoint list writes no WaypointCollection node; a failure here is
                    // logged on its own and leaves the already appended Map in place.
                    if (application.getWaypointList() != null)
                    {
                        Element WaypointCollectionElement = document.createElement("WaypointCollection");
                        //
                        if (application.getWaypointList() instanceof IPersistXML)
                        {
                            ((IPersistXML)application.getWaypointList()).SaveXML(document, WaypointCollectionElement);
                        }
                        //
                        docElement.appendChild(WaypointCollectionElement);
                    }
                }
                catch (Exception exWp)
                {
                    Design.ExportException("SPPDocument.Save","Waypoint: " + exWp.toString());
                }
            }
            catch (Exception exMap)
            {
                Design.ExportException("SPPDocument.Save","Save Map: " + exMap.toString());
            }

            try
            {
                if (_Events != null)
                {
                    for (int n = 0; n < _Events.size(); n++)
                    {
                        try
                        {
                            _Events.get(n).AfterSaveDoc(document, docElement);
                        }
                        catch (Exception ex)
                        {
                        }
                    }
                }
            }
            catch (Exception ex1)
            {
                Design.ExportException("SPPDocument.Save","AfterSaveDoc: " + ex1.toString());
            }

            // The file is written even when map, waypoint or listener steps logged errors; only a
            // failure in document creation or in this write returns false.
            XML.saveDocumentToFile(document, filePath);

            return true;
        }
        catch(Exception ex)
        {
            Design.ExportException("SPPDocument.Save",ex.toString());
            return false;
        }
    }

    @Override
    public Boolean Save(IMapView mapview,String filePath)
    {
        try
        {
            // 构造一个虚拟的Application
            Application _VirtualApplication = new Application();
            _VirtualApplication._MapView = mapview;
            //
            return Save(_VirtualApplication, filePath);
        }
        catch(Exception ex)
        {
            Design.ExportException("SPPDocument.Save",ex.toString());
            return false;
        }
    }

    /**
     * Listeners in registration order; ArrayList allows duplicates, so a listener added twice is
     * called twice per event.
     */
    List<IDocumentAdapterListener> _Events = new ArrayList<IDocumentAdapterListener>();
    @Override
    public void AddDocumentAdapterListener(IDocumentAdapterListener event)
    {
        _Events.add(event);
    }
    @Override
    public void RemoveDocumentAdapterListener(IDocumentAdapterListener event)
    {
        // Removes only the first matching entry, so a listener added twice stays registered once.
        _Events.remove(event);
    }
    @Override
    public void ClearDocumentAdapterListener()
    {
        _Events.clear();
    }
}
