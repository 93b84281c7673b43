/*
 * An immutable descriptor whose constructor checks name, width and decimal count. DBFCreater
 * writes its values into the table header, and parse and format convert cell text in both
 * directions.
 */
package melvanix.runtime.sdk.utility;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * One field descriptor of a dBASE table: name, type code, width in bytes and decimal count.
 * parse turns a cell's raw text into its value and format turns a value back into cell text.
 */
public class JDBField
{
    private String name;
    private char type;
    private int length;
    private int decimalCount;

    /**
     * @param name field name, 1 to 10 characters
     * @param type 'C' character, 'N' or 'F' numeric; other dBASE codes are kept as they are
     * @param length width in bytes, 1 to 255
     * @param decimals digits after the point, less than length (0 for none)
     */
    public JDBField(String name, char type, int length, int decimals) throws JDBFException
    {
        // The check counts characters; DBFCreater checks the encoded byte length again.
        if (name == null || name.length() == 0 || name.length() > 10)
            throw new JDBFException("The field name must have 1 to 10 characters: " + name);
        if (length < 1 || length > 255)
            throw new JDBFException("The length of field " + name + " must be 1 to 255: " + length);
        // A decimal count of 0 is allowed for any width; otherwise it must fit inside the width:
        // width 8 with 2 decimals passes, width 2 with 2 fails.
        if (decimals < 0 || (decimals > 0 && decimals >= length))
            throw new JDBFException("The decimal count of field " + name + " must be 0 to length-1: " + decimals);
        this.name = name;
        this.type = type;
        this.length = length;
        this.decimalCount = decimals;
    }

    public String getName()
    {
        return name;
    }

    public char getType()
    {
        return type;
    }

    public int getLength()
    {
        return length;
    }

    public int getDecimalCount()
    {
        return decimalCount;
    }

    /**
     * Every type gives a String: character cells lose their trailing padding, other cells are
     * trimmed, so a numeric cell "   12.50" reads as "12.50".
     */
    public Object parse(String raw) throws JDBFException
    {
        if (raw == null)
            return null;
        if (type == 'C')
        {
            int end = raw.length();
            // Only trailing characters at or below a space (blanks and control characters) are
            // dropped, and leading blanks stay: "  ab  " gives "  ab".
            while (end > 0 && raw.charAt(end - 1) <= ' ')
                end--;
            return raw.substring(0, end);
        }
        return raw.trim();
    }

    /**
     * Gives the cell text for a String, Integer or Double value, padded with blanks to at least
     * getLength() characters: character (and other) cells are left-justified, numeric cells are
     * right-justified and rounded to the decimal count. Null gives a blank cell. A numeric value
     * that is not a number, or that is wider than the field, throws.
     */
    public String format(Object value) throws JDBFException
    {
        String text = value == null ? "" : value.toString();
        if (type == 'N' || type == 'F')
        {
            text = text.trim();
            if (text.length() > 0)
            {
                try
                {
                    // BigDecimal.valueOf uses the double's shortest decimal string, so 0.1 stays
                    // 0.1 rather than its binary expansion; Integer and String values are read
                    // from their text.
                    BigDecimal number = value instanceof Double || value instanceof Float
                            ? BigDecimal.valueOf(((Number) value).doubleValue())
                            : new BigDecimal(text);
                    // Rounds HALF_UP to the decimal count: with 2 decimals 12.5 gives "12.50" and
                    // 2.345 gives "2.35". toPlainString avoids exponent notation.
                    text = number.setScale(decimalCount, RoundingMode.HALF_UP).toPlainString();
                }
                catch (NumberFormatException e)
                {
                    throw new JDBFException("Field " + name + " takes a number, not \"" + text + "\"");
                }
                // In a width-8 field with 2 decimals, 1234567.891 becomes "1234567.89", ten
                // characters, and throws.
                if (text.length() > length)
                    throw new JDBFException("The value " + text + " is wider than field " + name + " (" + length + ")");
            }
            StringBuilder sb = new StringBuilder(length);
            // Left-pads with blanks: "12.50" in a width-8 field becomes "   12.50", and blank or
            // null input gives eight blanks.
            for (int i = text.length(); i < length; i++)
                sb.append(' ');
            return sb.append(text).toString();
        }
        // Character and other types keep the text as given and pad it on the right; text longer
        // than the field is not cut.
        StringBuilder sb = new StringBuilder(text);
        while (sb.length() < length)
            sb.append(' ');
        return sb.toString();
    }
}
