/*
 * Reads and edits a dBASE-style table file through one EndianRandomAccessFile. init parses the
 * main header and the 32-byte field descriptors into JDBField objects, and records where the
 * fixed-width records start and how long each one is. Reading uses a one-record look-ahead buffer,
 * nextRecord, which readAllRecord primes and nextRecord() refills. The parsed rows are cached in
 * valuesList. The edit methods close the shared stream, write through their own RandomAccessFile,
 * keep valuesList in step, and then reopen the stream. Most errors are reported through
 * Design.ExportException instead of being thrown, so callers see null or empty results.
 */
package melvanix.runtime.sdk.utility;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class DBFAdapter
{
    /**
     * Cache of every parsed row, null until readAllRecord runs; getRecordCount, addRecord,
     * updateRecord and deleteRecord all load it first.
     */
    private List<Object[]> valuesList = null;
    private EndianRandomAccessFile datainputstream;
    private JDBField fields[];
    /**
     * One record wide, including the leading deletion byte; it holds the record about to be
     * returned, and null means a read reached the end of the file.
     */
    private byte nextRecord[];
    private String _CodePage = "utf-8"; //Default code page
    String _FilePath = "";
    /**
     * Byte offset of the first record, just past the descriptor terminator; record n starts at
     * _recordStartPosi + _recordLength * n.
     */
    int _recordStartPosi = 0;
    /**
     * Includes the one-byte deletion flag, so two fields of widths 10 and 5 give 16.
     */
    int _recordLength = 0;
    Boolean _readonly = false;
    public DBFAdapter(){}

    public DBFAdapter(String filePath, Boolean readonly) throws JDBFException
    {
    	_FilePath=filePath;
    	// The code page has to be known before init runs, because readFieldHeader decodes field
    	// names with it.
    	_CodePage=getCodePageFromFile();
    	DBFAdapterInitial(filePath, readonly);
    }
    public DBFAdapter(String filePath, Boolean readonly, String codePage) throws JDBFException {
    	_FilePath=filePath;
    	_CodePage=codePage;
    	DBFAdapterInitial(filePath, readonly);
    }
    private void DBFAdapterInitial(String filePath, Boolean readonly)
    {
    	_readonly=readonly;
        datainputstream = null;
        fields = null;
        nextRecord = null;        
        try
        {
            // init reports its own failures through Design.ExportException, so construction does
            // not throw for an unreadable file; a failed open leaves fields null, and
            // getFieldCount then returns 0.
            init();
        }
        catch(Exception ex)
        {
        	Design.ExportException("DBFAdapter.init", ex.toString());
        }
    }
    private void init() throws JDBFException {
        try{
            datainputstream  = new EndianRandomAccessFile(_FilePath,_readonly ? "r" : "rw");
            int nfields = readHeader();
            fields = new JDBField[nfields];
            // Starts at 1 to count the deletion flag byte that precedes the field data in every
            // record.
            int recordLength = 1;
            for (int i = 0; i < nfields; i++) {
            	try{
            		// A descriptor that fails to read leaves a null slot in fields and adds
            		// nothing to the record length.
            		fields[i] = readFieldHeader();
	                recordLength += fields[i].getLength();
	            } catch (Exception ex) {
	            	Design.ExportException("DBFAdapter.init["+String.valueOf(i)+"]", ex.toString());
	            }
            }
            
            // The descriptor list ends with one terminator byte; read() gives -1 at end of file,
            // so a value below 1 means the header is truncated, which is reported but not treated
            // as fatal.
            int terminator = datainputstream.read();
            if (terminator < 1) {
            	// corrupt DBF file
            	Design.ExportException("DBFAdapter.init", "Unexpected end of file reached.");
            }
            // After the terminator the pointer sits on the first record; getRecord, updateRecord,
            // addRecord and deleteRecord all compute their offsets from this value.
            _recordStartPosi = (int) datainputstream.getFilePointer(); // start of record
            nextRecord = new byte[recordLength]; // first byte holds the deleted state
            _recordLength = recordLength;
            
        } catch (Exception e) {
        	Design.ExportException("DBFAdapter.init", e.toString());
        }
    }

    private int readHeader() throws IOException,JDBFException {
        byte header[] = new byte[16];

        try {
            datainputstream.readFully(header);
        } catch (EOFException e) {
        	Design.ExportException("DBFAdapter.readHeader", "Unexpected end of file reached.");
        }
        // Bytes 8 and 9 of the main header hold the header length, low byte first; the low byte is
        // read signed, so a negative value is lifted by 256, e.g. header[8] = -63 and header[9] =
        // 1 give 193 + 256 = 449.
        int nbytes = (int) header[8];
        if (nbytes < 0)
            nbytes += 256;
        nbytes += 256 * header[9];
        // The header length covers the 32-byte main header, one 32-byte descriptor per field and
        // the terminator byte, so 449 gives (448 / 32) - 1 = 13 fields.
        int nfields = nbytes - 1;
        nfields /= 32;
        nfields--;
        try {
            // The second 16-byte read finishes the 32-byte main header and leaves the pointer on
            // the first field descriptor.
            datainputstream.readFully(header);
        } catch (EOFException e) {
        	Design.ExportException("DBFAdapter.readHeader", "Unexpected end of file reached.");
        }
        return nfields;
    }

    private JDBField readFieldHeader() throws IOException,JDBFException {
        byte fieldheader[] = new byte[16];
        try {
        	datainputstream.readFully(fieldheader);
        } catch (EOFException e) {
        	Design.ExportException("DBFAdapter.readFieldHeader", "Unexpected end of file reached.");
        }
        StringBuffer buffer = new StringBuffer(11);
        int _nameposi=10;
        // The name occupies at most the first 11 bytes and ends at the first zero; if no zero is
        // found the length stays 10.
        for (int i = 0; i < 11; i++) {
            if (fieldheader[i] == 0){
            	_nameposi=i;
            	break;
            }
            buffer.append((char) fieldheader[i]);
        }
        String _name=new String(fieldheader,0,_nameposi,_CodePage);
        // Byte 11 of the descriptor is the field type letter passed to JDBField.
        char type = (char) fieldheader[11];
        try{
        	// This second 16-byte read covers the rest of the 32-byte descriptor; its first two
        	// bytes are the width and decimal count, lifted from signed bytes into 0-255.
        	datainputstream.readFully(fieldheader);
        }catch(EOFException e){
        	Design.ExportException("DBFAdapter.readFieldHeader", "Unexpected end of file reached.");
        }
        int length = fieldheader[0];
        int decimals = fieldheader[1];
        if (length < 0)
            length += 256;
        if (decimals < 0)
            decimals += 256;
        return new JDBField(_name, type, length, decimals);
    }

    /**
     * Closes the DBF File.
     */
    public void close() throws JDBFException {
        // Clearing the buffer makes hasNextRecord false, so iteration stops after close.
        nextRecord = null;
        try {
        	datainputstream.close();
        } catch (IOException e) {
            throw new JDBFException(e);
        }
    }

    /**
    * Returns the number of fields in the DBF File.
    *
    * @return the number of fields in the DBF File.
    */
    public int getFieldCount() {
        // fields stays null when init could not open the file or read the header.
        if(fields != null)
        	return fields.length;
        return 0;
    }

    /**
    * Returns the field at index <code>i</code> in the DBF File.
    *
    * @param i the index of the field to return.
    * @return the field at index <code>i</code> in the DBF File.
    */
    public JDBField getField(int i) {
        return fields[i];
    }
    public JDBField[] getFields()
    {
    	return fields;
    }
    
    public String getFilePath() {
    	return _FilePath;
    }
    /**
    * Returns true if the DBF file contains more records.
    *
    * @return true if the DBF file contains more records, false
    * otherwise.
    */
    boolean hasNextRecord() {
        // The look-ahead buffer is set to null once a read hits end of file, which ends
        // readAllRecord's loop.
        if(nextRecord != null)
        	return true;
        return false;
    }

    /**
    * Returns the next record from the DBF File.
    *
    * @return an array of Objects representing the values read from the
    * next record from the DBF File.
    * @throws JDBFException if there is a problem reading the next
    * record from the DBF File.
    * @throws UnsupportedEncodingException if the code page is not supported.
    */
    Object[] nextRecord() throws JDBFException, UnsupportedEncodingException {
        // Parses the record already in the buffer field by field, skipping the deletion byte at
        // offset 0, then refills the buffer with the next record. A short tail read throws
        // EOFException and sets the buffer to null, so the caller must have primed the buffer
        // first.
        Object values[] = new Object[fields.length];
        int offset = 1;
        for (int i = 0; i < fields.length; i++) {
            String _fvs = new String(nextRecord, offset, fields[i].getLength(), _CodePage);
            values[i] = fields[i].parse(_fvs);
            offset += fields[i].getLength();
        }
        try {
        	datainputstream.readFully(nextRecord);
        } catch (EOFException e) {
            nextRecord = null;          
        } catch (IOException e) {
            throw new JDBFException(e);
        }
        return values;
    }

    public Object[] getRecord(int recno)
    {
    	if(valuesList!=null && recno<=0 && recno<valuesList.size())
    		return valuesList.get(recno);
    	else
    	{
			try{								
				// Example: records start at 97 and are 16 bytes long, so recno 2 is read from
				// offset 129.
				datainputstream.seek(_recordStartPosi+_recordLength*recno);
				
		        // This replaces the shared look-ahead buffer and moves the file pointer, so
		        // calling getRecord while iterating with nextRecord changes what comes next.
		        nextRecord = new byte[_recordLength];
		        datainputstream.readFully(nextRecord);            
	            Object values[] = new Object[fields.length];            
	            int offset = 1;           
	            for (int i = 0; i < fields.length; i++) {  
	            	try{
		                String _fvs = new String(nextRecord, offset, fields[i].getLength(), _CodePage);
		                
		                values[i] = fields[i].parse(_fvs);
	            	}catch(Exception ex){}
	                offset += fields[i].getLength();
	            }
	            return values;
			}
			catch (Exception ex)
			{
				try {
					Design.ExportException("DBFAdapter.getRecord", ex.toString()+
							"[Index= "+String.valueOf(recno)+
							", Values List= "+(valuesList==null?"-1":
							String.valueOf(valuesList.size()))+
							", Record Length= "+String.valueOf(_recordLength)+
							", Stream Length= "+String.valueOf(datainputstream.length())+"]"
							);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Any seek or read failure, such as a record number past the end, is logged with
				// the sizes involved and gives null.
				return null;
			}
    	}
    }
    public int getRecordCount()
    {
    	// The count is the number of cached rows, so the first call loads the whole file rather
    	// than reading the header's record count.
    	if(valuesList==null)  		
    		readAllRecord();
    	return valuesList.size();
    }
    
    public void readAllRecord()
    {
    	try{
	    	// Runs at most once; later calls keep the cached list.
	    	if(valuesList!=null)
	    		return;
	    	valuesList =new ArrayList<Object[]>();
	    	 
	    	datainputstream.seek(_recordStartPosi);
	        try {
	        	// Primes the look-ahead buffer with the first record; an empty table hits EOF here
	        	// and leaves the list empty. Every record slot is parsed, whatever its deletion
	        	// byte holds.
	        	datainputstream.readFully(nextRecord);
	        } catch (EOFException e) {
	            nextRecord = null;          
	        }
	        while (hasNextRecord()) {
	            valuesList.add(nextRecord());
	        }
    	}catch(Exception ex)
    	{
    		Design.ExportException("DBFAdapter.readAllRecord", ex.toString());
    	}
    }
    public void addRecord(Object[] values)
    {
		if(valuesList==null)
			readAllRecord(); //it also initializes valuesList
		// String values longer than their field's width are cut to that many characters, which
		// changes the caller's array.
		for(int i=0;i<values.length;i++)
		{
			if(values[i] instanceof String)
			{
				if(((String)values[i]).length()>fields[i].getLength())
				{
					String tmpstr=((String) values[i]).substring(0, fields[i].getLength());
					values[i]=tmpstr;
				}
			}
		}

		
		// Adding to the cache first gives the new record count written into the header below; a
		// table with no records goes from 0 to 1.
		valuesList.add(values); //also covers a DBF without records
		try {
			datainputstream.close();
			int _recordCount=valuesList.size();
			RandomAccessFile raf = new RandomAccessFile(_FilePath, "rw");
			// Bytes 4-7 of the header hold the record count, low byte first, so 300 records are
			// written as 44, 1, 0, 0.
			raf.seek(4);
			byte[] buffer = new byte[4];
			buffer[0] = (byte)(_recordCount % 256);
			buffer[1] = (byte)((_recordCount / 256) % 256);
			buffer[2] = (byte)((_recordCount / 256 / 256) % 256);
			buffer[3] = (byte)((_recordCount / 256 / 256 / 256) % 256);
			raf.write(buffer, 0, buffer.length);
			int totalLength=0;
			for (int i = 0; i < fields.length; i++) 
			{
				totalLength+=fields[i].getLength();		 
			}
			buffer = new byte[totalLength];
			int offset = 0;
			for (int i = 0; i < fields.length; i++) 
			{
				// Exactly the field's width is copied from the encoded text, so format must yield
				// at least that many bytes; any extra bytes are dropped.
				String text =fields[i].format(values[i]);				
				
				byte[] textBytes = new byte[fields[i].getLength()];
				try {
					textBytes = text.getBytes(_CodePage);
				} catch (UnsupportedEncodingException e) {
					Design.ExportException("DBFAdapter.addRecord", e.toString());
				}
				
				for(int ti = 0;ti<fields[i].getLength(); ti++)
				{
					 buffer[offset+ti] = textBytes[ti];
				}
				offset += fields[i].getLength();		
			}

			
			// When the bytes after the header are a whole number of records, the new record goes
			// at the very end; otherwise writing starts one byte earlier and overwrites the single
			// trailing byte. Example: start 97, length 16, two records plus one trailing byte give
			// a 130-byte file, 33 % 16 = 1, so writing starts at 129.
			if((raf.length()-_recordStartPosi)%_recordLength == 0)
			{
				raf.seek(raf.length());
			}
			else
				raf.seek(raf.length()-1);
			
			
			// The blank deletion flag is written only when the record length accounts for it,
			// which keeps the record aligned with _recordLength.
			if(_recordLength==totalLength+1)
			{
				raf.write(32);
			}
			
			raf.write(buffer, 0, buffer.length);
			raf.close();
			
			// The shared stream is reopened so that later getRecord calls see the appended record.
			datainputstream=new EndianRandomAccessFile(_FilePath, "rw");
		} catch (Exception ex) {		
			Design.ExportException("DBFAdapter.addRecord",ex.toString());
		}
		
    }
    public Boolean updateRecord(int index, Object[] values)
    {
		if(valuesList==null)
			readAllRecord();
		
		valuesList.set(index, values);
    	try {
			datainputstream.close();
			RandomAccessFile raf = new RandomAccessFile(_FilePath, "rw");

			
			// A full record, the flag byte plus every field at its declared width, overwrites the
			// slot in place, so the file length and record count do not change.
			byte[] buffer = new byte[_recordLength];
			buffer[0]=32; //deleted state byte: blank means not deleted, field data starts at position 1
			int offset = 1;
			for (int i = 0; i < fields.length; i++)
			{
				String text =fields[i].format(values[i]);
				byte[]  textBytes;
				try {
					textBytes = text.getBytes(_CodePage);
				} catch (UnsupportedEncodingException e) {
					throw new JDBFException(e);
				}
				
				for(int ti = 0;ti<fields[i].getLength(); ti++)
				{
					 buffer[offset+ti] = textBytes[ti];
				}			
				
				
				offset += fields[i].getLength();
			}

			// Uses the same offset rule as getRecord: index 2 with start 97 and length 16 writes
			// at 129.
			raf.seek(_recordStartPosi + _recordLength*index);
			
			raf.write(buffer, 0, buffer.length);
			raf.close();
			datainputstream=new EndianRandomAccessFile(_FilePath, "rw");			

			return true;
		} catch (Exception ex) {		
			Design.ExportException("DBFAdapter.updateRecord", ex.toString());
			return false;
		}    
    }
    public Boolean deleteRecord(int index)
    {
    	try {
			//read all record
			if(valuesList==null)
				readAllRecord();
			
			// Out-of-range indexes return false before any file is touched.
			if(index<0 || index>=valuesList.size())
				return false;
			
			//create a new dbf file to add all records except for the deleted record
			EndianRandomAccessFile _TmpDbfFile=new EndianRandomAccessFile(_FilePath+"tmp", "rw");
			// The rewrite copies the header bytes up to _recordStartPosi, then the records before
			// index, skips one record and copies the rest; anything after the last record is not
			// carried over.
			datainputstream.seek(0);
			
			byte[] _bytesHeader=new byte[_recordStartPosi];
			datainputstream.read(_bytesHeader);
			_TmpDbfFile.write(_bytesHeader);
			
			if(valuesList.size()!=0)
			{
				byte[] _bytesRecord=new byte[_recordLength];
				if(index!=0)
				{
					for(int i=0;i<index;i++)
					{
						datainputstream.read(_bytesRecord);
						_TmpDbfFile.write(_bytesRecord);
					}
				}
				// This read consumes the deleted record without writing it.
				datainputstream.read(_bytesRecord);
				if(index!=valuesList.size()-1)
				{
					for(int i=index+1;i<valuesList.size();i++)
					{
						datainputstream.read(_bytesRecord);
						_TmpDbfFile.write(_bytesRecord);
					}
				}
				valuesList.remove(index);
				
			}
			 
			 _TmpDbfFile.close();
			 datainputstream.close();
			 
			 // Both files are closed before IO.CoverFile is given the original path and the
			 // temporary path.
			 IO.CoverFile(_FilePath, _FilePath+"tmp");
			 
			 datainputstream=new EndianRandomAccessFile(_FilePath, "rw");

			 //寫入record数量
			 int _recordCount=valuesList.size();
			 RandomAccessFile raf = new RandomAccessFile(_FilePath, "rw");
			 raf.seek(4);
			 byte[] buffer = new byte[4];
			 buffer[0] = (byte)(_recordCount % 256);
			 buffer[1] = (byte)((_recordCount / 256) % 256);
			 buffer[2] = (byte)((_recordCount / 256 / 256) % 256);
			 buffer[3] = (byte)((_recordCount / 256 / 256 / 256) % 256);
			 raf.write(buffer, 0, buffer.length);
			 raf.close();
			 // The stream is reopened once more after the count is written, so reads see the
			 // updated header.
			 datainputstream=new EndianRandomAccessFile(_FilePath, "rw");
			 return true;
		} catch (Exception ex) {
			Design.ExportException("DBFAdapter.deleteRecord", ex.toString());
		}
		return false;
    }
    
    private String getCodePageFromFile(){
    	// The .dbf extension is swapped for .cpg case-insensitively, so "roads.DBF" looks for
    	// "roads.cpg".
    	String cpgFilePath=_FilePath.replaceAll("(?i)\\.dbf$", ".cpg");
    	File fcpg=new File(cpgFilePath);
    	StringBuilder text=new StringBuilder();
    	try {
			BufferedReader br=new BufferedReader(new FileReader(fcpg));
			//utf-8 windows-949 windows-1257
			String line;
			// Lines other than utf-8 and utf-7 are appended after a windows- prefix, so a .cpg
			// holding 1257 yields windows-1257; a utf-8 or utf-7 line replaces everything gathered
			// so far.
			text.append("windows-");
			while((line=br.readLine())!=null){
				if(line.equalsIgnoreCase("utf-8")){
					text.setLength(0);
					text.append("utf-8");
				}
				else if(line.equalsIgnoreCase("utf-7")){
					text.setLength(0);
					text.append("utf-7");
				}
				else{
					text.append(line);
				}
			}
		} catch (IOException e) {
			// A missing or unreadable .cpg falls back to utf-8, or to windows-950 when the device
			// language is zh; the language check needs Design.MainContext to be set.
			String codePage="utf-8";
			if(Design.MainContext!=null)
			{
				String language=Design.MainContext.getResources().getConfiguration().locale.getLanguage();
				if(language.equalsIgnoreCase("zh"))
					codePage="windows-950";
			}
			return codePage;
		}
		return text.toString();
    }
    public void setCodePage(String codePage)
    {
    	// Affects record decoding and encoding from now on; field names were already decoded
    	// during construction with the earlier code page.
    	_CodePage=codePage;
    }
    public String getCodePage()
    {
    	return _CodePage;
    }
}
