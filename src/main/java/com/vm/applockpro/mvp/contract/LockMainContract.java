/*
 * Defines a view and presenter pair: the presenter loads entries given a Context, and the view
 * receives the CommLockInfo list through loadAppInfoSuccess.
 */
package com.vm.applockpro.mvp.contract;

import android.content.Context;

import com.vm.applockpro.base.BasePresenter;
import com.vm.applockpro.base.BaseView;
import com.vm.applockpro.model.CommLockInfo;
import com.vm.applockpro.mvp.p.LockMainPresenter;

import java.util.List;

public interface LockMainContract {

    interface View extends BaseView<Presenter>{
        void loadAppInfoSuccess(List<CommLockInfo> infoList);
    }

    interface Presenter extends BasePresenter {
        void loadAppInfo(Context context);

        /**
         * The listener type is nested in LockMainPresenter, so this contract depends on that
         * concrete class.
         */
        void searchAppInfo(String keyword,LockMainPresenter.ISearchResultListener listener);

        void onDestroy();
    }
}
