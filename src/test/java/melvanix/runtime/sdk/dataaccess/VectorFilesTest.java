package melvanix.runtime.sdk.dataaccess;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import melvanix.runtime.sdk.core.Feature;
import melvanix.runtime.sdk.core.FeatureLayer;
import melvanix.runtime.sdk.core.Field;
import melvanix.runtime.sdk.core.SimpleEnvelope;
import melvanix.runtime.sdk.definition.GeoType;
import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.IFeatureClass;
import melvanix.runtime.sdk.definition.IFeatureFile;
import melvanix.runtime.sdk.definition.IField;
import melvanix.runtime.sdk.definition.IFields;
import melvanix.runtime.sdk.definition.IPoly;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.definition.SGOFT;
import melvanix.runtime.sdk.definition.ShapeType;
import melvanix.runtime.sdk.sgsfcoms.LinearRing;
import melvanix.runtime.sdk.sgsfcoms.Polygon;
import melvanix.runtime.sdk.sgsfcoms.SGPoint;
import melvanix.runtime.sdk.tool.Utility;

/**
 * Shapefiles and .geo files made with fields, edited and read back. The licence check of
 * OpenFromFile stays in force: these tests begin behind it, handing a feature class the file
 * that OpenFromFile would open once the check passed.
 */
@RunWith(RobolectricTestRunner.class)
public class VectorFilesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static IField[] fields() {
        return new IField[] { new Field("NAME", SGOFT.SGO_FT_BSTR, 20, 0),
                new Field("AREA", SGOFT.SGO_FT_Double, 10, 2) };
    }

    /** One closed ring through (x,y), (x+w,y), (x+w,y+h), (x,y+h), with an extra vertex when bent. */
    private static Polygon box(double x, double y, double w, double h, boolean bent) {
        LinearRing ring = new LinearRing();
        ring.Points().add(new PointD(x, y));
        ring.Points().add(new PointD(x + w, y));
        if (bent)
            ring.Points().add(new PointD(x + w + 1, y + h / 2));
        ring.Points().add(new PointD(x + w, y + h));
        ring.Points().add(new PointD(x, y + h));
        ring.Points().add(new PointD(x, y));
        Polygon polygon = new Polygon();
        polygon.getRings().add(ring);
        return polygon;
    }

    private static String parts(IFeature feature) {
        IPoly poly = (IPoly) feature.getGeometry();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < poly.getPartsNum(); i++) {
            for (Object p : poly.getPart(i))
                sb.append(((PointD) p).X).append(' ').append(((PointD) p).Y).append(',');
            sb.append('|');
        }
        return sb.toString();
    }

    private static String parts(Polygon polygon) {
        Feature f = new Feature();
        f.setGeometry(polygon);
        return parts(f);
    }

    /** Adds two features through tool.Utility, the way a caller's editing does. */
    private static void addTwo(IFeatureClass featureClass) {
        FeatureLayer layer = new FeatureLayer();
        layer.setFeatureClass(featureClass);
        IFeature a = Utility.createEmptyFeature(layer);
        a.setGeometry(box(0, 0, 10, 10, false));
        a.getValues()[0] = "台北市";
        a.getValues()[1] = 12.5;
        // a new feature (identifier -1) is added by updateFeature
        assertTrue(Utility.updateFeature(layer, a));
        assertEquals(0, a.getIdentifier());
        IFeature b = Utility.createEmptyFeature(layer);
        b.setGeometry(box(20, 5, 4, 4, false));
        b.getValues()[0] = "B";
        b.getValues()[1] = 3;
        assertTrue(Utility.addFeature(layer, b));
        assertEquals(1, b.getIdentifier());
    }

    private static void assertTwo(IFeatureFile file) {
        assertEquals(2, file.getRecordCount());
        assertEquals(0, file.getMinX(), 0);
        assertEquals(24, file.getMaxX(), 0);
        assertEquals(0, file.getMinY(), 0);
        assertEquals(10, file.getMaxY(), 0);
        assertEquals(parts(box(0, 0, 10, 10, false)), parts(file.getFeature(0)));
        assertEquals(parts(box(20, 5, 4, 4, false)), parts(file.getFeature(1)));
        assertArrayEquals(new Object[] { "台北市", "12.50" }, file.getFeature(0).getValues());
        assertArrayEquals(new Object[] { "B", "3.00" }, file.getFeature(1).getValues());
        IFields f = file.getFields();
        assertEquals("NAME", f.get(0).getName());
        assertEquals(SGOFT.SGO_FT_BSTR, f.get(0).getType());
        assertEquals(SGOFT.SGO_FT_Double, f.get(1).getType());
        assertEquals(2, f.get(1).getPrecision());
    }

    /** Update, a wrong geometry type, an out-of-range update and a delete, then read back. */
    private static void editTwo(IFeatureFile file, Callable<IFeatureFile> reopen) throws Exception {
        IFeature a = file.getFeature(0);
        a.setGeometry(box(0, 0, 10, 10, true)); // one vertex more: the record grows
        a.getValues()[0] = "高雄";
        assertTrue(file.updateFeature(a));
        assertEquals(11, ((SimpleEnvelope) file.getBoundary(0)).MaxX, 0);

        IFeature b = file.getFeature(1);
        SGPoint point = new SGPoint();
        point.setX(1);
        point.setY(1);
        b.setGeometry(point);
        assertFalse("a point in a polygon file", file.updateFeature(b));
        IFeature n = file.createEmptyFeature();
        n.setGeometry(point);
        assertFalse("a point added to a polygon file", file.updateFeature(n));
        assertEquals(2, file.getRecordCount());
        ((Feature) b).setIdentifier(5);
        assertFalse("no feature 5", file.updateFeature(b));
        assertFalse(file.deleteFeature(5));

        IFeatureFile back = reopen.call();
        assertEquals(2, back.getRecordCount());
        assertEquals(parts(box(0, 0, 10, 10, true)), parts(back.getFeature(0)));
        assertEquals("高雄", back.getFeature(0).getValues()[0]);
        assertEquals(parts(box(20, 5, 4, 4, false)), parts(back.getFeature(1)));

        assertTrue(back.deleteFeature(0));
        assertEquals(1, back.getRecordCount());
        assertEquals(20, back.getMinX(), 0);
        assertNull(back.getFeature(1));
        assertFalse(back.deleteFeature(1));
        back = reopen.call();
        assertEquals(1, back.getRecordCount());
        assertEquals(parts(box(20, 5, 4, 4, false)), parts(back.getFeature(0)));
        assertArrayEquals(new Object[] { "B", "3.00" }, back.getFeature(0).getValues());
    }

    @Test
    public void shapefileCreatedWithFieldsGivesBackWhatWasAdded() throws Exception {
        final String path = new File(tmp.getRoot(), "parcels.shp").getPath();
        assertTrue(Utility.CreateShapeFile(path, ShapeType.Shape_Polygon, fields(), "utf8"));
        ShapeFileFeatureClass featureClass = new ShapeFileFeatureClass();
        featureClass._ShapeFile = new ShapeFile(path);
        addTwo(featureClass);
        assertTwo(new ShapeFile(path));
        assertEquals("AREA", featureClass.getFields().get(1).getName());
    }

    @Test
    public void shapefileEditsAndTheirErrorPaths() throws Exception {
        final String path = new File(tmp.getRoot(), "parcels.shp").getPath();
        Utility.CreateShapeFile(path, ShapeType.Shape_Polygon, fields(), "utf8");
        ShapeFileFeatureClass featureClass = new ShapeFileFeatureClass();
        featureClass._ShapeFile = new ShapeFile(path);
        addTwo(featureClass);
        editTwo(featureClass.getFeatureFile(), new Callable<IFeatureFile>() {
            public IFeatureFile call() throws Exception {
                return new ShapeFile(path);
            }
        });
    }

    @Test
    public void geoFileCreatedWithFieldsGivesBackWhatWasAdded() throws Exception {
        final String path = new File(tmp.getRoot(), "parcels.geo").getPath();
        assertTrue(Utility.CreateGeoFile(path, GeoType.Geo_Polygon, fields(), "utf8"));
        GeoFileFeatureClass featureClass = new GeoFileFeatureClass();
        featureClass._GeoFile = new GeoFile(path);
        addTwo(featureClass);
        assertTwo(new GeoFile(path));
        assertEquals("AREA", featureClass.getFields().get(1).getName());
    }

    @Test
    public void geoFileEditsAndTheirErrorPaths() throws Exception {
        final String path = new File(tmp.getRoot(), "parcels.geo").getPath();
        Utility.CreateGeoFile(path, GeoType.Geo_Polygon, fields(), "utf8");
        GeoFileFeatureClass featureClass = new GeoFileFeatureClass();
        featureClass._GeoFile = new GeoFile(path);
        addTwo(featureClass);
        editTwo(featureClass.getFeatureFile(), new Callable<IFeatureFile>() {
            public IFeatureFile call() throws Exception {
                return new GeoFile(path);
            }
        });
    }

    @Test
    public void unlicensedOpenFromFileOpensNothing() {
        String shp = new File(tmp.getRoot(), "x.shp").getPath();
        String geo = new File(tmp.getRoot(), "x.geo").getPath();
        assertTrue(Utility.CreateShapeFile(shp, ShapeType.Shape_Point, fields(), "utf8"));
        assertTrue(Utility.CreateGeoFile(geo, GeoType.Geo_Point, fields(), "utf8"));
        ShapeFileFeatureClass shapes = new ShapeFileFeatureClass();
        shapes.OpenFromFile(shp);
        assertNull(shapes.getFeatureFile());
        GeoFileFeatureClass geos = new GeoFileFeatureClass();
        geos.OpenFromFile(geo);
        assertNull(geos.getFeatureFile());
        assertNull(Utility.createMapLayer(shp));
        assertNull(Utility.createMapLayer(geo));
    }
}
