/*
 * Draws the geometries of a KML-file feature class and saves or restores that class plus three
 * symbols as XML child elements. The symbol is chosen by geometry type: point, line or fill.
 * setFeatureClass copies the class envelope into the layer's envelope and takes the layer name and
 * title from the file name. LoadXML calls setFeatureClass after loading the class, so those values
 * follow the loaded data. Renderer reads _FeatureClass directly, so a feature class must be set
 * before it runs.
 */
package melvanix.runtime.sdk.core;

import android.graphics.Canvas;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IFeatureClass;
import melvanix.runtime.sdk.definition.IFeatureClassLayer;
import melvanix.runtime.sdk.definition.IFillSymbol;
import melvanix.runtime.sdk.definition.IGeoDataset;
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.ILineString;
import melvanix.runtime.sdk.definition.ILineSymbol;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.IPoint;
import melvanix.runtime.sdk.definition.IPointSymbol;
import melvanix.runtime.sdk.definition.IPolygon;
import melvanix.runtime.sdk.sgrenderer.SimpleFillSymbol;
import melvanix.runtime.sdk.sgrenderer.SimpleLineSymbol;
import melvanix.runtime.sdk.sgrenderer.SimplePointSymbol;
import melvanix.runtime.sdk.tool.XMLAdapter;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.XML;

public class KMLMapLayer extends MapLayer implements IMapLayer, IGeoDataset, IFeatureClassLayer, IPersistXML {

    /**
     * Stays null until setFeatureClass or LoadXML supplies a class; only KMLFileFeatureClass
     * instances are stored here.
     */
    KMLFileFeatureClass _FeatureClass = null;

    public IFeatureClass getFeatureClass() {
        return _FeatureClass;
    }

    public void setFeatureClass(IFeatureClass FeatureClass) {
        // Other IFeatureClass types are ignored without error, leaving the previous class,
        // envelope and name unchanged.
        if (FeatureClass instanceof KMLFileFeatureClass) {
            _FeatureClass = (KMLFileFeatureClass) FeatureClass;
            // The four bounds are copied one by one into the envelope returned by GetEnvelope,
            // rather than assigning the class's envelope object.
            this.GetEnvelope().setMinX(_FeatureClass._Envelope.MinX);
            this.GetEnvelope().setMaxX(_FeatureClass._Envelope.MaxX);
            this.GetEnvelope().setMinY(_FeatureClass._Envelope.MinY);
            this.GetEnvelope().setMaxY(_FeatureClass._Envelope.MaxY);
            File _file = new File(_FeatureClass._FilePath);
            // The name is cut at the last dot, so "/data/roads.kml" gives "roads" and "a.b.kml"
            // gives "a.b".
            this.setName(_file.getName().substring(0, _file.getName().lastIndexOf(".")));
            this.setTitle(_file.getName().substring(0, _file.getName().lastIndexOf(".")));
        }
    }

    /**
     * These symbols are the defaults used when LoadXML finds no matching symbol node.
     */
    IPointSymbol _PointSymbol = new SimplePointSymbol();
    ILineSymbol _LineSymbol = new SimpleLineSymbol();
    IFillSymbol _FillSymbol = new SimpleFillSymbol();
    Boolean _Editable = true;

    /**
     * Field initializers run before this body, so _FillSymbol is already a SimpleFillSymbol and
     * the cast holds; this gives the default fill an outline line symbol.
     */
    public KMLMapLayer() {
        ((SimpleFillSymbol) _FillSymbol).setOutline(new SimpleLineSymbol());
    }

    public void setPointSymbol(IPointSymbol symbol) {
        _PointSymbol = symbol;
    }

    public IPointSymbol getPointSymbol() {
        return _PointSymbol;
    }

    public void setLineSymbol(ILineSymbol symbol) {
        _LineSymbol = symbol;
    }

    public ILineSymbol getLineSymbol() {
        return _LineSymbol;
    }

    public void setFillSymbol(IFillSymbol symbol) {
        _FillSymbol = symbol;
    }

    public IFillSymbol getFillSymbol() {
        return _FillSymbol;
    }

    @Override
    public void Renderer(IDisplay display) {
        Canvas c = display.getCanvas();
        FeatureDraw _FeatureDraw = new FeatureDraw();
        // FeatureDraw is prepared with the display before any geometry is drawn with it.
        _FeatureDraw.InitialDraw(display);
        // Geometries are handed to FeatureDraw in list order.
        for (int i = 0; i < _FeatureClass._GmlElements.size(); i++) {
            IGeometry _Geometry = _FeatureClass._GmlElements.get(i).Geometry;
            // Geometries that are not a point, line string or polygon are skipped without drawing.
            if (_Geometry instanceof IPoint) {
                _FeatureDraw.DrawGeometry(c, _Geometry, _PointSymbol);
            } else if (_Geometry instanceof ILineString) {
                _FeatureDraw.DrawGeometry(c, _Geometry, _LineSymbol);
            } else if (_Geometry instanceof IPolygon) {
                _FeatureDraw.DrawGeometry(c, _Geometry, _FillSymbol);
            }
        }
    }

    /*IPersist 成员*/
    public void LoadXML(Document document, Node node) {
        try {
            // setFeatureClass runs after this step, so when a FeatureClass node exists the name
            // and title end up taken from the KML file name.
            this.LoadBasicXML(document, node);

            // Only direct children are searched; if there is no FeatureClass child, the current
            // feature class is kept.
            Node _FCNode = XML.getNodeFromNodeList(node.getChildNodes(), "FeatureClass");
            if (_FCNode != null) {
                _FeatureClass = new KMLFileFeatureClass();
                _FeatureClass.LoadXML(document, _FCNode);
                this.setFeatureClass(_FeatureClass);
            }
            Node _SymNode;
            _SymNode = XML.getNodeFromNodeList(node.getChildNodes(), "PointSymbol");
            if (_SymNode != null) {
                // The loaded symbol must match the slot's type; a mismatched kind throws
                // ClassCastException, which the catch below handles.
                _PointSymbol = (IPointSymbol) XMLAdapter.getSymbolFromXMLNode(document, _SymNode);
            }

            _SymNode = XML.getNodeFromNodeList(node.getChildNodes(), "LineSymbol");
            if (_SymNode != null) {
                _LineSymbol = (ILineSymbol) XMLAdapter.getSymbolFromXMLNode(document, _SymNode);
            }

            _SymNode = XML.getNodeFromNodeList(node.getChildNodes(), "FillSymbol");
            if (_SymNode != null) {
                _FillSymbol = (IFillSymbol) XMLAdapter.getSymbolFromXMLNode(document, _SymNode);
            }
        } catch (Exception ex) {
            // An exception stops loading at that step, and anything already applied stays; the
            // error is shown as an alert instead of being thrown.
            Design.ShowAlert("KMLMapLayer.LoadXML", ex.toString());
        }
    }

    public void SaveXML(Document document, Node node) {
        try {
            // The node passed in must be an Element, or the cast throws and the catch reports it.
            Element element = (Element) node;
            // The clsid and version attributes mark this element as a KMLMapLayer in saved XML.
            element.setAttribute("clsid", "KMLMapLayer");
            element.setAttribute("version", "2.0.0.0");
            this.SaveBasicXML(document, node);
            // Each child is written only when present and persistable, under the same element
            // names that LoadXML looks for, so saved output can be loaded back.
            if (_FeatureClass != null && _FeatureClass instanceof IPersistXML) {
                Element FCElement = document.createElement("FeatureClass");
                _FeatureClass.SaveXML(document, FCElement);
                element.appendChild(FCElement);
            }
            if (_PointSymbol != null && _PointSymbol instanceof IPersistXML) {
                Element FRElement = document.createElement("PointSymbol");
                ((IPersistXML) _PointSymbol).SaveXML(document, FRElement);
                element.appendChild(FRElement);
            }
            if (_LineSymbol != null && _LineSymbol instanceof IPersistXML) {
                Element FRElement = document.createElement("LineSymbol");
                ((IPersistXML) _LineSymbol).SaveXML(document, FRElement);
                element.appendChild(FRElement);
            }
            if (_FillSymbol != null && _FillSymbol instanceof IPersistXML) {
                Element FRElement = document.createElement("FillSymbol");
                ((IPersistXML) _FillSymbol).SaveXML(document, FRElement);
                element.appendChild(FRElement);
            }
        } catch (Exception ex) {
            // A failure is reported rather than rethrown, and children appended before it stay in
            // the element.
            Design.ExportException("KMLMapLayer.SaveXML", ex.toString());
        }
    }


}
