/*
 * Shows a list of apps from AppInfoProvider.getAllProcessList, each with an icon, a name and a
 * checkbox, so the user can add the checked apps to the process whitelist. onCreate wires the
 * views and calls setAdapter. setAdapter loads the list on a worker thread, then hides the loading
 * view and attaches ProcessListAdapter on the UI thread. Checkbox taps flip the checked flag on
 * the shared processlists entries. The add button reads those flags, stores the packages through
 * ProcessWhiteDao, removes them from the list and broadcasts the change.
 */
package com.vm.applockpro.CleanerOtherModule.booster.process;

import android.content.Intent;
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

public class ProcessListActivity extends FullscreenActivity implements View.OnClickListener {

    /**
     * Filled by the worker thread in setAdapter and null until then; the adapter is only created
     * after it is set, and reads it directly.
     */
    public List<ProcessInfo> processlists;
    public ProcessListAdapter adapter;
    private ImageView iv_process_list_back;
    public ListView lv_process_list;
    public RelativeLayout rl_process_list_loading;
    public ProcessWhiteDao whitedao;
    private Button bt_white_add;
    /**
     * Rebuilt on each add-button press, it holds the entries that were checked at that moment.
     */
    public List<ProcessInfo> processchecked;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process_list);
        iv_process_list_back = (ImageView) findViewById(R.id.iv_process_list_back);
        lv_process_list = (ListView) findViewById(R.id.lv_process_list);
        rl_process_list_loading = (RelativeLayout) findViewById(R.id.rl_process_list_loading);
        bt_white_add = (Button) findViewById(R.id.bt_white_add);
        whitedao = ProcessWhiteDao.getInstance(this);
        iv_process_list_back.setOnClickListener(this);
        bt_white_add.setOnClickListener(this);
        setAdapter();
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        switch (id) {
            case R.id.bt_white_add:
                addChecked();

                break;
            case R.id.iv_process_list_back:
                finish();
                // Applied after finish so the screen closes with the slide animation, the same one
                // onBackPressed uses.
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;

        }

    }

    public void addChecked() {
        // Snapshots the checked entries first, so removing them from processlists in the loop
        // below does not disturb the iteration.
        processchecked = new ArrayList<>();
        if (processlists != null && processlists.size() > 0) {
            for (ProcessInfo processInfo : processlists) {
                if (processInfo.isChecked()) {
                    processchecked.add(processInfo);
                }
            }

        }
        if (processchecked != null && processchecked.size() > 0) {

            // addChecked is called from the button's click handler on the UI thread, so
            // runOnUiThread runs this block at once, before the broadcast below is sent.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    for (ProcessInfo processInfo : processchecked) {
                        //删除集合中的数据
                        try {
                            // A failed removal is ignored, and the package is still added to the
                            // whitelist.
                            processlists.remove(processInfo);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }catch (Exception e){

                        }

                        //添加到白名单里
                        whitedao.add(processInfo.getPackName());
                    }
                    updateButtonStatus();
                }
            });
            //发送广播，告诉白名单列表有数据更新了
            Intent intent=new Intent();
            // Sent only when at least one entry was checked; the extra under "whitechange" is
            // fixed text, not the list of added packages.
            intent.setAction("com.xmapps.supercleaner.WHITEPROCESSCHANGE");
            intent.putExtra("whitechange", "白名单添加了");
            sendBroadcast(intent);

        }

    }

    //设置适配器
    public void setAdapter() {
        // The list is built off the UI thread, and views are touched only inside runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                processlists = AppInfoProvider.getAllProcessList(ProcessListActivity.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The loading view covers the list area until the data exists.
                        rl_process_list_loading.setVisibility(View.INVISIBLE);
                        adapter = new ProcessListAdapter();
                        lv_process_list.setAdapter(adapter);
                    }
                });
            }
        }.start();
    }

    //收集当前选中的进程
    public void updateButtonStatus() {

        ArrayList<ProcessInfo> processInfos = new ArrayList<>();

        if (processlists != null && processlists.size() > 0) {

            for (ProcessInfo app : processlists) {
                if (app.isChecked()) {
                    processInfos.add(app);
                }
            }

        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    class ProcessListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return processlists.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are never looked up through getItem or getItemId; getView reads processlists by
            // position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProcessInfo processInfo = processlists.get(position);

            ProcessListViewHolder processListViewHolder;
            // A recycled row already carries its holder in its tag, set below when the row was
            // first inflated.
            if (convertView != null) {
                processListViewHolder = (ProcessListViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(getApplicationContext(), R.layout.item_process_white, null);
                processListViewHolder = new ProcessListViewHolder();
                processListViewHolder.iv_process_white_icon = (ImageView) convertView.findViewById(R.id.iv_process_white_icon);
                processListViewHolder.tv_item_process_white_name = (TextView) convertView.findViewById(R.id.tv_item_process_white_name);
                processListViewHolder.cb_process_white = (CheckBox) convertView.findViewById(R.id.cb_process_white);
                convertView.setTag(processListViewHolder);
            }

            processListViewHolder.iv_process_white_icon.setImageDrawable(processInfo.getAppIcon());
            String appName = processInfo.getAppName();
            // Names over 18 characters are cut to their first 19. A 25-character name shows 19
            // characters, while names of 19 or fewer are shown whole.
            if (appName.length() > 18) {
                appName = processInfo.getAppName().substring(0, 19);
            }
            processListViewHolder.tv_item_process_white_name.setText(appName);
            if (processInfo.isChecked()) {
                processListViewHolder.cb_process_white.setChecked(true);
            } else {
                processListViewHolder.cb_process_white.setChecked(false);
            }

            // A new listener is set on each bind, so a recycled checkbox acts on the entry now
            // shown in its row. It changes the model flag that addChecked later reads.
            processListViewHolder.cb_process_white.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (processInfo.isChecked()) {
                        processInfo.setChecked(false);
                        processListViewHolder.cb_process_white.setChecked(false);
                    } else {
                        processInfo.setChecked(true);
                        processListViewHolder.cb_process_white.setChecked(true);
                    }

                    updateButtonStatus();

                }
            });

            return convertView;
        }


    }

    /**
     * Caches a row's views in the row's tag so getView skips findViewById when the row is reused.
     */
    class ProcessListViewHolder {
        ImageView iv_process_white_icon;
        TextView tv_item_process_white_name;
        CheckBox cb_process_white;
    }
}
