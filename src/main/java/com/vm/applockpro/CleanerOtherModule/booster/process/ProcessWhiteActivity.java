/*
 * Shows the stored process whitelist as a list of checkable rows, lets the user remove the checked
 * entries, and opens ProcessListActivity to add more. On create it registers a receiver for a
 * whitelist-change broadcast, then loads the entries from ProcessWhiteDao on a worker thread and
 * builds the adapter on the UI thread once processInfos is filled. The adapter, removeChecked and
 * the receiver all read or replace the shared processInfos field. Each ProcessInfo carries its own
 * checked flag, so row state lives in the model rather than in the recycled views.
 */
package com.vm.applockpro.CleanerOtherModule.booster.process;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vm.applockpro.CleanerOtherModule.booster.activity.FullscreenActivity;
import com.vm.applockpro.CleanerOtherModule.booster.model.ProcessInfo;
import com.vm.applockpro.R;

import java.util.ArrayList;
import java.util.List;

public class ProcessWhiteActivity extends FullscreenActivity implements View.OnClickListener {

    /**
     * Null until the background load in setAdapter finishes; the adapter reads this field on every
     * call, so replacing the list and notifying is enough to redraw.
     */
    public List<ProcessInfo> processInfos;
    public ProcessWhiteDao whitedao;
    private ImageView iv_process_white_back;
    public ListView lv_process_all;
    public RelativeLayout rl_process_white_loading;
    public ProcessWhiteAdapter processadapter;
    /**
     * Rebuilt on each removeChecked call from the entries whose checked flag is set at that
     * moment.
     */
    public List<ProcessInfo> processchecked;
    private Button bt_white_remove;
    private WhiteListChangeReceiver whiteReceiver;
    private ImageView iv_process_white_add_title;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process_white);
        iv_process_white_back = (ImageView) findViewById(R.id.iv_process_white_back);
        lv_process_all = (ListView) findViewById(R.id.lv_process_all);
        rl_process_white_loading = (RelativeLayout) findViewById(R.id.rl_process_white_loading);
        bt_white_remove = (Button) findViewById(R.id.bt_white_remove);
        iv_process_white_add_title = (ImageView) findViewById(R.id.iv_process_white_add_title);
        whitedao = ProcessWhiteDao.getInstance(this);
        iv_process_white_back.setOnClickListener(this);
        bt_white_remove.setOnClickListener(this);
        iv_process_white_add_title.setOnClickListener(this);
        whiteReceiver = new WhiteListChangeReceiver();
        IntentFilter whitefilter = new IntentFilter();
        whitefilter.addAction("com.xmapps.supercleaner.WHITEPROCESSCHANGE");
        // From API 33 on a receiver for an app's own action must say it is not exported (API 34 throws otherwise).
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(whiteReceiver, whitefilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(whiteReceiver, whitefilter);
        }
        // The loading view stays visible until the worker thread started here hands its result to
        // the UI thread.
        setAdapter();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_process_white_back:
                finish();
                overridePendingTransition(R.anim.hold, R.anim.fade_out);
                break;
            case R.id.bt_white_remove:
                removeChecked();
                break;
            case R.id.iv_process_white_add_title:
                startActivity(new Intent(this, ProcessListActivity.class));
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
        }
    }

    /**
     * Reads the whitelist off the main thread because findAllInfo queries SQLite and the package
     * manager for every row; the adapter is created only after processInfos is assigned, so
     * getCount never sees the null field.
     */
    public void setAdapter() {
        new Thread() {
            @Override
            public void run() {
                processInfos = whitedao.findAllInfo();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rl_process_white_loading.setVisibility(View.INVISIBLE);
                        processadapter = new ProcessWhiteAdapter();
                        lv_process_all.setAdapter(processadapter);
                    }
                });
            }
        }.start();
    }

    /**
     * Snapshots the checked entries first, so the removal loop walks processchecked rather than
     * the list it shrinks; with rows A, B, C and B and C checked, processchecked is [B, C], the
     * list becomes [A], and B and C are deleted from the database by package name.
     */
    public void removeChecked() {
        processchecked = new ArrayList<ProcessInfo>();
        if (processInfos != null && processInfos.size() > 0) {
            for (ProcessInfo info : processInfos) {
                if (info.isChecked()) {
                    processchecked.add(info);
                }
            }
        }
        // Nothing happens when no row is checked or the list has not loaded yet.
        if (processchecked != null && processchecked.size() > 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (ProcessInfo info : processchecked) {
                        try {
                            processInfos.remove(info);
                            if (processadapter != null) {

                                processadapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                        }
                        // deleteAll removes every row with this package name, so a name stored
                        // twice disappears in one call.
                        whitedao.deleteAll(info.getPackName());
                    }
                    updateButtonStatus();
                }
            });
        }
    }

    /**
     * Holds no copy of its own and reads processInfos directly, which is why the receiver can swap
     * the list and only call notifyDataSetChanged.
     */
    private class ProcessWhiteAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return processInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Rows are not clickable as a whole; selection happens only through each row's checkbox.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            final ProcessInfo processInfo = processInfos.get(position);

            final ProcessViewHolder processViewHolder;
            // Recycled rows reuse the holder kept in the tag, so the findViewById lookups run only
            // when a row is first inflated.
            if (convertView != null) {
                processViewHolder = (ProcessViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(getApplicationContext(), R.layout.item_process_white, null);
                processViewHolder = new ProcessViewHolder();
                processViewHolder.iv_process_white_icon = (ImageView) convertView.findViewById(R.id.iv_process_white_icon);
                processViewHolder.tv_item_process_white_name = (TextView) convertView.findViewById(R.id.tv_item_process_white_name);
                processViewHolder.cb_process_white = (CheckBox) convertView.findViewById(R.id.cb_process_white);

                convertView.setTag(processViewHolder);
            }
            processViewHolder.iv_process_white_icon.setImageDrawable(processInfo.getAppIcon());
            String appName = processInfo.getAppName();

            // Names longer than 18 characters are cut to their first 19; a 25-character name shows
            // 19 characters, while a 19-character name stays whole.
            if (appName.length() > 18) {

                appName = processInfo.getAppName().substring(0, 19);
            }
            processViewHolder.tv_item_process_white_name.setText(appName);
            // The checkbox is set from the model on every bind because a recycled view may still
            // show the previous row's state.
            if (processInfo.isChecked()) {
                processViewHolder.cb_process_white.setChecked(true);
            } else {
                processViewHolder.cb_process_white.setChecked(false);
            }
            // A new listener is attached on each bind so it captures the ProcessInfo now shown in
            // this row; a click flips the model flag and then forces the checkbox to match it.
            processViewHolder.cb_process_white.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (processInfo.isChecked()) {
                        processInfo.setChecked(false);
                        processViewHolder.cb_process_white.setChecked(false);
                    } else {
                        processInfo.setChecked(true);
                        processViewHolder.cb_process_white.setChecked(true);
                    }
                    updateButtonStatus();
                }
            });

            return convertView;

        }
    }

    public void updateButtonStatus() {

        ArrayList<ProcessInfo> processchecked = new ArrayList<ProcessInfo>();

        if (processInfos != null && processInfos.size() > 0) {

            for (ProcessInfo info : processInfos) {

                if (info.isChecked()) {
                    processchecked.add(info);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(whiteReceiver);
        whiteReceiver = null;
        super.onDestroy();
    }

    class ProcessViewHolder {
        ImageView iv_process_white_icon;
        TextView tv_item_process_white_name;
        CheckBox cb_process_white;
    }

    /**
     * Keeps the list in step when the whitelist is changed elsewhere and the change broadcast is
     * sent.
     */
    private class WhiteListChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.xmapps.supercleaner.WHITEPROCESSCHANGE")) {

                // A broadcast that arrives before the first load finishes is ignored, since
                // setAdapter reads the current table anyway.
                if (processadapter != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The reload builds new ProcessInfo objects, so checked flags set on
                            // the old ones do not carry over.
                            processInfos = whitedao.findAllInfo();
                            processadapter.notifyDataSetChanged();
                        }
                    });

                }
            }
        }

    }
}
