/*
 * Collects package data from the PackageManager and keeps a plain-text record of package names on
 * external storage, so a later scan can tell which user apps are new. findAllApks builds SoftInfo
 * entries, updateQuaryRecord writes their names one per line, readQuaryRecord loads them back into
 * a map, and contrastRecord returns the queried entries missing from that map. getApkInfo reads an
 * archive file's metadata into an ApkInfo, and getInstalledStatus compares an apk's versionCode
 * with the installed packages. getAllInstalledApk and getApkInfo hold the same class lock around
 * their PackageManager calls.
 */
package com.vm.applockpro.CleanerOtherModule.booster.junkclean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;

import com.vm.applockpro.CleanerOtherModule.booster.model.ApkInfo;
import com.vm.applockpro.LockApplication;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ApkUtils {
    /**
     * Fixed file under the external storage root; its parent folders are created only by
     * updateQuaryRecord.
     */
    private final static String PATH = Environment.getExternalStorageDirectory()
            .getPath() + "/Android/data/cm.security.booster.applock/file/installApk.txt";
    /**
     * Returns the names of all installed packages, an empty list when there are none, or null if
     * the PackageManager query throws.
     */
    public static List<String> getAllInstalledApk(Context context) {
        List<String> packageNames = null;
        List<PackageInfo> packageInfos = null;
        try {
            // Same lock object as getApkInfo, so these two PackageManager calls never run at the
            // same time.
            synchronized (LockApplication.class) {
                packageInfos = context.getPackageManager().getInstalledPackages(0);
            }
            packageNames = new ArrayList<String>();
            if (packageInfos != null) {
                try {
                    if (packageInfos.size() > 0) {
                        for (PackageInfo appPackageInfo : packageInfos) {
                            packageNames.add(appPackageInfo.packageName);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            packageNames = null;
        }
        return packageNames;
    }

    /**
     * Only packages without FLAG_SYSTEM reach the returned list, so every returned entry has
     * isSystemApp false; size is the byte length of the base apk at sourceDir, or 0 if File.length
     * cannot read it.
     */
    public static List<SoftInfo> findAllApks(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
        ArrayList<SoftInfo> list = new ArrayList<>();
        for (PackageInfo packageInfo : packageInfoList) {
            SoftInfo softInfo = new SoftInfo();
            softInfo.packageName = packageInfo.packageName;
            softInfo.appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
            softInfo.apkPath = packageInfo.applicationInfo.sourceDir;
            softInfo.size = new File(softInfo.apkPath).length();

            boolean isSdcard =
                    (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE)
                            == ApplicationInfo.FLAG_EXTERNAL_STORAGE;
            if (isSdcard) {
                softInfo.isInSd = true;
            } else {
                softInfo.isInSd = false;
            }

            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM)
                    == ApplicationInfo.FLAG_SYSTEM) {
                softInfo.isSystemApp = true;
            } else {
                softInfo.isSystemApp = false;
                list.add(softInfo);
            }
        }
        return list;
    }

    /**
     * Loads the record written by updateQuaryRecord into a map used as a set; reading stops at end
     * of file or at the first empty line. A missing file raises FileNotFoundException, which is
     * caught, so the result is an empty map.
     */
    public static HashMap<String, Boolean> readQuaryRecord() {
        HashMap <String,Boolean> recorded = new HashMap<String, Boolean>();
        FileReader fr = null;
        BufferedReader bf = null;
        try {
            fr = new FileReader(new File(PATH));
            bf = new BufferedReader(fr);
            String readLine;
            while (!TextUtils.isEmpty(readLine = bf.readLine())) {
                recorded.put(readLine,true);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bf != null) {
                    bf.close();
                } else if (fr != null) {
                    fr.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return recorded;
    }

    /**
     * Overwrites the record file with one package name per line and skips null entries, creating
     * missing parent folders first. I/O failures while writing are printed, not rethrown.
     */
    public static void updateQuaryRecord(List<SoftInfo> content) throws Exception {
        File file = new File(PATH);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        FileWriter fw = null;
        BufferedWriter bf = null;
        try {
            fw = new FileWriter(file);
            bf = new BufferedWriter(fw);
            for (int i = 0; i < content.size(); i++) {
                if(content.get(i)!=null){
                    bf.write(new String(content.get(i).packageName.getBytes(),"UTF-8"));
                    bf.newLine();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bf != null) {
                    bf.close();
                } else if (fw != null) {
                    fw.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Returns the entries whose package names are absent from the stored record, leaving out this
     * app's own package. Example: record {a, b} and query [a, c, own] give [c]; with no record
     * file, every entry except own is returned.
     */
    public static ArrayList<SoftInfo> contrastRecord(List<SoftInfo> quaryContent,Context context){
        String packageName = context.getPackageName();
        ArrayList<SoftInfo> restorelist = new ArrayList<>();
        HashMap<String, Boolean> recorded = readQuaryRecord();
        for (int i = 0; i< quaryContent.size(); i++) {
            if (!recorded.containsKey(quaryContent.get(i).packageName)) {
                if (!quaryContent.get(i).packageName.equals(packageName))
                    restorelist.add(quaryContent.get(i));
            }
        }
        return restorelist;
    }

    /**
     * Result codes returned by getInstalledStatus.
     */
    private static final int INSTALLED = 0;
    private static final int INSTALLED_UPDATE= 1;
    private static final  int UNINSTALLED = 2;

    /**
     * A match means pkgName ends with an installed package name. An installed versionCode as high
     * as the apk's or higher (apk 5, installed 7) counts as INSTALLED.
     */
    public int getInstalledStatus(PackageManager pm, String pkgName,int apkVersionCode) {
        // GET_UNINSTALLED_PACKAGES also lists packages removed with their data kept. The first
        // matching package in list order decides the result; for example an apk with versionCode 9
        // against an installed 7 returns INSTALLED_UPDATE.
        List<PackageInfo> apps = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        //遍历已安装app的packageName和versionCode
        for (PackageInfo app : apps) {
            String packageName = app.packageName;
            int    versionCode = app.versionCode;
            //如果在已安装app中找到相同packageName的apk
            if (pkgName.endsWith(packageName)) {
                //判断已安装app和apk的versionCode是否相同
                if(apkVersionCode <= versionCode)
                    return INSTALLED;
                else if(apkVersionCode > versionCode)
                    return INSTALLED_UPDATE;
            }
        }
        return UNINSTALLED;
    }

    /** 获取apk的信息 */
    public static ApkInfo getApkInfo(Context context, File apkFile) {
        // Parses the archive without installing it; a null result marks the ApkInfo damaged and
        // leaves name, version and icon unset, while isSelected, size and apkPath are filled in
        // every case.
        String archiveFilePath = apkFile.getAbsolutePath();
        PackageInfo packageInfo;
        PackageManager pm;
        synchronized (LockApplication.class) {
            pm = context.getPackageManager();
            packageInfo = pm.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_ACTIVITIES);
        }

        ApkInfo apkInfo = new ApkInfo();
        if (packageInfo == null) {
            apkInfo.isDamaged = true;
        } else {
            apkInfo.isDamaged = false;

            // 资源路径指向apk文件
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            // loadIcon and getApplicationLabel read resources through these paths, so they must
            // name the archive file itself.
            appInfo.sourceDir = archiveFilePath;
            appInfo.publicSourceDir = archiveFilePath;

            Drawable icon = null;
            // A failed icon load is printed and leaves icon null; the other fields are still set.
            try {
                icon = appInfo.loadIcon(pm);
            } catch (Exception e) {
                e.printStackTrace();
            }
            apkInfo.icon = icon;
            apkInfo.packageName = packageInfo.packageName;
            apkInfo.versionName = packageInfo.versionName;
            apkInfo.versionCode = packageInfo.versionCode;
            apkInfo.appName = pm.getApplicationLabel(packageInfo.applicationInfo).toString();
        }
        apkInfo.isSelected = true;
        apkInfo.size = apkFile.length();
        apkInfo.apkPath = apkFile.getAbsolutePath();
        return apkInfo;
    }


}
