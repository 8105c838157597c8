/*
 * Dialog fragment that offers to open the app's store page. showDialog creates and shows it. The
 * cancelAble flag controls three things: whether the "no" button is visible, whether the dialog
 * can be cancelled, and whether "yes" closes the dialog after opening the store. The ButterKnife
 * binding made in onCreateView routes the button clicks and is released in onDestroy.
 */
package com.vm.applockpro.CleanerOtherModule.booster.view;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.vm.applockpro.CleanerOtherModule.booster.utils.TCommonUtils;
import com.vm.applockpro.R;

public class AppNewVersionDialog extends DialogFragment{


    Unbinder unbinder;

    private boolean cancelAble = true;

    private TextView tvNo;

    /**
     * Returns null only when construction throws; errors from show are swallowed, so the fragment
     * returned might not be on screen.
     */
    public static AppNewVersionDialog showDialog(FragmentManager manager, boolean cancelAble) {
        // Create the fragment and show it as a dialog.
        AppNewVersionDialog fragment = null;
        try{
            fragment = new AppNewVersionDialog();
        }catch (Exception e){
            return null;
        }
        try{
            fragment.setCancelAble(cancelAble);
            fragment.show(manager, null);
        }catch (Exception e){
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * When called before the view exists, only the flag is stored and onCreateView applies it.
     * Afterwards this call can hide the "no" button but never shows it again. The framework's
     * setCancelable is applied only in onViewCreated.
     */
    public void setCancelAble(boolean cancelAble){
        this.cancelAble = cancelAble;
        if(!cancelAble && tvNo != null){
            tvNo.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature has to be removed before the dialog's content is set, which is why
        // this call comes before inflation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View mView = inflater.inflate(R.layout.dialog_app_newversion, container, false);
        tvNo = mView.findViewById(R.id.btn_no);
        unbinder = ButterKnife.bind(this,mView);
        if(!cancelAble){
            tvNo.setVisibility(View.GONE);
        }else{
            tvNo.setVisibility(View.VISIBLE);
        }
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Removes the default dialog window background, so only the inflated layout is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(cancelAble);
    }



    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @OnClick(R.id.btn_no)
    public void onCancleClick() {
        dismissAllowingStateLoss();
    }

    @OnClick(R.id.btn_yes)
    public void onApplyClick() {
        String packageName = TCommonUtils.getPackageName(getContext());
        TCommonUtils.startGooglePlay(packageName,getContext());
        // When cancelAble is false the dialog stays open after the store is launched. It has no
        // "no" button and cannot be cancelled, so it remains on screen.
        if(cancelAble) {
            dismissAllowingStateLoss();
        }
    }

}
