/*
 * Builds a fragment that shows a fixed list of apps through CommLockInfoAdapter, carrying the list
 * in its arguments so it comes back when the fragment is recreated.
 */
package com.vm.applockpro.LockMainactivities.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.vm.applockpro.R;
import com.vm.applockpro.adapters.CommLockInfoAdapter;
import com.vm.applockpro.model.CommLockInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * List of the given apps, each with its lock switch.
 */
public class SysAppFragment extends Fragment {
    private static final String ARG_APPS = "apps";

    public static SysAppFragment newInstance(List<CommLockInfo> list) {
        SysAppFragment fragment = new SysAppFragment();
        Bundle args = new Bundle();
        // Copied into an ArrayList, which is Serializable as putSerializable needs; CommLockInfo
        // is Serializable too.
        args.putSerializable(ARG_APPS, new ArrayList<>(list));
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sys_app, container, false);
        // Reads back the list stored by newInstance; the cast is unchecked because the Bundle only
        // knows the value as Serializable.
        List<CommLockInfo> list = (List<CommLockInfo>) requireArguments().getSerializable(ARG_APPS);
        ((ListView) view.findViewById(R.id.app_list)).setAdapter(new CommLockInfoAdapter(getContext(), list));
        return view;
    }
}
