/*
 * Stores search, identify, hyperlink and KML settings on layers through Utility and reads them
 * back. The first test saves a shapefile layer to a Layer XML element and loads it into a new
 * FeatureLayer, so everything it checks must survive SaveXML and LoadXML. The second test sets
 * identify and hyperlink settings for two SGS layers of one group, with one call each. In both
 * tests, each layer gets its entries from the Create calls before any setter runs.
 */
package melvanix.runtime.sdk.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import melvanix.runtime.sdk.core.FeatureLayer;
import melvanix.runtime.sdk.core.LayerGroup;
import melvanix.runtime.sdk.definition.ShapeType;
import melvanix.runtime.sdk.sgrenderer.SimpleLineSymbol;
import melvanix.runtime.sdk.sgs.SGSMapLayer;
import melvanix.runtime.sdk.testing.EditingMapHarness;

/** J19: search, identify, hyperlink and KML settings kept as layer extensions. */
@RunWith(RobolectricTestRunner.class)
public class LayerExtensionSettingsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void settingsAreSavedWithTheLayerAndReadBack() throws Exception {
		String path = EditingMapHarness.shapefile(folder.getRoot(), "roads", ShapeType.Shape_Polyline);
		FeatureLayer roads = EditingMapHarness.shapeLayer(path, new SimpleLineSymbol());
		LayerGroup group = new LayerGroup();
		group.add(roads);
		// The group setters below find roads among the group's layers by its shapefile path.
		Utility.CreateLayerSearchSettings(roads);
		Utility.CreateLayerIdentifySettings(roads);
		Utility.CreateLayerHyperlinkSettings(roads);
		Utility.CreateLayerKMLSettings(roads);
		ArrayList<String> layers = new ArrayList<String>(Arrays.asList(path));
		ArrayList<String> fields = new ArrayList<String>(Arrays.asList("NAME"));
		Utility.SetLayersSearchSettings(group, layers, fields, 0);
		Utility.SetLayersIdentifySettings(group, layers, fields, new boolean[] { true });
		LayerHyperlinkSetting link = new LayerHyperlinkSetting();
		link.SetHyperlinkField("NAME");
		link.SetHyperlinkEnable(true);
		link.SetFieldType(IntentAdapter.IntentType.NONE);
		Utility.SetLayersHyperlinkSettings(group, layers, new ArrayList<LayerHyperlinkSetting>(Arrays.asList(link)));
		assertTrue(Utility.SetLayerKMLSettings(roads, "Point"));

		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element element = document.createElement("Layer");
		document.appendChild(element);
		// SaveXML writes into element and LoadXML reads that same element, so the reopened layer
		// holds only what the XML holds.
		roads.SaveXML(document, element);
		FeatureLayer reopened = new FeatureLayer();
		reopened.LoadXML(document, element);

		LayerSearchSetting search = Utility.GetLayerSearchSettings(reopened).get(0);
		assertEquals("NAME", search.searchFields);
		assertTrue(search.searchable);
		// The layer name comes back as the shapefile's base name, roads, not as its path.
		assertEquals("roads", search.layerName);
		LayerIdentifySetting identify = Utility.GetLayerIdentifySettings(reopened).get(0);
		assertEquals("NAME", identify.identifyFields);
		assertTrue(identify.identifiable);
		LayerHyperlinkSetting hyperlink = Utility.GetLayerHyperlinkSettings(reopened).get(0);
		assertEquals("NAME", hyperlink.GetHyperlinkField());
		assertTrue(hyperlink.GetHyperlinkEnable());
		assertEquals(IntentAdapter.IntentType.NONE, hyperlink.getFieldType());
		assertEquals("Point", Utility.GetLayerKMLSettings(reopened).defaultType);
	}

	@Test
	public void groupSettersReachEverySgsLayerOfTheGroup() {
		LayerGroup group = new LayerGroup();
		SGSMapLayer first = sgsLayer("rivers");
		SGSMapLayer second = sgsLayer("lakes");
		group.add(first);
		group.add(second);
		// In these lists, SGS layers are named by "&LayerName=/" plus the sublayer name and
		// ".sgs", not by a file path.
		ArrayList<String> layers = new ArrayList<String>(Arrays.asList("&LayerName=/rivers.sgs", "&LayerName=/lakes.sgs"));
		// Names, fields and flags are matched by position: rivers gets R and false, and lakes gets
		// L and true.
		Utility.SetLayersIdentifySettings(group, layers, new ArrayList<String>(Arrays.asList("R", "L")),
				new boolean[] { false, true });
		LayerHyperlinkSetting link = new LayerHyperlinkSetting();
		link.SetHyperlinkField("URL");
		link.SetHyperlinkEnable(true);
		link.SetFieldType(IntentAdapter.IntentType.NONE);
		// The hyperlink list is matched by position too, so the one setting object is passed once
		// for each layer.
		Utility.SetLayersHyperlinkSettings(group, layers, new ArrayList<LayerHyperlinkSetting>(Arrays.asList(link, link)));

		LayerIdentifySetting identify = Utility.GetLayerIdentifySettings(second).get(0);
		assertEquals("L", identify.identifyFields);
		assertTrue(identify.identifiable);
		// rivers keeps identifiable false, which shows that each layer got its own flag.
		assertFalse(Utility.GetLayerIdentifySettings(first).get(0).identifiable);
		assertEquals("URL", Utility.GetLayerHyperlinkSettings(second).get(0).GetHyperlinkField());
	}

	private static SGSMapLayer sgsLayer(String sublayer) {
		SGSMapLayer layer = new SGSMapLayer();
		// SGSLayer is an inner class, so it is created through an SGSMapLayer instance.
		SGSMapLayer.SGSLayer part = layer.new SGSLayer();
		part.Name = sublayer;
		layer.getSGSLayers().add(part);
		// Only identify and hyperlink entries are made here, the two kinds the group test sets.
		Utility.CreateLayerIdentifySettings(layer);
		Utility.CreateLayerHyperlinkSettings(layer);
		return layer;
	}
}
