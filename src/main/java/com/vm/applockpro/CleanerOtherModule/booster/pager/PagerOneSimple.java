/*
 * Builds a pager page that shows RAM and storage usage and offers a boost button. initView
 * inflates the layout, registers the page with EventBus, binds the text views and sends button
 * clicks to the FunctionClickListener given through setListener. updateProcessView and
 * updateMemoryView read sizes from TCommonUtils and write the used size, the total and a
 * percentage into those views. Both update methods must run after initView, because they write to
 * views that initView binds.
 */
package com.vm.applockpro.CleanerOtherModule.booster.pager;

import android.content.Context;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vm.applockpro.CleanerOtherModule.booster.AppSettings;
import com.vm.applockpro.CleanerOtherModule.booster.utils.TCommonUtils;
import com.vm.applockpro.R;

import org.greenrobot.eventbus.EventBus;

public class PagerOneSimple extends BasePager {
    private static final String TAG = "PagerOne";
    private Button btnBoost;

    private TextView tvRamPercent;
    private TextView tvMemoryPercent;
    private TextView tv_main_total_memory;
    private TextView tv_main_total_ram;
    private TextView tv_main_used_memory;
    private TextView tv_main_used_ram;

    //本机总内存 + 可用
    private long usedMem, availMem, totalMem;
    /**
     * usedprocent keeps its last computed value when totalMem is 0, since it is assigned only
     * inside the totalMem > 0 branch.
     */
    private int usedprocent, progress;

    //存储空间
    private long total, avail, used;
    private int memoryusedprocent, memoryprogress;
    private FunctionClickListener listener;
    public void setListener(FunctionClickListener listener){
        this.listener=listener;
    }
    public PagerOneSimple(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        view = View.inflate(context, R.layout.main_pager_one_simple, null);

        try {
            // Any exception from registration is caught and printed, so the view is still inflated
            // and returned.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvMemoryPercent = (TextView) view.findViewById(R.id.tv_memory_percent);
        tv_main_total_memory = (TextView) view.findViewById(R.id.tv_main_total_memory);
        tv_main_used_memory = (TextView) view.findViewById(R.id.tv_main_used_memory);

        tvRamPercent = (TextView) view.findViewById(R.id.tv_ram_percent);
        tv_main_total_ram = (TextView) view.findViewById(R.id.tv_main_total_ram);
        tv_main_used_ram = (TextView) view.findViewById(R.id.tv_main_used_ram);

        //加速
        btnBoost= (Button) view.findViewById(R.id.btn_boost);
        btnBoost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPhoneBoostClicked();
            }
        });

        return view;
    }

    public void onPhoneBoostClicked() {
        if (listener != null) {
            listener.onBoostClicked();
        }
    }

    /**
     * Forwards to the listener's junk callback and does nothing while no listener is set.
     */
    private void onJunkCleanClicked() {
        if (listener != null) {
            listener.onJunkClicked();
        }
    }

    @Override
    public void initData() {
        progress = 0;
        memoryprogress = 0;

    }

    public void updateProcessView() {

        //两种加速是否都已超时
        boolean isAccess = AppSettings.isPhoneBoostOverTime() && AppSettings.isOneBoostOverTime();

        //可用内存
        availMem = TCommonUtils.getAvailMemory(context);
        //总内存
        totalMem = TCommonUtils.getTotalMemory(context);
        //已用内存
        usedMem = totalMem - availMem;
        //已使用比例
        if (totalMem > 0) {
            // Multiplying before dividing keeps precision in long arithmetic: 3 GB used of 4 GB
            // gives 300 / 4 = 75.
            usedprocent = (int) (usedMem * 100 / totalMem);
            //未超时则按区间下调显示的比例
            if (!isAccess && usedprocent > 20) {
                if (usedprocent < 50) {
                    usedprocent -=5;
                } else if (usedprocent < 70) {
                    usedprocent -=8;
                } else if (usedprocent < 90) {
                    usedprocent -=10;
                }
            }
        }


        //总内存显示
        tv_main_total_ram.setText("/" + Formatter.formatFileSize(context, totalMem));
        //已用内存显示
        tv_main_used_ram.setText("" + Formatter.formatFileSize(context, usedMem));
        //已用比例显示
        tvRamPercent.setText(usedprocent + "%");
    }

    public void updateMemoryView() {

        // When external storage is mounted, the SD total and available sizes are used; otherwise
        // the ROM sizes are used.
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
        total = sdCardExist ? TCommonUtils.getSDTotalSize()
                : TCommonUtils.getRomTotalSize();

        avail = sdCardExist ? TCommonUtils
                .getSDAvailableSize() : TCommonUtils
                .getRomAvailableSize();

        used = total - avail;
        tv_main_total_memory.setText("/" + Formatter.formatFileSize(context, total));
        tv_main_used_memory.setText("" + Formatter.formatFileSize(context, used));
        if (total > 0) {
            // For example, 48 GB used of 64 GB gives 75. When total is 0 the previous percentage
            // is shown again.
            memoryusedprocent = (int) (used * 100 / total);
        }
        tvMemoryPercent.setText(memoryusedprocent + "%");
    }

    /**
     * Callbacks the page fires for its actions; the host supplies them through setListener.
     */
    public interface FunctionClickListener {
        void onBoostClicked();

        void onJunkClicked();
    }
}
