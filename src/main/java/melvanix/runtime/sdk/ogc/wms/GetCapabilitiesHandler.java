/*
 * Parses the document in one SAX pass. startElement pushes each local name on path, opens a layer
 * on the layers stack at every Layer tag, and reads attribute values such as version, boxes and
 * links. characters gathers text, and endElement files that text by element and parent name, then
 * pops. The top of layers is the layer being filled, and getParsedData gives the result once
 * parsing ends.
 */
package melvanix.runtime.sdk.ogc.wms;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for a WMS (1.1.x or 1.3.0) GetCapabilities document. It fills a ParsedWMSDataSet:
 * service name, title and abstract, version, the GetMap address, PNG support and the layer tree
 * with names, titles, geographic boxes, SRS, legend and attribution. A layer inherits its
 * parent's box and SRS unless it gives its own; leaf layers are marked visible, so they are drawn.
 */
public class GetCapabilitiesHandler extends DefaultHandler
{
	private ParsedWMSDataSet data = new ParsedWMSDataSet();
	/**
	 * Local names of the open elements, root first; the last entry is the element being handled.
	 */
	private ArrayList<String> path = new ArrayList<String>();
	private ArrayList<ParsedWMSDataSet.ParsedLayer> layers = new ArrayList<ParsedWMSDataSet.ParsedLayer>();
	/**
	 * Cleared at every start and end tag, so a value holds only the text after the element's last
	 * child tag; leaf elements such as Name are read whole.
	 */
	private StringBuilder text = new StringBuilder();
	/**
	 * Whether the current layer has set its own box; reset for each new Layer.
	 */
	private boolean hasBox = false;

	public ParsedWMSDataSet getParsedData()
	{
		return data;
	}

	private static String local(String qName, String localName)
	{
		String n = (localName != null && localName.length() > 0) ? localName : qName;
		// Drops any prefix, so "wms:Layer" gives "Layer"; without a colon indexOf is -1 and the
		// whole name stays.
		return n.substring(n.indexOf(':') + 1);
	}

	private boolean inside(String name)
	{
		// True for any open ancestor, not only the direct parent.
		return path.contains(name);
	}

	private String parent()
	{
		return path.size() > 1 ? path.get(path.size() - 2) : "";
	}

	private ParsedWMSDataSet.ParsedLayer layer()
	{
		return layers.isEmpty() ? null : layers.get(layers.size() - 1);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts)
	{
		String name = local(qName, localName);
		path.add(name);
		text.setLength(0);
		ParsedWMSDataSet.ParsedLayer current = layer();
		if (path.size() == 1)
		{
			data.version = atts.getValue("version");
		}
		else if (name.equals("Layer"))
		{
			ParsedWMSDataSet.ParsedLayer l;
			// A nested Layer is built from the open layer, the first top-level Layer from nothing,
			// and a later top-level one from data.rootLayer.
			if (current != null)
				l = data.new ParsedLayer(current);
			else if (data.rootLayer == null)
				l = data.new ParsedLayer();
			else
				l = data.new ParsedLayer(data.rootLayer);
			// Starts from the parent's box and SRS list, so a layer that gives neither inherits
			// both; its own box overwrites them and its own SRS add to the list.
			if (l.rootLayer != null)
			{
				l.bbox_minx = l.rootLayer.bbox_minx;
				l.bbox_miny = l.rootLayer.bbox_miny;
				l.bbox_maxx = l.rootLayer.bbox_maxx;
				l.bbox_maxy = l.rootLayer.bbox_maxy;
				l.parsedSRS.addAll(l.rootLayer.parsedSRS);
			}
			layers.add(l);
			hasBox = false;
		}
		else if (name.equals("LatLonBoundingBox") && current != null)
		{
			setBox(current, atts.getValue("minx"), atts.getValue("miny"), atts.getValue("maxx"), atts.getValue("maxy"));
		}
		else if (name.equals("BoundingBox") && current != null && !hasBox
				&& ("EPSG:4326".equalsIgnoreCase(atts.getValue("SRS")) || "CRS:84".equalsIgnoreCase(atts.getValue("CRS"))))
		{
			// Reached only for a BoundingBox in EPSG:4326 (SRS attribute) or CRS:84 (CRS
			// attribute), and only while the layer has no box of its own yet; a LatLonBoundingBox
			// above is always taken.
			setBox(current, atts.getValue("minx"), atts.getValue("miny"), atts.getValue("maxx"), atts.getValue("maxy"));
		}
		else if (name.equals("OnlineResource"))
		{
			String href = atts.getValue("xlink:href");
			if (href == null)
				href = atts.getValue("href");
			// Only the first GetMap href under Get is kept; LogoURL is tested before Attribution
			// because it sits inside Attribution.
			if (inside("GetMap") && inside("Get") && data.getMapURL == null)
				data.getMapURL = href;
			else if (current != null && inside("LegendURL"))
				current.legend_url = href;
			else if (current != null && inside("LogoURL"))
				current.attribution_logourl = href;
			else if (current != null && inside("Attribution"))
				current.attribution_url = href;
		}
	}

	private void setBox(ParsedWMSDataSet.ParsedLayer l, String minx, String miny, String maxx, String maxy)
	{
		// A missing or malformed attribute throws inside the try, leaving hasBox false and any
		// coordinates parsed before it in place.
		try
		{
			l.bbox_minx = Float.parseFloat(minx);
			l.bbox_miny = Float.parseFloat(miny);
			l.bbox_maxx = Float.parseFloat(maxx);
			l.bbox_maxy = Float.parseFloat(maxy);
			hasBox = true;
		}
		catch (Exception ex)
		{
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	{
		String name = local(qName, localName);
		String value = text.toString().trim();
		String parent = parent();
		ParsedWMSDataSet.ParsedLayer current = layer();
		if (name.equals("Layer"))
		{
			if (current != null && current.parsedLayers.isEmpty())
				current.visible = true;
			layers.remove(layers.size() - 1);
		}
		else if (parent.equals("Service"))
		{
			if (name.equals("Name"))
				data.name = value;
			else if (name.equals("Title"))
				data.title = value;
			else if (name.equals("Abstract"))
				data.description = value;
		}
		else if (parent.equals("Layer") && current != null)
		{
			if (name.equals("Name"))
				current.name = value;
			else if (name.equals("Title"))
				current.title = value;
			else if (name.equals("Abstract"))
				current.description = value;
			else if (name.equals("SRS") || name.equals("CRS"))
			{
				// One SRS element may list several codes separated by whitespace: "EPSG:4326
				// EPSG:3857" adds two.
				for (String srs : value.split("\\s+"))
					if (srs.length() > 0)
						current.parsedSRS.add(srs);
			}
		}
		else if (parent.equals("Attribution") && name.equals("Title") && current != null)
		{
			current.attribution_title = value;
		}
		else if (parent.equals("EX_GeographicBoundingBox") && current != null && value.length() > 0)
		{
			float v = Float.parseFloat(value);
			if (name.equals("westBoundLongitude"))
				current.bbox_minx = v;
			else if (name.equals("eastBoundLongitude"))
				current.bbox_maxx = v;
			else if (name.equals("southBoundLatitude"))
				current.bbox_miny = v;
			else if (name.equals("northBoundLatitude"))
				current.bbox_maxy = v;
			hasBox = true;
		}
		else if (name.equals("Format") && parent.equals("GetMap") && value.equalsIgnoreCase("image/png"))
		{
			data.supportsPNG = true;
		}
		// Popped last, so parent() above still saw this element's own parent.
		path.remove(path.size() - 1);
		text.setLength(0);
	}
}
