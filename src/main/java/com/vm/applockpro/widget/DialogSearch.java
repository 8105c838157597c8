/*
 * A full-screen dialog that reruns the presenter's search on the trimmed text after every edit and
 * on each show, and shows the results in a CommLockInfoAdapter list. The presenter answers through
 * onSearchResult, which replaces the adapter's list. Tapping the back view dismisses the dialog.
 */
package com.vm.applockpro.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.vm.applockpro.R;
import com.vm.applockpro.adapters.CommLockInfoAdapter;
import com.vm.applockpro.model.CommLockInfo;
import com.vm.applockpro.mvp.p.LockMainPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Search box over the app list: the apps whose name contains the typed text, each with its lock
 * switch.
 */
public class DialogSearch extends Dialog implements LockMainPresenter.ISearchResultListener {
    private final LockMainPresenter mLockMainPresenter;
    private final CommLockInfoAdapter mAdapter;

    public DialogSearch(Context context) {
        super(context, R.style.fulldialog);
        setContentView(R.layout.dialog_search);
        // The presenter gets a null first argument; this dialog uses only its search call.
        mLockMainPresenter = new LockMainPresenter(null, context);
        // Starts empty; rows appear after the first search in show.
        mAdapter = new CommLockInfoAdapter(context, new ArrayList<>());
        ((ListView) findViewById(R.id.search_list)).setAdapter(mAdapter);
        EditText editText = findViewById(R.id.search_edit);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mLockMainPresenter.searchAppInfo(s.toString().trim(), DialogSearch.this);
            }
        });
        findViewById(R.id.search_back).setOnClickListener(v -> dismiss());
    }

    @Override
    public void show() {
        super.show();
        // Makes the window fill the screen each time the dialog is shown.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Searches with the text already typed, so reopening the dialog shows fresh results for
        // that text; an empty string is passed when nothing is typed.
        mLockMainPresenter.searchAppInfo(((EditText) findViewById(R.id.search_edit)).getText().toString().trim(), this);
    }

    @Override
    public void onSearchResult(List<CommLockInfo> commLockInfos) {
        mAdapter.setList(commLockInfos);
    }
}
