/*
 * Builds a fixed list of setting rows in display order and hands it to SettingAdapter, which draws
 * each row.
 */
package com.vm.applockpro.LockMainactivities.setting;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.vm.applockpro.R;
import com.vm.applockpro.adapters.SettingAdapter;
import com.vm.applockpro.model.SettingItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The lock settings behind the lock home's settings button: the SettingAdapter rows that the
 * drawer does not list. Each row saves itself through SettingAdapter.
 */
public class LockSettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_setting);
        // Arguments are key, icon, title, on-detail text, off-detail text and type; 0 for both
        // detail texts means none is given here.
        List<SettingItem> settingList = new ArrayList<>();
        // Type 4 marks a section title; both titles here carry key 0, unlike the setting rows,
        // whose keys all differ.
        settingList.add(new SettingItem(0, R.drawable.set_lock, R.string.lock_setting_section_lock, 0, 0, 4));
        settingList.add(new SettingItem(1, R.drawable.set_lock, R.string.lock_setting_lock_state, 0, 0, 0));
        settingList.add(new SettingItem(23, R.drawable.set_tips, R.string.lock_setting_new_app_tips, 0, 0, 0));
        settingList.add(new SettingItem(24, R.drawable.set_leave, R.string.lock_setting_allow_leave, 0, 0, 0));
        // The only type 2 row here, which per SettingItem's type list shows a detail text rather
        // than a switch.
        settingList.add(new SettingItem(25, R.drawable.set_time, R.string.lock_setting_leave_time, 0, 0, 2));
        settingList.add(new SettingItem(0, R.drawable.set_admin, R.string.lock_setting_section_advanced, 0, 0, 4));
        settingList.add(new SettingItem(27, R.drawable.set_admin, R.string.lock_setting_admin, 0, 0, 0));
        settingList.add(new SettingItem(28, R.drawable.set_vibrate, R.string.lock_setting_vibrate, 0, 0, 0));
        settingList.add(new SettingItem(31, R.drawable.set_pin, R.string.lock_setting_invisible_pin, 0, 0, 0));
        ListView listView = findViewById(R.id.lock_setting_list);
        listView.setAdapter(new SettingAdapter(this, settingList));
    }
}
