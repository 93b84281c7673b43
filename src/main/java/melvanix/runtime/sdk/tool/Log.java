/*
 * Appends timestamped entries, tagged with class and method names, to a log file in a folder under
 * external storage. WriteLog without a flag writes only after enableRecord(true); the overload
 * with a flag uses that flag instead of the global switch. Each write opens, appends to and closes
 * the file, and returns true only when it succeeds.
 */
package melvanix.runtime.sdk.tool;

import android.annotation.SuppressLint;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Log {						
	private static boolean _bRecord=false;
	private static String fileName = "log.txt";
	private static String _FolderPath = "MelvaNixRuntimeSDK";
	private static File logFile;
	private static Writer writer;
	private static Date date = new Date(); 
	@SuppressLint("SimpleDateFormat")
	private static SimpleDateFormat sdFormatter = new SimpleDateFormat("yyyy-MM-dd hh-mm-ss");
	
	/**
	 * Takes effect on the next write, because the folder path is rebuilt each time.
	 */
	public static void SetLogFolderName(String folderName){
		_FolderPath = folderName;
	}
	
	public static boolean WriteLog(String className,String methodName,String msg){
		return write(_bRecord, className, methodName, msg+"\n");
	}
	
	public static boolean WriteLog(String className,String methodName,String msg,boolean enforceRecord){
		return write(enforceRecord,  className, methodName, msg);
	}
	
	public static void enableRecord(boolean flag) {
		_bRecord = flag;
	}
	
	private static boolean write(boolean bRecord,String className,String methodName,String msg) {
		if(bRecord){
			File root = Environment.getExternalStorageDirectory();
	    	File outDir = new File(root.getAbsolutePath() + File.separator +_FolderPath);
	    	
	        if (!outDir.isDirectory()) {
	            // mkdir creates only the last folder level; if a parent is missing it fails, and
	            // the FileWriter below then throws, so the write returns false.
	            outDir.mkdir();
	        }
			logFile = new File(outDir, fileName);
			try{
				writer = new BufferedWriter(new FileWriter(logFile, true));  
		        date = new Date(System.currentTimeMillis()); 
	            String retStrFormatNowDate = sdFormatter.format(date); 
				writer.write("["+retStrFormatNowDate+"-> "+className+"->"+methodName+"]: "+msg+"\n");
		        writer.flush();  
		        writer.close();
		        return true;
			}catch(IOException e){
				e.printStackTrace();
			}
		}
		return false;
	}
}
