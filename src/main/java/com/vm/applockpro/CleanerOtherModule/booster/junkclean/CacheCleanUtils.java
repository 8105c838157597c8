/*
 * Scans for reclaimable storage, reports progress through a listener, and can ask the system to
 * clear app caches. getAllRubbishFile resets every list and total, then starts one background
 * thread that runs three steps: per-app cache sizes (getAllCache), folders under external
 * Android/data that match no installed package (getUninstalledApkFile), and a depth-limited walk
 * of external storage that sorts entries into cache, log, thumbnail, empty and APK groups
 * (classifyFiles). The volatile mBlinker field holds that thread and also acts as the cancel flag,
 * which stopScan clears. The getters read the shared lists and totals, which are complete once
 * scanFinish arrives. getAllBigFile runs a separate walk for files over 10 MiB.
 */
package com.vm.applockpro.CleanerOtherModule.booster.junkclean;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.vm.applockpro.CleanerOtherModule.booster.model.ApkInfo;
import com.vm.applockpro.CleanerOtherModule.booster.model.BigFileInfo;
import com.vm.applockpro.CleanerOtherModule.booster.model.SystemCacheInfo;
import com.vm.applockpro.CleanerOtherModule.booster.process.MyAccessibilityService;
import com.vm.applockpro.CleanerOtherModule.booster.process.ProcessManager;
import com.vm.applockpro.CleanerOtherModule.booster.utils.FileUtils;
import com.vm.applockpro.CleanerOtherModule.booster.utils.TCommonUtils;
import com.vm.applockpro.LockApplication;
import com.vm.applockpro.R;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class CacheCleanUtils {

    public Context mContext;
    /**
     * Written by the observer callback in getAppCache and returned once its latch opens or times
     * out; it is reset to null at the start of each call.
     */
    public CacheListItem cacheListItem;

    private ArrayList<File> mEmptyFileList;
    private ArrayList<File> mCacheFileList;

    /**
     * Rebuilt by each getAllCache call with one entry per app whose cache passed the 100 KB
     * threshold.
     */
    public ArrayList<CacheListItem> mSystemCacheList;

    private ArrayList<File> mLogFileList;
    private ArrayList<File> mThumbnailList;
    private ArrayList<ApkInfo> mUnusedApkList;
    public List<File> mUnusedDirList;
    private List<BigFileInfo> mBigFileInfos;
    /**
     * 1024 * 1024 * 10 = 10,485,760 bytes. classifyBigFiles uses it both to prune directories and
     * to pick files.
     */
    private static int BIG_FILE_SIZE = 1024 * 1024 * 10;
    private long mCacheFileSize;
    private long mLogFileSize;
    private long mThumbnailSize;
    /**
     * Total of app caches found by getAllCache. It is kept apart from mSumCacheSize, and
     * getCurrentCacheSize adds the two.
     */
    public long mSystemCacheSize;
    /**
     * Bytes in leftover Android/data folders found by getUninstalledApkFile.
     */
    private long mResidualSize;

    /**
     * Running total of file-based junk from classifyFiles and getUninstalledApkFile, plus app
     * caches found by getAppCache.
     */
    public long mSumCacheSize;
    /**
     * Total last reported to the observer. When the running total differs from it, the scan sends
     * cacheChange; otherwise it sends scanningFileChange.
     */
    private long currentCacheSize;

    private Method mGetPackageSizeInfoMethod;
    private Method mFreeStorageAndNotifyMethod;
    /**
     * Highest depth that classifyFiles still descends from. The walk starts at 0, so directories
     * up to six levels deep are listed.
     */
    private final int mScanDeepth = 5;
    /**
     * Path or package name of the entry being scanned, shown through getScanningFile.
     */
    private String mScanningFile = null;
    public CacheChangeObservor mCacheChangeObservor;
    /**
     * Set to the scanning thread by getAllRubbishFile and cleared by stopScan. It is volatile so
     * the scanning loops see the cancel as soon as it happens.
     */
    public volatile Thread mBlinker;
    /**
     * Measured with SystemClock.currentThreadTimeMillis, which counts CPU time of the scanning
     * thread, so the 30 ms throttle in classifyFiles is in thread CPU time, not wall time.
     */
    long lastCheckTime;

    public List<SystemCacheInfo> hasSystemCachepackages = null;

    public CacheCleanUtils(Context context) {
        this.mContext = context;
    }

    List<ApplicationInfo> packages = null;

    /**
     * Collects every non-system app (other than this one) whose cache exceeds 100 KB. Below API 26
     * it uses the hidden getPackageSizeInfo through reflection; from API 26 it uses
     * StorageStatsManager. It returns null when mBlinker is null, so it must run on a thread that
     * set mBlinker, as getAllRubbishFile does. It resets both cache totals on entry.
     */
    public ArrayList<CacheListItem> getAllCache() {
        mSumCacheSize = 0;
        mSystemCacheSize = 0;

        mSystemCacheList = new ArrayList<>();
        hasSystemCachepackages = new ArrayList<SystemCacheInfo>();
        try {
            // The reflected method is looked up once and reused by later calls, including
            // getAppCache.
            if (mGetPackageSizeInfoMethod == null && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                mGetPackageSizeInfoMethod = mContext.getPackageManager().getClass().
                        getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            }
            try {
                // Locks LockApplication.class so this query is serialised with any other code that
                // locks the same class.
                synchronized (LockApplication.class) {
                    packages = mContext.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            try {
                // If the query failed, packages is null and the method returns the empty list.
                if (packages != null && packages.size() > 0) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        for (ApplicationInfo info : packages) {
                            // Cancel check before each package; stopScan makes the whole call
                            // return null.
                            if (mBlinker == null) {
                                return null;
                            }
                            // Skips this app, system apps (as judged by ProcessManager), and apps
                            // with no label.
                            if (!mContext.getPackageName().equals(info.packageName)) {
                                if (!ProcessManager.isSystemApplication(mContext, info.packageName)) {
                                    final String appName = TCommonUtils.getApplicationName(mContext, info.packageName);
                                    if (!TextUtils.isEmpty(appName)) {
                                        // Entries are added from the observer callback below, not
                                        // in this loop, so the list and mSystemCacheSize change as
                                        // the callbacks run.
                                        mGetPackageSizeInfoMethod.invoke(mContext.getPackageManager(), info.packageName, new
                                                IPackageStatsObserver.Stub() {
                                                    @Override
                                                    public void onGetStatsCompleted(PackageStats stats, boolean succeeded) throws RemoteException {
                                                        // The lock keeps the list, hasSystemCachepackages
                                                        // and mSystemCacheSize consistent when several
                                                        // callbacks add to them.
                                                        synchronized (mSystemCacheList) {
                                                            // Only caches above 100 * 1024 = 102,400 bytes
                                                            // count; for example, 50 KB is skipped and 200 KB is
                                                            // listed.
                                                            if (succeeded && stats.cacheSize > 100 * 1024) {
                                                                Drawable icon = null;
                                                                try {
                                                                    icon = mContext.getPackageManager().getApplicationIcon(stats.packageName);
                                                                } catch (PackageManager.NameNotFoundException e) {
                                                                    // Falls back to the launcher icon when the package
                                                                    // has gone since the query.
                                                                    icon = mContext.getResources().getDrawable(R.mipmap.ic_launcher);
                                                                    e.printStackTrace();
                                                                }
                                                                mSystemCacheList.add(new CacheListItem(stats.packageName, appName, icon,
                                                                        stats.cacheSize));

                                                                SystemCacheInfo cacheInfo = new SystemCacheInfo();
                                                                cacheInfo.packname = stats.packageName;
                                                                cacheInfo.systemcachesize = stats.cacheSize;
                                                                cacheInfo.applicationname = appName;
                                                                cacheInfo.icon = icon;
                                                                hasSystemCachepackages.add(cacheInfo);

                                                                mSystemCacheSize += stats.cacheSize;
                                                            }
                                                        }
                                                    }
                                                });
                                        mScanningFile = info.packageName;
                                        // Reports progress per package; the size compared is the
                                        // file-based total, not mSystemCacheSize.
                                        if (mCacheChangeObservor != null) {
                                            if (currentCacheSize != mSumCacheSize) {
                                                mCacheChangeObservor.cacheChange();
                                            } else {
                                                mCacheChangeObservor.scanningFileChange();
                                            }
                                        }
                                        currentCacheSize = mSumCacheSize;
                                    }
                                }
                            }
                        }
                    } else {
                        // From API 26, per-app stats are read only when
                        // TCommonUtils.hasUsageEnable() returns true; otherwise the list is
                        // returned empty.
                        if(TCommonUtils.hasUsageEnable()) {
                            StorageStatsManager ssm = (StorageStatsManager) mContext.getSystemService(Context.STORAGE_STATS_SERVICE);
                            Drawable icon = null;
                            for (ApplicationInfo info : packages) {
                                if (mBlinker == null) {
                                    return null;
                                }
                                if (!mContext.getPackageName().equals(info.packageName)) {
                                    if (!ProcessManager.isSystemApplication(mContext, info.packageName)) {
                                        String appName = TCommonUtils.getApplicationName(mContext, info.packageName);
                                        if (!TextUtils.isEmpty(appName)) {
                                            if (ssm != null) {
                                                StorageStats stats = null;
                                                try {
                                                    // Queries the volume the app is on (storageUuid) for
                                                    // the current user. On either exception stats stays
                                                    // null, so the app is skipped but progress is still
                                                    // reported.
                                                    stats = ssm.queryStatsForPackage(info.storageUuid, info.packageName, android.os.Process.myUserHandle());
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                } catch (PackageManager.NameNotFoundException e) {
                                                    e.printStackTrace();
                                                }
                                                // Same 102,400-byte threshold as the branch below
                                                // API 26.
                                                if (stats != null && stats.getCacheBytes() > 100 * 1024) {
                                                    try {
                                                        icon = mContext.getPackageManager().getApplicationIcon(info.packageName);
                                                    } catch (PackageManager.NameNotFoundException e) {
                                                        e.printStackTrace();
                                                    }
                                                    mSystemCacheList.add(new CacheListItem(info.packageName, appName, icon, stats.getCacheBytes()));

                                                    SystemCacheInfo cacheInfo = new SystemCacheInfo();
                                                    cacheInfo.packname = info.packageName;
                                                    cacheInfo.systemcachesize = stats.getCacheBytes();
                                                    cacheInfo.applicationname = appName;
                                                    cacheInfo.icon = icon;
                                                    hasSystemCachepackages.add(cacheInfo);
                                                    mSystemCacheSize += stats.getCacheBytes();
                                                }
                                                mScanningFile = info.packageName;
                                                if (mCacheChangeObservor != null) {
                                                    if (currentCacheSize != mSumCacheSize) {
                                                        mCacheChangeObservor.cacheChange();
                                                    } else {
                                                        mCacheChangeObservor.scanningFileChange();
                                                    }
                                                }
                                                currentCacheSize = mSumCacheSize;
                                            }

                                            try {
                                                icon = mContext.getPackageManager().getApplicationIcon(info.packageName);
                                            } catch (PackageManager.NameNotFoundException e) {
                                                icon = mContext.getResources().getDrawable(R.mipmap.ic_launcher);
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                handleException(e);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            // The hidden getPackageSizeInfo method (needed below API 26 only) is missing on this
            // platform, which is reported the same way as a cancelled scan.
            return null;
        }
        return mSystemCacheList;
    }

    private void handleException(Exception e) {
        if (e instanceof InvocationTargetException) {
            InvocationTargetException ie = (InvocationTargetException) e;
            Throwable cause = ie.getTargetException();
            if (cause != null) {
                cause.getMessage();
            }
        } else {
            e.getMessage();
        }
    }

    public CacheListItem getAppCache(final ApplicationInfo applicationInfo) {
        try {
            // mGetPackageSizeInfoMethod is only looked up in getAllCache(), so that must have run
            // first. The result is stored in cacheListItem from the callback; this method waits
            // for it (at most 3 s) and returns null when the app has no cache.
            cacheListItem = null;
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            // Below API 26 this uses the same hidden API as getAllCache. Unlike getAllCache, any
            // cache size above zero counts.
            mGetPackageSizeInfoMethod.invoke(mContext.getPackageManager(), applicationInfo.packageName, new
                    IPackageStatsObserver.Stub() {
                        @Override
                        public void onGetStatsCompleted(PackageStats stats, boolean succeeded) throws RemoteException {
                            synchronized (applicationInfo) {
                                if (succeeded) {
                                    if (stats.cacheSize > 0) {
                                        try {
                                            cacheListItem = new CacheListItem(stats.packageName,
                                                    mContext.getPackageManager().getApplicationLabel(
                                                            mContext.getPackageManager().getApplicationInfo(stats.packageName,
                                                                    PackageManager.GET_META_DATA)).toString(), mContext.getPackageManager()
                                                    .getApplicationIcon(stats.packageName), stats.cacheSize);
                                            // Adds to the file-based total, so the app's cache
                                            // shows up in getCurrentCacheSize.
                                            mSumCacheSize += cacheListItem.cacheSize;
                                        } catch (PackageManager.NameNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            // Counted down even when the call failed, so a failed lookup does not
                            // hold the caller for the full timeout.
                            countDownLatch.countDown();
                        }
                    });
            countDownLatch.await(3, TimeUnit.SECONDS);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException | InterruptedException e) {
            e.printStackTrace();
        }
        return cacheListItem;
    }


    /**
     * Asks the package manager, through the hidden freeStorageAndNotify, to free space on the data
     * partition, which the system does by clearing app caches. It keeps no per-app result. A
     * missing method is only logged.
     */
    public void cleanCache() {
        try {
            if (mFreeStorageAndNotifyMethod == null) {
                mFreeStorageAndNotifyMethod = mContext.getPackageManager().getClass().
                        getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
            }
            // The latch holds this thread until onRemoveCompleted fires or 3 s pass, so cleanCache
            // blocks its caller for the system clean. Call it off the main thread.
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
            // Requests the whole partition size so the system clears as much cache as it can. The
            // cast to long comes before the multiply: for example, 1,000,000 blocks of 4096 bytes
            // is 4,096,000,000, more than an int can hold.
            long size = (long) statFs.getBlockCount() * statFs.getBlockSize();
            try {
                mFreeStorageAndNotifyMethod.invoke(mContext.getPackageManager(), size, new IPackageDataObserver.Stub() {
                    @Override
                    public void onRemoveCompleted(final String packageName, final boolean succeeded) throws RemoteException {
                        countDownLatch.countDown();
                    }
                });
                // An interrupt or the timeout ends the wait with no signal to the caller, the same
                // as a normal finish.
                countDownLatch.await(3, TimeUnit.SECONDS);
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException | InterruptedException e) {
                // ignored
            }

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * get big file in the phone
     */
    public void getAllBigFile() {
        final String externalBasePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        mBigFileInfos = new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                classifyBigFiles(externalBasePath);
                if (mCacheChangeObservor != null) mCacheChangeObservor.scanFinish();
            }
        }).start();
    }

    /**
     * get all junk file
     */
    public void getAllRubbishFile() {
        final String externalBasePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        mLogFileList = new ArrayList<>();
        mEmptyFileList = new ArrayList<>();
        mThumbnailList = new ArrayList<>();
        mCacheFileList = new ArrayList<>();
        mUnusedApkList = new ArrayList<>();
        mUnusedDirList = new ArrayList<>();
        mSumCacheSize = 0;
        mSystemCacheSize = 0;
        mCacheFileSize = 0;
        mLogFileSize = 0;
        mThumbnailSize = 0;
        mResidualSize = 0;
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Marks this thread as the active scan; stopScan clears the field to cancel.
                mBlinker = Thread.currentThread();
                lastCheckTime = SystemClock.currentThreadTimeMillis();
                // The return value is ignored; results are read later from mSystemCacheList and
                // mSystemCacheSize.
                getAllCache();
                // Android/data is scanned here for leftover folders, and classifyFiles skips paths
                // containing Android/data, so those bytes are counted once.
                mUnusedDirList.addAll(getUninstalledApkFile());
                classifyFiles(externalBasePath, 0);
                // Sent even after stopScan, so the listener gets scanFinish for a cancelled scan
                // too.
                if (mCacheChangeObservor != null) mCacheChangeObservor.scanFinish();
            }
        }.start();
    }

    /**
     * Only clears the flag; the scanning thread stops at its next check and then still sends
     * scanFinish.
     */
    public void stopScan() {
        mBlinker = null;
    }

    public String getScanningFile() {
        return mScanningFile;
    }

    /**
     * Recursive walk with no depth limit. It descends only into directories whose total size is
     * over 10 MiB, because a smaller directory cannot hold a file over the threshold. Only APK,
     * zip, music and video files over the threshold are recorded; other large files are ignored.
     */
    public void classifyBigFiles(String baseDir) {
        File base = new File(baseDir);
        File[] files = base.listFiles();
        File file;
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                file = files[i];
                if (file.isDirectory()) {
                    if (FileUtils.getDirSize(file) > BIG_FILE_SIZE) {
                        classifyBigFiles(file.getAbsolutePath());
                    }
                } else {
                    if (file.length() > BIG_FILE_SIZE) {
                        BigFileInfo info = new BigFileInfo();
                        if (file.getName().toLowerCase().endsWith(".apk")) {
                            // APK entries take their title, icon and size from
                            // ApkUtils.getApkInfo; the other types use the file name and length.
                            ApkInfo apkInfo = ApkUtils.getApkInfo(mContext, file);
                            info.setTitle(apkInfo.appName);
                            info.setIcon(apkInfo.icon);
                            info.setPath(file.getAbsolutePath());
                            info.setSize(apkInfo.size);
                            mBigFileInfos.add(info);
                        } else if (file.getName().toLowerCase().endsWith(".zip")) {
                            info.setTitle(file.getName());
                            info.setPath(file.getAbsolutePath());
                            info.setSize(file.length());
                            mBigFileInfos.add(info);
                        } else if (isMusic(file)) {
                            info.setTitle(file.getName());
                            info.setPath(file.getAbsolutePath());
                            info.setSize(file.length());
                            mBigFileInfos.add(info);
                        } else if (isVideo(file)) {
                            info.setTitle(file.getName());
                            info.setPath(file.getAbsolutePath());
                            info.setSize(file.length());
                            mBigFileInfos.add(info);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sorts each entry of baseDir and adds its size to the matching total. It returns when listing
     * fails (null) and records baseDir itself as empty when it has no entries. Directories are
     * tested as cache, then thumbnail, then log; a matching directory is counted whole and not
     * entered, and any other directory is entered until deepth reaches mScanDeepth.
     */
    public void classifyFiles(String baseDir, int deepth) {
        if (mBlinker == null) return;
        File base = new File(baseDir);
        File[] files = base.listFiles();
        File file;
        if (files == null) {
            return;
        }
        if (files.length == 0) {
            mEmptyFileList.add(base);
            return;
        }
        for (int i = 0; i < files.length; i++) {
            file = files[i];
            if (mBlinker == null) {
                break;
            }
            if (file.isDirectory()) {
                // App data is left to getUninstalledApkFile.
                if (!file.getAbsolutePath().contains("Android/data")) { // 不扫描应用数据
                    if (isCache(file)) {
                        mCacheFileList.add(file);
                        long dirSize = FileUtils.getDirSize(file);
                        mSumCacheSize += dirSize;
                        mCacheFileSize += dirSize;
                    } else if (isThumbnail(file)) {
                        mThumbnailList.add(file);
                        long dirSize = FileUtils.getDirSize(file);
                        mSumCacheSize += dirSize;
                        mThumbnailSize += dirSize;
                    } else if (isLog(file)) {
                        mLogFileList.add(file);
                        long dirSize = FileUtils.getDirSize(file);
                        mSumCacheSize += dirSize;
                        mLogFileSize += dirSize;
                    } else {
                        if (deepth < mScanDeepth) {
                            classifyFiles(file.getAbsolutePath(), deepth + 1);
                        }
                    }
                }
            } else {
                long size = file.length();
                if (isLog(file)) {
                    mLogFileList.add(file);
                    mSumCacheSize += size;
                    mLogFileSize += size;
                } else if (isThumbnail(file)) {
                    mThumbnailList.add(file);
                    mSumCacheSize += size;
                    mThumbnailSize += size;
                } else if (file.length() == 0) {
                    mEmptyFileList.add(file);
                    mSumCacheSize += file.length();
                } else if (isCache(file)) {
                    mCacheFileList.add(file);
                    mSumCacheSize += size;
                    mCacheFileSize += size;
                } else if (file.getName().contains(".apk")) {
                    ApkInfo apkInfo = ApkUtils.getApkInfo(mContext, file);
                    mUnusedApkList.add(apkInfo);
                    mSumCacheSize += apkInfo.size;
                }
            }
            mScanningFile = file.getAbsolutePath();
            // Throttles listener calls to at most one per 30 ms of this thread's CPU time; between
            // calls, mScanningFile still updates.
            if (mCacheChangeObservor != null && (SystemClock.currentThreadTimeMillis() - lastCheckTime) > 30) {
                lastCheckTime = SystemClock.currentThreadTimeMillis();
                if (currentCacheSize != mSumCacheSize) {
                    mCacheChangeObservor.cacheChange();
                    currentCacheSize = mSumCacheSize;
                } else {
                    mCacheChangeObservor.scanningFileChange();
                }
            }
        }
    }

    public long getCacheFileSize() {
        return mCacheFileSize;
    }

    public long getSysCacheSize() {
        return mSystemCacheSize;
    }

    public long getLogFileSize() {
        return mLogFileSize;
    }

    public long getThumbnailSize() {
        return mThumbnailSize;
    }

    public long getResidualSize() {
        return mResidualSize;
    }

    public void setCacheChangeObservor(CacheChangeObservor observor) {
        this.mCacheChangeObservor = observor;
    }

    /**
     * Sum shown to the user. For example, 30 MB of files plus 20 MB of app cache gives 50 MB.
     */
    public long getCurrentCacheSize() {
        return mSumCacheSize + mSystemCacheSize;
    }

    public List<BigFileInfo> getBigFileInfos() {
        return mBigFileInfos;
    }

    public List<File> getAllCacheFile() {
        return mCacheFileList;
    }

    public List<CacheListItem> getAllSysCacheFile() {
        return mSystemCacheList;
    }

    public List<File> getAllLogFile() {
        return mLogFileList;
    }

    public List<File> getAllThumbnailFile() {
        return mThumbnailList;
    }

    public List<ApkInfo> getAllUnusedApk() {
        return mUnusedApkList;
    }

    public List<File> getAllUnusedDir() {
        return mUnusedDirList;
    }

    /**
     * Case-sensitive substring test on the name: "webcache" and "a.temp" match, but "CACHE" does
     * not.
     */
    public boolean isCache(File file) {
        String name = file.getName();
        return name.contains("Cache") || name.contains("cache") || name.contains(".temp") || name.contains(".Temp");
    }

    /**
     * Directories must be named exactly log, .log, logs or _log. Files only need one of the
     * substrings in their name, so "crash_log.dat" counts as a log.
     */
    public boolean isLog(File file) {
        if (file.isDirectory()) {
            if (TextUtils.equals(file.getName(), "log") || TextUtils.equals(file.getName(), ".log")
                    || TextUtils.equals(file.getName(), "logs") || TextUtils.equals(file.getName(), "_log")) {
                return true;
            } else {
                return false;
            }
        } else {
            if (file.getName().contains(".log") || file.getName().contains("log.txt") || file.getName().contains("_log") || file.getName().contains("logs")) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * True only for directories named exactly .thumbnails or .prenew.
     */
    public boolean isThumbnail(File file) {
        if (file.isDirectory()) {
            if (TextUtils.equals(file.getName(), ".thumbnails") || TextUtils.equals(file.getName(), ".prenew")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Case-insensitive test on the file extension, used only by classifyBigFiles.
     */
    public boolean isMusic(File file) {
        String fileName = file.getName().toLowerCase();
        return fileName.endsWith(".mp3") || fileName.endsWith(".mav") || fileName.endsWith(".ram") ||
                fileName.endsWith(".au") || fileName.endsWith(".aac") || fileName.endsWith(".aif") ||
                fileName.endsWith(".wma") || fileName.endsWith(".mmf") || fileName.endsWith(".amr")
                || fileName.endsWith(".flac");
    }

    /**
     * Case-insensitive test on the file extension, used only by classifyBigFiles.
     */
    public boolean isVideo(File file) {
        String fileName = file.getName().toLowerCase();
        return fileName.endsWith(".mp4") || fileName.endsWith(".avi") || fileName.endsWith(".rmvb") ||
                fileName.endsWith(".asf") || fileName.endsWith(".rm") || fileName.endsWith(".divx") ||
                fileName.endsWith(".mpg") || fileName.endsWith(".mpge") || fileName.endsWith(".mpe") ||
                fileName.endsWith(".wmv") || fileName.endsWith(".mkv") || fileName.endsWith(".vob");
    }

    /**
     * Lists the folders directly under external Android/data whose names start with "com." and do
     * not appear in the names from ApkUtils.getAllInstalledApk. Each folder's size goes into
     * mSumCacheSize and mResidualSize. If that list is null, nothing is returned. Listener calls
     * here are not throttled: one per folder.
     */
    public List<File> getUninstalledApkFile() {
        String basePath = Environment.getExternalStorageDirectory() + "/Android/data";
        List<String> installedApks = ApkUtils.getAllInstalledApk(mContext);
        ArrayList<File> uninstalledApkFiles = new ArrayList<>();
        File dataDir = new File(basePath);
        File[] files = dataDir.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                String fileName = file.getName();
                if (installedApks != null && fileName != null
                        && !installedApks.contains(fileName) && !fileName.startsWith(".") && fileName.startsWith("com.")) {
                    uninstalledApkFiles.add(file);
                    long dirSize = FileUtils.getDirSize(file);
                    mSumCacheSize += dirSize;
                    mResidualSize += dirSize;
                    if (mCacheChangeObservor != null) mCacheChangeObservor.cacheChange();

                } else {
                    if (mCacheChangeObservor != null) mCacheChangeObservor.scanningFileChange();
                }
            }
        }
        return uninstalledApkFiles;
    }

    /**
     * Called on the scanning thread, not the main thread, so an implementation that updates views
     * must switch threads itself.
     */
    public interface CacheChangeObservor {
        void cacheChange();

        void scanningFileChange();

        void scanFinish();
    }

    /**
     * Returns true only when accessibility is on globally and the colon-separated
     * ENABLED_ACCESSIBILITY_SERVICES setting holds "package/canonical class name" of
     * MyAccessibilityService, matched case-insensitively. For example,
     * "a/x:pkg/pkg.MyAccessibilityService" splits into two entries and the second matches. A
     * missing setting leaves accessibilityEnabled at 0, so the result is false.
     */
    public static boolean isAccessibilitySettingsOn(Context context) {
        String LOGTAG = "CacheCleanUtils";
        int accessibilityEnabled = 0;
        final String service = context.getPackageName() + "/" + MyAccessibilityService.class.getCanonicalName();
        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            Log.e(LOGTAG, "Error finding setting, default accessibility to not found: "
                    + e.getMessage());
        }
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            Log.v(LOGTAG, "***ACCESSIBILITY IS ENABLED*** -----------------");
            String settingValue = Settings.Secure.getString(
                    context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();

                    Log.v(LOGTAG, "-------------- > accessibilityService :: " + accessibilityService + " " + service);
                    if (accessibilityService.equalsIgnoreCase(service)) {
                        Log.v(LOGTAG, "We've found the correct setting - accessibility is switched on!");
                        return true;
                    }
                }
            }
        } else {
            Log.v(LOGTAG, "***ACCESSIBILITY IS DISABLED***");
        }

        return false;
    }

}
