/*
 * Collects information about installed packages. getAllProcessList builds one ProcessInfo for each
 * installed package that is not in the ProcessWhiteDao whitelist, while holding a lock on
 * LockApplication.class. getPkgSize fills the size fields of an AppInfo. On API 26 and later it
 * queries StorageStatsManager synchronously; on older versions it calls getPackageSizeInfo by
 * reflection, and the sizes arrive later in a callback. Writes to AppInfo in both paths are
 * synchronized on AppInfo.class.
 */
package com.vm.applockpro.CleanerOtherModule.booster.process;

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

import com.vm.applockpro.CleanerOtherModule.booster.model.ProcessInfo;
import com.vm.applockpro.CleanerOtherModule.booster.software.model.AppInfo;
import com.vm.applockpro.LockApplication;
import com.vm.applockpro.R;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class AppInfoProvider {
    private static final String TAG = "AppInfoProvider";

    /**
     * 获得所有已安装应用的信息（跳过白名单中的包名）
     */
    public static List<ProcessInfo> getAllProcessList(Context context) {
        // The lock makes concurrent callers, and any other code that locks LockApplication.class,
        // take turns.
        synchronized (LockApplication.class) {
            PackageManager packageManager = context.getPackageManager();
            //获得所有已安装的应用
            List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);

            List<ProcessInfo> processInfoList = new ArrayList<>();

            // The whitelist is read once per call; a null or empty list means no package is
            // skipped.
            List<String> white_list = ProcessWhiteDao.getInstance(context).findAll();


            for (PackageInfo packageInfo : packageInfoList) {
                ProcessInfo appInfo = new ProcessInfo();

                String pkgName = packageInfo.packageName;

                if (white_list != null && white_list.size() > 0 && white_list.contains(pkgName)) {
                    continue;
                }

                //封装包名
                appInfo.setPackName(pkgName);

                //获得应用程序图标

                Drawable appIcon = packageInfo.applicationInfo.loadIcon(packageManager);
                //获得应用程序的label
                String label = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                appInfo.setAppIcon(appIcon);
                appInfo.setAppName(label);

                // This replaces the label set just above, so each entry's name is its package
                // name.
                appInfo.setAppName(pkgName);

                //代替上面的
                appInfo.setAppIcon(context.getResources().getDrawable(R.mipmap.ic_launcher));

                //添加到集合中
                processInfoList.add(appInfo);
            }
            return processInfoList;
        }
    }

    //获取应用大小
    public static void getPkgSize(final Context context, ApplicationInfo info, final AppInfo appInfo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            StorageStatsManager stm = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
            if (null != stm) {
                try {
                    // The stats are for the current user. A missing package throws
                    // NameNotFoundException, which is caught, leaving the AppInfo sizes as they
                    // were.
                    StorageStats storageStats = stm.queryStatsForPackage(info.storageUuid, info.packageName, android.os.Process.myUserHandle());
                    synchronized (AppInfo.class) {
                        appInfo.setCatchSize(storageStats.getCacheBytes());
                        appInfo.setDataSize(storageStats.getDataBytes());
                        appInfo.setCodeSize(storageStats.getAppBytes());
                        // The app size is the sum of cache, data and code: 10 MB + 5 MB + 20 MB =
                        // 35 MB.
                        appInfo.setAppSize(storageStats.getCacheBytes() + storageStats.getDataBytes() + storageStats.getAppBytes());
                        if (appInfo.getAppSize() == 0) {
                            // A package whose three sizes are all zero is marked by setting the
                            // install location field to 456.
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
            try {
                // The reflective call returns at once, and the observer runs later on another
                // thread. Any exception, including a missing method, is swallowed, leaving the
                // sizes unset.
                Method getPackageSizeInfo = PackageManager.class.getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                getPackageSizeInfo.invoke(context.getPackageManager(), info.packageName, new IPackageStatsObserver.Stub() {
                    @Override
                    public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
                        // Sizes are written only on success; this path never sets the install
                        // location field.
                        if (succeeded && pStats != null) {
                            synchronized (AppInfo.class) {
                                appInfo.setCatchSize(pStats.cacheSize);
                                appInfo.setDataSize(pStats.dataSize);
                                appInfo.setCodeSize(pStats.codeSize);
                                appInfo.setAppSize(pStats.cacheSize + pStats.codeSize + pStats.dataSize);
                            }
                        }
                    }
                });
            } catch (Exception e) {
            }
        }

    }

}
