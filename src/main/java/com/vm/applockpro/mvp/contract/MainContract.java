/*
 * Defines a view and presenter pair with two loading calls, one taking an isLock flag, while the
 * view receives the CommLockInfo list through loadAppInfoSuccess.
 */
package com.vm.applockpro.mvp.contract;

import android.content.Context;

import com.vm.applockpro.base.BasePresenter;
import com.vm.applockpro.base.BaseView;
import com.vm.applockpro.model.CommLockInfo;

import java.util.List;

public interface MainContract {

    interface View extends BaseView<Presenter>{
        void loadAppInfoSuccess(List<CommLockInfo> infoList);
    }

    interface Presenter extends BasePresenter{
        void loadAppInfo(Context context,boolean isLock);

        void loadLockAppInfo(Context context);

        void onDestroy();
    }
}
