/*
 * Creates dBASE tables with DBFCreater, fills and updates them through a DBFAdapter opened with
 * false, and reads them back through one opened with true. It checks the field definitions, the
 * number formatting, the bytes stored on disk, and that names and values too wide for their fields
 * are refused. Design.MainContext is static, so it is set only in the locale test and cleared
 * after each test.
 */
package melvanix.runtime.sdk.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import melvanix.runtime.sdk.core.Field;
import melvanix.runtime.sdk.definition.IField;
import melvanix.runtime.sdk.definition.SGOFT;
import melvanix.runtime.sdk.definition.ShapeType;
import melvanix.runtime.sdk.tool.Utility;

/** dBASE tables written by DBFCreater and DBFAdapter and read back by DBFAdapter. */
@RunWith(RobolectricTestRunner.class)
public class DBFTableTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void forgetContext() {
        Design.MainContext = null;
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void tableCreatedAsUtf8KeepsNonAsciiValues() throws Exception {
        // with a Chinese locale and no .cpg, DBFAdapter would take windows-950
        Design.MainContext = RuntimeEnvironment.getApplication();
        String path = new File(tmp.getRoot(), "towns.dbf").getPath();
        // NAME is text of 12 bytes, AREA is numeric of width 8 with 2 decimals, and ID is numeric
        // of width 4. "utf8" is the code page the adapter later reads with.
        new DBFCreater(path, new JDBField[] { new JDBField("NAME", 'C', 12, 0),
                new JDBField("AREA", 'N', 8, 2), new JDBField("ID", 'N', 4, 0) }, "utf8").close();

        DBFAdapter table = new DBFAdapter(path, false);
        assertEquals(0, table.getRecordCount());
        table.addRecord(new Object[] { "台北市", 12.345, 7 });
        table.addRecord(new Object[] { "Tainan", 1.5, 8 });
        // The update replaces record 1 and accepts the numeric string "9" for the ID field.
        assertTrue(table.updateRecord(1, new Object[] { "高雄", 4.5, "9" }));
        table.close();

        DBFAdapter back = new DBFAdapter(path, true);
        assertEquals(3, back.getFieldCount());
        assertEquals("AREA", back.getField(1).getName());
        assertEquals('N', back.getField(1).getType());
        assertEquals(8, back.getField(1).getLength());
        assertEquals(2, back.getField(1).getDecimalCount());
        assertEquals(2, back.getRecordCount());
        // Values come back as strings formatted to each field's decimals: 12.345 becomes "12.35",
        // 4.5 becomes "4.50", and 7 stays "7".
        assertArrayEquals(new Object[] { "台北市", "12.35", "7" }, back.getRecord(0));
        assertArrayEquals(new Object[] { "高雄", "4.50", "9" }, back.getRecord(1));
        back.close();
        // stored as UTF-8, text left-justified and numbers right-justified
        String raw = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        // The record starts with a space for its deletion flag. "台北市" takes 9 UTF-8 bytes and is
        // padded to 12, AREA is right-justified in 8, and ID in 4.
        assertTrue(raw, raw.contains(" " + "台北市   " + "   12.35" + "   7"));
    }

    @Test
    public void fieldsAndValuesThatDoNotFitAreRefused() throws Exception {
        // four Chinese characters take 12 bytes in UTF-8, a dBASE name at most 10
        IField[] wide = { new Field("名稱名稱", SGOFT.SGO_FT_BSTR, 10, 0) };
        String shp = new File(tmp.getRoot(), "wide.shp").getPath();
        // CreateShapeFile returns false, not an exception, for a field name longer than 10 bytes.
        assertFalse(Utility.CreateShapeFile(shp, ShapeType.Shape_Point, wide, "utf8"));

        String path = new File(tmp.getRoot(), "n.dbf").getPath();
        new DBFCreater(path, new JDBField[] { new JDBField("N", 'N', 4, 1) }, "utf8").close();
        DBFAdapter table = new DBFAdapter(path, false);
        // In a one-decimal field of width 4, 1.25 is stored as "1.3", as read back at the end.
        table.addRecord(new Object[] { 1.25 });
        // "123.4" needs 5 characters, one more than the field's width of 4.
        assertFalse("123.4 is wider than 4", table.updateRecord(0, new Object[] { 123.4 }));
        assertFalse("not a number", new DBFAdapter(path, false).updateRecord(0, new Object[] { "abc" }));
        // Both refused updates leave the first record unchanged.
        assertArrayEquals(new Object[] { "1.3" }, new DBFAdapter(path, true).getRecord(0));
    }
}
