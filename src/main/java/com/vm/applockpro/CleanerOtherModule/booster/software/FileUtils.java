/*
 * Collects, sizes, deletes and formats files under external storage. A static recursive walk
 * gathers .apk paths, and getAllFile runs it from the storage root, writes the paths one per line
 * to a text file there, and returns them. An instance walk appends suffix-matched paths to a list
 * kept in the object. The size helpers sum lengths through directory trees, the delete helpers
 * remove files or whole trees, and two formatters scale byte counts by powers of 1024.
 */
package com.vm.applockpro.CleanerOtherModule.booster.software;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {
    /**
     * Filled only by GetFiles; nothing here clears it, so repeated walks keep appending.
     */
    private List<String> lstFile = new ArrayList<>();
    public static int timegetFiles = 5;

    /**
     * 获取所有文件
     *
     */
    public List<String> getAllFile(){
        // Walks from the storage root at depth 0, so only .apk files end up in the list.
        List<String> list = getFiles(Environment.getExternalStorageDirectory().getAbsolutePath(),0);
        FileWriter fw = null;
        BufferedWriter bw =null;


        // FileWriter without append truncates any earlier copy on each call; a write failure is
        // only printed, and the list is still returned.
        String pathname= Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+"allFile.text";
        try
        {
            fw = new FileWriter(new File(pathname));
            bw= new BufferedWriter(fw);

            for (int i = 0; i < list.size(); i++) {
                bw.write(list.get(i));
                bw.newLine();
            }

        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                // 关闭流
                if (bw != null)
                {
                    bw.close();
                }
                if (fw != null)
                {
                    fw.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 遍历文件夹。
     */

    public static List<String> getFiles(String path, int depth){
        // Returns absolute paths ending in ".apk" (case-sensitive) under path. Subdirectories are
        // entered only while depth is at most 5, so from depth 0 files up to six directory levels
        // below the start are listed. An unreadable directory yields an empty list, and an
        // exception keeps what was gathered so far.
        File dir = new File(path);
        ArrayList<String> apkPaths = new ArrayList<>();
        try {
            File files[] = dir.listFiles();
            if (files!=null){
                for (File file:files) {
                    if (file.isDirectory()) {
                        if (depth > 5) {
                            continue;
                        }
                        apkPaths.addAll(getFiles(file.getAbsolutePath(), depth+1));
                    } else {
                        if (!file.toString().endsWith(".apk")){
                            continue;
                        }
                        String filePath = file.getAbsolutePath();
                        apkPaths.add(filePath);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return apkPaths;
    }


    //根据路径与后缀，遍历所有文件
    public void GetFiles(String Path, String Extension, boolean IsIterative)
    {
        // Matches by comparing the path's last Extension.length() characters and skips directories
        // whose path contains "/.", which covers hidden directories and all below them. With
        // IsIterative false, the loop in each directory stops at the first plain file met, matched
        // or not, so later entries there are not visited.
        File[] files=new File(Path).listFiles();
        if (files == null) {
            return;
        }

        for(File f:files)
        {
            if(f.isFile())
            {
                if(f.getPath().substring(f.getPath().length()-Extension.length()).equals(Extension)){
                    lstFile.add(f.getPath())	;
                }

                if(!IsIterative)
                    break;
            }
            else if(f.isDirectory()&&f.getPath().indexOf("/.")==-1)
                GetFiles(f.getPath(),Extension,IsIterative);
        }
    }

    /**
     * 取得文件大小
     */
    public static long getFileSize(File f) {
        long size = 0;
        if (f.isDirectory()) {
            size = getDirSize(f);
        } else {
            size = f.length();
        }
        return size;
    }

    /**
     * 取得文件夹大小
     */
    public static long getDirSize(File dir) {
        // Sums the lengths of all files in the tree; null, non-directory, unreadable or empty
        // input gives 0.
        if (dir == null) {
            return 0;
        }
        if (!dir.isDirectory()) {
            return 0;
        }
        long dirSize = 0;
        File[] files = dir.listFiles();
        if (files == null||files.length<=0) return 0;
        for (File file : files) {
            if (file.isFile()) {
                dirSize += file.length();
            } else if (file.isDirectory()) {
                dirSize += getDirSize(file); // 递归调用继续统计
            }
        }
        return dirSize;
    }

    /**
     * 删除文件或者文件夹
     */
    public static void deleteFileAndDir(String filePath) {
        File file = new File(filePath);
        if (file.isDirectory()) {
            FileUtils.deleteFolderFile(file, true);
        } else {
            FileUtils.deleteFile(file);
        }
    }

    /**
     * 删除文件或者文件夹
     */
    public static void deleteFileAndDir(File file) {
        if (file.isDirectory()) {
            deleteFolderFile(file, true);
        } else {
            deleteFile(file);
        }
    }

    /**
     * 强制删除单个文件
     */
    public static void deleteFile(File file) {
        // After the file goes, its parent is deleted too if left empty, and this repeats upward
        // through each directory that becomes empty; errors are printed, not thrown.
        if(file.exists()) {//判断文件是否存在
            try {
                File parentFile = file.getParentFile();
                file.delete();//删除文件
                if (parentFile.listFiles().length == 0){
                    deleteFile(parentFile);
                }
            } catch (Exception e) {
                e.printStackTrace();//输出异常信息
            }
        }
    }

    /**
     * Children are always deleted, depth first; with deleteThisPath false the directory itself
     * stays and only its contents go.
     */
    public static void deleteFolderFile(File file, boolean deleteThisPath) {
        if(file.exists()) {
            try {
                if (file.isDirectory()) {// 处理目录
                    File files[] = file.listFiles();
                    for (File file1 : files) {
                        deleteFolderFile(file1, true);// 递规的方式删除文件夹
                    }
                }
                if (!deleteThisPath) {//如果是目录只删除目录内的文件
                    return;
                }
                // 如果是文件直接删除
                if (!file.isDirectory()) {
                    file.delete();
                }else{//目录此时为空，可以删除
                    // Removed only if the child deletions left it empty, since File.delete does
                    // not remove a non-empty directory.
                    if (file.listFiles().length == 0) {
                        file.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();//输出异常信息
            }
        }
    }





    /**
     * 格式化单位
     */
    public static String formatFileSize(long size) { // 作为直接接收字节为单位的转换方法
        // Bands are below 1024, 1024² and 1024³ bytes; for example 1536 falls in the second and
        // gives 1536/1024 = 1.5, shown as "1.50K".
        DecimalFormat df = new DecimalFormat("0.00"); // 保留两位小数
        String fileSizeString = "";
        if (size < 1024) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + "K";
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) size / 1073741824) + "G";
        }
        return fileSizeString;
    }

    /**
     * Returns the scaled number with no unit. The long division truncates before rounding, so 1536
     * gives 1.0 and 3,000,000 gives 2.0, and the three-place rounding never sees a fraction.
     */
    public static float formatFileLength(long fileLength) {
        if (fileLength < 1024) {
            return fileLength;
        } else {
            if (fileLength < 1048576) {
                fileLength = fileLength / 1024;
            } else if (fileLength < 1073741824) {
                fileLength = fileLength / 1048576;
            } else {
                fileLength = fileLength / 1073741824;
            }
            return new BigDecimal(fileLength).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
        }
    }
}
