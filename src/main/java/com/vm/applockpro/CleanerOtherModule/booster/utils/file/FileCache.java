/*
 * Keeps each cache entry as one file, named by its key, under a root directory. The directory is
 * either a path passed in directly or a folder created under the app's internal files directory.
 * get, put and remove are synchronized on the instance, so calls on the same FileCache run one at
 * a time. Each of them builds the file path as rootDir + "/" + key. The caller's CacheSerializer
 * decides the byte format. Exceptions are printed and not rethrown, so get returns null on any
 * failure and put gives no sign that it failed.
 */
package com.vm.applockpro.CleanerOtherModule.booster.utils.file;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileCache extends Cache {


    /**
     * Base path with no trailing slash expected, since every entry path appends "/" and the key to
     * it.
     */
    protected String rootDir = "";

    public FileCache(Context context , String rootDirName){
        rootDir = createRootDir(context,rootDirName);
    }

    public FileCache(String fileCacheDir){
        this.rootDir = fileCacheDir;
    }

    /**
     * Builds "<filesDir>/<rootDirName>" and creates any missing folders; the path string is
     * returned whether or not mkdirs reports success.
     */
    public String createRootDir(Context context,String rootDirName){
        String dir;
        File cacheDir;
        dir = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/" + rootDirName;
        cacheDir = new File(dir);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return dir;
    }

    public String getFileCacheAbsoutePath(){
        return rootDir;
    }

    @Override
    public  synchronized void remove(String key) {
        File file = new File(rootDir + "/" + key);
        if (file.exists()) {
            // Removing a key that has no file does nothing.
            file.delete();
        }
    }

    @Override
    public synchronized Object get(String key,CacheSerializer serializer) {
        // The key is used as a plain file name, so rootDir ".../files/boost" with key "apps" reads
        // ".../files/boost/apps", and a key containing "/" points into a subfolder.
        File file = new File(rootDir + "/" + key);
        BufferedInputStream in = null;
        Object result = null;
        try {
            if (file.exists()) {
                in = new BufferedInputStream(new FileInputStream(file));
                try {
                    // The serializer reads from the buffered stream starting at the beginning of
                    // the file; the inner finally closes the stream after reading, whether or not
                    // reading succeeds.
                    result = serializer.deserializeFromInputStream(in);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        in.close();
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                    in = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // result stays null when the file is missing and when reading fails, so callers cannot
        // tell these two cases apart.
        return result;
    }

    @Override
    public synchronized void put(String key, Object obj,CacheSerializer serializer) {
        File file = new File(rootDir + "/" + key);
        BufferedOutputStream out = null;
        try {
            // createNewFile only adds the file if it is absent; the FileOutputStream below
            // truncates existing content, so a put replaces the old value rather than appending to
            // it.
            file.createNewFile();
            out = new BufferedOutputStream(new FileOutputStream(file));
            try {
                // Exceptions from the serializer are printed and swallowed, so put returns
                // normally even if the value was not fully written.
                serializer.serializeToOutputStream(out, obj);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                    out = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
