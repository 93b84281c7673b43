/*
 * Saves a feature renderer to an XML file, reads it back, and builds the icon adapter used to pick
 * a symbol style. The file layout is root, then Doc, then FeatureType and Symbology elements.
 * saveSymbolopy writes this layout and readSymbolopy walks the same path, so the two must change
 * together. getAdapterBySymbol does not touch the file and only chooses drawable resources by
 * symbol class.
 */
package melvanix.runtime.sdk.tool;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.activity.SymbolStyleAdapter;
import melvanix.runtime.sdk.definition.IFeatureRenderer;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.ISymbol;
import melvanix.runtime.sdk.definition.SGOGT;
import melvanix.runtime.sdk.sgrenderer.SimpleFillSymbol;
import melvanix.runtime.sdk.sgrenderer.SimpleLineSymbol;
import melvanix.runtime.sdk.sgrenderer.SimplePointSymbol;
import melvanix.runtime.sdk.utility.XML;

public class SymbologyAdapter {

    public static void saveSymbolopy(SGOGT featuretype, IFeatureRenderer renderer, String filepath)
    {
        Document document = XML.createDocument();

        //root
        Element rootElement = document.createElement("root");
        document.appendChild(rootElement);

        //Doc
        Element DocElement = document.createElement("Doc");
        rootElement.appendChild(DocElement);

        Element FeatureTypeElement = document.createElement("FeatureType");
        // Only point, line string and polygon types get text; any other type leaves FeatureType
        // empty.
        if(featuretype == SGOGT.SGO_GT_Point)
        {
            FeatureTypeElement.setTextContent("Point");
        }
        else if(featuretype == SGOGT.SGO_GT_LineString)
        {
            FeatureTypeElement.setTextContent("LineString");
        }
        else if(featuretype == SGOGT.SGO_GT_Polygon)
        {
            FeatureTypeElement.setTextContent("Polygon");
        }
        DocElement.appendChild(FeatureTypeElement);

        Element SymbologyElement = document.createElement("Symbology");
        // A renderer that does not implement IPersistXML is saved with an empty Symbology element.
        if(renderer instanceof IPersistXML)
        {
            ((IPersistXML) renderer).SaveXML(document, SymbologyElement);
        }
        DocElement.appendChild(SymbologyElement);

        // The document is written to filepath only after both child elements have been attached
        // under Doc.
        XML.saveDocumentToFile(document, filepath);
    }


    public static IFeatureRenderer readSymbolopy(final SGOGT featuretype, String filepath)
    {
        try
        {
            // The file is read as utf8, and only the Symbology node is handed to XMLAdapter, so
            // the stored FeatureType is not read back.
            Document document = XML.getDocumentFromFile(filepath, "utf8");
            Node rootNode = XML.getNodeFromNodeList(document.getChildNodes(), "root");
            // If any level of root, Doc or Symbology is missing, or any exception occurs while
            // reading, the method returns null instead of a renderer.
            if(rootNode==null) return null;
            Node docNode = XML.getNodeFromNodeList(rootNode.getChildNodes(), "Doc");
            if(docNode==null) return null;
            Node symNode = XML.getNodeFromNodeList(docNode.getChildNodes(), "Symbology");
            if(symNode==null) return null;

            return XMLAdapter.getRendererByNode(document, symNode);
        }
        catch(Exception ex)
        {
            return null;
        }
    }

    public static SymbolStyleAdapter getAdapterBySymbol(ISymbol symbol, Context context)
    {
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        ArrayList<Integer> res = new ArrayList<Integer>();
        // The order of each list sets the position of each icon in the resulting adapter. A symbol
        // of any other class leaves the list empty, so the adapter has no rows.
        if(symbol instanceof SimplePointSymbol)
        {
            res.add(R.drawable.point_symbol_circle);
            res.add(R.drawable.point_symbol_square);
            res.add(R.drawable.point_symbol_triangle);
            res.add(R.drawable.point_symbol_cross);
            res.add(R.drawable.point_symbol_diagonalcross);
            res.add(R.drawable.point_symbol_boldcross);
            res.add(R.drawable.point_symbol_diamond);
            res.add(R.drawable.point_symbol_pentagon);
            res.add(R.drawable.point_symbol_hexagon);
            res.add(R.drawable.point_symbol_octagon);
            res.add(R.drawable.point_symbol_star);
        }
        else if(symbol instanceof SimpleLineSymbol)
        {
            res.add(R.drawable.line_symbol_solid);
            res.add(R.drawable.line_symbol_dash);
            res.add(R.drawable.line_symbol_dot);
            res.add(R.drawable.line_symbol_dashdot);
            res.add(R.drawable.line_symbol_dashdotdot);
        }
        else if(symbol instanceof SimpleFillSymbol)
        {
            res.add(R.drawable.fill_symbol_solid);
            res.add(R.drawable.fill_symbol_null);
            res.add(R.drawable.fill_symbol_horizontal);
            res.add(R.drawable.fill_symbol_vertical);
            res.add(R.drawable.fill_symbol_forwarddiagonalpng);
            res.add(R.drawable.fill_symbol_backwarddiagonalpng);
            res.add(R.drawable.fill_symbol_cross);
            res.add(R.drawable.fill_symbol_diagonalcross);
        }
        // Each icon becomes a one-entry map keyed Icon, which the from and to arrays below bind to
        // SymbolStyleImageView in each symbol_spinner_row.
        for(int i = 0; i< res.size(); i++) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("Icon", res.get(i));
                list.add(map);
        }

        SymbolStyleAdapter adapter = new SymbolStyleAdapter(context, list, R.layout.symbol_spinner_row,
                new String[]{"Icon"}, new int[]{R.id.SymbolStyleImageView}, res);

        return adapter;
    }



}
