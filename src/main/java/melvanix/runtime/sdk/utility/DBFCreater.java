/*
 * All work is in the constructor: it sizes and fills the header, writes or deletes the .cpg, then
 * creates the .dbf, writes the header and keeps the stream open until close. I/O and charset
 * failures are rethrown as JDBFException.
 */
package melvanix.runtime.sdk.utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Calendar;

/**
 * Writes a new, empty dBASE III table (no records) with the given fields, names encoded in the
 * given charset. A .cpg beside it names a UTF-8 or windows code page, so that DBFAdapter reads
 * and writes the records in the same charset.
 */
public class DBFCreater
{
    private OutputStream stream;

    public DBFCreater(String dbfPath, JDBField[] fields, String charset) throws JDBFException
    {
        try
        {
            Charset cs = Charset.forName(charset);
            // A 32-byte file header, a 32-byte descriptor per field and the 0x0D byte: three
            // fields give 129, and the array below has one more byte for the end mark.
            int headerLength = 32 + 32 * fields.length + 1;
            // Starts at 1 for the deletion-flag byte that begins each dBASE record; fields of
            // width 10 and 8 give 19.
            int recordLength = 1;
            for (int i = 0; i < fields.length; i++)
                recordLength += fields[i].getLength();
            if (recordLength > 65535)
                throw new JDBFException("The fields are too wide for one record: " + recordLength);

            byte[] header = new byte[headerLength + 1];
            Calendar now = Calendar.getInstance();
            header[0] = 0x03; // dBASE III, no memo
            header[1] = (byte) (now.get(Calendar.YEAR) - 1900);
            header[2] = (byte) (now.get(Calendar.MONTH) + 1);
            header[3] = (byte) now.get(Calendar.DAY_OF_MONTH);
            // bytes 4-7: record count 0; then header and record length, little-endian
            header[8] = (byte) (headerLength & 0xFF);
            header[9] = (byte) (headerLength >> 8);
            header[10] = (byte) (recordLength & 0xFF);
            header[11] = (byte) (recordLength >> 8);
            for (int i = 0; i < fields.length; i++)
            {
                int posi = 32 + 32 * i;
                byte[] name = fields[i].getName().getBytes(cs);
                // The limit is in encoded bytes, not characters: a 4-character CJK name in UTF-8
                // takes 12 bytes and is refused, and a shorter name leaves zero bytes after it.
                if (name.length > 10)
                    throw new JDBFException("The field name " + fields[i].getName() + " is longer than 10 bytes in " + charset);
                System.arraycopy(name, 0, header, posi, name.length);
                header[posi + 11] = (byte) fields[i].getType();
                header[posi + 16] = (byte) fields[i].getLength();
                header[posi + 17] = (byte) fields[i].getDecimalCount();
            }
            header[headerLength - 1] = 0x0D; // end of the field descriptors
            header[headerLength] = 0x1A; // end of file

            // Expects a three-letter extension: "roads.dbf" gives "roads.cpg".
            String cpgPath = dbfPath.substring(0, dbfPath.length() - 3) + "cpg";
            // windows-1252 gives "1252" and UTF-8 gives "UTF-8"; any other charset gives null, and
            // an existing .cpg is then deleted so no old code page stays beside the table.
            String codePage = cs.name().equalsIgnoreCase("UTF-8") ? "UTF-8"
                    : cs.name().toLowerCase().startsWith("windows-") ? cs.name().substring(8) : null;
            if (codePage != null)
            {
                Writer cpg = new OutputStreamWriter(new FileOutputStream(cpgPath), "US-ASCII");
                cpg.write(codePage);
                cpg.close();
            }
            else
                new File(cpgPath).delete();

            // Opened only after the .cpg step, so a failure there creates no new .dbf.
            stream = new FileOutputStream(dbfPath);
            stream.write(header);
        }
        catch (IOException e)
        {
            throw new JDBFException(e);
        }
        catch (IllegalArgumentException e) // unknown or unsupported charset
        {
            throw new JDBFException(e);
        }
    }

    public void close() throws JDBFException
    {
        try
        {
            stream.close();
        }
        catch (IOException e)
        {
            throw new JDBFException(e);
        }
    }
}
