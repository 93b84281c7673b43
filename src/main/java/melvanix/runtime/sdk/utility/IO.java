/*
 * Static helpers for byte-order conversion, reading little-endian binary values, and simple file
 * operations. ByteOrderConvert and the ReadLittleEndian methods share the static buffers b4 and
 * b8, so calls on different threads can overwrite each other's bytes. The little2big methods use a
 * fresh ByteBuffer on each call instead. The file helpers report failures in different ways:
 * thrown, returned as text, shown as an alert, or returned as a flag.
 */
package melvanix.runtime.sdk.utility;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class IO {
    //长整型转换为byte字节数组
    public static byte[] longToBytes(long x) {
        // ByteBuffer defaults to big-endian, so 1 becomes 00 00 00 00 00 00 00 01.
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.putLong(x);
        return buffer.array();
    }
    //byte字节数组转换为长整型
    public static long bytesToLong(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        // More than 8 bytes throw BufferOverflowException; fewer than 8 make getLong throw
        // BufferUnderflowException, because flip sets the limit to the bytes written.
        buffer.put(bytes);
        buffer.flip();//need flip
        return buffer.getLong();
    }
    /**
     * The first byte read is the lowest, e.g. bytes 01 00 00 00 give 1.
     */
    public static final int readInt(FileInputStream fis) throws IOException{
        int ch1=fis.read();
        int ch2=fis.read();
        int ch3=fis.read();
        int ch4=fis.read();
        return ((ch4<<24)+(ch3<<16)+(ch2<<8)+(ch1<<0));
    }
    /**
     * Reverses the four bytes, e.g. 0x11223344 gives 0x44332211, using the shared b4 buffer.
     */
    public static int ByteOrderConvert(int value){
        b4[0]= (byte)value;
        b4[1]= (byte)(value>>8);
        b4[2]= (byte)(value>>16);
        b4[3]= (byte)(value>>24);
        return b4[3]&0xFF| (b4[2]&0xFF)<<8 | (b4[1]&0xFF)<<16 | (b4[0]&0xFF)<<24;
    }
    /**
     * Writing in little-endian and reading back in big-endian reverses the bytes, giving the same
     * result as ByteOrderConvert without the shared buffer.
     */
    public static int little2big(int a){
        ByteBuffer _ByteBuffer4=ByteBuffer.allocate(4);
        _ByteBuffer4.order(ByteOrder.LITTLE_ENDIAN);
        _ByteBuffer4.putInt(a);
        _ByteBuffer4.order(ByteOrder.BIG_ENDIAN);
        _ByteBuffer4.rewind();
        return _ByteBuffer4.getInt();
    }
    public static double little2big(double a){
        ByteBuffer _ByteBuffer8=ByteBuffer.allocate(8);
        _ByteBuffer8.order(ByteOrder.LITTLE_ENDIAN);
        _ByteBuffer8.putDouble(a);
        _ByteBuffer8.order(ByteOrder.BIG_ENDIAN);
        _ByteBuffer8.rewind();
        return _ByteBuffer8.getDouble();
    }
    static byte[] b4 = new byte[4];
    public static int ReadLittleEndianInt(DataInput input) throws IOException {

        input.readFully(b4);
        // Bytes 01 02 03 04 give 0x04030201.
        return b4[0] & 0xFF | (b4[1] & 0xFF) << 8 | (b4[2] & 0xFF) << 16 | (b4[3] & 0xFF) << 24;
    }

    static byte[] b8 = new byte[8];
    public static long ReadLittleEndianLong(DataInput input) throws IOException {

        input.readFully(b8);
        // b8[7] needs no mask because shifting it left by 56 pushes out its sign-extended bits.
        return ((long) (b8[7] ) << 56) |
                ((long) (b8[6] & 0xff) << 48) |
                ((long) (b8[5] & 0xff) << 40) |
                ((long) (b8[4] & 0xff) << 32) |
                ((long) (b8[3] & 0xff) << 24) |
                ((long) (b8[2] & 0xff) << 16) |
                ((long) (b8[1] & 0xff) << 8) |
                ((long) (b8[0] & 0xff));
    }
    /**
     * Reverses all eight bytes of the long through the shared b8 buffer.
     */
    public static long ByteOrderConvert(long value){
        b8[7]= (byte)value;
        b8[6]= (byte)(value>>8);
        b8[5]= (byte)(value>>16);
        b8[4]= (byte)(value>>24);
        b8[3]= (byte)(value>>32);
        b8[2]= (byte)(value>>40);
        b8[1]= (byte)(value>>48);
        b8[0]= (byte)(value>>56);
        return ((long) (b8[7] ) << 56) |
                ((long) (b8[6] & 0xff) << 48) |
                ((long) (b8[5] & 0xff) << 40) |
                ((long) (b8[4] & 0xff) << 32) |
                ((long) (b8[3] & 0xff) << 24) |
                ((long) (b8[2] & 0xff) << 16) |
                ((long) (b8[1] & 0xff) << 8) |
                ((long) (b8[0] & 0xff));
    }
    public static double ReadLittleEndianDouble(DataInput input) throws IOException{
        return Double.longBitsToDouble(ReadLittleEndianLong(input));
    }
    /**
     * Reads four bytes as a float and returns it widened to double.
     */
    public static double ReadLittleEndianFloat(DataInput input) throws IOException{
        return Float.intBitsToFloat(ReadLittleEndianInt(input));
    }
    /**
     * Reads the first four array bytes as big-endian, e.g. 01 02 03 04 gives 0x01020304.
     */
    public static int ByteOrderConvert(byte[] value){
        return value[3]&0xFF | (value[2]&0xFF) << 8 | (value[1]&0xFF) << 16 | (value[0]&0xFF) << 24;
    }
    /**
     * Unlike Filename.getExtension, the result has no dot, e.g. "a.txt" gives "txt"; with no dot,
     * lastIndexOf gives -1 and the whole string is returned.
     */
    public static String getFileExtension(String s){
        int dotPos;
        dotPos = s.lastIndexOf(".");
        return  s.substring(dotPos+1, s.length());
    }
    /**
     * A missing file returns fileName itself, and a failure returns the exception text, so callers
     * cannot tell these apart from file content. The buffer is sized in bytes, which is at least
     * the number of characters.
     */
    public static String getTextFromFile(String fileName, String charset){
        try{
            File _File=new File(fileName);
            if(!_File.exists()) return fileName;
            try {
                FileInputStream fis = new FileInputStream(fileName);
                InputStreamReader reader = new InputStreamReader(fis,charset);
                int size = (int) _File.length();
                char[] buffer = new char[size];
                //多字节编码下字符数少于字节数，只取实际读到的字符
                int length = reader.read(buffer);
                String str = String.valueOf(buffer, 0, Math.max(length, 0));
                reader.close();
                fis.close();
                return  str;
            }
            catch(Exception ex){
                return ex.toString();
            }
        }
        catch(Exception ex){
            return ex.toString();
        }
    }
    // 复制文件
    public static void CopyFile(String sourceFilePath, String targetFilePath) throws Exception {
        File srcFile = new File(sourceFilePath);
        File dstFile=new File(targetFilePath);
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(srcFile));
        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(dstFile));
        byte[] tmp = new byte[1];

        while ((in.read(tmp)) != -1) {
            out.write(tmp);
        }
        in.close();
        out.close();

    }
    /**
     * Copies _Length bytes from the reader's current position in chunks of 250000, e.g. 600000
     * goes as 250000, 250000, then 100000. A length of 0 copies nothing, and errors are shown with
     * Design.ShowAlert.
     */
    public static void CopyBytes(EndianRandomAccessFile _Writer,long _Length,EndianRandomAccessFile _reader){
        try{
            int _interval=250000;
            byte[] bytes=new byte[_interval];
            long _copyedLength=0;
            while(_copyedLength<_Length){
                if(_Length-_copyedLength>_interval){
                    _reader.read(bytes);
                    _Writer.write(bytes);
                    _copyedLength=_copyedLength+_interval;
                }
                else{
                    bytes=new byte[(int)(_Length-_copyedLength)];

                    _reader.read(bytes);
                    _Writer.write(bytes);
                    _copyedLength=_copyedLength+((int)(_Length-_copyedLength));
                    break;
                }
            }
        }
        catch(Exception ex){
            Design.ShowAlert("CopyBytes", ex.toString());
        }
    }
    //覆盖旧文件
    public static void CoverFile(String oldFP,String newFP){
        File _file=new File(oldFP);
        if(_file.exists()) _file.delete();
        File _file2=new File(newFP);
        if(_file2.exists()) _file2.renameTo(_file);
    };
    /**
     * Returns the DATA column of the first row that the media query gives for the uri.
     */
    public static String getFilePathFromUri(Activity activity,Uri uri){
        String[] proj = { MediaStore.Images.Media.DATA };
        @SuppressWarnings("deprecation")
        Cursor actualimagecursor = activity.managedQuery(uri,proj,null,null,null);
        int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        actualimagecursor.moveToFirst();
        String imagePath = actualimagecursor.getString(actual_image_column_index);
        return imagePath;
    }
    //创建给定路径的上一级目录（只创建一级）
    public static void createDir(String dirPath) {
        File _File = new File(dirPath);
        String _parent = _File.getParent();
        File _FileParent = new File(_parent);
        if (!_FileParent.exists()) {
            _FileParent.mkdir();
        }
    }
    /**
     * Deletes children first and then the directory itself. The nested call's result is not used,
     * so flag reflects only whether the path existed and whether files directly inside it were
     * deleted.
     */
    public static boolean deleteDir(String path) {
        boolean flag = true;
        File file = new File(path);
        if (file.exists()) {//判断是否待删除目录是否存在
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {

                    if (child.isDirectory()) {//判断是否文件还是目录
                        deleteDir(child.getPath());//若是目录则递归删除目录下的文件
                    } else {
                        if (!child.delete()) {//若是文件直接delete
                            flag = false;
                        }
                    }
                }
            }
        } else {
            flag = false;
        }
        if (flag) file.delete();
        return flag;
    }
}
