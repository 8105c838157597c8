/*
 * Base for one row of the junk-clean list: it inflates a shared row layout, holds the row's sizes
 * and selection state, and reports selection changes and cleaning completion to a weakly held
 * listener. Subclasses supply data loading, scan results and cleaning through the abstract
 * methods, and call selectSizeChanged and onCleanFinished to notify that listener.
 */
package com.vm.applockpro.CleanerOtherModule.booster.junkclean;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.vm.applockpro.CleanerOtherModule.booster.utils.FileUtils;
import com.vm.applockpro.CleanerOtherModule.booster.utils.TCommUtil;
import com.vm.applockpro.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public abstract class BaseCleanJunScanItem {

    protected Context mContext;
    public View mRootView;

    /**
     * 扫描到的文件总大小
     */
    protected long total;

    /**
     * 可清理的文件总大小
     */
    protected long mCleanSize;

    // UI
    protected ImageView ivCleanJunkIcon;
    protected TextView tvCleanJunkTitle;
    protected TextView tvCleanJunkContent;
    protected TextView tvCleanJunkSize;
    public ImageView ivCleanJunkDetailIcon;
    protected CheckBox cbCleanJunk;
    private Handler mUIHandle;


    protected boolean mIsSelected;

    protected CacheCleanUtils mCacheCleanUtils;

    /**
     * Set only by onSafeCleanFinished; nothing in this class resets it.
     */
    protected boolean cleanFinished = false;

    /**
     * Weak, so the row never keeps its listener alive; once the listener is collected,
     * notifications are silently dropped.
     */
    private WeakReference<CleanJunListener> listener = null;

    /**
     * Order matters: the views exist before initData runs, so subclasses can fill them there.
     * initData runs inside this constructor, before a subclass's own field initializers. The
     * Handler binds to the constructing thread's Looper, so that thread must have one.
     */
    public BaseCleanJunScanItem(Context context,CacheCleanUtils cacheCleanUtils) {
        mContext = context;
        mCacheCleanUtils = cacheCleanUtils;
        mRootView = initView();
        mUIHandle = new Handler();
        initData();
    }

    public View initView() {
        View view = View.inflate(mContext, R.layout.view_item_clean_junk,null);
        ivCleanJunkIcon = (ImageView)view.findViewById(R.id.iv_clean_junk_icon);
        tvCleanJunkTitle = (TextView)view.findViewById(R.id.tv_clean_junk_title);
        tvCleanJunkContent = (TextView)view.findViewById(R.id.tv_clean_junk_content);
        tvCleanJunkSize = (TextView)view.findViewById(R.id.tv_clean_junk_size);
        ivCleanJunkDetailIcon = (ImageView)view.findViewById(R.id.iv_clean_junk_detail_icon);
        cbCleanJunk = (CheckBox)view.findViewById(R.id.cb_clean_junk);
        return view;
    }



    public abstract void initData();

    public abstract void update();

    public abstract void scanFinish();

    public abstract void cleanJunk();

    public abstract long getCleanJunkSize();

    /**
     * A null list is ignored; each entry, file or folder, is passed to FileUtils.deleteFileAndDir.
     */
    public void deleteFile(List<File> files) {
        if(files!= null){
            for (int i = 0;i < files.size();i++){
                FileUtils.deleteFileAndDir(files.get(i));
            }
        }
    }

    /**
     * Passing null clears and drops the current reference.
     */
    public void setListener(CleanJunListener listener) {
        if (listener != null) {
            this.listener = new WeakReference<CleanJunListener>(listener);
        } else {
            if (this.listener != null) {
                this.listener.clear();
            }
            this.listener = null;
        }
    }

    public void selectSizeChanged() {
        if (listener != null && listener.get() != null) {
            listener.get().onSelectSizeChanged();
        }
    }

    /**
     * Callable from any thread: off the main thread, the callback is posted through mUIHandle to
     * the thread that constructed this item.
     */
    public void onCleanFinished() {
        if (TCommUtil.isMainThread()) {
            onSafeCleanFinished();
        } else {
            mUIHandle.post(new Runnable() {
                @Override
                public void run() {
                    onSafeCleanFinished();
                }
            });
        }
    }

    /**
     * Sets the flag before notifying, so a listener that calls isCleanFinished already sees true.
     */
    public void onSafeCleanFinished() {
        Log.d(getClass().getSimpleName(), "onSafeCleanFinished");
        cleanFinished = true;
        if (listener != null && listener.get() != null) {
            listener.get().onCleanFinished();
        }
    }

    public boolean isCleanFinished() {
        return cleanFinished;
    }

    public interface CleanJunListener {
        public void onSelectSizeChanged();

        public void onCleanFinished();
    }
}
