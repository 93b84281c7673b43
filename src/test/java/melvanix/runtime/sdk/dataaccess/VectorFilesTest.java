/*
 * Creates shapefiles and .geo files with Utility, gives the file object to a feature class, and
 * checks records, bounds, attribute values and field definitions after adds, updates and deletes.
 * addTwo, assertTwo and editTwo serve both formats, and editTwo reopens the file through the
 * Callable it is given, so its checks read what was saved. Raw-byte helpers read header and index
 * ints and append point records, so that record lengths and .shx offsets can be checked directly.
 * The last test checks that OpenFromFile and createMapLayer give back nothing here.
 */
package melvanix.runtime.sdk.dataaccess;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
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
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.IPoint;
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

    /**
     * NAME is a string of width 20 and AREA a double of width 10 with 2 decimals. Those 2 decimals
     * are why 12.5 and 3 read back as "12.50" and "3.00".
     */
    private static IField[] fields() {
        return new IField[] { new Field("NAME", SGOFT.SGO_FT_BSTR, 20, 0),
                new Field("AREA", SGOFT.SGO_FT_Double, 10, 2) };
    }

    /** One closed ring through (x,y), (x+w,y), (x+w,y+h), (x,y+h), with an extra vertex when bent. */
    private static Polygon box(double x, double y, double w, double h, boolean bent) {
        LinearRing ring = new LinearRing();
        ring.Points().add(new PointD(x, y));
        ring.Points().add(new PointD(x + w, y));
        // The extra vertex at (x+w+1, y+h/2) widens the box by 1, so box(0, 0, 10, 10, true)
        // reaches x 11, the MaxX that editTwo expects.
        if (bent)
            ring.Points().add(new PointD(x + w + 1, y + h / 2));
        ring.Points().add(new PointD(x + w, y + h));
        ring.Points().add(new PointD(x, y + h));
        ring.Points().add(new PointD(x, y));
        Polygon polygon = new Polygon();
        polygon.getRings().add(ring);
        return polygon;
    }

    /**
     * Writes every point as "X Y," and a '|' after each part. Two polygons compare equal only when
     * their parts and vertex order match.
     */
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
        // Wraps the polygon in a Feature so it is rendered exactly as a feature read from a file.
        Feature f = new Feature();
        f.setGeometry(polygon);
        return parts(f);
    }

    /** Adds two features through tool.Utility, the way a caller's editing does. */
    private static void addTwo(IFeatureClass featureClass) {
        // The layer only carries featureClass into Utility. Identifiers come back as 0 and 1 in
        // the order the features are added.
        FeatureLayer layer = new FeatureLayer();
        layer.setFeatureClass(featureClass);
        IFeature a = Utility.createEmptyFeature(layer);
        a.setGeometry(box(0, 0, 10, 10, false));
        // The non-ASCII name checks that text written with the utf8 encoding reads back unchanged.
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
        // The bounds 0..24 by 0..10 are the union of the box (0,0)-(10,10) and the box
        // (20,5)-(24,9).
        assertEquals(0, file.getMinX(), 0);
        assertEquals(24, file.getMaxX(), 0);
        assertEquals(0, file.getMinY(), 0);
        assertEquals(10, file.getMaxY(), 0);
        assertEquals(parts(box(0, 0, 10, 10, false)), parts(file.getFeature(0)));
        assertEquals(parts(box(20, 5, 4, 4, false)), parts(file.getFeature(1)));
        // Values come back as strings, with AREA formatted to its 2 decimals whether a double or
        // an int was stored.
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
        // The bent vertex at x 11 is the updated record's new MaxX.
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
        // Neither refused write may leave a shape record or an attribute row behind, so both
        // counts stay at 2.
        assertEquals(2, file.getRecordCount());
        assertEquals("attribute rows without a shape", 2, dbfRows(file));
        ((Feature) b).setIdentifier(5);
        assertFalse("no feature 5", file.updateFeature(b));
        assertFalse(file.deleteFeature(5));

        // After the reopen, feature 0 must keep its extra vertex and new name, and feature 1 must
        // be untouched.
        IFeatureFile back = reopen.call();
        assertEquals(2, back.getRecordCount());
        assertEquals(parts(box(0, 0, 10, 10, true)), parts(back.getFeature(0)));
        assertEquals("高雄", back.getFeature(0).getValues()[0]);
        assertEquals(parts(box(20, 5, 4, 4, false)), parts(back.getFeature(1)));

        assertTrue(back.deleteFeature(0));
        assertEquals(1, back.getRecordCount());
        // Only the box at x 20..24 is left, so MinX becomes 20 and there is no index 1 any more.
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
        // getFields is read from the feature class that did the adds, while assertTwo checks a
        // separate ShapeFile opened on the same path.
        final String path = new File(tmp.getRoot(), "parcels.shp").getPath();
        assertTrue(Utility.CreateShapeFile(path, ShapeType.Shape_Polygon, fields(), "utf8"));
        ShapeFileFeatureClass featureClass = new ShapeFileFeatureClass();
        featureClass._ShapeFile = new ShapeFile(path);
        addTwo(featureClass);
        assertTwo(new ShapeFile(path));
        assertEquals("AREA", featureClass.getFields().get(1).getName());
        assertEquals(SGOFT.SGO_FT_Double, featureClass.getFields().get(1).getType());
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
        assertEquals(SGOFT.SGO_FT_Double, featureClass.getFields().get(1).getType());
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

    /**
     * Counts the attribute rows in the .dbf of either file type. Any other IFeatureFile fails the
     * cast to GeoFile.
     */
    private static int dbfRows(IFeatureFile file) {
        if (file instanceof ShapeFile)
            return ((ShapeFile) file).getDBFAdapter().getRecordCount();
        return ((GeoFile) file).getDBFAdapter().getRecordCount();
    }

    /** The big-endian int at offset, as shapefile headers and .shx entries hold them. */
    private static int intAt(String path, long offset) throws IOException {
        // readInt is always big-endian. Offset 24 of the main header holds the file length in
        // 16-bit words, and offset 100 of a .shx holds the first record's offset.
        RandomAccessFile f = new RandomAccessFile(path, "r");
        try {
            f.seek(offset);
            return f.readInt();
        } finally {
            f.close();
        }
    }

    /**
     * Appends point records to an empty shapefile made by Utility, with their .shx entries: each
     * gives the record's values after the type (X, Y and maybe Z, M); null writes a null shape.
     */
    private static void appendPoints(String shp, int type, double[]... points) throws IOException {
        RandomAccessFile main = new RandomAccessFile(shp, "rw");
        RandomAccessFile index = new RandomAccessFile(shp.substring(0, shp.length() - 3) + "shx", "rw");
        try {
            for (int i = 0; i < points.length; i++) {
                // Lengths count 16-bit words: a 4-byte type plus 8 bytes per value. X, Y, Z and M
                // give 2 + 16 = 18 words, and a null shape gives 2.
                int words = points[i] == null ? 2 : 2 + 4 * points[i].length;
                ByteBuffer content = ByteBuffer.allocate(2 * words).order(ByteOrder.LITTLE_ENDIAN);
                content.putInt(points[i] == null ? 0 : type);
                if (points[i] != null)
                    for (double v : points[i])
                        content.putDouble(v);
                // The .shx entry takes the record's offset in words, which is the main file's
                // length before this record is appended, followed by its content length.
                index.seek(index.length());
                index.writeInt((int) (main.length() / 2));
                index.writeInt(words);
                main.seek(main.length());
                // The record header holds a 1-based record number and the word length, both
                // big-endian through writeInt, while the content after them is little-endian.
                main.writeInt(i + 1);
                main.writeInt(words);
                main.write(content.array());
            }
        } finally {
            main.close();
            index.close();
        }
    }

    private static String xy(IGeometry point) {
        // Returns null for a missing geometry, otherwise "X Y" in Java's double format, for
        // example "2.0 2.0".
        return point == null ? null : ((IPoint) point).getX() + " " + ((IPoint) point).getY();
    }

    @Test
    public void shapefileHeaderLengthFollowsGrownRecords() throws Exception {
        String path = new File(tmp.getRoot(), "parcels.shp").getPath();
        Utility.CreateShapeFile(path, ShapeType.Shape_Polygon, fields(), "utf8");
        ShapeFileFeatureClass featureClass = new ShapeFileFeatureClass();
        featureClass._ShapeFile = new ShapeFile(path);
        addTwo(featureClass);
        IFeatureFile file = featureClass.getFeatureFile();
        // The first record grows and moves the second; then the last one grows where it is.
        IFeature a = file.getFeature(0);
        a.setGeometry(box(0, 0, 10, 10, true));
        assertTrue(file.updateFeature(a));
        // The header length at offset 24 counts 16-bit words, so twice its value must equal the
        // file size in bytes after each grown record is written.
        assertEquals(new File(path).length(), 2L * intAt(path, 24));
        IFeature b = file.getFeature(1);
        b.setGeometry(box(20, 5, 4, 4, true));
        assertTrue(file.updateFeature(b));
        assertEquals(new File(path).length(), 2L * intAt(path, 24));
    }

    @Test
    public void pointShapefileIndexFollowsADelete() throws Exception {
        String path = new File(tmp.getRoot(), "wells.shp").getPath();
        Utility.CreateShapeFile(path, ShapeType.Shape_Point, fields(), "utf8");
        ShapeFile file = new ShapeFile(path);
        for (int i = 1; i <= 2; i++) {
            IFeature f = file.createEmptyFeature();
            f.setGeometry(new SGPoint(i, i));
            file.addFeature(f);
        }
        assertTrue(file.deleteFeature(0));
        // The point left now starts right after the 100-byte header: 50 words.
        assertEquals(50, intAt(new File(tmp.getRoot(), "wells.shx").getPath(), 100));
        // A new ShapeFile reads the saved record, not the state held by the object that did the
        // delete.
        assertEquals("2.0 2.0", xy(new ShapeFile(path).getGeometry(0)));
    }

    @Test
    public void pointRecordsAreReadByTheirOwnLength() throws Exception {
        // PointZ records carry Z and M after X and Y: 18 words of content each.
        String path = new File(tmp.getRoot(), "heights.shp").getPath();
        assertTrue(Utility.CreateShapeFile(path, ShapeType.Shape_PointZ, fields(), "utf8"));
        // Two type 11 records, each an 8-byte header plus 36 bytes of content, so the second
        // starts 44 bytes after the first. It is found only if each record is stepped over by its
        // own length.
        appendPoints(path, 11, new double[] { 1, 2, 30, 0 }, new double[] { 5, 6, 70, 0 });
        ShapeFile file = new ShapeFile(path);
        assertEquals("1.0 2.0", xy(file.getGeometry(0)));
        assertEquals("5.0 6.0", xy(file.getGeometry(1)));

        // A null shape is only 12 bytes long.
        path = new File(tmp.getRoot(), "wells.shp").getPath();
        Utility.CreateShapeFile(path, ShapeType.Shape_Point, fields(), "utf8");
        // The null record comes first, so the point at record 1 is read correctly only if the
        // reader steps over the null record's shorter length.
        appendPoints(path, 1, null, new double[] { 3, 4 });
        file = new ShapeFile(path);
        assertEquals(2, file.getRecordCount());
        assertEquals("3.0 4.0", xy(file.getGeometry(1)));
    }

    @Test
    public void unlicensedOpenFromFileOpensNothing() {
        // Utility creates both files without any licence, but opening them through OpenFromFile or
        // createMapLayer yields nothing in this test.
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
