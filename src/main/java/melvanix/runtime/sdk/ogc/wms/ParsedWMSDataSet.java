/*
 * Models a parsed WMS capabilities document as service fields plus a tree of ParsedLayer objects.
 * The first layer built without an argument becomes the dataset's rootLayer. Each later layer
 * names its parent and adds itself to that parent's parsedLayers list. getVisibleLayers walks the
 * tree depth first and returns the names of visible leaf layers.
 */
package melvanix.runtime.sdk.ogc.wms;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds all data of the parsed WMS service endpoints including all specific parameter informations about all cataloged layers.
 */
public class ParsedWMSDataSet 
{
	private static final String DT = "ParsedWMSDataSet";

	public String getMapURL;
	public String version;
	public String name;
	public String title;
	public String description;
	public boolean supportsPNG;
	public ParsedLayer rootLayer;
	public String url;

	public class ParsedLayer
	{
		public String name;
		public String title;
		public String description;
		public String legend_url;
		public String attribution_logourl;
		public String attribution_url;
		public String attribution_title;
		public float bbox_minx;
		public float bbox_miny;
		public float bbox_maxx;
		public float bbox_maxy;
		public boolean visible;

		public HashSet<String> parsedSRS = new HashSet<String>();
		public ParsedLayer rootLayer;
		public List<ParsedLayer> parsedLayers = new LinkedList<ParsedLayer>();

		public ParsedLayer()
		{
			// A second no-argument layer on the same dataset throws, so only one root can be made
			// this way.
			if ( ParsedWMSDataSet.this.rootLayer == null )
			{
				ParsedWMSDataSet.this.rootLayer = this;
			}
			else
			{
				throw new IllegalStateException("ParsedWMSDataSet "
						                        + "rootlayer already defined: cannot build parsedLayer without exlpicit rootLayer.");
			}
		}

		public ParsedLayer( ParsedLayer root )
		{
			// The dataset root must exist first; the child is appended to the given parent, so
			// siblings keep their creation order.
			if ( ParsedWMSDataSet.this.rootLayer == null )
				throw new RuntimeException("no root parsedLayer defined in corresponding ParsedWMSDataSet");
			this.rootLayer = root;
			root.parsedLayers.add(this);
		}

		@Override
		public String toString()
		{
			return name + "|" + title;
		}
	}

	public String[] getVisibleLayers()
	{
		String[] layers;
		ArrayList<String> arLayers = new ArrayList<String>();

		if ( rootLayer != null )
		{ 
			getLayers(rootLayer, arLayers);
		}
		// An empty result gives null, not an empty array; with a root holding visible leaf A and a
		// child B that holds visible leaf C, the result is [A, C].
		if( arLayers.size() > 0 )
		{
			layers = new String[arLayers.size()];
			for ( int i = 0; i < layers.length; i++ )
				layers[i] = arLayers.get(i);

			return layers; 
		}
		return null;
	}

	private void getLayers(ParsedLayer oneLayer, ArrayList<String> arLayers)
	{
		List<ParsedLayer> layers = oneLayer.parsedLayers;
		if ( layers != null && layers.size() > 0 )
		{
			for ( ParsedLayer layer : layers )
			{
				this.getLayers(layer, arLayers);
			}
		}
		else
		{
			// Only leaves are collected: a layer with children is never added itself, and a leaf
			// is skipped when hidden, unnamed, or named the text null.
			if ( oneLayer.visible && oneLayer.name != null && !oneLayer.name.equals("null") )
				arLayers.add( oneLayer.name );
		}
	}
}
