/*
 * Binds CommLockInfo rows to item_lock_app views and writes a row's lock choice straight to the
 * lock table through CommLockInfoManager. The in-memory list and the table are updated together on
 * each tap, and setList swaps the whole list and redraws.
 */
package com.vm.applockpro.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.vm.applockpro.R;
import com.vm.applockpro.db.CommLockInfoManager;
import com.vm.applockpro.model.CommLockInfo;

import java.util.List;

/**
 * App rows with a lock switch; a tap on the row locks or unlocks the app in the lock table.
 */
public class CommLockInfoAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final PackageManager mPackageManager;
    private final CommLockInfoManager mLockInfoManager;
    private List<CommLockInfo> mList;

    public CommLockInfoAdapter(Context context, List<CommLockInfo> list) {
        mInflater = LayoutInflater.from(context);
        mPackageManager = context.getPackageManager();
        mLockInfoManager = new CommLockInfoManager(context);
        mList = list;
    }

    public void setList(List<CommLockInfo> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CommLockInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so ids change when setList brings a new order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_lock_app, parent, false);
        }
        final CommLockInfo info = getItem(position);
        final CompoundButton lockSwitch = convertView.findViewById(R.id.app_lock_switch);
        ImageView icon = convertView.findViewById(R.id.app_icon);
        try {
            // An app removed since the list was built has no icon, and the catch falls back to
            // this app's launcher icon.
            icon.setImageDrawable(mPackageManager.getApplicationIcon(info.getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
            icon.setImageResource(R.mipmap.ic_launcher);
        }
        ((TextView) convertView.findViewById(R.id.app_name)).setText(info.getAppName());
        lockSwitch.setChecked(info.isLocked());
        // Set again on every bind, so a recycled row acts on the app it now shows, not the one it
        // showed before.
        convertView.setOnClickListener(v -> {
            // Flips the object, then the table row, then the switch. Example: an unlocked app that
            // is tapped becomes isLocked 1 with isSetUnLock 0 in the table, since setLockedState
            // always clears the temporary unlock.
            info.setLocked(!info.isLocked());
            mLockInfoManager.setLockedState(info.getPackageName(), info.isLocked());
            lockSwitch.setChecked(info.isLocked());
        });
        return convertView;
    }
}
