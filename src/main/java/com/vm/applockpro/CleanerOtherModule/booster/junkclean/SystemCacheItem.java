/*
 * Junk-screen row that shows the system cache total, in whole megabytes, from CacheCleanUtils.
 * Tapping it opens SystemCacheListActivity when accessibility permission is granted, and otherwise
 * opens the accessibility settings. The row listens on the default EventBus from construction
 * until it is detached. On a "Cache_clean_over" message it switches to a finished state showing
 * MyCacheDesktopLayout.cachecleansize, then asks CacheCleanUtils to rescan.
 */
package com.vm.applockpro.CleanerOtherModule.booster.junkclean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vm.applockpro.CleanerOtherModule.booster.model.MessageEventBus;
import com.vm.applockpro.CleanerOtherModule.booster.utils.FileUtils;
import com.vm.applockpro.CleanerOtherModule.booster.utils.PermissionsUtils;
import com.vm.applockpro.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SystemCacheItem extends RelativeLayout {

    private TextView tv_sys_cache_content;
    //清理结束提示
    private TextView tv_sys_clean_over;
    private RelativeLayout rl_go_systemcache_clean;
    private LinearLayout ll_sys_no_clean;
    private View rootview;

    public Context mcontext;

    private CacheCleanUtils mCacheCleanUtils;

    public static final String TAG = "SystemCacheItem";

    public SystemCacheItem(Context context, CacheCleanUtils cacheCleanUtils) {
        super(context);

        // Only this constructor sets mcontext and mCacheCleanUtils and registers with EventBus.
        // The try catches EventBus's exception, for example on a second registration.
        try {
            EventBus.getDefault().register(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        mcontext = context;
        this.mCacheCleanUtils = cacheCleanUtils;
        initView();
    }

    public SystemCacheItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SystemCacheItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootview = inflater.inflate(R.layout.view_junk_sys_cache, this, true);
        ll_sys_no_clean = (LinearLayout) findViewById(R.id.ll_sys_no_clean);

        tv_sys_cache_content = (TextView) findViewById(R.id.tv_sys_cache_content);
        tv_sys_clean_over = (TextView) findViewById(R.id.tv_sys_clean_over);
        rl_go_systemcache_clean = (RelativeLayout) findViewById(R.id.rl_go_systemcache_clean);

        Log.i(TAG,"mCacheCleanUtils.hasSystemCachepackages.size() :"+mCacheCleanUtils.hasSystemCachepackages.size());

        // bytes to MB
        String cacheSize = (int) ((mCacheCleanUtils.getSysCacheSize()) / (1L << 20)) + "";

        // The byte count is divided by 2^20 and truncated. For example, 3,500,000 bytes /
        // 1,048,576 = 3.34, shown as "3".
        tv_sys_cache_content.setText(String.format(getResources().getString(R.string.system_cache_content), cacheSize));

        initClickListener();

    }


    public void initClickListener() {

        rl_go_systemcache_clean.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PermissionsUtils.hasAccessibilityPermission(mcontext)) {
                    try{
                        // The package list reaches the activity through its static field, since
                        // the Intent carries no extras.
                        SystemCacheListActivity.junkCleanCacheList = mCacheCleanUtils.hasSystemCachepackages;
                        // The transition call needs mcontext to be an Activity. Any exception in
                        // this block is caught and ignored.
                        mcontext.startActivity(new Intent(mcontext, SystemCacheListActivity.class));
                        ((Activity) mcontext).overridePendingTransition(R.anim.fade_in,R.anim.hold);

                    }catch (Exception e){
                    }

                } else {
                    // Without permission the list is not opened, and the user is sent to the
                    // settings instead.
                    PermissionsUtils.openSetting_AccessibilityPermission(mcontext);
                }

            }
        });

    }


    /**
     * Recomputes the same truncated megabyte figure as initView. Call it after CacheCleanUtils'
     * sizes change.
     */
    public void update() {
        String cacheSize = (int) ((mCacheCleanUtils.getSysCacheSize()) / (1L << 20)) + "";
        tv_sys_cache_content.setText(String.format(getResources().getString(R.string.system_cache_content), cacheSize));
    }

    public View getRootview() {
        return rootview;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // Unregistering stops the bus from holding and calling this detached view, and it is
            // wrapped in try like the registration.
            EventBus.getDefault().unregister(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEventBus messageEvent) {
        Log.i("aaa", "junk eventbus receiveName:" + messageEvent.receiveName + "type:" + messageEvent.type);
        // Matches the receiver name case-insensitively, and all other messages are ignored.
        if (!TextUtils.isEmpty(messageEvent.receiveName) && messageEvent.receiveName.equalsIgnoreCase("Cache_clean_over")) {
            tv_sys_clean_over.setVisibility(View.VISIBLE);
            ll_sys_no_clean.setVisibility(View.INVISIBLE);
            // After cleaning, the row no longer opens the cache list.
            rl_go_systemcache_clean.setClickable(false);
            String fileSize = FileUtils.formatFileSize(MyCacheDesktopLayout.cachecleansize);
            ForegroundColorSpan sizeColorSpan = new ForegroundColorSpan(0xFF00B2B0);
            // The span starts at the first "%" in the unformatted template and covers the
            // formatted size's length. For example, with the placeholder at index 8, "12 MB" is
            // colored over characters 8 to 13. This holds only if the text before the placeholder
            // is unchanged by formatting.
            int charStart = mcontext.getResources().getString(R.string.junk_clean_comp).indexOf("%");
            SpannableStringBuilder message = new SpannableStringBuilder(String.format(mcontext.getResources().getString(R.string.junk_clean_comp), fileSize));
            message.setSpan(sizeColorSpan, charStart, charStart + fileSize.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_sys_clean_over.setText(message);
            // Starts a new cache scan so later size reads reflect the clean.
            mCacheCleanUtils.getAllCache();

        }
    }
}
