/*
 * Ranks apps by estimated battery use and lists the top ten. LoadAppsTask shows a progress view,
 * builds the ranked list on a background thread, then hands it to customAdapter. Below Android O
 * it sums CPU ticks from /proc/<pid>/stat for each running process; from O on it uses each app's
 * foreground time from usage stats. fixList adds every entry's time into totalTime, merges entries
 * that BatteryInfo.equals treats as equal, drops a set of excluded packages and sorts the rest
 * descending. The adapter then shows each row's time as a percentage of totalTime, and a button
 * opens CpuCoolActivity.
 */
package com.vm.applockpro.CleanerOtherModule.booster.batterysaver.activity;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vm.applockpro.CleanerOtherModule.booster.FotoableAnalysis;
import com.vm.applockpro.CleanerOtherModule.booster.activity.FullscreenActivity;
import com.vm.applockpro.CleanerOtherModule.booster.cpucool.CpuCoolActivity;
import com.vm.applockpro.CleanerOtherModule.booster.model.AndroidAppProcess;
import com.vm.applockpro.CleanerOtherModule.booster.model.BatteryInfo;
import com.vm.applockpro.CleanerOtherModule.booster.process.ProcessManager;
import com.vm.applockpro.CleanerOtherModule.booster.utils.TCommonUtils;
import com.vm.applockpro.CleanerOtherModule.booster.view.RoundCornerProgressBar;
import com.vm.applockpro.R;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executors;

public class BatteryRankActivity extends FullscreenActivity {

    public ListView listView;
    public customAdapter adapter;
    private Context context = this;
    private Button btnCpuCool;
    public TextView tvMost;
    public RelativeLayout rlProgress;
    public RelativeLayout rlTop, rlButton;
    private ImageView ivBack;
    public List<BatteryInfo> infos = new ArrayList<>();
    /**
     * Starts at 1 so the percentage division in getView never divides by zero; fixList adds each
     * collected entry's time to it.
     */
    public long totalTime = 1;
    /**
     * Running sum of the percentages getView has shown; it grows on every bind, including rebinds
     * while scrolling, and is never reset.
     */
    public double total;
    /**
     * Selects the data source in getBatteryInfoList: process stat files below Android O, usage
     * stats from O on.
     */
    private boolean isover_26;
    private String mBatterySummary;

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			FotoableAnalysis.logMsg("User_in_BatteryRank_进入耗电排行");
		} catch (Exception e) {
			e.printStackTrace();
		}

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            isover_26 = true;
        }
        else
        {
            isover_26 = false;
        }
        setContentView(R.layout.activity_battery_rank);
        initView();

        // Runs on a new cached thread pool rather than AsyncTask's default serial executor.
        new LoadAppsTask().executeOnExecutor(Executors.newCachedThreadPool());

        initListener();
    }

    private void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnCpuCool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BatteryRankActivity.this, CpuCoolActivity.class));
                overridePendingTransition(R.anim.hold, R.anim.fade_out);
                try {
					FotoableAnalysis.logMsg("Goto_CpuCool_from_BatteryRank_进入手机降温页面_耗电排行");
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
        });
    }

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.hold, R.anim.fade_out);
	}

	private void initView() {
        listView = (ListView) findViewById(R.id.listview);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        btnCpuCool = (Button) findViewById(R.id.btn_cpuCool);
        tvMost = (TextView) findViewById(R.id.tvMost);
        rlProgress = (RelativeLayout) findViewById(R.id.rl_loading);
        rlTop = (RelativeLayout) findViewById(R.id.rlTop);
        rlButton = (RelativeLayout) findViewById(R.id.rlButton);
    }

    /**
     * Runs on the background thread and replaces infos with the merged, filtered and sorted list
     * from fixList.
     */
    public void getBatteryStats() {
        infos = getBatteryInfoList();
        for (int i = 0; i < infos.size(); i++) {
            String name = infos.get(i).name;
            String pkg = infos.get(i).pkgName;
        }
    }

    /**
     * 获取应用详情
     */
    private ArrayList<BatteryInfo> getBatteryInfoList() {
        ArrayList<BatteryInfo> batteryInfoList = new ArrayList<BatteryInfo>();
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (!isover_26) {
            // One entry per running process, so an app running several processes produces several
            // entries here before fixList merges them.
            List<AndroidAppProcess> appList = ProcessManager.getRunningAppProcesses();
            for (AndroidAppProcess rap : appList) {
                String pkg = rap.getPackageName();
                BatteryInfo app = new BatteryInfo();
                app.pkgName = pkg;
                // 获取应用图标
                app.icon = TCommonUtils.getAppIcon(context, pkg);
                if (app.icon == null) {
                    app.icon = getResources().getDrawable(R.mipmap.ic_launcher);
                }
                // 获取应用名称
                app.name = TCommonUtils.getApplicationName(context, pkg);
                if (TextUtils.isEmpty(app.name)) {
                    app.name = pkg;
                }
                app.pid = rap.pid;
                //get process time
                app.processTime = getAppProcessTime(app.pid);
                batteryInfoList.add(app);
            }
        } else {
            // A null result skips this loop, so fixList receives an empty list.
            List<UsageStats> list = ProcessManager.runningUsageApps(this);
            if (list != null) {
                for (UsageStats stat : list) {
                    BatteryInfo app = new BatteryInfo();
                    app.pkgName = stat.getPackageName();
                    // 获取应用图标
                    app.icon = TCommonUtils.getAppIcon(context,
                            stat.getPackageName());
                    if (app.icon == null) {
                        app.icon = getResources().getDrawable(
                                R.drawable.sytem_app_icon);
                    }
                    // 获取应用名称
                    app.name = TCommonUtils.getApplicationName(context,
                            stat.getPackageName());
                    if (TextUtils.isEmpty(app.name)) {
                        app.name = stat.getPackageName();
                    }
                    // Usage stats carry no pid. The time here is the app's foreground time in
                    // milliseconds, not CPU ticks, so the two branches rank in different units.
                    app.pid = 0;
                    app.processTime = stat.getTotalTimeInForeground();
                    batteryInfoList.add(app);
                }
            }
        }
        return fixList(batteryInfoList);
    }

    /**
     * Reads the whole stat file and splits it on single spaces; fields 13 to 16 are utime, stime,
     * cutime and cstime in clock ticks. Any failure to open or read the file leaves stat null, and
     * the method returns 0.
     */
    private long getAppProcessTime(int pid) {
        FileInputStream in = null;
        String stat = null;
        try {
            in = new FileInputStream("/proc/" + pid + "/stat");
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            try {
                while ((count = in.read(buffer)) != -1) {
                    result.write(buffer, 0, count);
                }
                stat = result.toString();
                try {
                    result.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (stat == null) return 0L;
        String[] fields = stat.split(" ");
        if (fields == null) return 0L;
        // Returns 0 when the file yields fewer than the 17 fields needed to reach index 16.
        if (fields.length < 17) return 0L;
        // For example, fields 13 to 16 of "120", "45", "3" and "0" give 168.
        return string2Long(fields[13]) + string2Long(fields[14]) + string2Long(fields[15]) + string2Long(fields[16]);
    }

    /**
     * Any field that is not a number counts as 0 instead of failing the sum.
     */
    private long string2Long(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * An empty list comes back unchanged and totalTime then stays 1.
     */
    private ArrayList<BatteryInfo> fixList(ArrayList<BatteryInfo> list) {
        // Apart from the empty case, the result is always a new list; the input is not reordered.
        if (list == null || list.isEmpty()) return list;
        ArrayList<BatteryInfo> returnList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            BatteryInfo info = list.get(i);
            // Added before the merge and exclusion checks, so excluded and merged entries still
            // count toward the denominator and the shown percentages can add up to less than 100.
            totalTime += info.processTime;
            boolean add = true;

            for (int j = 0; j < returnList.size(); j++) {
                if (info.equals(returnList.get(j))) {
                    // Folds the duplicate's time into the entry already kept, and that entry stays
                    // in the list in its first position.
                    returnList.get(j).processTime += info.processTime;
                    add = false;
                    break;
                }
            }
            String pkg = info.pkgName;
            // leave this app and the listed lock/booster apps out of the ranking
            if (pkg.contains("cm.security.smart.applock")
                    || pkg.contains(TCommonUtils.getPackageName(context))
                    || pkg.contains("com.xmapps.applock")
                    || pkg.contains("com.solo.cm.go.locker")
                    || pkg.contains("com.xmapps.locker")
                    || pkg.contains("cm.du.go.battery.saver")
                    || pkg.contains("cm.security.booster.applock")) {
                add = false;
            }
            if (add) returnList.add(info);
        }
        // Sorts by processTime from highest to lowest; Collections.sort is stable, so entries with
        // equal time keep their collected order.
        Collections.sort(returnList, new Comparator<BatteryInfo>() {
            @Override
            public int compare(BatteryInfo o1, BatteryInfo o2) {
                if (o1.processTime - o2.processTime > 0) {
                    return -1;
                }
                if (o1.processTime - o2.processTime == 0) {
                    return 0;
                }
                if (o1.processTime - o2.processTime < 0) {
                    return 1;
                }
                return 0;
            }
        });
        return returnList;
    }

    public String format(double per){
        // Two decimals followed by a percent sign; for example, 7.5 gives "7.50%".
        return String.format("%1$.2f%%", per);
	}

	/**
	 * onPreExecute hides the list, header and button behind the loading view; onPostExecute fills
	 * the adapter on the main thread and shows them again.
	 */
	class LoadAppsTask extends AsyncTask<Void,Void,Void> {
		@Override
		public void onPreExecute() {
			super.onPreExecute();
            rlProgress.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            rlTop.setVisibility(View.GONE);
            rlButton.setVisibility(View.GONE);
		}

		@Override
		public Void doInBackground(Void... voids) {
			getBatteryStats();
			return null;
		}

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
			adapter = new customAdapter();
			listView.setAdapter(adapter);
			if (total >= 100) {
    			// Lowers the top entry's time by the integer part of the excess over 99; for
    			// example, a total of 101.5 gives an excess of 2.
    			int excess = (int) (total - 99);
    			infos.get(0).processTime = infos.get(0).processTime - excess;
    		}
			adapter.setData(infos);
			// The count shown is the adapter's count, so it is at most ten.
			tvMost.setText(String.format(getResources().getString(R.string.battery_consume_top),
                    adapter.getCount() + ""));
            rlProgress.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            rlTop.setVisibility(View.VISIBLE);
            rlButton.setVisibility(View.VISIBLE);
        }
    }

    class customAdapter extends BaseAdapter {
        private List<BatteryInfo> list;
        private LayoutInflater inflater = LayoutInflater.from(BatteryRankActivity.this);

        public void setData(List<BatteryInfo> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if(list == null) {
                return 0;
            }
            // Shows at most the first ten entries of the sorted list.
            return list.size()>10?10:list.size();
        }

        @Override
        public BatteryInfo getItem(int position) {
            if(list == null) {
                return null;
            }
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the recycled row's Holder from its tag, so the row views are looked up once per
         * inflated row.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            if(convertView == null) {
                holder = new Holder();
                convertView = inflater.inflate(R.layout.item_battery_saver, null);
                holder.appIcon = (ImageView) convertView.findViewById(R.id.appIcon);
                holder.appName = (TextView) convertView.findViewById(R.id.appName);
                holder.txtProgress = (TextView) convertView.findViewById(R.id.txtProgress);
                holder.progress = (RoundCornerProgressBar) convertView.findViewById(R.id.progress);
                convertView.setTag(holder);
            }else {
                holder = (Holder) convertView.getTag();
            }
            BatteryInfo info = getItem(position);
            holder.appName.setText(info.name);
            holder.appIcon.setImageDrawable(info.icon);

            // For example, a processTime of 250 with a totalTime of 1000 gives 25.0, shown as
            // "25.00%" with a bar of 25. A time of 0 is raised to 0.1, shown as "0.10%".
            double percent = info.processTime * 100d / totalTime;
            Log.i("aaa", "percent" + percent);
            if (percent < 0.1f) percent = 0.1f;

            total += percent;

            holder.txtProgress.setText(format(percent));
            int progress = (int) percent;
			// Keeps every bar at least 1 so the smallest entries still show a visible sliver.
			if (percent < 1) progress = 1;
            holder.progress.setProgress(progress);
            return convertView;
        }

    }

    /**
     * Caches one row's child views in the row's tag for reuse by getView.
     */
    class Holder {
        ImageView appIcon;
        TextView appName;
        TextView txtProgress;
        RoundCornerProgressBar progress;
    }

}
