/*
 * Fills the lock table from the installed launcher activities, returns its rows to the view and
 * answers name searches. loadAppInfo does the work on LockApplication's executor and posts the
 * result to the main looper. At that point, whether onDestroy has nulled mView decides if the
 * result is still delivered.
 */
package com.vm.applockpro.mvp.p;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import com.vm.applockpro.LockApplication;
import com.vm.applockpro.db.CommLockInfoManager;
import com.vm.applockpro.model.CommLockInfo;
import com.vm.applockpro.mvp.contract.LockMainContract;

import java.util.Iterator;
import java.util.List;

/**
 * Loads the installed launchable apps into the lock table (off the main thread) and hands the
 * list to the view; searches the table by app name.
 */
public class LockMainPresenter implements LockMainContract.Presenter {

    /**
     * searchAppInfo calls this synchronously, on the caller's thread, before returning.
     */
    public interface ISearchResultListener {
        void onSearchResult(List<CommLockInfo> commLockInfos);
    }

    private LockMainContract.View mView;
    private final CommLockInfoManager mLockInfoManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public LockMainPresenter(LockMainContract.View view, Context context) {
        mView = view;
        mLockInfoManager = new CommLockInfoManager(context);
    }

    @Override
    public void loadAppInfo(Context context) {
        // Taken before the task runs, so the background code uses only these values and not the
        // Context itself.
        final PackageManager pm = context.getPackageManager();
        final String ownPackage = context.getPackageName();
        LockApplication.getExecutors().execute(() -> {
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
            // This app guards itself with its own pattern; it is not in the list.
            Iterator<ResolveInfo> it = resolveInfos.iterator();
            // Iterator.remove drops every entry of this app, however many launcher activities it
            // has, without a ConcurrentModificationException.
            while (it.hasNext()) {
                if (ownPackage.equals(it.next().activityInfo.packageName)) {
                    it.remove();
                }
            }
            mLockInfoManager.instanceCommLockInfoTable(resolveInfos, pm);
            // Read back after the sync in the table's order: locked apps first, then by name,
            // ignoring case.
            final List<CommLockInfo> list = mLockInfoManager.getAllCommLockInfos();
            mHandler.post(() -> {
                if (mView != null) {
                    mView.loadAppInfoSuccess(list);
                }
            });
        });
    }

    @Override
    public void searchAppInfo(String keyword, ISearchResultListener listener) {
        // The keyword is matched anywhere in the name, so "cal" finds both Calculator and
        // Calendar.
        listener.onSearchResult(mLockInfoManager.queryBlurryResult(keyword));
    }

    @Override
    public void onDestroy() {
        mView = null;
    }
}
