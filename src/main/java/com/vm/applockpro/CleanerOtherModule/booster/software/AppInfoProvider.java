/*
 * Builds AppInfo records from the installed package list: full records for user apps with label,
 * install date, install location and storage sizes, a single record looked up by package name, and
 * lists that carry only names. Each listing method holds the LockApplication class lock while it
 * scans, so scans from different threads run one at a time. Sizes come from getPkgSize. On API 26
 * and above it fills the record before returning; below that it fills it later through an
 * asynchronous callback, so a returned record may not yet have its sizes.
 */
package com.vm.applockpro.CleanerOtherModule.booster.software;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.RemoteException;

import com.vm.applockpro.CleanerOtherModule.booster.Constants;
import com.vm.applockpro.CleanerOtherModule.booster.software.model.AppInfo;
import com.vm.applockpro.CleanerOtherModule.booster.utils.SharedPreferencesUitl;
import com.vm.applockpro.LockApplication;

import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppInfoProvider {

    private static final String TAG = "AppInfoProvider";

    public static List<AppInfo> getAllAppInfos(Context context) {
        synchronized (LockApplication.class) {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> packinfos = pm
                    .getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
            ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();
            for (PackageInfo packageinfo : packinfos) {
                // The preference is read again for each package. Once it reads false the loop ends
                // and the list built so far is returned, so false before the first package gives
                // an empty list and a change during the scan cuts the list short.
                boolean state = SharedPreferencesUitl.getUserDefaultBool(Constants.IMMEDIATELY_OUT_STOP_FOR,
                        false);
                if (!state) {
                    break;
                } else {
                    AppInfo appInfo = new AppInfo();
                    String packname = packageinfo.packageName;
                    // Icons are not loaded in this scan, so every record here carries a null icon.
                    Drawable icon = null;
                    String appname = packageinfo.applicationInfo.loadLabel(pm).toString();
                    String timeapps = getFormatedDateTime("yyyy-MM-dd",
                            packageinfo.firstInstallTime);
                    long timeapp = packageinfo.firstInstallTime;
                    int flags = packageinfo.applicationInfo.flags;
                    // A substring test, so any package whose name contains this app's package name
                    // is skipped, as are system packages, before a size query is made.
                    if (packname.contains(context.getPackageName())
                            || ((flags & ApplicationInfo.FLAG_SYSTEM) != 0)) {
                        continue;
                    }
                    // Sizes are requested before the other fields are set. Below API 26 they may
                    // arrive only after this method has returned.
                    getPkgSize(context, packageinfo.applicationInfo, appInfo);
                    appInfo.setShowtimeApp(timeapps);
                    appInfo.setTimeApp(timeapp);
                    appInfo.setAppIcon(icon);
                    appInfo.setAppName(appname);
                    appInfo.setPackName(packname);
                    appInfo.setVersion(packageinfo.versionName);
                    appInfo.setInstallLocationis(packageinfo.installLocation);
                    // AUTO and PREFER_EXTERNAL count as movable to external storage; any other
                    // value, such as INTERNAL_ONLY, gives false. The record is added in both
                    // branches.
                    if (packageinfo.installLocation == PackageInfo.INSTALL_LOCATION_AUTO || packageinfo.installLocation == PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL) {
                        appInfo.setInstallLocation(true);
                        appInfos.add(appInfo);
                    } else {
                        appInfo.setInstallLocation(false);
                        appInfos.add(appInfo);
                    }
                }
            }

            return appInfos;
        }
    }

    /**
     * Scans every installed package for an exact name match and fills one record. If nothing
     * matches, or the match is a system package or its name contains the literal cm.security, the
     * returned record is empty but not null.
     */
    public static AppInfo getAppInfos(Context context, String packageName) {
        synchronized (LockApplication.class) {
            AppInfo appInfo = new AppInfo();
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> packinfos = pm
                    .getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
            String timeapps = "";
            for (PackageInfo packageinfo : packinfos) {
                if (packageName.equals(packageinfo.packageName)) {
                    String packname = packageinfo.packageName;
                    Drawable icon = packageinfo.applicationInfo.loadIcon(pm);
                    String appname = packageinfo.applicationInfo.loadLabel(pm).toString();
                    timeapps = getFormatedDateTime("yyyy-MM-dd",
                            packageinfo.firstInstallTime);
                    long timeapp = packageinfo.firstInstallTime;
                    int flags = packageinfo.applicationInfo.flags;
                    if (packname.contains("cm.security") || ((flags & ApplicationInfo.FLAG_SYSTEM) != 0)) {
                    } else {

                        getPkgSize(context, packageinfo.applicationInfo, appInfo);
                        appInfo.setShowtimeApp(timeapps);
                        appInfo.setTimeApp(timeapp);
                        appInfo.setAppIcon(icon);
                        appInfo.setAppName(appname);
                        appInfo.setPackName(packname);
                        appInfo.setVersion(packageinfo.versionName);
                        appInfo.setInstallLocationis(packageinfo.installLocation);
                        if (packageinfo.installLocation == PackageInfo.INSTALL_LOCATION_AUTO || packageinfo.installLocation == PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL) {
                            appInfo.setInstallLocation(true);
                        } else {
                            appInfo.setInstallLocation(false);
                        }
                    }
                }
            }
            return appInfo;
        }
    }

    /**
     * Collects only package names, for packages without FLAG_SYSTEM. Unlike getAllAppInfos, this
     * keeps this app itself and ignores the preference.
     */
    public static List<AppInfo> getUserAppInfos(Context context) {

        synchronized (LockApplication.class) {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> packinfos = pm
                    .getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
            ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();
            for (PackageInfo packageinfo : packinfos) {
                AppInfo appInfo = new AppInfo();
                String packname = packageinfo.packageName;
                int flags = packageinfo.applicationInfo.flags;
                if ((flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    appInfo.setPackName(packname);
                    appInfos.add(appInfo);
                }
            }
            return appInfos;
        }
    }


    /**
     * Lists the name and version of every installed package, system packages included; flag 0 asks
     * for no extra package data.
     */
    public static List<AppInfo> getAllProcessWhite(Context context) {
        synchronized (LockApplication.class) {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> packinfos = pm.getInstalledPackages(0);
            ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();
            for (PackageInfo packageinfo : packinfos) {
                AppInfo appInfo = new AppInfo();
                String packname = packageinfo.packageName;
                appInfo.setVersion(packageinfo.versionName);
                appInfo.setPackName(packname);
                appInfos.add(appInfo);
            }
            return appInfos;
        }

    }

    /**
     * Uses the default locale and time zone. For example, pattern yyyy-MM-dd with dateTime 0 gives
     * 1970-01-01 in UTC but 1969-12-31 in a zone behind UTC.
     */
    public static String getFormatedDateTime(String pattern, long dateTime) {
        SimpleDateFormat sDateFormat = new SimpleDateFormat(pattern);
        return sDateFormat.format(new Date(dateTime + 0));
    }

    /**
     * Fills cache, data and code sizes and their total into appInfo and returns nothing. On API 26
     * and above the fields are set before return; below that they are set later on a binder
     * callback, or not at all if the call fails.
     */
    public static void getPkgSize(Context context, final ApplicationInfo applicationInfo, final AppInfo appInfo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //获取StorageStatsManager
            StorageStatsManager sm = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
            if (sm != null) {
                try {
                    //意在获取指定包的缓存信息
                    StorageStats storageStats = sm.queryStatsForPackage(applicationInfo.storageUuid, applicationInfo.packageName, android.os.Process.myUserHandle());
                    // Writes under the AppInfo class lock, the same lock the callback path below
                    // uses.
                    synchronized (AppInfo.class) {
                        appInfo.setCatchSize(storageStats.getCacheBytes());
                        appInfo.setDataSize(storageStats.getDataBytes());
                        appInfo.setCodeSize(storageStats.getAppBytes());
                        // The total is cache + data + app bytes, e.g. 2 + 10 + 30 MB gives 42 MB.
                        // A zero total sets installLocationis to 456, but the callers here set
                        // installLocationis after this method returns, which replaces that value.
                        appInfo.setAppSize(storageStats.getCacheBytes()
                                + storageStats.getDataBytes() + storageStats.getAppBytes());
                        if (appInfo.getAppSize() == 0) {
                            appInfo.setInstallLocationis(456);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Below API 26 the size query goes through getPackageSizeInfo, looked up by name
            // through reflection. Failure to find or invoke it is printed and leaves the sizes
            // unset.
            try {
                // 使用反射调用getPackageSizeInfo获取应用大小信息
                Method getPackageSizeInfoMethod = PackageManager.class.getMethod(
                        "getPackageSizeInfo", new Class[]{String.class,
                                IPackageStatsObserver.class});
                getPackageSizeInfoMethod.invoke(context.getPackageManager(),
                        applicationInfo.packageName, new IPackageStatsObserver.Stub() {
                            @Override
                            public void onGetStatsCompleted(
                                    PackageStats pStats, boolean succeeded)
                                    throws RemoteException {
                                // Failed or null results are ignored, leaving appInfo's sizes as
                                // they were.
                                if (succeeded && pStats != null) {
                                    synchronized (AppInfo.class) {
                                        appInfo.setCatchSize(pStats.cacheSize);
                                        appInfo.setDataSize(pStats.dataSize);
                                        appInfo.setCodeSize(pStats.codeSize);
                                        // Summed as cache + code + data. A zero sum sets
                                        // installLocationis to 456, and since this runs after the
                                        // caller has set its own value, it replaces that value.
                                        appInfo.setAppSize(pStats.cacheSize + pStats.codeSize + pStats.dataSize);

                                        if (pStats.cacheSize + pStats.codeSize + pStats.dataSize == 0) {
                                            appInfo.setInstallLocationis(456);
                                        }
                                    }
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
