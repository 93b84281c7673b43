/*
 * Extends RandomAccessFile, whose own readInt and writeInt are big-endian, with little-endian
 * reads and writes of ints, doubles and floats. The read helpers swallow every exception and
 * return 0, so a failed read cannot be told apart from a stored zero.
 */
package melvanix.runtime.sdk.utility;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class EndianRandomAccessFile extends RandomAccessFile
{
	 public EndianRandomAccessFile(String fileName, String mode) throws FileNotFoundException {
		super(fileName, mode);
	 }
	   public int ReadLittleEndianInt()
	   {		    
	    try
	    {
	     return IO.little2big(readInt());
	    }catch (Exception ex)
	    {
	     return 0;
	    }	    
	   }
	   
	   public double ReadLittleEndianDouble()
	   {
		   try
		    {
		        return IO.ReadLittleEndianDouble(this);
		    }catch (Exception ex)
		    {
		        return 0;
		    }	    
	   }
	   public double ReadLittleEndianFloat()
	   {
		   try
		    {
		        // The float is widened to double on return.
		        return IO.ReadLittleEndianFloat(this);
		    }catch (Exception ex)
		    {
		        return 0;
		    }	    
	   }
	   
	   public void WriteLittleEndianInt(int i)  throws IOException
	   {
		   // The int is passed through IO.ByteOrderConvert before writeInt's big-endian write.
		   writeInt(IO.ByteOrderConvert(i));
	   }
	   public void WriteLittleEndianDouble(double value) throws IOException
		{
			long bits = Double.doubleToLongBits(value);
			// Bytes go out least significant first, so 1.0 (bits 0x3FF0000000000000) is written as
			// six zero bytes, then F0, then 3F.
			write((int) ((bits) & 0xFF));
			write((int) ((bits >>> 8) & 0xFF));
			write((int) ((bits >>> 16) & 0xFF));
			write((int) ((bits >>> 24) & 0xFF));
			write((int) ((bits >>> 32) & 0xFF));
			write((int) ((bits >>> 40) & 0xFF));
			write((int) ((bits >>> 48) & 0xFF));
			write((int) ((bits >>> 56) & 0xFF));	    
		}
		public void WriteLittleEndianFloat( float value) throws IOException
		{
			int bits = Float.floatToIntBits(value);    
			// Floats use the same byte order, so 1.0f becomes 00 00 80 3F.
			write((bits) & 0xFF);
			write((bits >>> 8) & 0xFF);
			write((bits >>> 16) & 0xFF);
			write((bits >>> 24) & 0xFF);
		}
}
