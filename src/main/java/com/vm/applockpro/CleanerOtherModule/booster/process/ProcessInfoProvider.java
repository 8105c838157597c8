/*
 * Builds lists of running apps for the booster screens, each as a ProcessInfo with name, icon,
 * package, checked flag and memory in bytes. getRunningProcessInfos walks ActivityManager's
 * running processes. getTaskInfos reads usage stats on Android O and later, and otherwise takes
 * the process list from ProcessManager. Both skip this app and packages stored in ProcessWhiteDao.
 * The process-based paths also cut a name such as "pkg:service" down to its package, keep only
 * processes with at least 1 MiB of private dirty memory, and merge processes that share an app
 * name into one entry.
 */
package com.vm.applockpro.CleanerOtherModule.booster.process;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import com.vm.applockpro.CleanerOtherModule.booster.model.AndroidAppProcess;
import com.vm.applockpro.CleanerOtherModule.booster.model.ProcessInfo;
import com.vm.applockpro.CleanerOtherModule.booster.utils.TCommonUtils;
import com.vm.applockpro.LockApplication;
import com.vm.applockpro.R;

import java.util.ArrayList;
import java.util.List;

public class ProcessInfoProvider {

    /**
     * Returns one entry per qualifying app, with the memory of its processes summed, skipping this
     * app, whitelisted packages and names matching the fixed filter list. Every entry starts
     * checked.
     */
    public static List<ProcessInfo> getRunningProcessInfos(Context context) throws PackageManager.NameNotFoundException {

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList<ProcessInfo> processInfos;
        // Holds the same lock as the process scan in getTaskInfos, so the two scans never run at
        // the same time.
        synchronized (LockApplication.class){
            PackageManager pm = context.getPackageManager();
            ProcessWhiteDao whiteDao = ProcessWhiteDao.getInstance(context);
            // A null list and an empty list both give an empty result.
            List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
            processInfos = new ArrayList<>();
            List<String> whiteList = whiteDao.findAll();
            if (list!=null && list.size()>0){
                //遍历进程
                for (ActivityManager.RunningAppProcessInfo taskInfo:list){

                    ProcessInfo processInfo = new ProcessInfo();
                    String packname = taskInfo.processName;
                    processInfo.setChecked(true);
                    //占用内存
                    android.os.Debug.MemoryInfo[] memInfos = am.getProcessMemoryInfo(new int[]{taskInfo.pid});
                    // getTotalPrivateDirty is in kilobytes, so multiplying by 1024 gives bytes,
                    // and one pid yields one element. Example: 2048 KB becomes 2,097,152 bytes and
                    // passes the 1 MiB test below, while 512 KB gives 524,288 and the process is
                    // skipped.
                    long memsize = memInfos[0].getTotalPrivateDirty()*1024;
                    if (memsize >= 1024*1024){

                        // Set before any filter runs; if a later check skips the process, this
                        // ProcessInfo is simply discarded.
                        processInfo.setMemSize(memsize);

                        if (context.getPackageName().equals(packname)){
                            continue;
                        }
                        // Secondary processes are named like "com.example:remote"; the part before
                        // the first colon, "com.example", is the package used by every check
                        // below.
                        if (packname.contains(":")){
                            packname = packname.split(":")[0];
                        }
                        // The whitelist match is exact on the package name.
                        if (whiteList!=null && whiteList.size()>0 && packname!=null && whiteList.contains(packname)){
                            continue;
                        }

                        // These are substring tests, so a package containing "input" or "home"
                        // anywhere is skipped; only the last test is an exact match. The test
                        // against this app's package also catches its own ":" processes, which the
                        // raw-name equality check above does not.
                        if (packname.contains("com.android") || packname.contains("cm.security") || packname.contains("android") || packname.contains("launcher") || packname.contains("com.xmapps") || packname.contains("input") || packname.contains("home") || packname.contains(LockApplication.getContext().getPackageName()) || packname.contains("com.wantu") || packname.contains("com.pipcamera") || packname.contains("cm.du.go.battery") || packname .equals("com.solo.cm.go.locker")){
                            continue;

                        }

                        processInfo.setPackName(packname);

                        // A name that is not an installed package is skipped.
                        PackageInfo packageInfo;
                        try {
                            packageInfo = pm.getPackageInfo(packname, 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            continue;
                        }
                        // Icon and label come from the installed package's application info.
                        processInfo.setAppIcon(packageInfo.applicationInfo.loadIcon(pm));
                        processInfo.setAppName(packageInfo.applicationInfo.loadLabel(pm).toString());

                        boolean merged = false;
                        if (processInfos.size()>0){
                            // Only the first earlier entry with the same app name gets this
                            // process's memory added, and no second entry is listed.
                            for (ProcessInfo listed:processInfos){
                                //如果listed的应用名和目前的应用名相同,那么就将内存大小给追加上去
                                if (listed.getAppName().equals(processInfo.getAppName())){

                                    // Adds this process's bytes to the earlier entry, which keeps
                                    // the icon and package of the process listed first.
                                    listed.setMemSize(listed.getMemSize()+memsize);
                                    merged = true;
                                    break;
                                }
                            }
                        }
                        if (!merged)
                            processInfos.add(processInfo);
                    }
                }
            }

        }
        return processInfos;
    }

    /**
     * Returns the apps to clear, with the source chosen by Android version. Both branches add only
     * non-system apps, skip this app and whitelisted packages, and mark every added entry checked.
     */
    public static List<ProcessInfo> getTaskInfos(Context context) {
        // On Android O and later the entries come from usage stats rather than running processes,
        // so no memory is measured and each entry gets 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            ArrayList<ProcessInfo> taskInfoArrayList = new ArrayList<>();
            // Usage stats give package names, so no process-name splitting is needed here.
            List<String> whiteList = ProcessWhiteDao.getInstance(context).findAll();
            List<UsageStats> list = ProcessManager.runningUsageApps(context);
            if (list!=null){
                for (UsageStats usageStats:list){
                    ProcessInfo processInfo = new ProcessInfo();
                    String packageName = usageStats.getPackageName();
                    if (context.getPackageName().equals(packageName) || (whiteList != null && whiteList.contains(packageName))){
                        continue;
                    }
                    processInfo.setPackName(packageName);

                    // System apps are dropped entirely rather than listed unchecked.
                    if (!ProcessManager.isSystemApplication(context,packageName)) {
                        processInfo.setChecked(true);

                        //获取app 的 icon
                        Drawable icon = TCommonUtils.getAppIcon(context, usageStats.getPackageName());
                        // A package whose icon can't be loaded gets the bundled placeholder icon.
                        if (icon == null) {
                            icon = context.getResources().getDrawable(R.drawable.sytem_app_icon);
                        }
                        processInfo.setAppIcon(icon);

                        //获取app的 name
                        String appname = TCommonUtils.getApplicationName(context, packageName);
                        // An app without a readable name is listed under its package name, unlike
                        // the older branch, which skips it.
                        if (TextUtils.isEmpty(appname)) {
                            appname = packageName;
                        }
                        processInfo.setAppName(appname);
                        processInfo.setMemSize(0);
                        taskInfoArrayList.add(processInfo);
                    }
                }
            }
            return taskInfoArrayList;
        } else {
            List<String> whiteList = ProcessWhiteDao.getInstance(context).findAll();
            ActivityManager activityManager =
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<AndroidAppProcess> processInfos;
            synchronized (LockApplication.class) {
                context.getPackageManager();
                // Only the fetch is under the lock; the memory queries below run outside it,
                // unlike in getRunningProcessInfos.
                processInfos = ProcessManager.getRunningAppProcesses();
            }
            ArrayList<ProcessInfo> taskInfoArrayList = new ArrayList<>();
            for (AndroidAppProcess runningAppProcessInfo : processInfos) {
                ProcessInfo processInfo = new ProcessInfo();
                String packageName = runningAppProcessInfo.name;
                // The system-app test gets the full process name, before any ":" suffix is
                // removed.
                if (!ProcessManager.isSystemApplication(context,packageName)) {
                    processInfo.setChecked(true);

                    //取出当前应用程序内存信息
                    android.os.Debug.MemoryInfo[] processMemoryInfo = activityManager.getProcessMemoryInfo(new int[]{runningAppProcessInfo.pid});
                    int privateDirtyKb = processMemoryInfo[0].getTotalPrivateDirty();
                    // Casting to long before the shift keeps the byte count in 64 bits, and
                    // shifting by 10 multiplies by 1024. Example: 1536 KB gives 1,572,864 bytes,
                    // which passes the 1 MiB test.
                    long memsize = ((long) privateDirtyKb)<<10;
                    if (memsize >= 1024*1024){
                        processInfo.setMemSize(memsize);

                        if (packageName.contains(":")) {
                            packageName = packageName.split(":")[0];
                        }

                        if (whiteList!=null && whiteList.size()>0 && packageName!=null && whiteList.contains(packageName)){
                            continue;
                        }


                        // TCommonUtils.appInWhite is a second skip list, checked after the stored
                        // whitelist.
                        if (context.getPackageName().equals(packageName) || TCommonUtils.appInWhite(packageName)) {
                            continue;
                        }
                        processInfo.setPackName(packageName);
                        //获取app 的 icon
                        Drawable icon = TCommonUtils.getAppIcon(context, packageName);
                        if (icon == null) {
                            icon = context.getResources().getDrawable(R.drawable.sytem_app_icon);
                        }
                        processInfo.setAppIcon(icon);

                        //获取app的 name
                        String appname = TCommonUtils.getApplicationName(context, packageName);
                        // Unlike the Android O branch, a blank name drops the app here.
                        if (TextUtils.isEmpty(appname)) {
                            continue;
                        }


                        processInfo.setAppName(appname);

                        // As in getRunningProcessInfos, merging goes by app name, so two packages
                        // sharing a label also collapse into one entry.
                        boolean merged = false;
                        if (taskInfoArrayList.size()>0){
                            for (ProcessInfo listed: taskInfoArrayList){
                                if (listed.getAppName().equals(processInfo.getAppName())){
                                    listed.setMemSize(listed.getMemSize()+memsize);
                                    merged = true;
                                    break;
                                }
                            }
                        }
                        if (!merged)
                            taskInfoArrayList.add(processInfo);


                    }

                }

            }

            return taskInfoArrayList;
        }
    }
}
