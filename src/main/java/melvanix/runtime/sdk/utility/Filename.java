/*
 * Splits and joins file paths as plain strings, using one path separator and one extension
 * separator. Both separators are static, so every constructor call replaces them for all instances
 * and for every static helper. The instance methods work on the stored full path. The static
 * helpers treat a trailing separator as marking a directory. nextAvailableFile and the two listing
 * methods also touch the file system to find unused names and matching files or folders.
 */
package melvanix.runtime.sdk.utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class Filename
{
    private String fullPath = "";

    /**
     * Defaults to the platform separator until some constructor overwrites it.
     */
    private static char pathSeparator = System.getProperty("file.separator").charAt(0);
    private static char extensionSeparator = '.';

    public Filename(String strFullPath, char sep, char ext)
    {
        fullPath = strFullPath;
        pathSeparator = sep;
        extensionSeparator = ext;
    }
    /**
     * Adds the separator when strPath lacks it, e.g. ("/a", "b.txt", '/', '.') gives "/a/b.txt".
     */
    public Filename(String strPath,String strFile, char sep, char ext)
    {
        if(!strPath.endsWith(String.valueOf(sep))) strPath+=String.valueOf(sep);
        fullPath = strPath+strFile;
        pathSeparator = sep;
        extensionSeparator = ext;
    }

    public String getFullPath()
    {
        return fullPath;
    }

    public String getPath()
    {
        // Without any separator, lastIndexOf gives -1 and substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        int sep = fullPath.lastIndexOf(pathSeparator);
        return fullPath.substring(0, sep);
    }

    public String getFilename()
    {
        int sep = fullPath.lastIndexOf(pathSeparator);
        return fullPath.substring(sep + 1);
    }

    public String getFilenameWithoutExtension()
    {
        // Needs a dot after the last separator; if the dot is missing or comes earlier, substring
        // throws.
        int dot = fullPath.lastIndexOf(extensionSeparator);
        int sep = fullPath.lastIndexOf(pathSeparator);

        return fullPath.substring(sep + 1, dot);
    }

    public String getExtension()
    {
        int dot = fullPath.lastIndexOf(extensionSeparator);

        // The returned extension keeps its dot, e.g. "/a/b.txt" gives ".txt".
        if(dot >= 0)
        {
            return fullPath.substring(dot);
        }
        else
        {
            return "";
        }
    }
    /**
     * A child that starts with the separator replaces the parent outright, and one trailing
     * separator is removed from the result, e.g. ("/a", "b/") gives "/a/b" and ("/a", "/c") gives
     * "/c".
     */
    public static String combinePath(String parentPath,String childPath){
        String strPath=parentPath;
        if(!strPath.endsWith(String.valueOf(pathSeparator))) strPath=strPath+String.valueOf(pathSeparator);
        if(childPath.startsWith(String.valueOf(pathSeparator))){
            strPath=childPath;
        }
        else{
            strPath=strPath+childPath;
        }
        if(strPath.endsWith(String.valueOf(pathSeparator))) strPath=strPath.substring(0,strPath.length()-1);
        return strPath;
    }
    public static String getPath(String fullPath)
    {
        String strPath=fullPath;
        // The trailing separator is stripped first, so "/a/b/" gives "/a"; with no separator left
        // the result is "".
        if(strPath.endsWith(String.valueOf(pathSeparator))) strPath=strPath.substring(0,strPath.length()-1);
        int c=strPath.lastIndexOf(pathSeparator);
        if(c>=0){
            strPath= strPath.substring(0, c);
        }
        else{
            strPath="";
        }
        return strPath;
    }

    public static String getFilename(String fullPath)
    {
        String strFile=fullPath;
        // A path ending in the separator names a directory, so it has no file name and "" is
        // returned.
        if(strFile.endsWith(String.valueOf(pathSeparator))){
            strFile="";
        }
        else{
            int c=strFile.lastIndexOf(pathSeparator);
            if(c>=0)strFile=strFile.substring(c+1);
        }
        return strFile;
    }
    public static String getExtension(String fullPath)
    {
        int dot = fullPath.lastIndexOf(extensionSeparator);
        if(dot >= 0)
        {
            return fullPath.substring(dot);
        }
        else
        {
            return "";
        }
    }
    /**
     * Only the last dot counts, e.g. "/a/b.tar.gz" gives "b.tar"; a name without a dot is returned
     * whole.
     */
    public static String getFilenameWithoutExtension(String fullPath)
    {
        String strFile=fullPath;
        if(strFile.endsWith(String.valueOf(pathSeparator))){
            strFile="";
        }
        else{
            int dot = strFile.lastIndexOf(extensionSeparator);
            int sep = strFile.lastIndexOf(pathSeparator);
            if(sep >= 0){
                if(dot>=0) {
                    strFile=strFile.substring(sep + 1, dot);
                }
                else{
                    strFile=strFile.substring(sep + 1);
                }
            }
            else{
                if(dot>=0) {
                    strFile=strFile.substring(0, dot);
                }
            }

        }
        return strFile;
    }
    /**
     * strExt is appended as given, so it should carry its own dot, e.g. ("/a/b.txt", ".jpg") gives
     * "/a/b.jpg"; a path ending in the separator just gets strExt added.
     */
    public static String changeExtension(String fullPath,String strExt){
        String strFile=fullPath;
        if(!strFile.endsWith(String.valueOf(pathSeparator))){
            int dot = strFile.lastIndexOf(extensionSeparator);
            if(dot >= 0){
                strFile=strFile.substring(0, dot);
            }
        }
        strFile=strFile+strExt;
        return strFile;
    }
    /**
     * First tries main name + strSeparator + strSuffix, e.g. "img.jpg" with "_" and "01" gives
     * "img_01.jpg". If that file exists, it takes the highest number among matching files plus
     * one, e.g. img_01.jpg and img_03.jpg lead to "img_04.jpg". The fallback name always uses an
     * underscore and at least two digits, whatever strSeparator is.
     */
    public static String nextAvailableFile(String strPath,String strMainFile,String strSeparator,String strSuffix){
        String strNext=null;

        String strFilename=strMainFile;
        String fileExt = Filename.getExtension(strFilename);
        String fileMain = Filename.getFilenameWithoutExtension(strFilename);
        strFilename=fileMain+strSeparator+strSuffix;
        strFilename=Filename.changeExtension(strFilename,fileExt);
        strNext=Filename.combinePath(strPath,strFilename);
        File fileNew=new File(strNext);
        if (fileNew.exists()){
            String[] strFiles=Filename.getListOfTemplateFiles(strPath,fileMain,strSeparator,fileExt);
            int nMax=0;
            if(strFiles.length>0){
                for(int j = 0;j < strFiles.length;j++){
                    String strDupFile=strFiles[j];
                    int nStart=strDupFile.lastIndexOf(strSeparator);
                    // 46 is the char code of '.'. The number is the text between the last
                    // separator and the next dot, or the end of the name when there is none.
                    // Non-numeric text throws NumberFormatException.
                    int nEnd=strDupFile.indexOf(46,nStart);
                    if(nEnd<0) nEnd=strDupFile.length();
                    // Text between the separator and the dot that is not a number throws
                    // NumberFormatException.
                    int nNum=Integer.valueOf(strDupFile.substring(nStart+1,nEnd));
                    if(nNum>nMax) nMax=nNum;
                }

            }
            nMax++;
            strNext=Filename.combinePath(strPath,String.format("%1$s_%2$02d%3$s", fileMain, nMax, fileExt));

        }
        return strNext;
    }
    /**
     * Which names match is decided by PrefixFileFilter. The result is sorted by plain string
     * order, so "x_10" comes before "x_9". The result is null when the directory can't be listed
     * or nothing matches.
     */
    public static String[] getListOfTemplateFiles(String aDirectory, String strPrefix, String strSeparator, String strExt) {

        PrefixFileFilter filter=new PrefixFileFilter(strPrefix,strSeparator,strExt);
        File dirFile = new File(aDirectory);
        File[] files=dirFile.listFiles(filter);
        if((files!=null)&&(files.length>0)){
            ArrayList<String> arCandidate = new ArrayList<String>();
            if(arCandidate!=null){
                for(int i = 0;i < files.length;i++){
                    arCandidate.add(files[i].getName());
                }
            }
            if((arCandidate!=null)&&(arCandidate.size()>0)){
                Collections.sort(arCandidate);
                String[] strFiles=new String[arCandidate.size()];
                for(int i = 0;i < arCandidate.size();i++){
                    strFiles[i]=arCandidate.get(i);
                }
                return strFiles;
            }
            else{
                return null;
            }
        }
        else{
            return null;
        }

    }
    /**
     * strFilter must start with "[DIR]", or the result is null. For each subdirectory, "[DIR]" is
     * replaced by the folder's name without extension, and the folder is kept only if that file
     * exists inside it. For example, folder "roads" with filter "[DIR].xml" is kept only when
     * aDirectory/roads/roads.xml is a file. The kept folder names are returned sorted, without
     * extensions.
     */
    public static String[] getListOfTemplateDirectories(String aDirectory, String strFilter) {

        File dirFile = new File(aDirectory);
        File[] files=dirFile.listFiles();
        if((files!=null)&&(files.length>0)){
            ArrayList<String> arCandidate = new ArrayList<String>();
            if((arCandidate!=null)&&(strFilter.startsWith("[DIR]"))){
                for(int i = 0;i < files.length;i++){
                    File file=files[i];
                    if(file.isDirectory()){
                        String strFileName=Filename.combinePath(file.getName(),strFilter);
                        String strName=Filename.getFilenameWithoutExtension(file.getName());
                        strFileName=strFileName.replace("[DIR]", strName);
                        strFileName=Filename.combinePath(aDirectory,strFileName);
                        File fileFilter=new File(strFileName);
                        if((fileFilter!=null)&&(fileFilter.isFile())){
                            arCandidate.add(Filename.getFilenameWithoutExtension(file.getName()));
                        }

                    }
                }
            }
            if((arCandidate!=null)&&(arCandidate.size()>0)){
                Collections.sort(arCandidate);
                String[] strFiles=new String[arCandidate.size()];
                for(int i = 0;i < arCandidate.size();i++){
                    strFiles[i]=arCandidate.get(i);
                }
                return strFiles;
            }
            else{
                return null;
            }
        }
        else{
            return null;
        }

    }
}
