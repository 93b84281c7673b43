/*
 * Tests SGSMapLayer against the local SGS server, whose login the licence check refuses.
 * behindTheCheck builds a layer whose connect returns false, yet queries, edits and a toolkit
 * request then run on it and their replies are checked. These calls therefore depend only on the
 * request URLs set up during connect. loginOfPlainEditionIsRefused covers both the view and the
 * layer constructor, and removes a cache folder the constructor creates relative to the working
 * directory.
 */
package melvanix.runtime.sdk.sgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import melvanix.runtime.sdk.definition.IFields;
import melvanix.runtime.sdk.exception.MelvaNixLicenseException;
import standin.MapServerStandIn;

/**
 * The stand-in SGS server reports a plain edition, so the licence check refuses the login. The
 * query and editing requests, built before login, then run against it as they are.
 */
@RunWith(RobolectricTestRunner.class)
public class SGSMapLayerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	String server;
	/**
	 * The single resource path requested at login, shared by every test.
	 */
	List<String> paths = Collections.singletonList(MapServerStandIn.RESOURCE);

	@Before
	public void setUp() throws Exception {
		server = "http://127.0.0.1:" + MapServerStandIn.start();
		MapServerStandIn.reset();
	}

	/** A layer after the refused login: its request URLs are built, nothing is loaded. */
	SGSMapLayer behindTheCheck() {
		SGSMapLayer layer = new SGSMapLayer();
		// Set before connect, so connect works with a folder the test owns.
		layer._cacheFolder = tmp.getRoot().getPath() + "/";
		assertFalse(layer.connect(server, MapServerStandIn.USER, MapServerStandIn.PASSWORD, paths));
		return layer;
	}

	@Test
	public void loginOfPlainEditionIsRefused() {
		SGSMapView view = new SGSMapView(RuntimeEnvironment.getApplication());
		// Taken before connect so the check below shows that the refused login adds no layer.
		int layers = view.getMap().getLayers().size();
		// If view.connect throws MelvaNixLicenseException, the layer check and the constructor are
		// skipped and the test still passes; fail is reached only when neither call throws.
		try {
			view.connect(server, MapServerStandIn.USER, MapServerStandIn.PASSWORD, paths);
			assertEquals(layers, view.getMap().getLayers().size());
			new SGSMapLayer(server, MapServerStandIn.USER, MapServerStandIn.PASSWORD, paths);
			fail("the login of an edition 1 server passed the licence check");
		} catch (MelvaNixLicenseException expected) {
		} finally {
			// the constructor's cache folder, relative to the working directory
			new File("sdcard/.sgscache/" + MapServerStandIn.RESOURCE).delete();
			// Directories are removed innermost first, because File.delete removes a directory
			// only when it is empty; failed deletes are ignored.
			new File("sdcard/.sgscache").delete();
			new File("sdcard").delete();
		}
	}

	@Test
	public void queriesAndEditsFeatures() {
		SGSMapLayer layer = behindTheCheck();
		assertEquals(Arrays.asList("1", "2"), layer.QueryAllFeaturesID("Roads"));
		assertEquals("Zhongshan Rd", layer.QueryFeatureInfoByGID("Roads", "1").get(0).SGSFieldInfo.get(0).fieldValue);

		// The polygon is a 200 m square from 300900 to 301100 east and 2770900 to 2771100 north,
		// which contains the point at 301000 2771000 returned as the only match.
		List<SGSMapLayer.SGSFeatureInfo> found = layer.QueryFeatureInfoByGeo("Sites", "POLYGON((300900 2770900,301100 2770900,301100 2771100,300900 2771100,300900 2770900))");
		assertEquals(1, found.size());
		assertEquals("Tower", found.get(0).SGSFieldInfo.get(0).fieldValue);
		assertEquals("POINT(301000 2771000)", found.get(0).geoWKT);

		// The new values travel as one comma-separated string and are applied to the fields in
		// order: "Xinyi Road" to the first, "3" to the second.
		SGSMapLayer.SGSFeatureInfo road = layer.UpdateFeature("Roads", "2", "LINESTRING(300000 2772000,301000 2771000)", "Xinyi Road,3").get(0);
		assertEquals("Xinyi Road", road.SGSFieldInfo.get(0).fieldValue);
		assertEquals("3", road.SGSFieldInfo.get(1).fieldValue);
		assertEquals("LINESTRING(300000 2772000,301000 2771000)", road.geoWKT);

		// a new feature's values reach the server whole, "&" included
		IFields fields = layer.getSGSLayerInformation("Sites").fields;
		assertEquals(2, fields.size());
		SGSMapLayer.SGSFeatureInfo hall = layer.CreateFeature("Sites", "POINT(301500 2771500)", fields, new Object[] { "Arts & Crafts", 12 }).get(0);
		assertEquals("Arts & Crafts", hall.SGSFieldInfo.get(0).fieldValue);
		assertEquals("12", hall.SGSFieldInfo.get(1).fieldValue);
		// The first delete returns true and the ID list is back to 1 and 2; deleting the same ID
		// again returns false.
		assertTrue(layer.DeleteFeatue("Sites", hall.ID));
		assertEquals(Arrays.asList("1", "2"), layer.QueryAllFeaturesID("Sites"));
		assertFalse(layer.DeleteFeatue("Sites", hall.ID));
	}

	/** The toolkit request goes to the agent base next to the resource: .../Town/Agent.aspx/ExecuteAddon. */
	@Test
	public void toolkitRunsOnAgentBase() {
		SGSMapLayer layer = behindTheCheck();
		// SGSToolkit is an inner class, so it is created through the layer instance; adding it to
		// _ResSettings.toolkit makes it reachable by index.
		SGSMapLayer.SGSToolkit toolkit = layer.new SGSToolkit();
		toolkit.GroupName = "Search";
		toolkit.Name = "FindByName";
		layer._ResSettings.toolkit.add(toolkit);
		// Index 0 picks the first entry of _ResSettings.toolkit, and the list holds the parameters
		// passed to that toolkit.
		List<SGSMapLayer.SGSFeatureInfo> found = layer.excuteToolkitProcess(0, Collections.singletonList("Station"));
		assertEquals(1, found.size());
		assertEquals("POINT(300500 2770500)", found.get(0).geoWKT);
	}
}
