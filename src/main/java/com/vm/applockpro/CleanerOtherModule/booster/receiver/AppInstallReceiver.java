/*
 * When a package is installed, searches external storage for an APK file with the same package
 * name and, if one is found, opens UserInstallAppActivity with that file's path. onReceive records
 * the package name. A background thread then walks the storage tree to fill mAllUnusedApk, and
 * sends message 1 to handler, which does the lookup and starts the activity when there is a match.
 */
package com.vm.applockpro.CleanerOtherModule.booster.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.vm.applockpro.CleanerOtherModule.booster.activity.UserInstallAppActivity;
import com.vm.applockpro.CleanerOtherModule.booster.junkclean.ApkUtils;
import com.vm.applockpro.CleanerOtherModule.booster.model.ApkInfo;
import com.vm.applockpro.CleanerOtherModule.booster.utils.ListUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppInstallReceiver extends BroadcastReceiver {

    public static String packageName = "";
    public Context context;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the receiver, so
     * the lookup and launch run on that thread, not on the scan thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // isApkFileExist fills apkPath as a side effect, so it has to run before the
                    // path extra is read below.
                    boolean isApkExist = isApkFileExist(packageName);
                    Log.i("aaa", "isApkExist:" + isApkExist);
                    Intent installUser = new Intent(context, UserInstallAppActivity.class);
                    installUser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    installUser.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    installUser.putExtra("pkg",packageName);
                    if (isApkExist) {
                        installUser.putExtra("type",1);
                        installUser.putExtra("path",apkPath);
                        context.startActivity(installUser);
                    }
                    break;
            }
        }
    };
    List<ApkInfo> mAllUnusedApk = new ArrayList<>();
    public String apkPath;

    @Override
    public void onReceive(Context mContext, Intent intent) {
        this.context = mContext;
        String action = intent.getAction();
        try {
            String data = intent.getDataString();
            // Package broadcasts carry a URI like package:com.example.app, and dropping the first
            // 8 characters (package:) leaves the name. If this throws, the static packageName
            // keeps the previous broadcast's value.
            packageName=data.substring(8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            getAllApkFile();
        }
    }

    private void getAllApkFile() {
        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        new Thread(new Runnable() {
            @Override
            public void run() {
                scanFiles(absolutePath, 0);
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    /**
     * Starting at depth 0, subdirectories are entered only while depth < 5, so the root and five
     * levels below it are searched. Names that merely contain .apk, such as x.apk.bak, also match.
     */
    public void scanFiles(String pathName, int depth) {
        File root = new File(pathName);
        File[] files = root.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // 跳过 Android/data 目录，最多扫描 5 层
                    if (!file.getAbsolutePath().contains("Android/data") && depth < 5) {
                        scanFiles(file.getAbsolutePath(), depth + 1);
                    }
                } else {
                    if (file.getName().contains(".apk")) {
                        mAllUnusedApk.add(ApkUtils.getApkInfo(context, file));
                    }
                }
            }
        }
    }

    /**
     * Returns false for an empty name or an empty list. Otherwise the first entry with an equal
     * package name wins and its path goes into apkPath.
     */
    public boolean isApkFileExist(String pkg) {
        if (TextUtils.isEmpty(pkg) || ListUtils.isEmpty(mAllUnusedApk)) {
            return false;
        }
        for (ApkInfo apk : mAllUnusedApk) {
            if (apk.packageName.equals(pkg)) {
                apkPath = apk.apkPath;
                return true;
            }
        }
        return false;
    }
}
